/*
 * Base class for coupon service calls run as Android AsyncTasks. A subclass builds a request in
 * runRequest on the background thread and passes it to send, which maps the request ID to a
 * response ID and endpoint, checks that the server answers, and hands the request to the shared
 * sender with this task as its callback. onFinished parses the reply into result, status and
 * errorId and reports it through the optional UiCallback. On completion finishTask restores the
 * activity's views and reports the state held at that moment to the optional TaskCallback. The
 * activity host drives the progress indicator, locks views and supplies error strings; without a
 * host those steps are skipped.
 */
package app.coupon.request;

import android.os.AsyncTask;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.JsonData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import app.common.Logger;
import app.common.PrefUtils;
import app.ifcall.CommonIf;
import app.json.JsonParseException;
import app.json.JsonParser;
import app.service.CookieDecoder;

public abstract class CouponTask extends AsyncTask<Object, Integer, Integer> implements CommonIf.Callback {
    protected BaseCouponActivity activity;
    /**
     * Set by setResponseIds; empty for unknown request IDs and for the IDs that have no remote
     * endpoint.
     */
    protected String endpoint;
    /**
     * -1 when there is no error, otherwise an R.id error value such as service_res_result_error or
     * service_res_data_error.
     */
    protected int errorId;
    protected BaseCouponActivity activityHost;
    private TaskCallback listener;
    /**
     * Read through isShowProgress, which a subclass may override so that this flag is ignored.
     */
    protected boolean showProgress = true;
    /**
     * Starts as STATUS_ERROR, so a task that never records an outcome is reported as an error by
     * finishTask.
     */
    private int status;
    /**
     * The class name serves as the key that starts and stops this task's progress indicator.
     */
    protected String tag = "";
    protected UiCallback uiCallback;
    /**
     * Holds parsed JsonData, a raw string for master data, or a value set by a subclass helper; it
     * is null after a transport failure or an unreachable server.
     */
    protected Object result;
    /**
     * Stays -1 until setResponseIds maps a known request ID; views, back press and both callbacks
     * are keyed by it.
     */
    protected int responseId;


    /**
     * The activity becomes the host for indicators, view locking and error strings, and the
     * callback receives the final outcome from finishTask.
     */
    public CouponTask(BaseCouponActivity activity, TaskCallback callback) {
        this.activity = activity;
        this.activityHost = activity;
        this.listener = callback;
        this.uiCallback = null;
        this.endpoint = "";
        this.responseId = -1;
        this.status = CookieDecoder.STATUS_ERROR;
        this.errorId = -1;
        this.result = null;
        this.tag = getClass().getName();
    }

    /**
     * With no host and no listener, indicators, view locking and TaskCallback reports are skipped,
     * and outcomes reach the callback only through notifyResult.
     */
    protected CouponTask(UiCallback callback) {
        this.activityHost = null;
        this.listener = null;
        this.uiCallback = callback;
        this.endpoint = "";
        this.responseId = -1;
        this.status = CookieDecoder.STATUS_ERROR;
        this.errorId = -1;
        this.result = null;
        this.tag = getClass().getName();
    }

    private void showLoadingDialog() {
        BaseCouponActivity currentActivity = getActivity();
        if (currentActivity != null) {
            currentActivity.startIndicator(this.tag, "");
        }
    }

    private void hideLoadingDialog() {
        BaseCouponActivity currentActivity = getActivity();
        if (currentActivity != null) {
            currentActivity.stopIndicator(this.tag);
        }
    }

    /**
     * Maps a request ID to its response ID and endpoint. For example, service_req_login yields
     * service_res_login and ENDPOINT_LOGIN. send depends on responseId staying -1 for unknown IDs.
     */
    private void setResponseIds(int requestId) {
        switch (requestId) {
            case R.id.service_req_login:
                this.responseId = R.id.service_res_login;
                this.endpoint = CookieDecoder.ENDPOINT_LOGIN;
                return;
            case R.id.service_req_auth_birthday:
                this.responseId = R.id.service_res_auth_birthday;
                this.endpoint = CookieDecoder.ENDPOINT_AUTH_BIRTHDAY;
                return;
            case R.id.service_req_checkloginstatus:
                this.responseId = R.id.service_res_checkloginstatus;
                this.endpoint = CookieDecoder.ENDPOINT_CHECK_LOGIN_STATUS;
                return;
            case R.id.service_req_getusagecouponhistory:
                this.responseId = R.id.service_res_getusagecouponhistory;
                this.endpoint = CookieDecoder.ENDPOINT_USAGE_COUPON_HISTORY;
                return;
            case R.id.service_req_getcouponlist:
                this.responseId = R.id.service_res_getcouponlist;
                this.endpoint = CookieDecoder.ENDPOINT_COUPON_LIST;
                return;
            case R.id.service_req_getrelatedcouponlist:
                this.responseId = R.id.service_res_getrelatedcouponlist;
                this.endpoint = CookieDecoder.ENDPOINT_RELATED_COUPON_LIST;
                return;
            case R.id.service_req_getcoupondetail:
                this.responseId = R.id.service_res_getcoupondetail;
                this.endpoint = CookieDecoder.ENDPOINT_COUPON_DETAIL;
                return;
            case R.id.service_req_getcouponlistrecommend:
                this.responseId = R.id.service_res_getcouponlistrecommend;
                this.endpoint = CookieDecoder.ENDPOINT_COUPON_LIST_RECOMMEND;
                return;
            case R.id.service_req_usecoupon:
                this.responseId = R.id.service_res_usecoupon;
                this.endpoint = CookieDecoder.ENDPOINT_USE_COUPON;
                return;
            case R.id.service_req_getmemberstoredetail:
                this.responseId = R.id.service_res_getmemberstoredetail;
                this.endpoint = CookieDecoder.ENDPOINT_MEMBER_STORE_DETAIL;
                return;
            case R.id.service_req_getgpcinfo:
                this.responseId = R.id.service_res_getgpcinfo;
                this.endpoint = CookieDecoder.ENDPOINT_GPC_INFO;
                return;
            case R.id.service_req_getcustomerinfo:
                this.responseId = R.id.service_res_getcustomerinfo;
                this.endpoint = CookieDecoder.ENDPOINT_CUSTOMER_INFO;
                return;
            case R.id.service_req_getgpcplusentryinfo:
                this.responseId = R.id.service_res_getgpcplusentryinfo;
                this.endpoint = CookieDecoder.ENDPOINT_GPC_PLUS_ENTRY_INFO;
                return;
            case R.id.service_req_geticcustomerInfo:
                this.responseId = R.id.service_res_geticcustomerInfo;
                this.endpoint = CookieDecoder.ENDPOINT_IC_CUSTOMER_INFO;
                return;
            case R.id.service_req_getmasterdata:
                this.responseId = R.id.service_res_getmasterdata;
                this.endpoint = CookieDecoder.ENDPOINT_MASTER_DATA;
                return;
            case R.id.service_req_getservernotification:
                this.responseId = R.id.service_res_getservernotification;
                this.endpoint = CookieDecoder.ENDPOINT_SERVER_NOTIFICATION;
                return;
            case R.id.service_req_logout:
                this.responseId = R.id.service_res_logout;
                this.endpoint = CookieDecoder.ENDPOINT_LOGOUT;
                return;
            case R.id.service_req_post_consent:
                this.responseId = R.id.service_res_post_consent;
                this.endpoint = CookieDecoder.ENDPOINT_UPDATE_FCM_TOKEN;
                return;
            case R.id.service_req_get_consent:
                this.responseId = R.id.service_res_get_consent;
                this.endpoint = CookieDecoder.ENDPOINT_GET_CONSENT;
                return;
            case R.id.service_req_auto_update_fcm_token:
                this.responseId = R.id.service_res_auto_update_fcm_token;
                this.endpoint = CookieDecoder.ENDPOINT_UPDATE_FCM_TOKEN;
                return;
            // These three request IDs get a response ID but an empty endpoint.
            case R.id.service_req_showusagecouponhistory:
                this.responseId = R.id.service_res_showusagecouponhistory;
                this.endpoint = "";
                return;
            case R.id.service_req_get_use_coupon_result_capture:
                this.responseId = R.id.service_res_get_use_coupon_result_capture;
                this.endpoint = "";
                return;
            case R.id.service_req_save_use_coupon_result_capture:
                this.responseId = R.id.service_res_save_use_coupon_result_capture;
                this.endpoint = "";
                return;
            case R.id.service_req_upload_pass_code_status:
              this.responseId = R.id.service_res_upload_pass_code_status;
              this.endpoint = CookieDecoder.ENDPOINT_UPLOAD_PASS_CODE_STATUS;
              return;
            // An unknown ID resets both values and only logs a warning, so a later send does
            // nothing.
            default:
                this.responseId = -1;
                this.endpoint = "";
                Logger.logWarning("リクエストIDが未定義 :" + requestId);
                return;
        }
    }

    /**
     * Locks views and back press keyed by the current responseId; notifyEnd unlocks them with the
     * same key.
     */
    private void notifyStart() {
        BaseCouponActivity currentActivity = getActivity();
        if (currentActivity != null) {
            currentActivity.disableViews(this.responseId);
            currentActivity.disableBackPress(this.responseId);
        }
    }

    /**
     * Reports an error to the TaskCallback, taking the title and message from result; the cast
     * requires result to be null or JsonData here.
     */
    private void notifyListener() {
        if (getListener() != null) {
            String title = getErrorTitle((JsonData) this.result);
            String errorMessage = getErrorMessage((JsonData) this.result);
            getListener().onServiceError(this.responseId, this.errorId, title, errorMessage);
        }
    }

    private void notifyEnd() {
        BaseCouponActivity currentActivity = getActivity();
        if (currentActivity != null) {
            currentActivity.enableViews(this.responseId);
            currentActivity.enableBackPress(this.responseId);
        }
    }

    /**
     * toResult lets a subclass transform result before it is delivered.
     */
    private void notifyResultReceived() {
        if (getListener() != null) {
            getListener().onServiceResponse(toResult(this.result), this.responseId);
        }
    }

    /**
     * Returns "1" when no flag has been stored.
     */
    public static String getBirthdayAuthFlag() {
        return PrefUtils.readAppString("birthday_auth_flag", "1");
    }

    /**
     * A missing customer key reads as "guest", which isGuest treats as a guest user.
     */
    public static String getCustomerKey() {
        return PrefUtils.readAppString("customer_key", "guest");
    }

    /**
     * Probes the server with a blocking GET, using a 15 s connect timeout and a 10 s read timeout.
     * Only HTTP 200 counts as alive. I/O failures return false, while runtime exceptions and
     * errors are rethrown after disconnecting. Android forbids this network call on the main
     * thread; send runs it from doInBackground.
     */
    private boolean isServerAlive() {
        String url = "https://coupon.shop.example/cp/isalive.htm";
        HttpURLConnection httpsURLConnection = null;

        try {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            try {
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.connect();
                int responseCode = connection.getResponseCode();
                // The connection is disconnected on both branches before returning.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    return true;
                } else {
                    connection.disconnect();
                    return false;
                }
            } catch (MalformedURLException e) {
                httpsURLConnection = connection;
                if (httpsURLConnection != null)
                    httpsURLConnection.disconnect();
                return false;
            } catch (IOException e) {
                httpsURLConnection = connection;
                if (httpsURLConnection != null)
                    httpsURLConnection.disconnect();
                return false;
            } catch (RuntimeException | Error e) {
                httpsURLConnection = connection;
                if (httpsURLConnection != null)
                    httpsURLConnection.disconnect();
                throw e;
            }

        } catch (MalformedURLException e) {
            if (httpsURLConnection != null)
                httpsURLConnection.disconnect();
            return false;
        } catch (IOException e) {
            if (httpsURLConnection != null)
                httpsURLConnection.disconnect();
            return false;
        }
    }

    public static boolean isGuest() {
        String customerKey = getCustomerKey();
        return customerKey.equals("guest");
    }

    /**
     * Hides the indicator only when it was shown, then unlocks the views. It delivers through
     * onServiceResponse only when status is not STATUS_ERROR and isResultValid accepts result;
     * every other case goes to onServiceError. For example, a reply whose result code is not "000"
     * leaves STATUS_ERROR, so the listener gets onServiceError with that reply's message1 and
     * message2.
     */
    protected void finishTask(Integer num) {
        if (isShowProgress()) {
            hideLoadingDialog();
        }
        notifyEnd();
        if (this.status != CookieDecoder.STATUS_ERROR &&
                (this.status == CookieDecoder.STATUS_ERROR || isResultValid(this.result))) {
            notifyResultReceived();
        } else {
            notifyListener();
        }
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * The request sender calls this with the finished interface call. A non-OK return code becomes
     * an error with a null result, which getErrorMessage turns into the cannot-connect string.
     * Master data replies always count as success, keeping the raw string when parsing fails.
     * Other replies succeed only when they parse as JsonData with result code "000"; otherwise the
     * parsed reply, or null if parsing failed, is kept as the error result.
     */
    @Override
    public void onFinished(CommonIf commonIf) {
        // The return code's index is what is compared with the STATUS constants.
        int code = commonIf.getReturnCode().indexOf();
        this.status = code;
        if (code != CookieDecoder.STATUS_OK) {
            this.status = CookieDecoder.STATUS_ERROR;
            this.errorId = R.id.service_res_result_error;
            this.result = null;
            notifyResult(false);
            return;
        }
        Object resultObj = commonIf.getResult();
        String stringObj = null;
        if (resultObj != null) {
            stringObj = resultObj.toString();
        }
        if (this.responseId == R.id.service_res_getmasterdata) {
            this.status = CookieDecoder.STATUS_OK;
            this.errorId = -1;
            Class responseClass = CookieDecoder.getResponseClass(commonIf.getIfId());
            Object jsonData = null;
            try {
                // A parse exception or a null parse result both leave the raw reply string as
                // result.
                jsonData =  new JsonParser().parse(stringObj, responseClass);
            } catch (JsonParseException e) {
                Logger.logInfo("マスタデータ通信結果をJSONに変換できません そのままレスポンスを返す");
            }
            if (jsonData == null) {
                this.result = stringObj;
            } else {
                this.result = jsonData;
            }
            notifyResult(true);
        } else {
            JsonData jsonData = null;
            Class responseClass = CookieDecoder.getResponseClass(commonIf.getIfId());
            try {
                jsonData = (JsonData) new JsonParser().parse(stringObj, responseClass);
            } catch (JsonParseException e) {
                e.printStackTrace();
                Logger.logWarning("通信結果をJSONに変換するのが失敗しました: " + stringObj);
            }

            if (jsonData != null) {
                String resultCd = jsonData.getResultCd();
                // "000" is the only result code treated as success.
                if ("000".equals(resultCd)) {
                    this.status = CookieDecoder.STATUS_OK;
                    this.errorId = -1;
                    this.result = jsonData;
                    notifyResult(true);
                } else {
                    this.status = CookieDecoder.STATUS_ERROR;
                    this.errorId = R.id.service_res_result_error;
                    // The reply is kept so its message1 and message2 become the error title and
                    // text.
                    this.result = jsonData;
                    notifyResult(false);
                }
            } else {
                this.status = CookieDecoder.STATUS_ERROR;
                this.errorId = R.id.service_res_result_error;
                this.result = jsonData;
                notifyResult(false);
            }
            if (jsonData != null) {
                Logger.logInfo("通信終了しました。通信結果: " + jsonData.toString());
            }
        }
    }

    /**
     * Runs on the AsyncTask background thread with the execute arguments. BirthdayAuthTask and
     * MasterDataTask end it with send or setSuccess.
     */
    protected abstract void runRequest(Object... args);

    @Override
    protected Integer doInBackground(Object... args) {
        try {
            runRequest(args);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reports only to the UiCallback and does nothing when none is set, which leaves delivery to
     * finishTask. A success still becomes onError if isResultValid rejects result.
     */
    protected void notifyResult(boolean success) {
        if (this.uiCallback != null) {
            if (success && isResultValid(this.result)) {
                this.uiCallback.onSuccess(this.responseId, this.result);
                return;
            }
            String title = getErrorTitle((JsonData) this.result);
            String message = getErrorMessage((JsonData) this.result);
            this.uiCallback.onError(this.responseId, this.errorId, title, message);
        }
    }

    /**
     * Hook for subclasses; the base accepts any result, including null.
     */
    protected boolean isResultValid(Object result) {
        return true;
    }

    /**
     * Null for tasks built with the UiCallback constructor, which makes every indicator and
     * view-locking step a no-op.
     */
    protected BaseCouponActivity getActivity() {
        if (this.activityHost != null)
            return this.activityHost;
        return null;
    }

    /**
     * Null for UiCallback tasks, so notifyListener and notifyResultReceived then do nothing.
     */
    protected TaskCallback getListener() {
        if (this.listener != null)
            return this.listener;
        return null;
    }

    /**
     * For an unknown request ID this only logs. For a known ID, an unreachable server is reported
     * at once as an error with a null result. Otherwise the request goes to the shared sender with
     * this task as its CommonIf.Callback.
     */
    protected void send(Object request, int requestId) {
        setResponseIds(requestId);
        if (this.responseId != -1) {
            if (!isServerAlive()) {
                this.status = CookieDecoder.STATUS_ERROR;
                this.errorId = R.id.service_res_result_error;
                this.result = null;
                notifyResult(false);
                return;
            }
            CookieDecoder.getRequestSender().send(request, this.endpoint, this);
            return;
        }
        Logger.logInfo("mResponseIDは-1です、なにもしない");
    }

    @Override
    protected void onCancelled() {
        // Cancellation hides the indicator, re-enables the views and back press, and reports the
        // current result to the listener as an error.
        hideLoadingDialog();
        notifyEnd();
        notifyListener();
    }

    @Override
    protected void onPostExecute(Integer num) {
        finishTask(num);
    }

    @Override
    protected void onPreExecute() {
        if (isShowProgress()) {
            showLoadingDialog();
        }
        notifyStart();
    }

    protected boolean isShowProgress() {
        return this.showProgress;
    }

    /**
     * Returns null without a host because the fallback string comes from its resources. A null
     * response means there was no usable reply, so the cannot-connect message is used; JsonData
     * supplies message2.
     */
    protected String getErrorMessage(Object response) {
        BaseCouponActivity baseCouponActivity = this.activityHost;
        if (baseCouponActivity == null)
            return null;
        if (response == null) {
            return baseCouponActivity.getString(R.string.dialog_message_can_not_connect_to_server);
        } else if (response instanceof JsonData) {
            return (((JsonData) response).getMessage2());
        } else {
            return null;
        }
    }

    /**
     * The title comes from message1; it is null when there is no JsonData reply.
     */
    protected String getErrorTitle(Object response) {

        if (response == null) {
            return null;
        } else if (response instanceof JsonData) {
            return (((JsonData) response).getMessage1());
        } else {
            return null;
        }
    }

    protected String getString(int resId) {
        if (this.activityHost != null)
            return this.activityHost.getString(resId);
        return null;
    }

    protected Object toResult(Object response) {
        return response;
    }

    /**
     * Records an error without a network call, and finishTask then reports it. For example, with a
     * host, setErrorResult(R.id.service_req_login, "T", "M") makes the listener receive
     * onServiceError(service_res_login, service_res_result_error, "T", "M").
     */
    protected void setErrorResult(int requestId, String title, String message) {
        setResponseIds(requestId);
        this.status = CookieDecoder.STATUS_ERROR;
        this.errorId = R.id.service_res_result_error;
        JsonData jsonData = new JsonData();
        jsonData.setMessage1(title);
        jsonData.setMessage2(message);
        this.result = jsonData;
    }

    /**
     * Works like setErrorResult but uses service_res_data_error and leaves status unchanged.
     * finishTask therefore reports an error only if status is already STATUS_ERROR or
     * isResultValid rejects the JsonData.
     */
    protected void setDataError(int requestId, String title, String message) {
        setResponseIds(requestId);
        this.errorId = R.id.service_res_data_error;
        JsonData jsonData = new JsonData();
        jsonData.setMessage1(title);
        jsonData.setMessage2(message);
        this.result = jsonData;
    }

    protected void setSuccess(int requestId) {
        setSuccessResult(requestId, null);
    }

    /**
     * Records a success so finishTask delivers result through onServiceResponse, provided
     * isResultValid accepts it. setSuccess passes null.
     */
    protected void setSuccessResult(int requestId, Object result) {
        setResponseIds(requestId);
        this.status = CookieDecoder.STATUS_OK;
        this.errorId = -1;
        this.result = result;
    }

    /**
     * Receives the final outcome from finishTask or onCancelled.
     */
    public interface TaskCallback {
        void onServiceError(int responseId, int errorId, String title, String message);

        void onServiceResponse(Object result, int responseId);
    }

    /**
     * Receives each outcome from notifyResult at the point where it is recorded.
     */
    protected interface UiCallback {
        void onError(int responseId, int errorId, String title, String message);

        void onSuccess(int responseId, Object result);
    }
}
