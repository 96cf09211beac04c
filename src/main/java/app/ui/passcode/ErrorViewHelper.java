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
    public static RelativeLayout createErrorView(BaseCouponActivity activity, ViewGroup parentView, int type, String errorMessage) {        RelativeLayout offline_view = null;
        if (parentView == null || activity == null) return null;

        LayoutInflater inflater = LayoutInflater.from(activity);
        offline_view = (RelativeLayout) inflater.inflate(type, null);
        switch (type) {
            case R.layout.connection_error_view:
                Button connectionRetryBtn = (Button) offline_view.findViewById(R.id.connection_retry);
                connectionRetryBtn.setOnClickListener(activity);
                break;
            case R.layout.webview_connection_error_view:
                Button btnOfflineRetry = (Button) offline_view.findViewById(R.id.webview_connection_retry);
                btnOfflineRetry.setOnClickListener(activity);
                break;
            case R.layout.maintenance_error_view:
                if (StringUtils.isNotEmpty(errorMessage)) {
                    ((TextView) offline_view.findViewById(R.id.offline_text)).setText(errorMessage);
                }
                break;
            default:
                break;
        }
        parentView.addView(offline_view);

        offline_view.setVisibility(View.INVISIBLE);
        return offline_view;
    }
}
