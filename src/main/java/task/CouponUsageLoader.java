/*
 * Loads the barcode image and margin that BarcodeTask saved for a coupon number. The file and
 * preference-key naming here is shared with BarcodeTask. getResultType in the history task uses
 * hasCapture to test for an image without loading it.
 */
package task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.common.PrefUtils;
import app.coupon.request.CouponTask;

/**
 * タスク（保存したクーポン利用結果画像の読み込み）：結果は "capture"(Bitmap) と "bottom_margin"(Integer) のMap
 */
public class CouponUsageLoader extends CouponTask {

    public CouponUsageLoader(BaseCouponActivity activity, TaskCallback callback) {
        super(activity, callback);
    }

    /**
     * Package-private so BarcodeTask writes to exactly this file in the app's private files
     * directory.
     */
    static File captureFile(Context context, String couponNo) {
        return new File(context.getFilesDir(), "use_coupon_capture_" + couponNo + ".png");
    }

    /**
     * Preference key for the margin saved with the image.
     */
    static String marginKey(String couponNo) {
        return "use_coupon_capture_margin_" + couponNo;
    }

    /**
     * クーポン番号の利用結果画像が保存されているか
     */
    public static boolean hasCapture(Context context, String couponNo) {
        return captureFile(context, couponNo).exists();
    }

    /**
     * @param args args[0]: クーポン番号（発券番号）
     */
    @Override
    protected void runRequest(Object... args) {
        String couponNo = (String) args[0];
        Map<String, Object> info = new HashMap<>();
        File file = captureFile(activity, couponNo);
        // With no file, the map stays empty but success is still reported, so receivers must allow
        // for missing keys; decodeFile gives null for an unreadable image.
        if (file.exists()) {
            info.put("capture", BitmapFactory.decodeFile(file.getPath()));
            // Defaults to 0 when the margin was never stored.
            info.put("bottom_margin", PrefUtils.readInt(activity, marginKey(couponNo), 0));
        }
        super.setSuccessResult(R.id.service_req_get_use_coupon_result_capture, info);
    }
}
