/*
 * Shows a point balance screen as table sections. If the launching bundle carries a saved usage
 * history, bindPointDetail builds the sections from it at once and no request is made. Otherwise a
 * customer info request runs, and its response starts a usage history request;
 * onUsageHistoryLoaded then builds the sections from cached customer point entries plus the
 * history totals. Section 0 holds the current balance, limit date, total earned, total used and,
 * when there are used records, a history cell that opens YdCouponPointUseHistoryActivity. Section
 * 1 holds the future balance and date, and contentView is shown when no section exists or a
 * request fails.
 */
package com.alvelio.coupon.activity;

import android.os.Bundle;
import android.view.View;

import com.alvelio.coupon.R;
import com.alvelio.coupon.service.entity.GetCustomerInfoResponse;
import com.alvelio.coupon.service.entity.GetUsageCouponHistoryResponse;
import com.alvelio.coupon.view.BaseTableView;

import app.common.AppUtils;
import app.common.DateUtils;
import app.common.Logger;
import app.common.StringUtils;
import app.customer.CustomerInfoRepository;
import app.coupon.request.CouponTask;
import app.coupon.request.CustomerInfoTask;
import app.coupon.request.UsageCouponHistoryTask;
import app.ui.passcode.ViewState;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YdCouponPointDetailActivity extends BaseTableActivity {

    /**
     * Index of the section for points with the current expiry; onCellClick also compares click
     * positions with it.
     */
    private static int pointSectionIndex = 0; //現状有効期限ポイント
    /**
     * Index of the section for points with a future expiry.
     */
    private static int afterPointSectionIndex = 1; //将来有効期限ポイント

    private UsageCouponHistoryTask usageHistoryTask = null;
    /**
     * Set either from the launching bundle in onCreate or from the history response, and handed to
     * the history screen in onCellClick.
     */
    private GetUsageCouponHistoryResponse.GetUsageCouponHistory usageHistory = null;
    /**
     * True only when the bundle supplied a history; onCreate then skips every network request.
     */
    private boolean hasSavedData = false;

    /**
     * Parses the text with the default date style and reformats it with textview_gpc_date_format;
     * when parsing fails the input comes back unchanged.
     */
    private String formatDate(String pStr) {

        try {
            // The default date instance follows the device's default locale, so which inputs parse
            // depends on that locale.
            DateFormat df = DateFormat.getDateInstance();
            Date d = df.parse(pStr);

            pStr = DateUtils.formatDate(d, getString(R.string.textview_gpc_date_format));

        } catch (ParseException e) {
            // 解析できない場合は元の文字列のまま返す
        }

        return pStr;

    }

    /**
     * Builds both sections from a history restored from the bundle: gpInfo feeds section 0 and
     * spInfo feeds section 1. usageHistory, its total point and its gpInfo must be non-null, and
     * unlike onUsageHistoryLoaded nothing here catches an exception.
     */
    private void bindPointDetail() {
        // Every point value goes through AppUtils.formatPoint and then the textview_gpc_value
        // template.
        String totalPointStr = String.format(getString(R.string.textview_gpc_value),
                AppUtils.formatPoint(usageHistory.getTotalPoint().getTotalGetPoint()));
        String usedPointStr = String.format(getString(R.string.textview_gpc_value),
                AppUtils.formatPoint(usageHistory.getTotalPoint().getTotalUsePoint()));

        //現状有効期限ポイントセクション

        String pointStr = String.format(getString(R.string.textview_gpc_value),
                AppUtils.formatPoint(usageHistory.getGpInfo().getPoint()));

        List<ViewState> items = new ArrayList<ViewState>();

        // All cells use code 2 with loading set; in each section only the balance cell is also
        // marked enabled.
        ViewState pointCell = new ViewState();
        pointCell.setMessage(getString(R.string.textview_gpc_remaining_point));
        pointCell.setPayload(pointStr);
        pointCell.setCode(2);
        pointCell.setLoading(true);
        pointCell.setEnabled(true);
        items.add(pointCell);

        // The limit date passes through formatDate, so unparseable text is shown as received.
        String expPointStr = formatDate(usageHistory.getGpInfo().getLimitDate());

        ViewState timeLimitCell = new ViewState();
        timeLimitCell.setMessage(getString(R.string.textview_gpc_limit_date));
        timeLimitCell.setPayload(expPointStr);
        timeLimitCell.setCode(2);
        timeLimitCell.setLoading(true);
        items.add(timeLimitCell);


        ViewState totalCell = new ViewState();
        totalCell.setMessage(getString(R.string.textview_gpc_total_point));
        totalCell.setPayload(totalPointStr);
        totalCell.setCode(2);
        totalCell.setLoading(true);
        items.add(totalCell);

        boolean hasUseHistory = false;
        // A null or empty used list leaves out the history cell, so the screen offers no way into
        // an empty history.
        if(usageHistory.getUsedDataList() != null && usageHistory.getUsedDataList().size() > 0 ) {
            hasUseHistory = true;
        }

        ViewState useCell = new ViewState();
        useCell.setMessage(getString(R.string.textview_gpc_use_point));
        useCell.setPayload(usedPointStr);
        useCell.setCode(2);
        useCell.setLoading(true);
        items.add(useCell);

        if(hasUseHistory) {

            // The history cell has code 1, no payload and the cancelable flag; onCellClick
            // recognises it by that flag plus its message text.
            ViewState historyCell = new ViewState();
            historyCell.setMessage(getString(R.string.textview_gpc_point_histroy));
            historyCell.setCode(1);
            historyCell.setLoading(true);
            historyCell.setCancelable(true);
            items.add(historyCell);

        }

        String sectionTitle1 =  getString(R.string.textview_gpc_section_title_point);
        table.addSection(sectionTitle1, items, pointSectionIndex);

        //将来有効期限ポイントセクション

        if (usageHistory.getSpInfo() != null && StringUtils.isNotEmpty(usageHistory.getSpInfo().getPoint()) && StringUtils.isNotEmpty(usageHistory.getSpInfo().getLimitDate()) ) {


            // This section is built only when spInfo exists and both its point and its limit date
            // are non-empty; otherwise only section 0 is added.
            String afterpointStr = String.format(getString(R.string.textview_gpc_value),
                    AppUtils.formatPoint(usageHistory.getSpInfo().getPoint()));


            List<ViewState> afterItems = new ArrayList<ViewState>();

            ViewState afterPointCell = new ViewState();
            afterPointCell.setMessage(getString(R.string.textview_gpc_remaining_point));
            afterPointCell.setPayload(afterpointStr);
            afterPointCell.setCode(2);
            afterPointCell.setLoading(true);
            afterPointCell.setEnabled(true);
            afterItems.add(afterPointCell);

            String afterExpPointStr = formatDate(usageHistory.getSpInfo().getLimitDate());

            ViewState afterTimeLimitCell = new ViewState();
            afterTimeLimitCell.setMessage(getString(R.string.textview_gpc_limit_date));
            afterTimeLimitCell.setPayload(afterExpPointStr);
            afterTimeLimitCell.setCode(2);
            afterTimeLimitCell.setLoading(true);
            afterItems.add(afterTimeLimitCell);


            String sectionTitle2 =  getString(R.string.textview_gpc_section_title_after_point);
            table.addSection(sectionTitle2, afterItems, afterPointSectionIndex);

        }


        // A table that ended up with no sections shows contentView instead.
        if (table.getSectionCount() == 0)
        {
            contentView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Builds sections after a history response. Totals and the used list come from the response,
     * while balances come from the cached customer info's point entries. An entry of type "0"
     * yields section 0, an entry of type "1" with non-empty point and date yields section 1, and
     * other types are skipped. Any exception is logged and ends the building, but sections already
     * added stay in the table.
     */
    private void onUsageHistoryLoaded(GetUsageCouponHistoryResponse response) {

        if (response != null) {

            try {
                response.InfoListsort();
                // This replaces usageHistory, so the history cell later opens the list from this
                // response.
                usageHistory = response.getData();
                String totalPointStr = String.format(getString(R.string.textview_gpc_value), AppUtils.formatPoint(usageHistory.getTotalPoint().getTotalGetPoint()));
                String usedPointStr = String.format(getString(R.string.textview_gpc_value), AppUtils.formatPoint(usageHistory.getTotalPoint().getTotalUsePoint()));

                // Customer info is read from CustomerInfoRepository under CouponTask's customer
                // key, not from this response; a null result adds no sections, and the empty check
                // below then shows contentView.
                GetCustomerInfoResponse.GetCustomerInfo customerInfo = CustomerInfoRepository.getCustomerInfo(CouponTask.getCustomerKey());

                if (customerInfo != null) {
                    // A null point info list throws here; the catch below logs the exception and
                    // building stops.
                    for (GetCustomerInfoResponse.GetCustomerInfo.PointInfo info : customerInfo.getPointInfoList()) {

                        // Putting the literal first means an entry with a null type matches
                        // neither branch instead of throwing.
                        if ("0".equals(info.getType())) {
                            //ポイントセクション

                            String pointStr = String.format(getString(R.string.textview_gpc_value),
                                    AppUtils.formatPoint(info.getPoint()));

                            List<ViewState> items = new ArrayList<ViewState>();

                            ViewState pointCell = new ViewState();
                            pointCell.setMessage(getString(R.string.textview_gpc_remaining_point));
                            pointCell.setPayload(pointStr);
                            pointCell.setCode(2);
                            pointCell.setLoading(true);
                            pointCell.setEnabled(true);
                            items.add(pointCell);

                            String expPointStr = formatDate(info.getLimitDate());

                            ViewState timeLimitCell = new ViewState();
                            timeLimitCell.setMessage(getString(R.string.textview_gpc_limit_date));
                            timeLimitCell.setPayload(expPointStr);
                            timeLimitCell.setCode(2);
                            timeLimitCell.setLoading(true);
                            items.add(timeLimitCell);


                            ViewState totalCell = new ViewState();
                            totalCell.setMessage(getString(R.string.textview_gpc_total_point));
                            totalCell.setPayload(totalPointStr);
                            totalCell.setCode(2);
                            totalCell.setLoading(true);
                            items.add(totalCell);

                            // Same rule as bindPointDetail: the history cell appears only when the
                            // used list is non-null and non-empty.
                            boolean hasUseHistory = false;
                            if (usageHistory.getUsedDataList() != null && usageHistory.getUsedDataList().size() > 0) {
                                hasUseHistory = true;
                            }

                            ViewState useCell = new ViewState();
                            useCell.setMessage(getString(R.string.textview_gpc_use_point));
                            useCell.setPayload(usedPointStr);
                            useCell.setCode(2);
                            useCell.setLoading(true);
                            items.add(useCell);

                            if (hasUseHistory) {

                                ViewState historyCell = new ViewState();
                                historyCell.setMessage(getString(R.string.textview_gpc_point_histroy));
                                historyCell.setCode(1);
                                historyCell.setLoading(true);
                                historyCell.setCancelable(true);
                                items.add(historyCell);

                            }

                            String sectionTitle1 = getString(R.string.textview_gpc_section_title_point);
                            table.addSection(sectionTitle1, items, pointSectionIndex);

                        } else if ("1".equals(info.getType())) {

                            //将来有効期限ポイントセクション
                            if (StringUtils.isNotEmpty(info.getPoint()) && StringUtils.isNotEmpty(info.getLimitDate())) {


                                // The future section uses the entry's own point and date; entries
                                // missing either one are left out.
                                String afterpointStr = String.format(getString(R.string.textview_gpc_value),
                                        AppUtils.formatPoint(info.getPoint()));


                                List<ViewState> afterItems = new ArrayList<ViewState>();
                                ViewState afterPointCell = new ViewState();
                                afterPointCell.setMessage(getString(R.string.textview_gpc_remaining_point));
                                afterPointCell.setPayload(afterpointStr);
                                afterPointCell.setCode(2);
                                afterPointCell.setLoading(true);
                                afterPointCell.setEnabled(true);
                                afterItems.add(afterPointCell);

                                String afterExpPointStr = formatDate(info.getLimitDate());

                                ViewState afterTimeLimitCell = new ViewState();
                                afterTimeLimitCell.setMessage(getString(R.string.textview_gpc_limit_date));
                                afterTimeLimitCell.setPayload(afterExpPointStr);
                                afterTimeLimitCell.setCode(2);
                                afterTimeLimitCell.setLoading(true);
                                afterItems.add(afterTimeLimitCell);


                                String sectionTitle2 = getString(R.string.textview_gpc_section_title_after_point);
                                table.addSection(sectionTitle2, afterItems, afterPointSectionIndex);

                            }

                        }

                    }
                }

            } catch (Exception e) {
                // Only a fixed message is logged; the exception itself is dropped.
                Logger.logWarning("usagePointHistoryResponse error");
            }


        }


        // Reached after success, failure or a null response, so an empty table always ends with
        // contentView shown.
        if (table.getSectionCount() == 0)
        {
            contentView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Failures of the two requests this screen starts are logged and shown through contentView;
     * every other failure goes to the base class.
     */
    @Override
    public void onServiceError(int responseID, int errorId, String errorCD, String errorMsg) {

        if(responseID == R.id.service_res_getcustomerinfo || responseID == R.id.service_res_getusagecouponhistory) {

            Logger.logWarning("onFailed responseID:" + responseID);
            Logger.logWarning("onFailed errorId:" + errorId);

            contentView.setVisibility(View.VISIBLE);

        } else {
            super.onServiceError(responseID, errorId, errorCD, errorMsg);
        }


    }

    /**
     * Chains the two requests. When the customer info request succeeds, its response object is not
     * read here; its arrival only starts the history request. The history response hides
     * contentView and then builds the sections, and the empty check there may show contentView
     * again.
     */
    @Override
    public void onServiceResponse(Object response, int responseID) {

        if(responseID == R.id.service_res_getcustomerinfo) {

            usageHistoryTask = new UsageCouponHistoryTask(this, this, "0");
            usageHistoryTask.execute(new Object[]{null});

        } else if (responseID == R.id.service_res_getusagecouponhistory) {

            // The view is hidden before building because onUsageHistoryLoaded shows it again only
            // when no section was added.
            contentView.setVisibility(View.GONE);
            onUsageHistoryLoaded((GetUsageCouponHistoryResponse) response);

        } else {
            super.onServiceResponse(response, responseID);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHeaderTitle(R.string.navi_title_coupon_point_detail);

        if (activityBundle != null) {

            // The saved history is read under the key "gpcPointInfo", not under
            // BaseCouponActivity.intentDataKey, which onCellClick uses when sending data onward.
            usageHistory = (GetUsageCouponHistoryResponse.GetUsageCouponHistory)activityBundle.getSerializable("gpcPointInfo");

            if (usageHistory != null) {
                hasSavedData = true;
            }
        }

        if (hasSavedData) {

            bindPointDetail();

        } else {

            // Without saved data, the customer info request starts the chain that
            // onServiceResponse continues.
            CustomerInfoTask task = new CustomerInfoTask(this, this);
            task.execute();
        }

        this.headerBinding.topHeaderBarButton.setVisibility(View.VISIBLE);
        setMenuButtonVisibility(View.VISIBLE);


    }

    @Override
    public void onHeaderBarButtonTopPushed(View view) {
        // The button's enabled state is checked before navigating, so a disabled top button does
        // nothing.
        if (this.headerBinding.topHeaderBarButton.isEnabled()) {
            navigateHome();
        }
    }

    /**
     * Only clicks reported at position 0 are considered. The history cell is then told apart from
     * the other cells by its cancelable flag and its message text.
     */
    @Override
    public void onCellClick(View tableView, BaseTableView listview, int position, ViewState data) {

        if (position == pointSectionIndex) {

            if (data.isCancelable()) {
                if (getString(R.string.textview_gpc_point_histroy).equals(data.getMessage())) {

                    Bundle bundle = new Bundle();
                    // The current history goes into the bundle under intentDataKey, which is the
                    // key YdCouponPointUseHistoryActivity reads.
                    bundle.putSerializable(BaseCouponActivity.intentDataKey, usageHistory);
                    navigateWithBundle(YdCouponPointUseHistoryActivity.class, bundle);

                }
            }

        }


    }
}
