/*
 * Supplies the camera opener used by the QR scanner and records whether the camera it opened faces
 * the front.
 */
package com.alvelio.coupon.zxing.camera.open;

import android.hardware.Camera;

/**
 * 背面カメラを優先して開く{@link OpenCameraInterface}を作る。背面カメラがない場合は最初のカメラを開く。
 */
public class OpenCameraManager {

    public OpenCameraInterface build() {
        return new DefaultOpenCameraInterface();
    }

    private static class DefaultOpenCameraInterface implements OpenCameraInterface {

        private boolean frontCamera = false;

        @Override
        public Camera open() {
            int numCameras = Camera.getNumberOfCameras();
            if (numCameras == 0) {
                return null;
            }
            // Scans camera ids in order and stops at the first back-facing camera; with cameras
            // [front, back], it opens index 1.
            int index = 0;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            while (index < numCameras) {
                Camera.getCameraInfo(index, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
                index++;
            }
            if (index == numCameras) {
                index = 0;
                // Reaching the end means there is no back camera. cameraInfo still holds the last
                // scanned camera, so it is re-read for index 0 before the facing is checked.
                Camera.getCameraInfo(index, cameraInfo);
            }
            // Recomputed on every open, so isFrontCamera describes only the latest call.
            frontCamera = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            return Camera.open(index);
        }

        @Override
        public boolean isFrontCamera() {
            return frontCamera;
        }
    }
}
