/*
 * Vibrates the device for 200 ms through the activity's vibrator system service.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public final class VibrationHelper {
    private final Activity activity;
    /**
     * Starts as true, and nothing in this class changes it.
     */
    private boolean vibrationEnabled = true;

    public VibrationHelper(final Activity activity) {
        this.activity = activity;
    }

    public void vibrate() {
        if (this.vibrationEnabled) {
            // Without the VIBRATE permission the vibrate call throws SecurityException.
            final Vibrator vibrator = (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }
}
