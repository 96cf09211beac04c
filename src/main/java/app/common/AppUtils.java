/*
 * Static helpers shared across screens: null-to-empty text, prefixed preference keys, point
 * formatting, a connectivity check, layout-parameter edits, and screen-size and dp/px conversions.
 * Each method stands alone and keeps no state.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.text.DecimalFormat;

/**
 * アプリ共通処理
 */
public abstract class AppUtils {

    // 設定キーの接頭辞
    private static final String KEY_PREFIX = "com.alvelio.coupon.";

    /**
     * null を空文字にする
     */
    public static String sanitize(String value) {
        return value == null ? "" : value;
    }

    /**
     * 設定キーを組み立てる（キー名を含む）
     */
    public static String buildKey(String name) {
        return KEY_PREFIX + name;
    }

    /**
     * ポイントを3桁区切りにする。数値でない値（"---" など）と null はそのまま返す。
     */
    public static String formatPoint(String point) {
        if (point == null) {
            return null;
        }
        try {
            // trim lets padded input such as " 1500 " parse, and "1234567" returns "1,234,567".
            // Values beyond long range also fall to the catch and come back unchanged.
            long value = Long.parseLong(point.trim());
            return new DecimalFormat("#,##0").format(value);
        } catch (NumberFormatException e) {
            return point;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setViewSize(View view, int width, int height) {
        // Assumes the view already has layout params; a view with none makes the next line throw.
        // Setting the params back triggers a new layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Params of any other kind are left alone with no error. setMargins edits the object in
        // place, so requestLayout is what applies the change.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 1080 px at density 3.0 gives 360 dp.
        return metrics.widthPixels / metrics.density;
    }

    /**
     * 画面の幅 / 高さ
     */
    public static float getScreenAspectRatio(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The casts avoid integer division: 1080 by 1920 gives 0.5625 instead of 0.
        return (float) metrics.widthPixels / (float) metrics.heightPixels;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
