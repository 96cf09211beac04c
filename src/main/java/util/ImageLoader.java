/*
 * Shows a placeholder in an ImageView at once, then downloads and decodes the image at a URL on a
 * new background thread and swaps it in on the main thread. The view's tag holds the URL of the
 * latest request, and the result callback checks it, so a reused view only ever shows the image it
 * last asked for and older downloads are dropped. An optional progress bar is shown during the
 * download. It is hidden at once for an empty URL, or when the latest request finishes.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.common.Logger;
import app.common.StringUtils;

/**
 * URLの画像をImageViewに読み込む
 */
public final class ImageLoader {

    /**
     * Bound to the main looper so posted runnables run on the UI thread, the only thread allowed
     * to touch the views.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    /**
     * 仮画像を表示し、別スレッドで画像を取得してから差し替える。取得中はプログレスを表示する。
     * 行が使い回された場合は、最後に指定したURLの画像だけを表示する。
     *
     * @param view             表示先
     * @param url              画像URL
     * @param placeholderResId 仮画像（0:なし）
     * @param progress         プログレス（null可）
     */
    public static void load(final ImageView view, final String url, int placeholderResId, final ProgressBar progress) {
        view.setImageResource(placeholderResId);
        // The tag is set even for an empty URL, so a download still pending for an earlier URL on
        // this view no longer matches and its result is discarded.
        view.setTag(url);
        if (StringUtils.isEmpty(url)) {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            return;
        }
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Milliseconds: up to 15 s to connect and 10 s of silence per read before an
                    // IOException ends the attempt.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(10000);
                    InputStream is = connection.getInputStream();
                    try {
                        // decodeStream yields null for data it can't decode, and the placeholder
                        // then stays in place.
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }
                } catch (IOException e) {
                    // Only a warning is logged. bitmap stays null, and the callback below still
                    // runs so the progress bar is hidden.
                    Logger.logWarning("画像を取得できません: " + url);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final Bitmap image = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later load call for this view has replaced the tag, so this result is
                        // dropped and its progress bar is left to that call.
                        if (!url.equals(view.getTag())) {
                            return;
                        }
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                        if (image != null) {
                            view.setImageBitmap(image);
                        }
                    }
                });
            }
        }).start();
    }
}
