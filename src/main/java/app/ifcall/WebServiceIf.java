/*
 * Sends its String parameter as JSON text to the native WebServiceInvoke under its interface id.
 * On success it stores the text reply as the result, and it returns the index of the ResultCode,
 * for example 0 for SUCCESS.
 */
package app.ifcall;

import com.alvelio.ishop.NativeLib;

import app.common.Logger;

public class WebServiceIf extends CommonIf {

    private NativeLib nativeLib = new NativeLib();

    @Override
    public int run(int option) {

        // パラメータを取得する
        StringBuffer json = new StringBuffer().append((String) getParameter());

        // 初期化
        setReturnCode(ResultCode.SUCCESS);

        if (ResultCode.SUCCESS.equals(getReturnCode())) {
            setReturnCode(invokeWebService(json));
        }

        // Auto-unboxes the Integer from indexOf into the int that execute passes back.
        return getReturnCode().indexOf();
    }

    /**
     * webサービスを呼んでもらって、webサービスの結果を受け取り親に渡します。
     *
     * @param json
     * @return
     */
    private ResultCode invokeWebService(StringBuffer json) {

        // キャンセルの押下があったか
        if (isCancel()) {
            Logger.logDebug("キャンセルされました。");
            return ResultCode.CANCEL;
        }

        StringBuffer webServiceresult = new StringBuffer();
        Logger.logDebug("Webサービスを実行します。");
        // The native call writes its reply into webServiceresult and returns a status code; 0
        // matches the index of SUCCESS.
        int result = nativeLib.WebServiceInvoke(getIfId(), json.toString(), webServiceresult);
        if (ResultCode.SUCCESS.indexOf().intValue() == result) {

            String resultStr = new StringBuffer().append(webServiceresult).toString();
            Logger.logDebug("Webサービスの結果: " + resultStr);

            setResult(resultStr);
            Logger.logDebug("成功を返します。");
            return ResultCode.SUCCESS;
        } else {
            Logger.logDebug("結果コード: " + result);
            // Non-zero codes map onto ResultCode by position, so 8 gives SERVER_ERROR and the
            // result stays as it was set before the call.
            return ResultCode.fromIndex(result);
        }
    }
}
