package com.alvelio.coupon.zxing.camera.open;

import android.hardware.Camera;

/**
 * QRコード読み取りに使うカメラを開く
 */
public interface OpenCameraInterface {

    /**
     * カメラを開く。カメラがない場合は<code>null</code>
     */
    Camera open();

    /**
     * 最後に開いたカメラがフロントカメラか
     */
    boolean isFrontCamera();
}
