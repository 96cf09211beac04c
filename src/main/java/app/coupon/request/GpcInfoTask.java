/*
 * Fetches a member number and a one-time passcode from the service and checks their lengths. It
 * then builds a 13-digit barcode value from the passcode: fixed prefix digits, the six-digit
 * passcode and a suffix digit, followed by a weighted modulo-10 check digit. Validation writes the
 * barcode back into the response data, so after success callers read it from there.
 */
package app.coupon.request;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.GetGpcInfoResponse;
import com.alvelio.coupon.service.entity.GetGpcInfo_Req;

import app.common.StringUtils;

/**
 * タスク（GPC番号取得）<br>
 */
public class GpcInfoTask extends CouponTask {

    /**
     * Prefix and suffix digits that surround the passcode; together with it they make the 12
     * digits given to checkDigit.
     */
    final String gpcPrefixFirst = "25";
    final String gpcPrefixSecond = "07";
    final String gpcPrefixThird = "5";
    final String gpcSuffix = "9";

    public GpcInfoTask(BaseCouponActivity activityHost, TaskCallback callback) {
        super(activityHost, callback);
    }

    /**
     * チェックデジット計算
     *
     * @param strValue 12桁の数字文字列
     * @return チェックデジット（計算できない場合は -1）
     */
    private int checkDigit(String strValue) {

        try {
            // An all-zero string is treated as not computable and gives -1. So does any non-digit
            // character, through the caught NumberFormatException.
            if (12 == strValue.length() && 0 != Long.parseLong(strValue)) {

                int sum = 0;
                for (int i = 0; i < 12; i++) {
                    int value = Integer.parseInt(strValue.substring(i, i + 1));
                    // Digits at odd indexes count three times. For "250751234569" the weighted sum
                    // is 109, so the check digit is 10 - 9 = 1.
                    if (0 != (i % 2)) {
                        value = value * 3;
                    }
                    sum += value;
                }

                // A sum that is already a multiple of ten, such as 70, gives 0 rather than 10, so
                // the check digit stays a single character.
                if (0 == (sum % 10)) {
                    return 0;
                } else {
                    return 10 - (sum % 10);
                }

            } else {
                return -1;
            }
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * GPC番号生成
     *
     * @param passCode パスコード
     * @return GPC番号
     */
    private String buildGpcNo(String passCode) {

        // Any input other than exactly six characters returns an empty string, which isResultValid
        // treats as a barcode error.
        if (StringUtils.isEmpty(passCode) || passCode.length() != 6) {
            return "";
        }

        // 12桁生成
        String gpcCode = String.format("%s%s%s%s%s", gpcPrefixFirst, gpcPrefixSecond, gpcPrefixThird, passCode, gpcSuffix);
        int checkDigitNo = checkDigit(gpcCode);
        if (checkDigitNo != -1) {
            return gpcCode + checkDigitNo;
        } else {
            // Without a check digit the value stays 12 characters long, so the 13-character test
            // in isResultValid rejects it. A passcode such as "12a456" ends here.
            return gpcCode;
        }
    }

    /**
     * リクエスト：GPC番号取得
     */
    private void requestGpcInfo() {
        if (activityHost == null) {
            return;
        }

        GetGpcInfo_Req req = new GetGpcInfo_Req();

        // ユーザ番号
        // ダミー値で渡す
        req.request.setGpcNo("");

        send(req, R.id.service_req_getgpcinfo);
    }

    @Override
    protected void runRequest(Object... params) {
        requestGpcInfo();
    }

    @Override
    protected boolean isResultValid(Object resultObj) {
        // Checks run in order: missing data or empty fields, then wrong lengths, then the barcode
        // build. The first failure records a data error with its own message and returns false.
        boolean ret = true;
        GetGpcInfoResponse payload = (GetGpcInfoResponse) resultObj;
        ret = payload.getData() != null ? true : false;

        // 不正データ
        if (ret && (StringUtils.isEmpty(payload.getData().getGpcNo()) || StringUtils.isEmpty(payload.getData().getPassWord()))) {
            ret = false;
        }

        if (!ret) {
            // データ不正
            setDataError(
                    R.id.service_req_getgpcinfo,
                    "",
                    getActivity().getString(R.string.dialog_message_gpc_res_data_error));

            return ret;
        }

        // 桁数不正
        if (payload.getData().getGpcNo().length() != 13 || payload.getData().getPassWord().length() != 6) {
            // データ不正
            setDataError(
                    R.id.service_req_getgpcinfo,
                    "",
                    getActivity().getString(R.string.dialog_message_gpc_res_data_incorrect));

            return false;
        }

        // バーコードデータを作成してpayloadにセットする
        String barcodeData = buildGpcNo(payload.getData().getPassWord());

        // Passcode "123456" gives "2507512345691", which passes and is stored as the barcode
        // option on the response data.
        if (!StringUtils.isEmpty(barcodeData) && barcodeData.length() == 13) {
            payload.getData().setBarcodeOpt(barcodeData);
            ret = true;
        } else {
            ret = false;
            setDataError(
                    R.id.service_req_getgpcinfo,
                    "",
                    getActivity().getString(R.string.dialog_message_gpc_res_data_onetime_password_error));
        }

        return ret;
    }
}
