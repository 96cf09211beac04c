/*
 * Requests coupon usage history for a date range that ends today and starts a configured number of
 * months earlier, limited to a configured count. The range and the count are static fields, so a
 * value that one instance loads from config stays in effect for later instances.
 */
package app.coupon.request;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.GetUsageCouponHistory_Req;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.data.MasterDataLoader;

/**
 * タスク（クーポン利用管理テーブル）<br>
 */
public class UsageCouponHistoryTask extends CouponTask {

    /**
     * Defaults are 6 months and 20 entries. Each constructor replaces them when the matching
     * config value is not -1.
     */
    private static int historyMonths = 6;// クーポン利用履歴 検索範囲の月数 6ヶ月を指定
    private static String historyCount = "20";// クーポン利用履歴 取得可能件数 20件を指定
    private String historyType;

    public UsageCouponHistoryTask(BaseCouponActivity activityHost, TaskCallback callback, String type) {
        super(activityHost, callback);
        historyType = type;
        if (historyType != null && historyType.equals("0")) {
            // 特別な処理なし
        }

        int historyMonth = MasterDataLoader.getAppConfigInt("HISTORYMONTH");

        if (historyMonth != -1) {
            historyMonths = historyMonth;
        }

        // This local variable shadows the static field, so the assignment below reaches the field
        // through this.
        int historyCount = MasterDataLoader.getAppConfigInt("HISTORYCOUNT");

        if (historyCount != -1) {
            // A config value of 50 is stored as the string "50".
            this.historyCount = historyCount + "";
        }
    }

    @Override
    protected void runRequest(Object... params) {

        DateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
        Calendar calendar = Calendar.getInstance();
        String endDate = sdf.format(calendar.getTime());
        // The start is the same calendar day moved back historyMonths months. Both dates are
        // formatted as yyyyMMdd.
        calendar.add(Calendar.MONTH, -historyMonths);
        String startDate = sdf.format(calendar.getTime());
        GetUsageCouponHistory_Req req = new GetUsageCouponHistory_Req(startDate, endDate, historyCount, historyType);

        // When parameters are given, index 0 is used as the member number for the request.
        if (params != null) {
            String gpcNo = (String) params[0];
            req.request.setGpcNo(gpcNo);
        }

        super.send(req, R.id.service_req_getusagecouponhistory);
    }
}
