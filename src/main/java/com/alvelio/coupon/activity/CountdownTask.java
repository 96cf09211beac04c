/*
 * Runs one tick of the gold point card countdown. A Timer calls run off the UI thread, and each
 * call posts work to the handler. That work either advances the activity's tick count and redraws
 * both arcs, or, once the limit is reached, stops the timer, clears the QR code and password,
 * hides the QR and arc containers and shows the refresh panel. All count and timer state lives in
 * the activity and is reached through its package-level accessors.
 */
package com.alvelio.coupon.activity;

import android.os.Handler;
import android.view.View;

import com.alvelio.coupon.view.SeekArc;

import java.util.TimerTask;

class CountdownTask extends TimerTask{

    final Handler handler;
    final SeekArc arc;
    final SeekArc backArc;
    final YdCouponGpcViewerActivity activity;

    CountdownTask(YdCouponGpcViewerActivity activity, Handler handler, SeekArc arc, SeekArc backArc ){
        this.activity = activity;
        this.handler = handler;
        this.arc = arc;
        this.backArc = backArc;
    }

    @Override
    public void run() {
        // The Timer thread must not touch views, so all work is posted to the handler and runs on
        // the thread that created it in startCountdown.
        handler.post( new Runnable(){
            @Override
            public void run(){
                // At a 20 ms interval, 3000 ticks is 60 seconds. The test comes before the
                // increment, so expiry runs on the tick after the count reaches 3000.
                if( activity.getElapsedTicks() >= YdCouponGpcViewerActivity.TIMEOUT ){
                    activity.stopCountdown();
                    // Clearing the activity's timer lets the next startCountdown schedule a new
                    // one.
                    activity.setTimer(null);
                    activity.getBinding().passwordContainerRefresh.setVisibility(View.VISIBLE);
                    arc.setProgress( YdCouponGpcViewerActivity.REFRESH_DISPLAY_TIME );
                    arc.setText("0");
                    backArc.setProgress( YdCouponGpcViewerActivity.REFRESH_DISPLAY_TIME );
                    backArc.setText("0");
                    if( activity.getBinding().gpcContainerQrcode.getVisibility() == View.VISIBLE ){
                        activity.getBinding().gpcContainerQrcode.setVisibility(View.INVISIBLE);
                    }
                    if( activity.getBinding().seekArcContainer.getVisibility() == View.VISIBLE ){
                        activity.getBinding().seekArcContainer.setVisibility(View.INVISIBLE);
                    }
                    if( activity.getBinding().backSeekArcContainer.getVisibility() == View.VISIBLE  ){
                        activity.getBinding().backSeekArcContainer.setVisibility(View.INVISIBLE);
                    }
                    activity.getBinding().backPasswordQrcodeText.setText("");
                    activity.getBinding().gpcQrcodeImage.setImageBitmap(null);
                }else{
                    // 何秒経過したかを計算
                    activity.setElapsedTicks( activity.getElapsedTicks() + 1 );
                    // Integer division rounds down. After 1 tick (60000 - 20) / 1000 = 59, after
                    // 51 ticks 58980 / 1000 = 58, and at 3000 ticks the result is 0.
                    int time = (YdCouponGpcViewerActivity.REFRESH_DISPLAY_TIME - ( activity.getElapsedTicks() * YdCouponGpcViewerActivity.INSTATLE_INTERVAL_MILLSEC )) / 1000;
                    // 表示を更新
                    arc.setProgress(activity.getElapsedTicks());
                    arc.setText(""+time);
                    backArc.setProgress(activity.getElapsedTicks());
                    backArc.setText(""+time);
                }
            }
        });
    }


}
