/*
 * Base for a single interface call. A subclass's run does the work and records a ResultCode and a
 * result on the object. execute wraps run so that the registered Callback hears of completion
 * afterwards, on the same thread. The caller sets the sequence number, id, option and parameter
 * before execute and reads the result afterwards. The position of each ResultCode constant is also
 * the integer code that run returns, so the order of the constants is part of the contract.
 */
package app.ifcall;

public abstract class CommonIf {

    /**
     * Set by IfRegistry; an asynchronous caller gets it back at once and can match it against the
     * object that onFinished receives.
     */
    private int seqNo;
    private Object parameter;
    private Object result;
    // コールバックを受け取るオブジェクト
    private Callback delegate;
    private int ifOption;
    private String ifId;
    // 戻り値
    private ResultCode returnCode;

    // トランザクションキャンセルフラグ
    private boolean cancel = false;
    private boolean silence = false;

    private int retry;
    private String errorTitle;
    private String errorMessage;

    public interface Callback {
        void onFinished(CommonIf invokedIf);
    }

    public enum ResultCode {
        SUCCESS,
        CANCEL,
        NETWORK,
        EMPTY_PARAM,
        NEED_LOGIN,
        BACK_TO_TOP,
        BACK_TO_BASKET,
        FAILD_PARAM,
        SERVER_ERROR,
        DOUBLE_COMMIT,
        UNKNOW;

        /**
         * The reverse of indexOf: 2 gives NETWORK and 8 gives SERVER_ERROR. An index below 0 or
         * above 10 throws ArrayIndexOutOfBoundsException.
         */
        public static ResultCode fromIndex(final int index) {
            return values()[index];
        }

        /**
         * The linear search yields the declaration position, so CANCEL gives 1 and UNKNOW gives
         * 10.
         */
        public Integer indexOf() {
            ResultCode[] values = values();
            for (int i = 0, l = values.length; i < l; i++) {
                ResultCode object = values[i];
                if (this.equals(object)) {
                    return Integer.valueOf(i);
                }
            }
            return null;
        }

    }

    // 戻り値も実装クラス側で設定してもらう
    abstract public int run(int option);

    /**
     * Passes back whatever run returns, unchanged. onFinished runs after run on the calling
     * thread, so the callback already sees anything run stored.
     */
    public int execute(final int dualCheck) {
        final int returnFlag = run(dualCheck);

        // 完了をデリゲートに通知する
        if (delegate != null) {
            delegate.onFinished(this);
        }

        return returnFlag;
    }

    public String getIfId() {
        return ifId;
    }

    public Object getParameter() {
        return parameter;
    }

    public Object getResult() {
        return result;
    }

    public ResultCode getReturnCode() {
        return returnCode;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setDelegate(Callback delegate) {
        this.delegate = delegate;
    }

    public void setIfId(String ifId) {
        this.ifId = ifId;
    }

    public void setIfOption(int ifOption) {
        this.ifOption = ifOption;
    }

    public void setParameter(Object parameter) {
        this.parameter = parameter;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void setReturnCode(ResultCode returnCode) {
        this.returnCode = returnCode;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public String toString() {
        return "CommonIf [seqNo=" + seqNo + ", parameter=" + parameter + ", result=" + result
                + ", delegate=" + delegate + ", ifOption=" + ifOption + ", ifId=" + ifId
                + ", returnFlag=" + returnCode + ", cancel="
                + cancel + ", silence=" + silence + ", retry=" + retry + ", errorTitle="
                + errorTitle + ", errorMessage=" + errorMessage + "]";
    }
}
