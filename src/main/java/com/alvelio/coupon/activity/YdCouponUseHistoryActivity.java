/*
 * Shows the coupon usage history. onCreate sends the history request, and its response hides
 * contentView, sorts the data and, if any rows exist, starts ShowUsageCouponHistoryTask to fill
 * the table. A failure or an empty result shows contentView instead. Tapping a cancelable row asks
 * the stored list task for a result type. Type 0 redraws the table with only that row and shows a
 * dialog, and any other type opens the re-show screen with the history and the type.
 */
package com.alvelio.coupon.activity;

import request.ShowUsageCouponHistoryTask;
import app.coupon.request.UsageCouponHistoryTask;
import session.UserSession;

import tracker.CouponTracker;

import app.ui.passcode.ViewState;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alvelio.coupon.R;
import com.alvelio.coupon.service.entity.GetUsageCouponHistoryResponse;
import com.alvelio.coupon.view.BaseTableView;

import app.common.Logger;

import java.util.Arrays;

/**
 * Coupon usage management
 */
public class YdCouponUseHistoryActivity extends BaseTableActivity {

    //一覧作成タスク
    private ShowUsageCouponHistoryTask historyTask = null;

    /**
     * Header top button, made visible in onCreate; its enabled state decides whether
     * onHeaderBarButtonTopPushed leaves the screen.
     */
    private Button topButton = null;

    @Override
    public void onServiceError(int responseId, int errorId, String errorString, String message) {
        switch(responseId) {
            case R.id.service_res_getusagecouponhistory:
                Logger.logWarning("onFailed responseID:" + responseId);
                Logger.logWarning("onFailed errorId:" + errorId);

                // A failed request shows contentView, the same as an empty result.
                contentView.setVisibility(View.VISIBLE);
                break;
            default:
                super.onServiceError(responseId, errorId, errorString, message);
                break;
        }
    }

    @Override
    public void onServiceResponse(Object response, int responseId) {
        switch (responseId) {
            case R.id.service_res_getusagecouponhistory:
                // Hidden before showHistory, which shows it again when there are no rows.
                contentView.setVisibility(View.GONE);

                showHistory((GetUsageCouponHistoryResponse)response);
                break;
            // The response to the list build needs no further handling.
            case R.id.service_res_showusagecouponhistory:
                // 処理なし
                break;
            default:
                super.onServiceResponse(response, responseId);
                break;
        }
    }

    /**
     * Set history informations to the list
     * 利用管理一覧
     *
     * @param response Response data
     */
    private void showHistory(GetUsageCouponHistoryResponse response) {

        // レスポンスがnullの場合に対応
        if(response != null){

            // データを表示する前にデータをソートする
            response.InfoListsort();
        }

        // A null response leaves this null and falls into the no-data branch below.
        GetUsageCouponHistoryResponse.GetUsageCouponHistory historyResponse = null;
        if(response != null){
            historyResponse = response.getData();
        }

        if (historyResponse == null
                || historyResponse.getUsedDataList() == null
                || historyResponse.getUsedDataList().size() <= 0) {
            // データが無い場合
            contentView.setVisibility(View.VISIBLE);
        } else {
            // 一覧を作成
            historyTask = new ShowUsageCouponHistoryTask(this, this, table, historyResponse.getUsedDataList(), 1);
            // Kept in a field because onCellClick uses it to classify and redraw rows.
            historyTask.execute(new Object[]{null});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ヘッダタイトルを設定
        setHeaderTitle(R.string.coupon_header_title_use_history);

        // 呼び出し元画面判定処理
        if (activityBundle != null && activityBundle.containsKey("use_history_back")) {
            // Only the "use_err" value set by YdCouponUseCouponResult.onUseHistoryClick hides the
            // menu button.
            String prevStayActivity = activityBundle.getString("use_history_back");
            // 利用結果画面からの遷移の場合
            if(prevStayActivity.equals("use_err")) {
                setMenuButtonVisibility(View.GONE);
            }
        }

        // サーバーへ、データ取得リクエスト
        UsageCouponHistoryTask task = new UsageCouponHistoryTask(this, this, "1");
        // The history request is sent on every onCreate.
        task.execute(new Object[]{null});

        topButton = headerBinding.topHeaderBarButton;
        topButton.setVisibility(View.VISIBLE);
    }

    /**
     * Back the previous screen when the user presses the back button
     *
     * @param v Button which clicked
     */
    @Override
    public void onHeaderBarButtonTopPushed(View v) {
        // Only the header top button's enabled state gates finishActivity here.
        if(topButton.isEnabled()) {
            // 「もどる」ボタン有効の時のみ、画面を遷移
            finishActivity();
        }
        // 「もどる」ボタン無効の場合は何もしない
    }

    @Override
    public void onCellClick(View view, BaseTableView tableView, int row, ViewState rowItem) {
        // Rows that are not cancelable ignore taps.
        if (rowItem.isCancelable()) {
            GetUsageCouponHistoryResponse.GetUsageCouponHistory.UsageHistoryInfo history =
                    (GetUsageCouponHistoryResponse.GetUsageCouponHistory.UsageHistoryInfo)rowItem.getPayload();

            Logger.logDebug("gpcCouponNo:" + history.getGpcCoupon());

            // 結果種別を取得
            int result = historyTask.getResultType(history, 0);
            // historyTask is set here, because rows only exist after showHistory started it.
            // Result 0 replaces every section of the table with one section holding only the
            // tapped row.
            if (result == 0) {
                // 一覧更新
                CouponTracker.track(UserSession.getUserId());
                table.replaceSections(Arrays.asList(table.createSectionView(null,
                        Arrays.asList(new ViewState(1, historyTask.getRowText(history, 0, false), history, true, true)), 0, true, false)));

                // ダイアログ表示
                showDialog("use_history_nodata");
            } else {
                // 遷移先画面に利用履歴情報と結果種別を渡す
                Bundle nextData = new Bundle();
                // The next screen reads the history under "USAGE_HISTORY" and the type under
                // "RESULT_TYPE".
                nextData.putSerializable("USAGE_HISTORY", history);
                nextData.putInt("RESULT_TYPE", result);
                navigate(YdCouponReShowUseResultActivity.class, 2, nextData);
            }
        }
    }
}
