/*
 * Shows the gold point card as two faces: the front holds a QR code, and the back holds the card
 * number and password, each face with a countdown arc. GpcInfoTask is started in onCreate, by the
 * refresh button, and from checkServiceState while a timer is set. startIndicator clears the arcs
 * and cancels the countdown. onServiceResponse renders the QR code, fills the back face and starts
 * a CountdownTask that ticks every 20 ms; after 3000 ticks it hides the QR code and shows the
 * refresh panel. The header button flips the card in two animation halves. When the setting
 * allows, brightness is maximised on create and on service checks and restored on pause.
 */
package com.alvelio.coupon.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import animation.FlipAnimation;
import app.common.AppUtils;
import app.common.Logger;
import app.common.PrefUtils;
import app.coupon.request.CouponTask;
import app.coupon.request.CustomerInfoTask;
import app.coupon.request.GpcInfoTask;
import app.data.MasterDataLoader;
import app.customer.CustomerInfoRepository;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.alvelio.coupon.R;
import com.alvelio.coupon.service.entity.GetCustomerInfoResponse;
import com.alvelio.coupon.service.entity.GetGpcInfoResponse;
import com.alvelio.coupon.view.SeekArc;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import viewbinding.GpcViewerBinding;

/**
 * ゴールドポイントカードビューア
 */
public class YdCouponGpcViewerActivity extends BaseCouponActivity {

    // バインディングクラス
    private GpcViewerBinding binding;

    // 表示状態
    // QRコード画面
    private static final int DISPLAY_STATE_QRCODE = 1;

    // アニメーション制御関連
    // アニメーション時間
    private static final int ANIMATION_DURATION = 200;
    // 回転の中心座標
    private float positionX;
    /**
     * This is the rotation pivot. startFlipAnimation sets it to the container centre, and
     * FlipAnimationListener reuses it for the second half.
     */
    private float positionY;

    // 表面が表示されているかどうかのフラグ
    private boolean viewingFront = true;
    // 表示輝度をユーザ設定にリセットする必要が有るかのフラグ
    private boolean resetDisplayBrightness = false;
    // 当初の輝度を格納する変数
    private float originBrightness;
    // 再読み込みの表示時間
    static final int REFRESH_DISPLAY_TIME = 60 * 1000;
    // DISPLAY_TIMEカウントダウン時のタイマー設置間隔
    static final int INSTATLE_INTERVAL_MILLSEC = 20;
    /**
     *　カウントダウンの経過回数
     */
    private int count;
    /**
     *　timeout
     */
    static final int TIMEOUT = 3 * 1000;
    /**
     *　カウントダウン用タイマー
     */
    private Timer timer = null;
    /*
     * GPCの読み込み状態
     */
    boolean gpcLoaded = false;

    // ゴールドポイントカード及びパスワードインジケーターを表示する
    @Override
    public void startIndicator(String requestID,String indicatorString) {
        // Only the GpcInfoTask request drives these indicators; other request IDs are ignored.
        // Only the face currently shown is updated.
        if (requestID.equals(GpcInfoTask.class.getName())) {
            //カウントダウンUIをクリアする
            resetSeekArcs(binding.seekArc,binding.backSeekArc);
            // cancelTimer stops the running countdown but leaves the field set. onServiceResponse
            // clears it before the next countdown can start.
            cancelTimer();
            if( viewingFront ){
                // インジケーターを表示する
                if (binding.gpcContainerIndicator
                        .getVisibility() == View.GONE) {
                    binding.gpcContainerIndicator.setVisibility(View.VISIBLE);
                }
                binding.gpcIndicatorImage.startAnimation(AnimationUtils
                        .loadAnimation(this,
                                R.anim.indicator_rotate_animation));
                // QRコード領域を透明にする
                binding.gpcQrcodeImage.setImageBitmap(null);
            }else{
                // インジケーターを表示する
                if ( !gpcLoaded && binding.backGpcContainerIndicator
                        .getVisibility() == View.GONE) {
                    binding.backGpcContainerIndicator.setVisibility(View.VISIBLE);
                }
                // The number texts are not cleared here, so their spinner is shown only while no
                // card data has loaded. The password is cleared below, so its spinner always runs.
                if ( !gpcLoaded ){
                    binding.backGpcIndicatorImage.startAnimation(AnimationUtils
                        .loadAnimation(this,
                                R.anim.indicator_rotate_animation));
                }
                if (binding.backPasswordContainerIndicator
                        .getVisibility() == View.GONE) {
                    binding.backPasswordContainerIndicator.setVisibility(View.VISIBLE);
                }
                binding.backPasswordIndicatorImage.startAnimation(AnimationUtils
                        .loadAnimation(this,
                                R.anim.indicator_rotate_animation));
                // パスワード表示領域をクリアする
                binding.backPasswordQrcodeText.setText("");

            }
        }
    }

    @Override
    public void stopIndicator(String requestID) {
        if (requestID.equals(GpcInfoTask.class.getName())) {
            if( viewingFront ){
                binding.gpcIndicatorImage.clearAnimation();
                // インジケーターを非表示にする
                binding.gpcContainerIndicator.setVisibility(View.GONE);
            }else{
                // Mirrors startIndicator: the number spinner is only touched while gpcLoaded is
                // false.
                if ( !gpcLoaded ){
                    binding.backGpcIndicatorImage.clearAnimation();
                    binding.backGpcContainerIndicator.setVisibility(View.GONE);
                }

                binding.backPasswordIndicatorImage.clearAnimation();
                binding.backPasswordContainerIndicator.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 駆動状態のチェック
     */
    @Override
    public void checkServiceState() {
        super.checkServiceState();
        // 輝度がユーザー設定だった場合、QRコード表示時に輝度を最大にする
        if (resetDisplayBrightness) {
            // maximizeBrightness overwrites originBrightness on every call, so restoreBrightness
            // returns to whatever was current at the latest dim. onPause restores first, so this
            // captures the restored value.
            maximizeBrightness();
        }
        // timer is set by startCountdown and cleared when CountdownTask expires or a response
        // arrives. A resume while it is set reloads the card; an expired card keeps its refresh
        // panel.
        if (timer != null){
            onRefreshButtonClick(null);
        }
    }


    @Override
    protected View[] getViewsById(int resId) {
        // The header flip button and the refresh button are returned for every resId.
        return new View[] { headerBinding.headerBarButtonNumAndQrcode,binding.refresh };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ヘッダー設定
        setHeaderTitle(R.string.navi_title_gold_point);
        headerBinding.buttonContainer.setVisibility(View.VISIBLE);
        headerBinding.headerBarButtonNumAndQrcode.setVisibility(View.VISIBLE);
        setMenuButtonVisibility(View.GONE);

        binding.back.setVisibility(View.GONE);
        binding.container.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

        resetSeekArcs(binding.seekArc,binding.backSeekArc);

        GetCustomerInfoResponse.GetCustomerInfo customerInfo = CustomerInfoRepository.getCustomerInfo(CouponTask
                .getCustomerKey());
        // Both faces show this placeholder when CustomerInfoRepository has no entry for the
        // customer key.
        String customerName = "---";
        if (null != customerInfo) {
            customerName = customerInfo.getNameKanji1() + " " + customerInfo.getNameKanji2() + " 様";
        }
        binding.userNameText.setText(customerName);
        binding.backUserNameText.setText(customerName);
        // ゴールドポイントカード表示時に表示輝度をユーザ設定にするか再取得
        resetDisplayBrightness = PrefUtils.readBoolean(
                getApplicationContext(),
                AppUtils.buildKey("mypage_gpc_brightness"),
                true);
        // The setting defaults to true when never stored, so brightness is maximised unless the
        // user turned it off.
        if (resetDisplayBrightness) {
            // ゴールドポイントカード表示時の輝度を最大に
            maximizeBrightness();
        }

        // Both faces are squares of the computed QR width, and each arc is 80% of it. For example,
        // 400 px gives 320 px arcs.
        int qrBmpSize = computeQrCodeWidth(this);
        AppUtils.setViewSize(binding.gpcContainer,qrBmpSize,qrBmpSize);
        AppUtils.setViewSize(binding.backGpcAndPasswordContainer, qrBmpSize, qrBmpSize);

        binding.seekArc.setTimerSizePx( (int)(qrBmpSize * 0.8f) );
        binding.backSeekArc.setTimerSizePx( (int)(qrBmpSize * 0.8f) );

        // Margins are set in a runnable posted to the container, so they run after the current UI
        // work. Name containers get half the offset on the left; card containers get the full
        // offset on the left and top.
        binding.container.post(new Runnable() {
            @Override
            public void run() {
                int size = computeCardOffset(YdCouponGpcViewerActivity.this);
                // 名前を表示するFrameLayoutの左マージンを調整
                AppUtils.setMargins(binding.nameContainer, size / 2, 0, 0, 0);
                AppUtils.setMargins(binding.backNameContainer, size / 2, 0, 0, 0);

                AppUtils.setMargins(binding.gpcContainer,size, size, 0, 0);
                AppUtils.setMargins(binding.backGpcAndPasswordContainer, size, size, 0, 0);

            }
        });

        // 事前にマスターデータをロードする
        MasterDataLoader.loadMasterData();
        // The first card load starts immediately. Its result arrives in onServiceResponse or
        // onServiceError.
        new GpcInfoTask(this, this).execute(new Object[]{null});
    }

    /**
     * 画面幅とアスペクト比を元に余白サイズを px で返す
     *
     * @param context コンテキスト
     * @return 余白サイズ(px)
     */
    private int computeCardOffset(Context context) {
        // Screens 600 dp or wider get 30 dp whatever the ratio. Narrower screens pick by aspect
        // ratio, with smaller ratios getting larger offsets. For example, a ratio of exactly 0.5
        // is above 540/1170 (about 0.46) but not above 1080/2160, so it gets 40 dp.
        float screenWidthDp = AppUtils.getScreenWidthDp(context);
        float ratio = AppUtils.getScreenAspectRatio(context);
        float sizeDp = 10.0f;
        if( screenWidthDp >= 600 ){
            sizeDp = 30.0f;
        }else{
            if( ratio <= (540.0 / 1170.0) ){
                sizeDp = 60.0f;
            }else if( ratio <= (1080.0 / 2160.0) ){
                sizeDp = 40.0f;
            }else if( ratio <= (1080.0 / 1920.0) ){
                sizeDp = 20.0f;
            }else {
                sizeDp = 10.0f;
            }
        }
        return (int) AppUtils.dpToPx(context, sizeDp);
    }

    private int computeQrCodeWidth(Context context) {
        float screenWidthDp = AppUtils.getScreenWidthDp(context);
        // The margin resource is in pixels and is converted to dp so all the arithmetic is in dp.
        // For example, a 360 dp screen with a 16 dp margin gives (360 - 32) / 2 = 164 dp.
        float margin = AppUtils.pxToDp(context,context.getResources().getDimensionPixelSize(R.dimen.coupon_gpc_page_margin));
        float width = (screenWidthDp - margin * 2) / 2.0f;
        if( screenWidthDp >= 600 ){
            // From 600 dp up, the half-screen width is replaced by the fixed QR height resource.
            width = AppUtils.pxToDp(context,context.getResources().getDimensionPixelSize(R.dimen.coupon_qrcode_height));
        }

        return (int) AppUtils.dpToPx(context,width);
    }

    /**
     * サービスの応答を受け取った時の処理
     */
    @Override
    public void onServiceResponse(Object data, int requestId) {
        if (requestId == R.id.service_res_getgpcinfo) {
            // ゴールドポイントカード情報の取得
            timer = null;
            GetGpcInfoResponse response = (GetGpcInfoResponse) data;
            showGpcInfo(response);
            showResultViews(binding.seekArc,binding.backSeekArc);
            binding.seekArcUpdate.setEnabled(true);
            binding.backSeekArcUpdate.setEnabled(true);
            // This is set only after the views are filled, so later indicator calls skip the
            // number spinner.
            gpcLoaded = true;
        } else {
            super.onServiceResponse(data, requestId);
        }
    }

    /**
     * 駆動失敗した時の処理
     */
    @Override
    public void onServiceError(int requestId, int errorId, String title, String message) {
        if (requestId == R.id.service_res_getgpcinfo) {
            Logger.logWarning("onFailed responseID:" + requestId);
            Logger.logWarning("onFailed errorId:" + errorId);
            // These re-enable the buttons that onRefreshButtonClick disabled. The faces are then
            // cleared and gpcLoaded reset, so the next load shows the number spinner again.
            binding.seekArcUpdate.setEnabled(true);
            binding.backSeekArcUpdate.setEnabled(true);
            // ゴールドポイントカード情報の取得に失敗
            gpcLoaded = false;
            resetDisplay(DISPLAY_STATE_QRCODE);
        }
        // This runs for every request ID, including the GPC one handled above, unlike
        // onServiceResponse.
        super.onServiceError(requestId, errorId, title, message);
    }

    /**
     * ゴールドポイントカードの情報を表示する
     *
     * @param gpc ゴールドポイントカード情報
     */
    private void showGpcInfo(GetGpcInfoResponse gpc) {
        // The QR size is taken from the laid-out container; before layout (or while it is hidden)
        // it is the size onCreate set on the card.
        if (gpc != null) {
            int width = binding.gpcContainerQrcode.getWidth();
            int height = binding.gpcContainerQrcode.getHeight();
            if (width == 0 || height == 0) {
                width = binding.gpcContainer.getLayoutParams().width;
                height = binding.gpcContainer.getLayoutParams().height;
            }
            // A non-null response needs non-null data. The number needs at least 8 characters and
            // the password at least 3, or the substring calls below throw.
            String gpcNo = gpc.getData().getGpcNo();
            String password = gpc.getData().getPassWord();
            // 再読み込み領域を非表示にする
            binding.passwordContainerRefresh.setVisibility(View.GONE);
            // ゴールドポイントカードを描画する
            renderQrCode(binding.gpcQrcodeImage, gpcNo, password, width, height);
            // カード番号とパスワードを表示する
            showGpcNumber(gpcNo);
            showGpcPassword(password);
        }
    }

    @Override
    protected void onResume() {
        // The flag is set before super.onResume so it is already true while the base class
        // resumes.
        needsServiceCheck = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // カスタマー情報フラグをリセット
        CustomerInfoTask.setCustomerInfoFlag(true);
        // QRコード表示時の輝度をユーザー設定に戻す
        if (resetDisplayBrightness) {
            // Writes back the value captured by the latest maximizeBrightness, so leaving the
            // screen ends the forced full brightness.
            restoreBrightness();
        }
    }

    @Override
    protected void setupContentView() {
        // Inflates the layout into the shared content container and keeps the binding that every
        // other method reads.
        binding = GpcViewerBinding.inflate(getLayoutInflater(), mainLayoutBinding.contentContainer, true);
    }

    /**
     * Qrコードをビットマップで取得しImageViewに設置
     *
     * @param view                  Qrコードを設置するImageView
     * @param goldPointCardNumber    ゴールドポイントカード番号
     * @param goldPointCardPinPass  ゴールドポイントカードPinNo
     * @param height                QRコードのサイズ_高さ
     * @param width                 QRコードのサイズ_幅
     */
    public void renderQrCode(ImageView view, String goldPointCardNumber, String goldPointCardPinPass, int width, int height) {
        // Builds a JSON text holding the number and password under GPC and OTP keys and prefixes a
        // fixed 10-byte header. The result is Base64-encoded and drawn as a QR bitmap of the given
        // size. Any exception is printed and leaves the view as it was.
        try {
            // QRコードで読み取る値をセット
            String body = "{\"GPC\":\"" + goldPointCardNumber + "\", \"OTP\":\"" + goldPointCardPinPass + "\"}";
            // Two header bytes are computed from body.length(), the character count, one of them
            // with 6 added. The byte cast keeps only the low 8 bits.
            byte[] header1 = new byte[]{(byte) 0x85, 0x00, 0x61, (byte) (body.length() + 6), 0x4F, 0x00, 0x57, 0x00, (byte) 0x99, (byte) body.length()};
            byte[] bodyBytes = body.getBytes(StandardCharsets.UTF_8);

            // The buffer is sized to exactly header plus body, so buffer.array() holds no unused
            // tail bytes.
            ByteBuffer buffer = ByteBuffer.allocate(10 + bodyBytes.length);
            buffer.put(header1);
            buffer.put(bodyBytes);
            // NO_WRAP keeps the Base64 text on one line, so no line breaks enter the QR payload.
            String result = Base64.encodeToString(buffer.array(), Base64.NO_WRAP);

            // QRコードの性能や見え方をここで決める
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 誤り訂正: L(7%), M(15%), Q(25%), H(30%)
            // Margin 0 means no extra quiet-zone modules are added around the code.
            hints.put(EncodeHintType.MARGIN, 0); // 白い余白

            QRCodeWriter qrWriter = new QRCodeWriter();
            // The matrix is requested at the bitmap's width and height, so each matrix cell maps
            // to one pixel below.
            BitMatrix bm = qrWriter.encode(result, BarcodeFormat.QR_CODE, width, height, hints);

            int[] pixels = new int[width * height];
            for (int i = 0; i < height; i++){
                int offset = i * width;
                for (int j = 0; j < width; j++){
                    // BitMatrix.get takes (x, y), so j is the column and i is the row, and the
                    // pixels are filled row by row.
                    pixels[offset + j] = bm.get(j, i) ? Color.BLACK : Color.WHITE;
                }
            }
            // RGB_565 is enough for pure black and white.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            // Software rendering defaults to on when the setting was never stored.
            boolean useSoftwareRendering = PrefUtils.readBoolean(getApplicationContext(), AppUtils.buildKey("mypage_qrcode_software_rendering"), true);
            if( useSoftwareRendering ){
                // 設定に応じてソフトウェアレンダリングを使用する
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            view.setImageBitmap(bitmap);
            view.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ゴールドポイントカード番号の表示
     * @param cardNo カードNo
     */
    public void showGpcNumber(String cardNo) {
        // Splits the number as 4, 4 and the rest. For example, "ABCDEFGHIJ" shows as "ABCD",
        // "EFGH" and "IJ".
        binding.backGpcQrcodeText1.setText(cardNo.substring(0, 4));
        binding.backGpcQrcodeText2.setText(cardNo.substring(4, 8));
        binding.backGpcQrcodeText3.setText(cardNo.substring(8));
    }

    /**
     * ゴールドポイントカードパスワードの表示
     * @param password パスワード
     */
    public void showGpcPassword(String password) {
        // Inserts one space after the third character, so "123456" shows as "123 456".
        binding.backPasswordQrcodeText.setText(password.substring(0, 3) + " " + password.substring(3));
    }

    /**
     * 表示状態を元に表示を初期化する
     *
     * @param viewState 表示状態
     */
    public void resetDisplay(int viewState) {
        // Only the QR state has clearing rules; any other value does nothing.
        switch (viewState) {
        case DISPLAY_STATE_QRCODE:
            // QRコード領域を透明にする
            binding.gpcQrcodeImage.setImageBitmap(null);

            binding.backGpcQrcodeText1.setText("");
            binding.backGpcQrcodeText2.setText("");
            binding.backGpcQrcodeText3.setText("");

            binding.backPasswordQrcodeText.setText("");

            break;
        default:
            break;
        }
    }

    /**
     * 輝度を当初のデータに戻す
     */
    public void restoreBrightness() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = originBrightness;
        getWindow().setAttributes(attributes);
    }

    /**
     * 輝度を最大にする.
     */
    public void maximizeBrightness() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The current value may be the window's no-override value, which follows the system
        // setting. restoreBrightness writes it back as captured.
        originBrightness = attributes.screenBrightness;
        // 1f is full brightness on the 0 to 1 scale that window brightness uses.
        attributes.screenBrightness = 1f;
        getWindow().setAttributes(attributes);
    }

    /**
     * QRコード画面表示時のボタンタップ
     *
     * @param v View
     */
    @Override
    public void onHeaderBarButtonGpcQrcodeAndNumPushed(View v) {
        // The first half turns 0 to 90 degrees. The listener then swaps faces and runs -90 to 0,
        // so the new face turns in from edge-on. The value 330 is passed unchanged to both halves.
        startFlipAnimation(0, 90, -90, 0, 330);
        if( !gpcLoaded ){
            binding.passwordContainerRefresh.setVisibility(View.GONE);
        }
    }


    /**
     * 回転アニメーション前半の終了後に表裏を切り替え、後半を開始するリスナー
     */
    private class FlipAnimationListener implements Animation.AnimationListener {
        /**
         * These hold the second half's angles and offset until the first half ends.
         */
        private float startAngle;
        private float endAngle;
        private float finalOffset;

        public FlipAnimationListener(float startAngle, float endAngle, float finalOffset) {
            this.startAngle = startAngle;
            this.endAngle = endAngle;
            this.finalOffset = finalOffset;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // empty
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // empty
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // アニメーション完了
            // UIスレッドで実行する
            binding.container.post(new Runnable() {
                @Override
                public void run() {

                    // Faces swap when the first half ends at 90 degrees, where the card is
                    // edge-on. viewingFront and the header button icon follow the face now shown.
                    if (viewingFront) {
                        binding.front.setVisibility(View.GONE);
                        binding.back.setVisibility(View.VISIBLE);
                        binding.back.requestFocus();
                        viewingFront = false;
                        headerBinding.headerBarButtonNumAndQrcode.setBackgroundResource(R.drawable.header_btn_qrcode_selector);
                    } else {
                        binding.front.setVisibility(View.VISIBLE);
                        binding.front.requestFocus();
                        binding.back.setVisibility(View.GONE);
                        viewingFront = true;
                        headerBinding.headerBarButtonNumAndQrcode.setBackgroundResource(R.drawable.header_btn_no_selector);
                    }

                    // The second half passes false where the first half passed true, and it reuses
                    // the pivot stored by startFlipAnimation.
                    Animation rotation = new FlipAnimation(startAngle, endAngle, positionX, positionY, finalOffset, false);
                    rotation.setDuration(ANIMATION_DURATION);
                    rotation.setInterpolator(new AccelerateInterpolator());
                    binding.container.startAnimation(rotation);

                }
            });
        }
    }

    /**
     * 回転アニメーション
     *
     * @param startAngle  アニメーション角度（開始）
     * @param endAngle    アニメーション角度（終了）
     * @param secondHalfStartAngle  アニメーション後半の角度（開始）
     * @param secondHalfEndAngle    アニメーション後半の角度（終了）
     * @param finalOffset アニメーションパラメータ
     */
    private void startFlipAnimation(float startAngle, float endAngle, float secondHalfStartAngle, float secondHalfEndAngle, float finalOffset) {
        // The pivot is the container centre at tap time, stored in fields for the second half.
        positionX = binding.container.getWidth() / 2.0f;
        positionY = binding.container.getHeight() / 2.0f;
        Animation rotationAnimation = new FlipAnimation(startAngle, endAngle,
                                                        positionX, positionY,
                                                        finalOffset, true);
        rotationAnimation.setDuration(ANIMATION_DURATION);
        rotationAnimation.setInterpolator(new AccelerateInterpolator());
        FlipAnimationListener listener = new FlipAnimationListener(secondHalfStartAngle,
                secondHalfEndAngle, finalOffset);

        rotationAnimation.setAnimationListener(listener);

        binding.container.startAnimation(rotationAnimation);
    }

    /**
     * 再読み込みボタン押下時の処理
     */
    public void onRefreshButtonClick(View view) {
        // Both update buttons stay disabled until onServiceResponse or onServiceError re-enables
        // them, so no second request starts from them meanwhile. The view argument is unused,
        // which lets checkServiceState pass null.
        binding.seekArcUpdate.setEnabled(false);
        binding.backSeekArcUpdate.setEnabled(false);
        binding.passwordContainerRefresh.setVisibility(View.GONE);
        new GpcInfoTask(YdCouponGpcViewerActivity.this, YdCouponGpcViewerActivity.this).execute(new Object[]{null});
    }


    /**
     * Restarts the arcs at 60 and starts the countdown, then shows the QR and both arc containers
     * that CountdownTask hides at expiry.
     */
    private void showResultViews(SeekArc seekArc,SeekArc backSeekArc){
        resetSeekArcs(seekArc,backSeekArc);
        startCountdown(seekArc,backSeekArc);
        if( binding.gpcContainerQrcode.getVisibility() != View.VISIBLE ) {
            binding.gpcContainerQrcode.setVisibility(View.VISIBLE);
        }
        if( binding.seekArcContainer.getVisibility() != View.VISIBLE ) {
            binding.seekArcContainer.setVisibility(View.VISIBLE);
        }
        if( binding.backSeekArcContainer.getVisibility() != View.VISIBLE  ){
            binding.backSeekArcContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets both arcs to progress 0 with the label REFRESH_DISPLAY_TIME / 1000, which is "60".
     */
    private void resetSeekArcs(SeekArc seekArc, SeekArc backSeekArc){
        seekArc.setProgress(0);
        seekArc.setText("" + (REFRESH_DISPLAY_TIME / 1000));
        backSeekArc.setProgress(0);
        backSeekArc.setText("" + (REFRESH_DISPLAY_TIME / 1000));
    }

    /**
     * Does nothing while a timer is set, so callers must clear timer first, as onServiceResponse
     * does. The Handler binds to the calling thread's looper, so CountdownTask's posts land there.
     * The daemon Timer ticks at once, then every 20 ms, starting from count 0.
     */
    private void startCountdown(SeekArc seekArc, SeekArc backSeekArc){
        final Handler refreshHandler = new Handler();
        if (timer == null) {
            timer = new Timer(true);
            count = 0;
            timer.schedule( new CountdownTask(this,refreshHandler,seekArc,backSeekArc), 0, INSTATLE_INTERVAL_MILLSEC );
        }
    }

    /**
     * Cancels but does not clear timer, so startCountdown's null check still sees it.
     */
    private void cancelTimer(){
        if( timer != null ){
            timer.cancel();
        }
    }

    // CountdownTask から参照するアクセサ
    int getElapsedTicks() {
        // These package-level accessors let CountdownTask read and change the tick count, timer
        // and views from its own class.
        return count;
    }

    void setElapsedTicks(int count) {
        this.count = count;
    }

    void setTimer(Timer timer) {
        this.timer = timer;
    }

    void stopCountdown() {
        cancelTimer();
    }

    GpcViewerBinding getBinding() {
        return binding;
    }
}
