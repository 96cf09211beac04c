/*
 * Shows the main screen: the customer's name and points, a GPC card with usage-history points when
 * the stored IC status allows it, and a pull-up panel that asks for consent to surveys. After
 * login, redirectToLoginIfNeeded starts the customer info and IC info requests. The IC response
 * can chain into a usage history request, and each response updates the bound views in
 * onServiceResponse. setupContentView builds the survey panel. Its buttons are bound again on
 * every window focus gain, and the consent path runs through QuestionnaireHelper and the
 * notification permission launcher back into onNotificationConsent. usageCouponHistory keeps the
 * last history for the GPC detail screen, and firstFocus makes the panel's scroll reset run only
 * once.
 */
package com.alvelio.coupon.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.alvelio.coupon.CouponApplication;
import com.alvelio.coupon.R;
import com.alvelio.coupon.service.entity.GetConsentResponse;
import com.alvelio.coupon.service.entity.GetCustomerInfoResponse;
import com.alvelio.coupon.service.entity.GetUsageCouponHistoryResponse;
import com.alvelio.coupon.view.VerticalScrollImageButton;

import java.util.Date;

import app.common.AppUtils;
import app.common.Logger;
import app.common.PrefUtils;
import app.common.QuestionnaireHelper;
import app.common.StringUtils;
import app.common.DateUtils;
import app.coupon.request.CouponTask;
import app.coupon.request.CustomerInfoTask;
import app.coupon.request.IcCustomerInfoTask;
import app.coupon.request.UsageCouponHistoryTask;
import app.data.MasterDataLoader;
import app.customer.CustomerInfoRepository;

import viewbinding.QuestionnaireConsentDialogLayoutBinding;
import viewbinding.TopActivityBinding;
import viewbinding.TextDialogBinding;

public class YdCouponTopActivity extends BaseCouponActivity implements VerticalScrollImageButton.ScrollCallback {

    /**
     * Uses the runtime class name, so log lines carry the concrete class's name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private TopActivityBinding binding;
    private QuestionnaireConsentDialogLayoutBinding surveyBinding;
    /**
     * Stays null until a usage history response arrives. Until then, the GPC point detail button
     * does nothing.
     */
    private GetUsageCouponHistoryResponse.GetUsageCouponHistory usageCouponHistory;
    private boolean firstFocus = true;
    /**
     * Registered while the field is initialised, as AndroidX requires launchers to be registered
     * before the activity is started. The granted/denied result goes to onNotificationConsent.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    this::onNotificationConsent
            );

    @Override
    protected void setupContentView() {
        binding = TopActivityBinding.inflate(getLayoutInflater(), mainLayoutBinding.contentContainer, true);
        setupSurveyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG,"onCreate()");
        super.onCreate(savedInstanceState);

        setMenuButtonVisibility(View.VISIBLE);

        setHeaderTitle(R.string.navi_title_gold_point);

        mainLayoutBinding.bottomBarContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (forceUpdateRequired) {
            forceUpdateRequired = false;

            onSlideMenuEvent();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        Log.d(TAG,"onResume()");
        // Both service check flags are set before super.onResume() is called, so they are already
        // true while the base class's resume code runs.
        setServiceCheckFlag(true);
        needsServiceCheck = true;
        super.onResume();

        // When a forced update is pending, the activity finishes without resetting the card views.
        if (forceUpdateRequired) {
            finishActivity();
            return;
        }

        // Each resume goes back to the normal card and hides the GPC card. An IC customer info
        // response with status "1", "2" or "3" swaps them again.
        if (binding.normalCardLayout.getVisibility() != View.VISIBLE) {
            binding.normalCardLayout.setVisibility(View.VISIBLE);
        }

        if (binding.gpcCardLayout.getVisibility() != View.GONE) {
            binding.gpcCardLayout.setVisibility(View.GONE);
        }

        setHeaderTitle(R.string.navi_title_gold_point);
    }

    @Override
    public void redirectToLoginIfNeeded(int loginLevel) {
        super.redirectToLoginIfNeeded(loginLevel);

        // Nothing extra is loaded for loginLevel 0.
        if (loginLevel != 0) {
            // IC customer info is only asked for when a Felica card is issued and a GPC number is
            // stored. An empty stored number skips the request.
            if (isFelicaIssued()) {
                String airGpcNumber = PrefUtils.readString(this.getApplicationContext(), "air_gpc_number", "");
                if (!StringUtils.isEmpty(airGpcNumber)) {
                    IcCustomerInfoTask task = new IcCustomerInfoTask(this, this);
                    task.execute(airGpcNumber);
                }
            }

            // The flag is true after the startup screen set it and false after a successful fetch.
            // While it is false, the cached customer info is shown, cached points included, with
            // no request.
            if (CustomerInfoTask.getCustomerInfoFlag()) {
                CustomerInfoTask task = new CustomerInfoTask(this, this);
                task.execute();
            } else {
                updateUserInfo(null, true);
            }
        }

    }



    @Override
    public void onBackPressed() {
        // This does not call super, so Back never closes the screen directly. It only opens the
        // close confirmation when backPressEnabled is set.
        if (backPressEnabled) {
            showDialog("coupon_app_close");
        }
    }

    @Override
    public void onDialogResult(String dialogTag, Bundle data, int which, boolean bundleContainsNotifyId) {
        if (dialogTag.equals("coupon_app_close")) {
            // The negative button of the close dialog is the one that ends every activity.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                finishAllActivities(this);
            }
        } else  if (dialogTag.equals("questionnaire_notification")) {
            // The positive button on the notification-denied dialog opens this app's system
            // settings page, where notifications can be turned on.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                String packageUri = "package:" + this.getPackageName();
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(packageUri)));
            }
        }
    }

    @Override
    public void onServiceError(int requestId, int errorId, String title, String message) {

        switch (requestId) {
            // On a customer info failure, the cached name is shown with "---" points, because
            // loadCacheOnly is false, before the base class handles the error.
            case R.id.service_res_getcustomerinfo: {
                updateUserInfo(null, false);
                updateUserInfoHeader();
                super.onServiceError(requestId, errorId, title, message);
                break;
            }
            // A consent fetch failure only refreshes the panel's visibility, and the base error
            // handling is not called.
            case R.id.service_res_get_consent: {
                updateNotificationView();
                break;
            }
            case R.id.service_res_post_consent: {
                // Marking the pull-up pending again makes the next window focus gain retry the
                // registration through fetchFcmTokenAndRegister.
                QuestionnaireHelper.setPullUpPending(true);
                super.onServiceError(requestId, errorId, title, message);
                break;
            }
            default: {
                super.onServiceError(requestId, errorId, title, message);
            }
        }
    }

    @Override
    public void onServiceResponse(Object responseData, final int requestId) {
        switch (requestId) {
            case R.id.service_res_getcustomerinfo: {
                GetCustomerInfoResponse response = (GetCustomerInfoResponse) responseData;

                Logger.logInfo(response.toString());
                // Clearing the flag makes later redirects show the cache instead of asking the
                // server again.
                CustomerInfoTask.setCustomerInfoFlag(false);

                updateUserInfo(response, false);
                sendWidgetUpdate();
                break;
            }
            case R.id.service_res_get_consent: {
                GetConsentResponse response = (GetConsentResponse)responseData;
                QuestionnaireHelper.saveConsentResponse(getApplicationContext(), response);
                updateNotificationView();
                break;
            }

            // The status is stored even when no Felica card is issued, and
            // onFelicaSharedButtonPushed reads it back later.
            case R.id.service_res_geticcustomerInfo: {
                String commonStatus = IcCustomerInfoTask.getCommonStatus(responseData);
                PrefUtils.writeString(getApplicationContext(), "common_status", commonStatus);
                if (isFelicaIssued()) {
                    // Only statuses "1", "2" and "3" count as a usable card. An empty status, "0"
                    // or any other value shows the no-card notice and leaves the normal card in
                    // place.
                    if (StringUtils.isEmpty(commonStatus) || (!commonStatus.equals("1") && !commonStatus.equals("2") && !commonStatus.equals("3")) ) {
                        binding.noCardNotice.setVisibility( View.VISIBLE );
                    } else {
                        if (binding.normalCardLayout.getVisibility() != View.GONE) {
                            binding.normalCardLayout.setVisibility(View.GONE);
                        }

                        if (binding.gpcCardLayout.getVisibility() != View.VISIBLE) {
                            binding.gpcCardLayout.setVisibility(View.VISIBLE);
                        }

                        String airGpcNumber = PrefUtils.readString(this.getApplicationContext(), "air_gpc_number", "");
                        if (!StringUtils.isEmpty(airGpcNumber)) {
                            // The usage history request is made only when a GPC number is stored.
                            // Its response fills usageCouponHistory and the GPC point text.
                            UsageCouponHistoryTask task = new UsageCouponHistoryTask(this, this, "0");
                            task.execute(airGpcNumber);
                        }
                    }
                }

                break;

            }
            case R.id.service_res_post_consent: {
                QuestionnaireHelper.restoreServerRegistration(getApplicationContext());
                updateNotificationView();
                break;
            }
            case R.id.service_res_getusagecouponhistory: {
                GetUsageCouponHistoryResponse usageHistoryResponse = (GetUsageCouponHistoryResponse) responseData;
                // The list is sorted before the data is kept, so the detail screen gets it already
                // ordered.
                usageHistoryResponse.InfoListsort();

                GetUsageCouponHistoryResponse.GetUsageCouponHistory history = usageHistoryResponse.getData();
                usageCouponHistory = history;
                binding.usageHistoryPointText.setText(AppUtils.formatPoint(history.getGpInfo().getPoint()));
                break;
            }
            default: {
                super.onServiceResponse(responseData, requestId);
            }
        }
    }

    /**
     * Both text pairs (primary and secondary) always get the same name and point, and "---" is
     * shown when there is no data. With a response, its data wins. Without one, the cached record
     * for the current customer key is used, and its points are shown only when loadCacheOnly is
     * true. For example, updateUserInfo(null, false) with a cached record shows "name1 name2 様"
     * and "---".
     */
    private void updateUserInfo(GetCustomerInfoResponse response, boolean loadCacheOnly) {
        String strName = "---";
        String strPoint = "---";

        if (response != null) {
            GetCustomerInfoResponse.GetCustomerInfo customerInfo = response.getData();

            if (customerInfo != null) {
                strName  = customerInfo.getNameKanji1() + " " + customerInfo.getNameKanji2() + " 様";
                strPoint = customerInfo.getShowPoint();
            }

        } else {
            GetCustomerInfoResponse.GetCustomerInfo customerInfo;
            customerInfo = CustomerInfoRepository.getCustomerInfo(CouponTask.getCustomerKey());

            if (customerInfo != null) {
                strName = customerInfo.getNameKanji1() + " " + customerInfo.getNameKanji2() + " 様";
                strPoint = loadCacheOnly ? customerInfo.getShowPoint() : "---";
            }
        }

        binding.nameTextPrimary.setText(strName);
        binding.nameTextSecondary.setText(strName);

        binding.pointTextPrimary.setText(AppUtils.formatPoint(strPoint));
        binding.pointTextSecondary.setText(AppUtils.formatPoint(strPoint));
    }

    /**
     * ダイアログ文言（文言取得用マスタが存在する場合、優先します）
     */
    private String getSurveyText(String key , String defaultValue) {
        String ret = defaultValue;
        // A non-empty value from the master data replaces the default, and an empty or null value
        // keeps it.
        String value = MasterDataLoader.getWebUrlExtra(key);
        if (value != null && !value.isEmpty()) {
            ret = value;
        }
        // All three break-tag forms become newlines, so "A<br>B" and "A<br />B" both give "A\nB".
        // The same replacement is applied to default texts as well.
        ret = ret.replaceAll("<br/>|<br />|<br>", "\n");
        return ret;
    }

    /**
     * Sizes are derived from the scale factor: margin = 8 × scaleFactor, and the extra button
     * height is round(48 × scaleFactor × density) pixels. With scaleFactor 1 and density 2, that
     * gives a margin of 8 and 96 extra pixels.
     */
    private void setupSurveyView() {
        float fontScale = getResources().getConfiguration().fontScale;
        float scaleFactor = QuestionnaireHelper.getScaleFactor(this);
        float density = getResources().getDisplayMetrics().density;
        float margin = 8 * scaleFactor;
        int inflate = Math.round(48 * scaleFactor * density);

        mainLayoutBinding.surveyContainer.setVisibility(View.VISIBLE);
        surveyBinding = QuestionnaireConsentDialogLayoutBinding.inflate(getLayoutInflater(), mainLayoutBinding.surveyContainer, true);

        surveyBinding.headerButton.setParentLayout(mainLayoutBinding.surveyContainer);
        surveyBinding.headerButton.setShowHeaderInWindow(true);
        surveyBinding.headerButton.setInitAtTop(true);
        surveyBinding.headerButton.setScrollCallback(this);
        surveyBinding.headerButton.setVisibility(View.VISIBLE);

        surveyBinding.headerText.setText(
                getSurveyText("TEXT:SURVEY_SETTING_HEADER_TITLE",
                        getString(R.string.dialog_questionnaire_consent_title)));
        // getTextSize returns pixels. Dividing by fontScale and density gives back the base size,
        // and the margin is added to it. The sum is divided by fontScale again because
        // setTextSize(float) takes sp, which are scaled by fontScale. So with a 14 sp base and a
        // margin of 8, the text renders at 22 × density pixels whatever the system font scale is.
        surveyBinding.headerText.setTextSize(
                (surveyBinding.headerText.getTextSize()
                        / fontScale / density + margin) / fontScale);

        // An empty listener makes the body clickable, so taps on it are consumed instead of
        // reaching the views behind the panel.
        surveyBinding.bodyLayout.setOnClickListener(v -> {
        });

        surveyBinding.message1Text.setText(
                getSurveyText("TEXT:SURVEY_SETTING_MESSAGE_BODY",
                        getString(R.string.dialog_questionnaire_consent_message1)));
        surveyBinding.message1Text.setTextSize(
                (surveyBinding.message1Text.getTextSize()
                        / fontScale / density + margin) / fontScale);
        QuestionnaireHelper.setScaledLineHeight(surveyBinding.message1Text, 1.5f, fontScale);

        surveyBinding.consentButton.setText(
                getSurveyText("TEXT:SURVEY_SETTING_AGREE_BUTTON_TITLE",
                        getString(R.string.dialog_questionnaire_consent_button_consent)));
        surveyBinding.consentButtonText.setText(
                getSurveyText("TEXT:SURVEY_SETTING_AGREE_BUTTON_TITLE",
                        getString(R.string.dialog_questionnaire_consent_button_consent)));
        surveyBinding.consentButton.setTextSize(
                (surveyBinding.consentButton.getTextSize()
                        / fontScale / density + margin) / fontScale);
        surveyBinding.consentButtonText.setTextSize(
                (surveyBinding.consentButtonText.getTextSize()
                        / fontScale / density + margin) / fontScale);
        QuestionnaireHelper.addMargins(surveyBinding.consentButton, 0f, margin, 0f, 0f);
        QuestionnaireHelper.addMargins(surveyBinding.consentButtonText, 0f, margin, 0f, 0f);
        QuestionnaireHelper.addHeight(surveyBinding.consentButton, inflate);
        QuestionnaireHelper.addHeight(surveyBinding.consentButtonText, inflate);

        surveyBinding.nonConsentButton.setText(
                getSurveyText("TEXT:SURVEY_SETTING_DISAGREE_BUTTON_TITLE",
                        getString(R.string.dialog_questionnaire_consent_button_non_consent)));
        // This is based on consentButtonText, which has already been enlarged. With fontScale 1,
        // density 2, a 14 sp base and a margin of 8, that text is 22 sp, so this button becomes 22
        // − 2 + 8 = 28 sp.
        surveyBinding.nonConsentButton.setTextSize(
                (surveyBinding.consentButtonText.getTextSize()
                        / fontScale / density - 2f + margin) / fontScale);
        QuestionnaireHelper.addMargins(surveyBinding.nonConsentButton, 0f, margin, 0f, 0f);
        QuestionnaireHelper.addHeight(surveyBinding.nonConsentButton, inflate);

        surveyBinding.message2Text.setText(
                getSurveyText("TEXT:SURVEY_SETTING_POLICY_DESCRIPTION",
                        getString(R.string.dialog_questionnaire_consent_message2)));
        surveyBinding.message2Text.setTextSize(
                (surveyBinding.message2Text.getTextSize()
                        / fontScale / density + margin) / fontScale);
        QuestionnaireHelper.setScaledLineHeight(surveyBinding.message2Text, 1.5f, fontScale);
        QuestionnaireHelper.addMargins(surveyBinding.message2Text, 0f, margin, 0f, 0f);

        surveyBinding.termsButton.setText(
                getSurveyText("TEXT:SURVEY_SETTING_POLICY_LINK_BUTTON_TITLE",
                        getString(R.string.dialog_questionnaire_consent_button_terms)));
        // Same derivation as the non-consent button, from the already-enlarged consentButtonText
        // size.
        surveyBinding.termsButton.setTextSize(
                (surveyBinding.consentButtonText.getTextSize()
                        / fontScale / density - 2f + margin) / fontScale);
        QuestionnaireHelper.addMargins(surveyBinding.termsButton, 0f, margin, 0f, 0f);
        QuestionnaireHelper.addHeight(surveyBinding.termsButton, inflate);
    }

    /**
     * The three bind methods run on every focus gain. Each one replaces the button's single click
     * listener, so the listeners never build up.
     */
    private void bindAgreeButton() {
        surveyBinding.consentButton.setOnClickListener(this::onSurveyAgreeClicked);
    }

    private void bindDisagreeButton() {
        surveyBinding.nonConsentButton.setOnClickListener(this::onSurveyDisagreeClicked);
    }

    private void bindPolicyButton() {
        surveyBinding.termsButton.setOnClickListener(this::onPolicyLinkClicked);
    }

    private void onNotificationConsent(boolean isGranted) {
        // A granted permission makes sure the survey notification channel exists with high
        // importance before consent "1" is sent. A refusal shows the dialog whose positive button
        // opens the app settings.
        if (isGranted) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            QuestionnaireHelper.createChannelIfMissing(
                    getApplicationContext(),
                    notificationManager,
                    getString(R.string.survey_notification_channel_id),
                    getString(R.string.survey_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH
            );
            QuestionnaireHelper.updateConsent(this, YdCouponTopActivity.this, "1");
        } else {
            showAlertDialog("questionnaire_notification",
                    getString(R.string.dialog_questionnaire_consent_notification_title),
                    getString(R.string.dialog_questionnaire_consent_notification_message));
        }
    }

    private void onSurveyAgreeClicked(View v) {
        surveyBinding.headerButton.performTap();
        // The launcher is passed on so that a permission request made by the helper reports back
        // to onNotificationConsent.
        QuestionnaireHelper.setupQuestionnaireNotification(this, this, permissionLauncher);
    }

    private void onSurveyDisagreeClicked(View v) {
        surveyBinding.headerButton.performTap();
        QuestionnaireHelper.optOutConsent(this, this);
    }

    /**
     * The link URL comes from the master key "surveyAgreement", or from the string resource if
     * that key has no value. It goes through the same break-tag replacement as the other survey
     * texts.
     */
    private void onPolicyLinkClicked(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(getSurveyText("surveyAgreement",
                        getString(R.string.dialog_questionnaire_consent_message3)))));
    }

    private void updateNotificationView() {
        // The panel is hidden only when notification permission is granted and consent is
        // registered. If either is missing, it stays visible.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED && QuestionnaireHelper.isConsentRegistered()) {
            mainLayoutBinding.surveyContainer.setVisibility(View.GONE);
        } else {
            mainLayoutBinding.surveyContainer.setVisibility(View.VISIBLE);
        }

        // When the panel is not at its top position and the helper reports the initial pull-up
        // display, a tap on the header moves it.
        if (!surveyBinding.headerButton.getIsAtTop()) {
            if (QuestionnaireHelper.isInitDisplayPullUp()) {
                surveyBinding.headerButton.performTap();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The scroll reset happens only on the first focus gain, so later focus changes keep
            // the panel where the user left it.
            if (firstFocus) {
                surveyBinding.headerButton.resetScroll();
                firstFocus = false;
            }
            bindAgreeButton();
            bindDisagreeButton();
            bindPolicyButton();

            if (QuestionnaireHelper.isPullUpPending()) {
                // In this branch the last argument re-reads the pending flag, which has just been
                // read as true.
                QuestionnaireHelper.fetchFcmTokenAndRegister(this, this, !QuestionnaireHelper.isPullUpPending());
            } else {
                updateNotificationView();
            }
            showQuestionnaireIfNeeded();
        }
    }

    private void showQuestionnaireIfNeeded() {
        // Nothing happens unless the stored notification type is exactly "survey_request".
        if ("survey_request".equals(PrefUtils.readString(getApplicationContext(), "gpc_questionnaire_notification_type", ""))) {
            String expiredAtStr = PrefUtils.readString(getApplicationContext(), "gpc_questionnaire_expires", "");
            Date expiredAt = DateUtils.parseDate(expiredAtStr, "yyyy-MM-dd'T'HH:mm:ssZ", null);
            Date currentDate = new Date(System.currentTimeMillis());
            // A missing or unparsable expiry gives null and opens the survey page. A current time
            // equal to or after the expiry shows the expired dialog instead.
            if (expiredAt != null && currentDate.compareTo(expiredAt) >= 0) {
                showAlertDialog("questionnaire_expires",
                        getString(R.string.dialog_questionnaire_expires_title),
                        getString(R.string.dialog_questionnaire_expires_message));
            } else {
                String surveyUrl = PrefUtils.readString(getApplicationContext(), "gpc_questionnaire_survey_url", "");
                String title = getSurveyText("TEXT:SURVEY_QX_QUESTIONNAIRE_PAGE_TITLE",
                        getString(R.string.navi_title_questionnaire));

                openWebPageWithHeader(surveyUrl, title, title);
            }

            // All four survey keys are cleared after either branch, so one stored request is
            // handled only once.
            PrefUtils.writeAppString("gpc_questionnaire_notification_type", "");
            PrefUtils.writeAppString("gpc_questionnaire_survey_url", "");
            PrefUtils.writeAppString("gpc_questionnaire_evaluation_type", "");
            PrefUtils.writeAppString("gpc_questionnaire_expires", "");
        }
    }

    /**
     * 共通情報ボタン押下時のアクション
     *
     * @param view ビューオブジェクト
     */
    public void onCommonInfoButtonPushed(View view) {
        Logger.logVerbose("#onCommonInfoButtonPushed:" + view);
        TextDialogFragment dialog = new TextDialogFragment();
        // The dialog is shown under the fragment tag "TextDialog".
        dialog.show(getSupportFragmentManager(), "TextDialog");
    }

    public void onFelicaSharedButtonPushed(View view) {
        String commonStatus = PrefUtils.readAppString("common_status", "");

        String url = "";
        // An empty status opens nothing. Statuses "0" to "3" pick the matching Felica URL. Any
        // other non-empty status keeps url as "" and still calls openWebPage with it.
        if (!StringUtils.isEmpty(commonStatus)) {

            if ( commonStatus.equals("0") ) {
                url = ((CouponApplication)getApplicationContext()).getFelicaUrl(0);
            } else if ( commonStatus.equals("1")) {
                url = ((CouponApplication)getApplicationContext()).getFelicaUrl(1);
            } else if ( commonStatus.equals("2")) {
                url = ((CouponApplication)getApplicationContext()).getFelicaUrl(2);
            } else if ( commonStatus.equals("3")) {
                url = ((CouponApplication)getApplicationContext()).getFelicaUrl(3);
            }
            openWebPage(url, getResources().getString(R.string.felica_title_text));
        }
    }

    /**
     * ポイント詳細ボタン押下時のアクション
     *
     * @param view ビューオブジェクト
     */
    public void onTopPointDetailButtonPushed(View view) {
        // Opens the point detail screen with request code 2 and no extras, so it gets no GPC
        // history.
        navigateForResult(YdCouponPointDetailActivity.class, 2, null);
    }

    public void onTopPointGpcDetailButtonPushed(View view) {
        // This does nothing until a usage history response has been kept. When one has, it is
        // passed as a Serializable under "gpcPointInfo" with the same request code 2.
        if (usageCouponHistory != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("gpcPointInfo", usageCouponHistory);
            navigateForResult(YdCouponPointDetailActivity.class, 2, bundle);
        }
    }
    /**
     * GPC利用ボタン押下時のアクション
     *
     * @param view ビューオブジェクト
     */
    public void onTopUseGPCButtonPushed(View view) {
        navigateForResult(YdCouponGpcViewerActivity.class, 2, null);
    }

    /**
     * These three methods are the panel's scroll callbacks. A touch on the header limits touches
     * to the content area, and releasing it sets the slide menu up again with false.
     */
    @Override
    public void onTouchDown() {
        enableContentTouchOnly();
    }

    @Override
    public void onTouchReleased() {
        setupSlideMenu(false);
    }

    @Override
    public void onScrollSettled(boolean atTop, View view) {
        // The arrow is turned 180 degrees while the panel is at the top and back to 0 when it is
        // not. Only the header button's view affects the arrow.
        if (atTop) {
            if (view.getId() == R.id.header_button_id) {
                surveyBinding.allowButton.setRotation(180);
            }
        } else {
            if (view.getId() == R.id.header_button_id) {
                surveyBinding.allowButton.setRotation(0);
                // When the panel is not at the top, "0" is stored under the initial pull-up
                // display key.
                PrefUtils.writeString(getApplicationContext(), "questionnaire_consent_init_display_pull_up", "0");
            }
            setHeaderTitle(R.string.navi_title_gold_point);
        }
    }

    /**
     * テキスト表示ダイアログ
     */
    public static class TextDialogFragment extends DialogFragment {

        private TextDialogBinding binding;

        /**
         * Builds a full-screen dialog with no title around the text dialog layout, and its close
         * button dismisses the fragment.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity());
            // The no-title feature is requested before setContentView, since window features must
            // be set before content is added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            binding = TextDialogBinding.inflate(getLayoutInflater());
            dialog.setContentView(binding.getRoot());

            binding.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            return dialog;
        }

    }
}
