/*
 * Encodes a coupon number as a CODE_128 barcode bitmap and saves it as a PNG. The file comes from
 * CouponUsageLoader.captureFile, and the bottom margin is stored under
 * CouponUsageLoader.marginKey. CouponUsageLoader reads the same file and key back, so both sides
 * must keep the same naming. onPostExecute then shows the bitmap. If encoding fails, nothing is
 * saved and setSuccess is never called.
 */
package task;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.FileOutputStream;
import java.io.IOException;

import app.common.Logger;
import app.common.PrefUtils;
import app.coupon.request.CouponTask;

/**
 * タスク（クーポン番号のバーコード描画）：バーコードを描いて表示し、利用結果の画像として保存する。
 * 保存した画像は{@link CouponUsageLoader}が読み込む。
 */
public class BarcodeTask extends CouponTask {

    /**
     * Requested size only; the loop below uses the matrix's own width and height.
     */
    private static final int BARCODE_WIDTH = 600;
    private static final int BARCODE_HEIGHT = 200;

    private ImageView barcodeView;
    private Bitmap barcode;

    public BarcodeTask(BaseCouponActivity activity, TaskCallback callback) {
        super(activity, callback);
    }

    /**
     * @param args args[0]: バーコードを表示するImageView, args[1]: 現在時刻のbottom margin(Integer), args[2]: クーポン番号
     */
    @Override
    protected void runRequest(Object... args) {
        barcodeView = (ImageView) args[0];
        int bottomMargin = (Integer) args[1];
        String couponNo = (String) args[2];
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(couponNo, BarcodeFormat.CODE_128, BARCODE_WIDTH, BARCODE_HEIGHT);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Row-major: pixel (x, y) sits at y * width + x, so with width 600, pixel (5, 2) is
            // index 1205.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            barcode = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            Logger.logWarning("バーコードを生成できません: " + couponNo);
            return;
        }

        // 利用結果の画像として保存（利用履歴からの再表示用）
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(CouponUsageLoader.captureFile(activity, couponNo));
            barcode.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Written after the image, so a file that cannot be opened skips the margin too.
            PrefUtils.writeInt(activity, CouponUsageLoader.marginKey(couponNo), bottomMargin);
        } catch (IOException e) {
            Logger.logWarning("利用結果の画像を保存できません: " + couponNo);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        super.setSuccess(R.id.service_req_save_use_coupon_result_capture);
    }

    @Override
    protected void onPostExecute(Integer num) {
        // Null only when encoding failed.
        if (barcode != null) {
            barcodeView.setImageBitmap(barcode);
        }
        super.onPostExecute(num);
    }
}
