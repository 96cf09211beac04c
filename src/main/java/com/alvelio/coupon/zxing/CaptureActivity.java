/*
 * Scans a QR code from live camera preview frames and passes the decoded text on to the coupon use
 * confirmation screen. The camera is opened in onResume and released in onPause, while the preview
 * surface arrives through SurfaceHolder callbacks. Whichever of the two becomes ready second
 * starts the preview. Frames are decoded until one succeeds; then the camera is released and the
 * coupon detail is forwarded.
 */
package com.alvelio.coupon.zxing;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.activity.YdCouponUseCouponConfirm;
import com.alvelio.coupon.zxing.camera.open.OpenCameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import app.common.Logger;
import util.CouponDetail;

/**
 * 店舗のQRコードをカメラのプレビューから読み取り、クーポン利用確認画面へ進む
 */
public class CaptureActivity extends BaseCouponActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView previewView;
    private Camera camera;
    /**
     * Tracks whether the preview surface exists, since onResume can run before or after
     * surfaceCreated.
     */
    private boolean surfaceReady = false;
    /**
     * Set on the first successful decode so that frames already queued are ignored; onResume
     * resets it for a fresh scan.
     */
    private boolean decoded = false;

    @Override
    protected void setupContentView() {
        previewView = new SurfaceView(this);
        mainLayoutBinding.contentContainer.addView(previewView);
        previewView.getHolder().addCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.yd_title_use_coupon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        decoded = false;
        try {
            // A failure to open is treated the same as having no camera.
            camera = new OpenCameraManager().build().open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            showDialog("no_cameras");
            // camera stays null here, so surfaceCreated won't start a preview either.
            return;
        }
        camera.setDisplayOrientation(90);
        if (surfaceReady) {
            startPreview(previewView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause, so the next onResume opens it again.
        releaseCamera();
        super.onPause();
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Logger.logWarning("カメラのプレビューを表示できません");
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is removed before stopping so that no frame arrives for a released
            // camera. Nulling the field makes repeat calls no-ops.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * プレビューの1フレームからQRコードを読み取る。読み取れたらクーポン利用確認画面へ進む。
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        if (decoded || data == null) {
            return;
        }
        Camera.Size size = previewCamera.getParameters().getPreviewSize();
        // Uses the whole frame as the crop area, with no horizontal flip. The reader uses only the
        // luminance bytes at the start of the preview buffer.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                data, size.width, size.height, 0, 0, size.width, size.height, false);
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return;
        }
        decoded = true;
        Logger.logInfo("QRコードを読み取りました");
        releaseCamera();

        // Reuses the detail passed into this screen when present; otherwise it starts from an
        // empty one.
        CouponDetail couponDetail = null;
        if (activityBundle != null) {
            couponDetail = (CouponDetail) activityBundle.getSerializable(intentDataKey);
        }
        if (couponDetail == null) {
            couponDetail = new CouponDetail();
        }
        // The QR text becomes the coupon number, and the count is fixed at one.
        couponDetail.setGpcCouponNo(result.getText());
        couponDetail.setCount("1");

        Bundle bundle = new Bundle();
        bundle.putSerializable(intentDataKey, couponDetail);
        navigateWithBundle(YdCouponUseCouponConfirm.class, bundle);
        finishActivity();
    }
}
