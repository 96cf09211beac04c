/*
 * Runs the startup screen: it checks that the network is available, then fetches the server
 * notification, then checks login status and moves on to the top screen or the Felica screen.
 * checkServiceState and onServiceError share the inherited flags needsServiceCheck and
 * pendingVerUpCheck, the serviceCheckTask and the errorOverlayLayout view. A failed request sets
 * needsServiceCheck, so the next state check starts the notification request again. A RET_ERROR
 * notification result, or a master data response, both end in a CheckLoginStatusTask, whose
 * response picks the next screen or first runs a logout.
 */
package com.alvelio.coupon.activity;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.alvelio.coupon.R;

import app.common.AppUtils;
import app.common.Logger;
import app.common.PrefUtils;
import app.common.QuestionnaireHelper;
import app.coupon.request.CheckLoginStatusTask;
import app.coupon.request.CouponTask;
import app.coupon.request.CustomerInfoTask;
import app.coupon.request.LogoutTask;
import app.coupon.request.ServerNotificationTask;
import app.coupon.request.ServiceNotificationTask;
import app.ui.passcode.ErrorViewHelper;

import viewbinding.StartUpBinding;

public class YdCouponStartUpActivity extends BaseCouponActivity {

    private StartUpBinding binding;

    @Override
    protected void setupContentView() {
        binding = StartUpBinding.inflate(getLayoutInflater(), mainLayoutBinding.contentContainer, true);
    }

    /**
     * Both navigation helpers pass 0, 0 to overridePendingTransition so the switch has no
     * animation, then call the inherited finishActivity.
     */
    private void startTopActivity() {
        Application application = getApplication();
        Intent intent = new Intent(application, YdCouponTopActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finishActivity();
    }
    private void startFelicaActivity() {
        Application application = getApplication();
        Intent intent = new Intent(application, YdCouponFelicaActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finishActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.logInfo("スタートアップ開始ログ。");

        // Setting this flag makes YdCouponTopActivity.redirectToLoginIfNeeded run a full
        // CustomerInfoTask once. That activity clears the flag again when the customer info
        // response arrives.
        CustomerInfoTask.setCustomerInfoFlag(true);

        setHeaderTitle(R.string.navi_title_gold_point);
        enableContentTouchOnly();

        // YdCouponTopActivity.onWindowFocusChanged reads this pending flag to decide whether to
        // call fetchFcmTokenAndRegister.
        QuestionnaireHelper.setPullUpPending(true);

        Logger.logInfo("スタートアップ終了ログ。");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The flag is reset before onSlideMenuEvent runs, so the event fires once per required
        // update.
        if (forceUpdateRequired) {
            forceUpdateRequired = false;

            onSlideMenuEvent();
        }
    }


    /**
     * 端末状態チェック処理
     */
    @Override
    public void checkServiceState() {
        if (!AppUtils.isNetworkAvailable(YdCouponStartUpActivity.this)) {
            // Any old overlay is removed before a new one is created, so repeated checks without a
            // network never stack error views.
            if (errorOverlayLayout != null) {

                contentContainer.removeView(errorOverlayLayout);
            }

            errorOverlayLayout = ErrorViewHelper.createErrorView(YdCouponStartUpActivity.this, contentContainer, R.layout.connection_error_view, null);
            if (errorOverlayLayout != null) {
                errorOverlayLayout.setVisibility(View.VISIBLE);
            }

        } else {
            if (errorOverlayLayout != null) {
                errorOverlayLayout.setVisibility(View.INVISIBLE);
            }

            // needsServiceCheck takes priority over pendingVerUpCheck, so one call starts at most
            // one of the two requests.
            if (needsServiceCheck) {
                needsServiceCheck = false;

                // A new ServerNotificationTask is started only when no earlier one is still
                // RUNNING. Otherwise the flag is cleared and the running task's response is left
                // to finish.
                if (serviceCheckTask == null || (serviceCheckTask.getStatus() != AsyncTask.Status.RUNNING)) {
                    serviceCheckTask = new ServerNotificationTask(YdCouponStartUpActivity.this, this);
                    serviceCheckTask.execute(new Object[]{null});
                }

            } else if (pendingVerUpCheck) {
                // This reuses the existing serviceCheckTask to ask for master data. Its response
                // reaches onServiceResponse as service_res_getmasterdata.
                pendingVerUpCheck = false;
                serviceCheckTask.requestMasterData();
            }
        }
    }

    @Override
    public void onServiceError(int requestId, int errorId, String title, String message) {


        // Failures of the login check, master data and notification requests all show the
        // connection error overlay. Logout failures go to the base class. Other request ids have
        // no case here, so nothing happens for them.
        switch (requestId) {
            case R.id.service_res_checkloginstatus:
            case R.id.service_res_getmasterdata:
            case R.id.service_res_getservernotification: {
                Logger.logWarning("onFailed responseID:"+requestId);
                Logger.logWarning("onFailed errorId:"+errorId);
                if (errorOverlayLayout != null) {

                    contentContainer.removeView(errorOverlayLayout);
                }

                errorOverlayLayout = ErrorViewHelper.createErrorView(YdCouponStartUpActivity.this, contentContainer, R.layout.connection_error_view, null);
                if (errorOverlayLayout != null) {
                    errorOverlayLayout.setVisibility(View.VISIBLE);
                }

                // Setting this means the next checkServiceState call (for example after the retry
                // button) starts the server notification request again.
                needsServiceCheck = true;

            }
            break;
            case R.id.service_res_logout: {
                super.onServiceError(requestId, errorId, title, message);
                return;
            }
        }
    }

    @Override
    public void onServiceResponse(Object responseData, final int requestId) {
        switch (requestId) {
            // The master data case only breaks out of the switch, which leads to the login status
            // check after it.
            case R.id.service_res_getmasterdata: {
                break;
            }
            case R.id.service_res_getservernotification: {
                ServerNotificationTask task = (ServerNotificationTask) serviceCheckTask;
                ServerNotificationTask.ResultCode resultCode = task.parseResponse(responseData);

                // A maintenance result leaves needsServiceCheck set and returns, so no login check
                // is made. Any result other than RET_ERROR also returns here. Only RET_ERROR falls
                // through to the login check.
                if (resultCode == ServerNotificationTask.ResultCode.RET_MAINTENANCE) {
                    needsServiceCheck = true;
                }
                if (resultCode != ServerNotificationTask.ResultCode.RET_ERROR) {
                    return;
                }
                break;
            }
            case R.id.service_res_checkloginstatus: {
                int loginLevel = CheckLoginStatusTask.parseLoginLevel(responseData);

                QuestionnaireHelper.handleConsentAction(this,YdCouponStartUpActivity.this, loginLevel);

                ServiceNotificationTask notificationTask = new ServiceNotificationTask(YdCouponStartUpActivity.this, this);
                // The notification task is built in every case but only run for non-guest
                // customers.
                if (!CouponTask.isGuest()) {
                    notificationTask.execute();
                }

                boolean birthdayAuthSuspensionFlag = PrefUtils.readBoolean(getApplication(), "birthday_authentication_suspension_flag", false);

                if (isFelicaSupported()) {
                    Logger.logInfo("Felica あり");
                } else {
                    Logger.logInfo("Felica なし");
                }

                // loginLevel 0 goes straight to the Felica screen. Any other level goes to the top
                // screen, unless the stored suspension flag is true. In that case a LogoutTask
                // that also clears passcodes runs first, and its response continues at
                // service_res_logout.
                if (loginLevel != 0) {
                    if (birthdayAuthSuspensionFlag) {
                        LogoutTask logoutTask = new LogoutTask(this, this);
                        logoutTask.setClearPasscodes(true);
                        logoutTask.execute();
                        return;
                    }
                    startTopActivity();
                } else {
                    startFelicaActivity();
                }

            }
            return;
            case R.id.service_res_logout: {
                // The suspension flag is cleared once the logout succeeds, so the next startup
                // with a login is not logged out again.
                PrefUtils.writeBoolean(getApplication(), "birthday_authentication_suspension_flag", false);
                sendWidgetUpdate();
                startFelicaActivity();
            }
            return;

            case R.id.service_res_upload_pass_code_status:
                return;
            // Unknown request ids are only logged, together with the text form of the response if
            // there is one, and then the method returns without a login check.
            default: {
                String message = "";
                message += "リスポンスID(" + requestId + ")に対する処理が該当クラスに未対応:\n";
                message += (responseData == null) ? "" : responseData.toString();
                Logger.logInfo(message);
                return;
            }
        }
        // マスタデータ取得後、またはサーバ通知がエラーの場合はログイン状態を確認する
        new CheckLoginStatusTask(this, this).execute(new Object[]{null});
    }


    @Override
    public void onClick(View view) {
        Logger.logInfo("click button:");
        switch (view.getId()) {
            case R.id.connection_retry: {

                // The retry button calls onResume by hand, rerunning the resume handling inherited
                // from the base class without a lifecycle change.
                onResume();

                break;
            }
        }
    }

}
