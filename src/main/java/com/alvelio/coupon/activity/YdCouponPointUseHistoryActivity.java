/*
 * Shows the list of used points passed in by the point detail screen. onCreate reads the history
 * from the bundle under BaseCouponActivity.intentDataKey. When the history has used records,
 * ShowUsageCouponHistoryTask receives the table and the list to fill; otherwise contentView is
 * shown. The header shows the top and back buttons and hides the menu button.
 */
package com.alvelio.coupon.activity;

import android.os.Bundle;
import android.view.View;

import com.alvelio.coupon.R;
import com.alvelio.coupon.service.entity.GetUsageCouponHistoryResponse;

import request.ShowUsageCouponHistoryTask;

public class YdCouponPointUseHistoryActivity extends BaseTableActivity {

    @Override
    public void onServiceError(int responseID, int errorId, String errorCD, String errorMsg) {

        super.onServiceError(responseID, errorId, errorCD, errorMsg);

    }

    @Override
    public void onServiceResponse(Object response, int responseID) {

        // The task's own response is consumed with no action, so the base class never handles it.
        if(responseID == R.id.service_res_showusagecouponhistory) {

            // 処理なし

        } else {
            super.onServiceResponse(response, responseID);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHeaderTitle(R.string.navi_title_coupon_point_used_history);

        GetUsageCouponHistoryResponse.GetUsageCouponHistory history = null;
        if (activityBundle != null) {

            history = (GetUsageCouponHistoryResponse.GetUsageCouponHistory) activityBundle.getSerializable(BaseCouponActivity.intentDataKey);

            // A missing bundle, a missing history or an empty used list each show contentView
            // instead of starting the task.
            if (history != null && history.getUsedDataList() != null && history.getUsedDataList().size() > 0) {
                ShowUsageCouponHistoryTask task = new ShowUsageCouponHistoryTask(this, this, table, history.getUsedDataList(), 0);
                task.execute(new Object[]{null});
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
        } else {
            contentView.setVisibility(View.VISIBLE);
        }

        this.headerBinding.topHeaderBarButton.setVisibility(View.VISIBLE);
        this.headerBinding.headerBarButtonBackButton.setVisibility(View.VISIBLE);
        setMenuButtonVisibility(View.GONE);
    }

    @Override
    public void onHeaderBarButtonBackPushed(View view) {

        // Back finishes the screen only when the pressed view is enabled.
        if (view.isEnabled()) {
            finishActivity();
        }
    }

    @Override
    public void onHeaderBarButtonTopPushed(View view) {

        if (view.isEnabled()) {
            navigateHome();
        }
    }
}
