package app.ifcall;

import com.alvelio.ishop.NativeLib;

import app.log.AppLogger;

public class WebServiceIf extends CommonIf {

    private NativeLib nativeLib = new NativeLib();

    /**
     * Returns the index of the resulting code, 0 for success.
     */
    @Override
    public int run(int option) {

        // パラメータを取得する
        StringBuffer json = new StringBuffer().append((String) getParameter());

        // 初期化
        setReturnCode(ResultCode.fromIndex(0));

        if (ResultCode.SUCCESS.equals(getReturnCode())) {
            setReturnCode(invokeWebService(json));
        }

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
            AppLogger.log("キャンセルされました。");
            return ResultCode.CANCEL;
        }

        StringBuffer webServiceresult = new StringBuffer();
        AppLogger.log("Webサービスを実行します。");
        // The native call fills webServiceresult and returns a code numbered like ResultCode; a
        // code outside 0..10 makes fromIndex throw.
        int result = nativeLib.WebServiceInvoke(getIfId(), json.toString(), webServiceresult);
        if (ResultCode.SUCCESS.indexOf().intValue() == result) {

            String resultStr = new StringBuffer().append(webServiceresult).toString();
            AppLogger.log("Webサービスの結果: " + resultStr);

            setResult(resultStr);
            AppLogger.log("成功を返します。");
            return ResultCode.SUCCESS;
        } else {
            AppLogger.log("結果コード: " + result);
            return ResultCode.fromIndex(result);
        }
    }
}
