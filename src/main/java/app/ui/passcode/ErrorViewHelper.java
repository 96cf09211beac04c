/*
 * Inflates one of the error layouts, wires its controls for that layout, adds it to a parent view
 * and hands it back hidden, so the caller decides when to show it. Only the two connection layouts
 * get a retry button, and those clicks go to the passed activity. The maintenance layout instead
 * takes an optional message.
 */
package app.ui.passcode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;

import app.common.StringUtils;

public abstract class ErrorViewHelper {
    public static RelativeLayout createErrorView(BaseCouponActivity activity, ViewGroup parentView, int layoutId, String errorMessage) {
        RelativeLayout errorView = null;
        // Callers must handle a null result when either the parent or the activity is missing,
        // because nothing is inflated then.
        if (parentView == null || activity == null) return null;

        LayoutInflater inflater = LayoutInflater.from(activity);
        errorView = (RelativeLayout) inflater.inflate(layoutId, null);
        switch (layoutId) {
            case R.layout.connection_error_view:
                Button connectionRetryBtn = (Button) errorView.findViewById(R.id.connection_retry);
                connectionRetryBtn.setOnClickListener(activity);
                break;
            case R.layout.webview_connection_error_view:
                Button btnOfflineRetry = (Button) errorView.findViewById(R.id.webview_connection_retry);
                btnOfflineRetry.setOnClickListener(activity);
                break;
            case R.layout.maintenance_error_view:
                // When no message is given, the layout keeps its own text.
                if (StringUtils.isNotEmpty(errorMessage)) {
                    ((TextView) errorView.findViewById(R.id.offline_text)).setText(errorMessage);
                }
                break;
            default:
                break;
        }
        parentView.addView(errorView);

        // The view is already in the parent but not shown, so a caller has to make it visible
        // itself.
        errorView.setVisibility(View.INVISIBLE);
        return errorView;
    }
}
