/*
 * Tests the coupon-use flow on Robolectric: setUp registers a back camera and grants camera
 * permission, and scanStoreQr logs in, opens a coupon's detail and feeds the capture screen a
 * made-up camera frame holding a QR code, which leads to the confirm screen. After using the
 * coupon, tests compare the member record in the stub server state (points, history, coupon
 * number, use code) with the result screen, decoding its barcode with ZXing. History tests re-show
 * a saved use, either from a real use or from records appended straight to taro's history.
 * clockText pumps the main looper while the screen's timer thread fills in the clock.
 */
package com.alvelio.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvelio.coupon.activity.YdCouponCouponDetailActivity;
import com.alvelio.coupon.activity.YdCouponReShowUseResultActivity;
import com.alvelio.coupon.activity.YdCouponUseCouponConfirm;
import com.alvelio.coupon.activity.YdCouponUseCouponResult;
import com.alvelio.coupon.activity.YdCouponUseHistoryActivity;
import com.alvelio.coupon.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubs.CouponServer;
import stubs.CouponServerState;

/** Jobs 22 (scan a store QR -> confirm -> use -> result) and 23 (use history -> re-show). */
@RunWith(RobolectricTestRunner.class)
public class CouponUseTest {
    private AppRunner runner;
    /**
     * The stub server's own member object; tests set its points and read its history directly, so
     * the server sees changes on its next request.
     */
    private CouponServerState.Member taro;

    @Before
    public void setUp() {
        CouponServer.reset();
        runner = new AppRunner();
        // Looked up after reset so the member comes from this test's server state.
        taro = CouponServer.state().memberByUserId("taro@shop.example");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is registered as back-facing; after clearCameraInfo the scan is refused, as
        // scanAndUseErrors shows.
        ShadowCamera.addCameraInfo(0, back);
        // Granted up front so the camera permission check passes when capture opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** From the coupon detail, scans the store's QR code showing `code`; returns the confirm screen. */
    private Activity scanStoreQr(String couponId, String storeId, String code) throws Exception {
        TopTest.logIn(runner);
        runner.start(YdCouponCouponDetailActivity.class, CouponFavoriteTest.detailIntent(couponId, storeId));
        // The tap returns the capture screen the detail screen started.
        Activity capture = runner.tap("店舗のQRコードを読み取る");
        assertEquals(CaptureActivity.class, capture.getClass());
        // The system creates the preview surface; then the camera delivers a frame (NV21: luminance first).
        SurfaceView preview = ReflectionHelpers.getField(capture, "previewView");
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            // Every registered callback is told, and that is what starts the preview asserted
            // next.
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code is a square whose side equals the frame height, so it fills the frame
        // vertically.
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.height, size.height);
        // An NV21 frame holds width*height luminance bytes plus half as many chroma bytes; for
        // 640x480 that is 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // qx centres the square horizontally: for 640x480 the offset is (640 - 480) / 2 =
                // 80, so columns 80 to 559 carry the code.
                int qx = x - (size.width - size.height) / 2;
                // Dark modules get luminance 0 and light modules and side margins 255; the chroma
                // bytes stay 0.
                frame[y * size.width + x] = (byte) (qx >= 0 && qx < size.height && qr.get(qx, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Settling lets the decoded code reach the confirm screen, which is returned.
        return runner.settle();
    }

    /** Lets the screen's clock (a timer thread) tick; returns the clock's text. */
    private String clockText(Activity screen, int id) throws InterruptedException {
        TextView clock = screen.findViewById(id);
        // At most 40 rounds of 100 ms, about four seconds: the sleep lets the timer thread run and
        // idleFor runs what it posted to the main looper; an empty string is returned if the clock
        // never fills.
        for (int i = 0; i < 40 && clock.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return clock.getText().toString();
    }

    private static String decodeBarcode(ImageView view) throws Exception {
        // The view must hold a BitmapDrawable, or the cast fails.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // Only Code 128 is read; if no such barcode is found, decode throws instead of returning.
        return new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Taps the history row whose text holds `name`, then settles. */
    private Activity tapHistoryRow(String name) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains name, and the first match is
        // used.
        runner.current().getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // The matched text sits inside its row, so parents are walked up until the clickable row
        // view.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        return runner.settle();
    }

    @Test
    public void scanConfirmUseShowsResultWithBarcodeFlipAndClock() throws Exception {
        // 1000 points cover the 100-point coupon; after use 1000 - 100 = 900 remain.
        taro.point = 1000;
        Activity confirm = scanStoreQr("C001", "S001", "73920418");
        assertEquals(YdCouponUseCouponConfirm.class, confirm.getClass());
        // The scanned code is shown on the confirm screen as read from the QR code.
        assertTrue(runner.visibleTexts().containsAll(List.of("ランチ全品10%引き", "2024/04/01", "2030/03/31", "73920418", "1枚のクーポンを使用する")));

        Activity result = runner.tap("このクーポンを使用する");
        assertEquals(YdCouponUseCouponResult.class, result.getClass());
        // The last history entry is the use just made.
        CouponServerState.Record used = taro.history.get(taro.history.size() - 1);
        assertEquals(900, taro.point);
        assertEquals("73920418", used.useCode);
        List<String> texts = runner.visibleTexts();
        // The use code is shown as two four-digit halves.
        assertTrue(texts.containsAll(List.of("「ランチ全品10%引き」", "7392", "0418")));
        // Inserts a hyphen after every four digits that have a digit after them, so
        // 0100000000000002 becomes 0100-0000-0000-0002 with no trailing hyphen.
        assertTrue(texts.contains(used.gpcCouponNo.replaceAll("(\\d{4})(?=\\d)", "$1-")));
        // The barcode on the back layout holds the coupon number without hyphens.
        assertEquals(used.gpcCouponNo, decodeBarcode(result.findViewById(R.id.coupon_detail_back_layout)));

        // Tapping the barcode turns the card, which sets the flipped field.
        runner.tap("バーコード");
        assertTrue(ReflectionHelpers.<Boolean>getField(result, "flipped"));
        String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The clock shows the current date first, in yyyy-MM-dd form.
        assertTrue(clockText(result, R.id.tv_coupon_current_time).startsWith(now));
        // The clock's timer is kept, for onDestroy to cancel.
        assertNotNull(ReflectionHelpers.getField(result, "timer"));
    }

    @Test
    public void useHistoryReShowsTheSavedResult() throws Exception {
        taro.point = 1000;
        scanStoreQr("C001", "S001", "73920418");
        runner.tap("このクーポンを使用する");
        // The history screen is reached from the result screen just shown.
        Activity history = runner.tap("クーポン利用履歴");
        assertEquals(YdCouponUseHistoryActivity.class, history.getClass());

        Activity reShow = tapHistoryRow("ランチ全品10%引き");
        assertEquals(YdCouponReShowUseResultActivity.class, reShow.getClass());
        String couponNo = taro.history.get(taro.history.size() - 1).gpcCouponNo;
        // The re-shown barcode holds the number of the use just recorded.
        assertEquals(couponNo, decodeBarcode(reShow.findViewById(R.id.coupon_image)));
        assertTrue(clockText(reShow, R.id.clock).length() > 0);
    }

    @Test
    public void scanAndUseErrors() throws Exception {
        // taro has 80 points, the coupon costs 100: the server refuses and nothing is used.
        int before = taro.history.size();
        scanStoreQr("C001", "S001", "73920418");
        Activity result = runner.tap("このクーポンを使用する");
        assertTrue(runner.visibleTexts().contains("クーポンの利用結果を取得できませんでした。"));
        // With no result the front layout is hidden entirely.
        assertEquals(View.GONE, result.findViewById(R.id.coupon_detail_front_layout).getVisibility());
        assertEquals(before, taro.history.size());
        // Both history and points are unchanged when the server refuses.
        assertEquals(80, taro.point);

        // Without a camera the scan stops at a dialog.
        ShadowCamera.clearCameraInfo();
        Activity detail = runner.start(YdCouponCouponDetailActivity.class, CouponFavoriteTest.detailIntent("C001", "S001"));
        // The tap returns the same detail screen: no capture screen is started.
        assertEquals(detail, runner.tap("店舗のQRコードを読み取る"));
        assertTrue(runner.visibleTexts().contains("この端末ではカメラを利用できません。"));
    }

    @Test
    public void historyRowsReShowFromTheRecordOrNotAtAll() throws Exception {
        // Records carry today's date in yyyyMMdd form, the form the record fields take here.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        taro.history.add(record(today, "101500", "C003", "ケーキセット200円引き", "0100000000000002", "90417725"));
        // Empty coupon number and use code mark a use that cannot be re-shown.
        taro.history.add(record(today, "091500", "C002", "コーヒー1杯無料", "", ""));
        TopTest.logIn(runner);
        runner.start(YdCouponUseHistoryActivity.class, new Intent());

        // No coupon number kept: nothing to re-show.
        assertEquals(YdCouponUseHistoryActivity.class, tapHistoryRow("コーヒー1杯無料").getClass());
        // The tap stays on the history screen, which then shows its no-history message.
        assertTrue(runner.visibleTexts().contains("クーポンの利用履歴はありません。"));

        // No saved picture: the result is drawn again from the record.
        runner.start(YdCouponUseHistoryActivity.class, new Intent());
        Activity reShow = tapHistoryRow("ケーキセット200円引き");
        assertEquals(YdCouponReShowUseResultActivity.class, reShow.getClass());
        // The coupon number is hyphenated every four digits and the use code split into halves,
        // both taken from the record.
        assertTrue(runner.visibleTexts().containsAll(List.of("0100-0000-0000-0002", "9041", "7725")));
        assertEquals("「ケーキセット200円引き」", ((TextView) reShow.findViewById(R.id.tv_coupon_name_field)).getText().toString());
        assertEquals("", ((TextView) reShow.findViewById(R.id.tv_coupon_expiration_date)).getText().toString());
        // The field under this id shows the record's group name, while the expiry field stays
        // empty.
        assertEquals("東京駅前商店会", ((TextView) reShow.findViewById(R.id.tv_coupon_warning_date)).getText().toString());
        // The re-show screen turns the card by a button, setting the same flipped field.
        runner.tap("裏返す");
        assertTrue(ReflectionHelpers.<Boolean>getField(reShow, "flipped"));
    }

    /**
     * Builds a history entry at shop S001 that used 100 points with status "1"; callers give the
     * date, time, coupon and codes.
     */
    private static CouponServerState.Record record(String day, String time, String couponId, String name,
                                                   String couponNo, String useCode) {
        CouponServerState.Record r = new CouponServerState.Record();
        r.usedDay = day;
        r.usedTime = time;
        r.couponID = couponId;
        r.couponName = name;
        r.memberStoreID = "S001";
        r.memberStoreName = "丸の内ビストロ";
        r.usedLocation = "丸の内ビストロ";
        r.groupName = "東京駅前商店会";
        r.usedPoint = 100;
        r.gpcCouponNo = couponNo;
        r.useCode = useCode;
        r.status = "1";
        r.note = "";
        return r;
    }
}
