/*
 * Turns a usage history list into table rows when the task runs, then inserts them as one section
 * in onPostExecute. Type 0 keeps only entries with points used and shows the formatted points.
 * Other types keep every entry, attach the history object and mark the row cancelable.
 * getResultType decides how a tapped coupon history can be shown again. getRowText builds the text
 * of each row.
 */
package request;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.GetUsageCouponHistoryResponse.GetUsageCouponHistory.UsageHistoryInfo;
import com.alvelio.coupon.view.BaseTableView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.common.AppUtils;
import app.common.DateUtils;
import app.common.StringUtils;
import app.coupon.request.CouponTask;
import app.ui.passcode.ViewState;
import task.CouponUsageLoader;

/**
 * タスク（利用履歴の一覧表示）：履歴1件につき1行をテーブルに並べる。
 * 種別 0:ポイント利用履歴（利用ポイントを表示） 1:クーポン利用履歴（行をタップすると利用結果を再表示）
 */
public class ShowUsageCouponHistoryTask extends CouponTask {

    private BaseTableView table;
    private List<UsageHistoryInfo> usedDataList;
    private int type;
    /**
     * runRequest fills this list and onPostExecute reads it; nothing clears it in between.
     */
    private List<ViewState> rows = new ArrayList<>();

    public ShowUsageCouponHistoryTask(BaseCouponActivity activity, TaskCallback callback, BaseTableView table,
                                      List<UsageHistoryInfo> usedDataList, int type) {
        super(activity, callback);
        this.table = table;
        this.usedDataList = usedDataList;
        this.type = type;
    }

    /**
     * 利用結果の再表示の種別
     *
     * @return 0:再表示できない 1:保存した利用結果画像を表示 2:履歴の内容から利用結果を表示
     */
    public int getResultType(UsageHistoryInfo history, int mode) {
        // No coupon number means nothing can be looked up, so the answer is 0 at once.
        if (StringUtils.isEmpty(history.getGpcCoupon())) {
            return 0;
        }
        // A saved image is checked before the use code, so it is preferred whenever both are
        // present.
        if (CouponUsageLoader.hasCapture(activity, history.getGpcCoupon())) {
            return 1;
        }
        if (StringUtils.isNotEmpty(history.getUseCode())) {
            return 2;
        }
        return 0;
    }

    /**
     * 行の表示文字列（利用日[時刻] + 改行 + クーポン名または店舗名）
     */
    public String getRowText(UsageHistoryInfo history, int mode, boolean withTime) {
        // The day and time strings are joined and parsed as yyyyMMddHHmmss; an eight-digit day and
        // a six-digit time become text like yyyy/MM/dd HH:mm, and if parsing fails the raw day
        // string is shown.
        Date usedAt = DateUtils.parseDate(history.getUsedDay() + history.getUsedTime(), "yyyyMMddHHmmss", Locale.JAPAN);
        String date = usedAt == null ? history.getUsedDay() : DateUtils.formatDate(usedAt, withTime ? "yyyy/MM/dd HH:mm" : "yyyy/MM/dd");
        // Falls back to the store name when the coupon name is empty.
        String name = StringUtils.isNotEmpty(history.getCouponName()) ? history.getCouponName() : history.getMemberStoreName();
        return date + "\n" + name;
    }

    @Override
    protected void runRequest(Object... args) {
        for (UsageHistoryInfo history : usedDataList) {
            // 種別0はポイントを利用した履歴だけ（獲得だけの履歴は並べない）
            if (type == 0 && (StringUtils.isEmpty(history.getUsedPoint()) || history.getUsedPoint().matches("[0,]+"))) {
                continue;
            }
            ViewState row = new ViewState();
            row.setMessage(getRowText(history, type, true));
            if (type == 0) {
                row.setCode(4);
                row.setPayload(String.format(getString(R.string.textview_gpc_value), AppUtils.formatPoint(history.getUsedPoint())));
            } else {
                row.setCode(1);
                // The whole history object goes with the row, so it is at hand when the row is
                // tapped.
                row.setPayload(history);
                row.setCancelable(true);
            }
            row.setLoading(true);
            rows.add(row);
        }
        // Success is reported here, while the rows reach the table only later, in onPostExecute.
        super.setSuccess(R.id.service_req_showusagecouponhistory);
    }

    @Override
    protected void onPostExecute(Integer num) {
        // Rows go into the table before the superclass's onPostExecute runs.
        table.insertSection(null, rows, 0, true, false);
        super.onPostExecute(num);
    }
}
