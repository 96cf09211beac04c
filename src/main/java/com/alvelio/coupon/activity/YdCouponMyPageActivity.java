/*
 * Builds and drives the my page settings list: local switches for passcodes, screen brightness and
 * QR software rendering, a passcode change entry, questionnaire consent, logout and membership
 * cancellation. buildSettingsTable turns rows of strings into ViewState items in six sections
 * numbered 0 to 5, and onCellClick dispatches taps by that section number. Switch states persist
 * as booleans in preferences under keys from AppUtils.buildKey. Turning a passcode on or off goes
 * through YdCouponPassCodeActivity, and a back press there returns back_str so onActivityResult
 * can flip the switch back. Logout and consent run as background tasks whose outcomes arrive in
 * onServiceResponse and onServiceError and continue through dialogs handled in onDialogResult.
 */
package com.alvelio.coupon.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import app.common.AppUtils;
import app.common.Logger;
import app.common.PrefUtils;
import app.common.QuestionnaireHelper;
import app.common.StringUtils;
import app.coupon.request.LogoutTask;
import app.coupon.request.PostConsentTask;
import app.ui.passcode.ViewState;

import com.alvelio.coupon.CouponApplication;
import com.alvelio.coupon.R;
import com.alvelio.coupon.service.entity.GetConsentResponse;
import com.alvelio.coupon.view.BaseTableView;

import java.util.ArrayList;
import java.util.List;

public class YdCouponMyPageActivity extends BaseTableActivity {
    /**
     * Set true whenever a passcode switch is turned off; nothing in this class resets it, and
     * being static it is shared across instances.
     */
    public static boolean passcodeDisabled = false;
    /**
     * Built key of the passcode switch handled last, written by both switch handlers; being static
     * it outlives this activity instance.
     */
    public static String currentPasscodeKey = null;
    /**
     * Kept once tapped so onResume can resync it with preferences after the passcode screen
     * returns.
     */
    private CheckBox couponPasscodeCheckBox = null;
    private CheckBox gpcPasscodeCheckBox = null;

    // Insert Settings Table
    private void buildSettingsTable() {
        // Each row holds, in order: title, checked state "1"/"0", cell code, loading flag,
        // cancelable flag, tag, enabled flag, as read by buildSettingItems. Tags such as "01",
        // "11" and "31" are how findSectionByTag locates switches later. Brightness defaults to
        // on, the other switches to off.
        Context prefs = getApplicationContext();
        String[][] gpcSettingsData = {
            {
                getString(R.string.gpc_logout_cell_passcode_input),
                PrefUtils.readBoolean(prefs, AppUtils.buildKey("mypage_gpc_passcode"), false) ? "1" : "0",
                "3", "1", "1", "01", "1"
            },
            {
                getString(R.string.gpc_logout_cell_brightness),
                PrefUtils.readBoolean(prefs, AppUtils.buildKey("mypage_gpc_brightness"), true) ? "1" : "0",
                "3", "1", "1", "02", "0"
            },
            {
                getString(R.string.gpc_qrcode_software_rendering_cell_title),
                PrefUtils.readBoolean(prefs, AppUtils.buildKey("mypage_qrcode_software_rendering"), false) ? "1" : "0",
                "3", "1", "1", "03", "0"
            },
        };
        // Section index 0; onCellClick maps the same index to onGpcSettingSwitched.
        List<ViewState> settingsItems = buildSettingItems(gpcSettingsData);
        if (settingsItems.size() > 0) {
            table.addSection(getString(R.string.gpc_logout_gpc_section_title), settingsItems, 0);
        }
        boolean couponPasscode = PrefUtils.readBoolean(prefs, AppUtils.buildKey("mypage_coupon_passcode"), false);
        String[][] couponSettingsData = {
            {
                getString(R.string.gpc_logout_cell_passcode_input),
                couponPasscode ? "1" : "0",
                "3", "1", "1", "11", "1"
            },
        };
        List<ViewState> couponSettingsItems = buildSettingItems(couponSettingsData);
        if (couponSettingsItems.size() > 0) {
            // Section 1 holds the single coupon passcode switch, tagged "11".
            table.insertSection(getString(R.string.gpc_logout_coupon_section_title), couponSettingsItems, 1, false, false);
        }

        String[][] passcodeModifyData = {
            {
                getString(R.string.gpc_logout_cell_passcode_modify),
                "",
                "0",
                "1",
                "1",
                "",
                "1"
            },
        };
        // Either stored passcode flag counts as a passcode being set; onResume later shows or
        // hides section 2 by the same test.
        boolean isPasscodeSet = PrefUtils.readBoolean(prefs, AppUtils.buildKey("mypage_gpc_passcode"), false) ||
                PrefUtils.readBoolean(prefs, AppUtils.buildKey("mypage_coupon_passcode"), false);
        List<ViewState> passcodeModifyItems = buildSettingItems(passcodeModifyData);
        if (passcodeModifyItems.size() > 0) {
            table.insertSection(null, passcodeModifyItems, 2, isPasscodeSet, true);
        }
        String[][] qrConsentData = {
            {
                getString(R.string.gpc_questionnaire_consent_reset_cell_title),
                "0",
                "3",
                "1",
                "1",
                "31",
                "1"
            },
        };
        List<ViewState> consentItems = buildSettingItems(qrConsentData);
        if (consentItems.size() > 0) {
            // Section 3 is the consent switch tagged "31"; it starts unchecked and
            // refreshNotificationSwitch may check it once consent and notification permission are
            // confirmed.
            table.addSection(null, consentItems, 3);
        }

        String[][] logoutData = {
            {
                getString(R.string.gpc_logout_cell_logout_text),
                "",
                "1",
                "1",
                "1",
                "",
                "1"
            },
        };
        List<ViewState> logoutItems = buildSettingItems(logoutData);
        if (logoutItems.size() > 0) {
            // Sections 4 and 5 are plain action rows with no switch state and no tag.
            table.addSection(null, logoutItems, 4);
        }

        String[][] cancelMembershipData = {
            {
                getString(R.string.gpc_cancel_membership_cell_text),
                "",
                "1",
                "1",
                "1",
                "",
                "1"
            },
        };
        List<ViewState> cancelMembershipItems = buildSettingItems(cancelMembershipData);
        if (logoutItems.size() > 0) {
            table.addSection(null, cancelMembershipItems, 5);
        }
    }

    /**
     * Converts each row by column position: 0 message, 1 payload, 2 code via Integer.parseInt so
     * it must be numeric, 3 loading when not "0", 4 cancelable when not "0", 5 extra tag, 6
     * enabled only when exactly "1". An empty array gives an empty list; a row shorter than seven
     * entries throws ArrayIndexOutOfBoundsException.
     */
    private List<ViewState> buildSettingItems(String[][] settingsData) {
        List<ViewState> settingsItems = new ArrayList();
        for (int i = 0; i < settingsData.length; i++) {
            ViewState settingsStateItem = new ViewState();
            settingsStateItem.setMessage(settingsData[i][0]);
            settingsStateItem.setPayload(settingsData[i][1]);
            settingsStateItem.setCode(Integer.parseInt(settingsData[i][2]));
            settingsStateItem.setLoading(!settingsData[i][3].equals("0"));
            settingsStateItem.setCancelable(!settingsData[i][4].equals("0"));
            settingsStateItem.setExtra(settingsData[i][5]);
            settingsStateItem.setEnabled(settingsData[i][6].equals("1"));
            settingsItems.add(settingsStateItem);
        }
        return settingsItems;
    }
    
    // Use passcode flow from GPC settings 
    // SP Use Toggle for Passcode
    private void onGpcSettingSwitched(View view, String code) {
        // Recorded before the title is matched, so it changes even when the tap is on the
        // brightness or rendering switch.
        currentPasscodeKey = AppUtils.buildKey("mypage_gpc_passcode");
        Context prefs;
        // Cells are told apart by their displayed title, compared against the same string
        // resources used to build the table.
        if (code.equals(getString(R.string.gpc_logout_cell_passcode_input))) {
            gpcPasscodeCheckBox = (CheckBox) view;
            String passcodeKey = AppUtils.buildKey("mypage_gpc_passcode");
            handlePasscodeToggle(view, passcodeKey, 0);
        } else if (code.equals(getString(R.string.gpc_logout_cell_brightness))) {
            // Handle Brightness setting
            prefs = getApplicationContext();
            String PARAM_NAME_MYPAGE_GPC_BRIGHTNESS = AppUtils.buildKey("mypage_gpc_brightness");
            CheckBox checkBox = (CheckBox) view;
            // Stores the switch's checked state; buildSettingsTable reads this key with a default
            // of true.
            if (checkBox.isChecked()) {
                PrefUtils.writeBoolean(prefs, PARAM_NAME_MYPAGE_GPC_BRIGHTNESS, true);
            } else {
                PrefUtils.writeBoolean(prefs, PARAM_NAME_MYPAGE_GPC_BRIGHTNESS, false);
            }
        } else if (code.equals(getString(R.string.gpc_qrcode_software_rendering_cell_title))) {
            // Handle QR Code Software Rendering setting
            prefs = getApplicationContext();
            String PARAM_NAME_MYPAGE_QRCODE_SOFTWARE_RENDERING = AppUtils.buildKey("mypage_qrcode_software_rendering");
            CheckBox checkBox = (CheckBox) view;
            if (checkBox.isChecked()) {
                PrefUtils.writeBoolean(prefs, PARAM_NAME_MYPAGE_QRCODE_SOFTWARE_RENDERING, true);
            } else {
                PrefUtils.writeBoolean(prefs, PARAM_NAME_MYPAGE_QRCODE_SOFTWARE_RENDERING, false);
            }
        } else {
            Logger.logInfo("gpcSettingSwitchValueDidChanged title:" + code);
        }
    }
    
    // SP Use Toggle for Coupon Passcode
    private void onCouponSettingSwitched(View view, String code) {
        // The coupon section has only the passcode row, so any other title is just logged.
        currentPasscodeKey = AppUtils.buildKey("mypage_coupon_passcode");
        if (code.equals(getString(R.string.gpc_logout_cell_passcode_input))) {
            couponPasscodeCheckBox = (CheckBox) view;
            String passcodeKey = AppUtils.buildKey("mypage_coupon_passcode");
            handlePasscodeToggle(view, passcodeKey, 0);
        } else {
            Logger.logInfo("couponSettingSwitchValueDidChanged title:" + code);
        }
    }

    // SP Passcode Implementation
    private void handlePasscodeToggle(View view, String param, int isDefaultFlow) {
        // isDefaultFlow 0 comes from a tap and may open the passcode screen; 1 comes from
        // onActivityResult and never does. Turning a switch on while either passcode flag is
        // stored only stores this flag; with none stored, a tap opens setup and leaves the flag
        // unwritten. Turning a switch off sets passcodeDisabled and, on a tap, opens verification;
        // this method never writes a flag to false itself.
        Context prefs = getApplicationContext();
        CheckBox checkBox = (CheckBox) view;
        if (checkBox.isChecked()) {
            if (PrefUtils.readBoolean(prefs, AppUtils.buildKey("mypage_gpc_passcode"), false)
                    || PrefUtils.readBoolean(prefs, AppUtils.buildKey("mypage_coupon_passcode"), false)) {
                PrefUtils.writeBoolean(prefs, param, true);
                return;
            } else if (isDefaultFlow == 0) {
                openPassCodeScreen(YdCouponPassCodeActivity.flagSetup, param);
                return;
            } else {
                return;
            }
        }
        passcodeDisabled = true;
        if (isDefaultFlow == 0) {
            openPassCodeScreen(YdCouponPassCodeActivity.flagVerify, param);
        }
    }

    /**
     * The passcode screen reads "flag" as its mode and returns "back_str" unchanged when closed
     * with the back key, which onActivityResult uses to find the switch.
     */
    private void openPassCodeScreen(int flag, String param) {
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        bundle.putString("back_str", param);
        navigateWithBundle(YdCouponPassCodeActivity.class, bundle);
    }

    private void refreshNotificationSwitch() {
        // The switch is only ever turned on here, and only with the POST_NOTIFICATIONS permission
        // granted, a switch tagged "31" present and consent registered; otherwise its state is
        // left as is.
        boolean notificationsEnabled = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        CompoundButton notificationSwitch = (CheckBox) table.findSectionByTag("31");
        if (notificationsEnabled && notificationSwitch != null && QuestionnaireHelper.isConsentRegistered()) {
            notificationSwitch.setChecked(true);
        }
    }

    @Override
    protected boolean hasBottomBar() {
        return true;
    }

    @Override
    protected boolean isBackAllowedFor(int request) {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.navi_title_mypage);
        setMenuButtonVisibility(View.VISIBLE);
        buildSettingsTable();
        // onHeaderBarButtonTopPushed acts only while this button is enabled.
        this.headerBinding.topHeaderBarButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHeaderBarButtonTopPushed(View view) {
        if (this.headerBinding.topHeaderBarButton.isEnabled()) {
            navigateHome();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs after the passcode screen, which may have changed the stored flags. Only
        // switches already tapped in this instance are held in fields, so untouched ones keep the
        // state set when the table was built.
        boolean gpcPasscodeSet = PrefUtils.readBoolean(this, AppUtils.buildKey("mypage_gpc_passcode"), false);
        boolean couponPasscodeSet = PrefUtils.readBoolean(this, AppUtils.buildKey("mypage_coupon_passcode"), false);

        if (gpcPasscodeCheckBox != null) {
            // Clickability is restored here as well as by the delayed handler started in
            // onCellClick.
            gpcPasscodeCheckBox.setClickable(true);
            gpcPasscodeCheckBox.setChecked(gpcPasscodeSet);
        }
        if (couponPasscodeCheckBox != null) {
            couponPasscodeCheckBox.setClickable(true);
            couponPasscodeCheckBox.setChecked(couponPasscodeSet);
        }

        // Show or hide passcode section based on passcode status
        if (!gpcPasscodeSet && !couponPasscodeSet) {
            // Section 2, the passcode change entry, is visible only while at least one passcode
            // flag is stored.
            table.setSectionVisibility(2, View.GONE);
        } else {
            table.setSectionVisibility(2, View.VISIBLE);
        }
        table.setSectionVisibility(3, View.VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // A pending pull-up, such as one set by a failed consent post, retries token
            // registration; otherwise only the switch is refreshed.
            if (QuestionnaireHelper.isPullUpPending()) {
                QuestionnaireHelper.fetchFcmTokenAndRegister(this, this, true);
            } else {
                refreshNotificationSwitch();
            }
        }
    }

    @Override
    public void onCellClick(View view, BaseTableView baseTableView, int position, ViewState state) {
        // Taps are debounced: the cell stops taking clicks now and doEnabledClickItemWithDelay
        // restores them 500 ms later, whichever branch runs.
        view.setClickable(false);
        // position is the section index from buildSettingsTable; every row built there is
        // cancelable, and a non-cancelable row would be ignored.
        if (state.isCancelable()) {
            switch (position) {
                case 0:
                    onGpcSettingSwitched(view, state.getMessage());
                    break;
                case 1:
                    onCouponSettingSwitched(view, state.getMessage());
                    break;
                case 2:
                    // The "modify" back_str contains neither passcode key, so a back press from
                    // this flow changes no switch in onActivityResult.
                    openPassCodeScreen(YdCouponPassCodeActivity.flagModify, "modify");
                    break;
                case 3:
                    onQuestionnaireConsentToggled(view);
                    break;
                case 4:
                    confirmLogout();
                    break;
                case 5:
                    navigateTo(YdCouponCancelMembershipConfirmationActivity.class);
            }
        }
        doEnabledClickItemWithDelay(view);
    }

    private void confirmLogout() {
        // With Felica registered a notice dialog comes first, and onDialogResult then chains to
        // the matching confirmation.
        if (isFelicaRegistered()) {
            showDialog("logout_notice");
        } else {
            showDialog("logout");
        }
    }

    private void onQuestionnaireConsentToggled(View view) {
        // Checking stores "1" for the initial pull-up display and goes home; unchecking withdraws
        // consent through QuestionnaireHelper.
        if (((CheckBox) view).isChecked()) {
            PrefUtils.writeString(getApplicationContext(), "questionnaire_consent_init_display_pull_up", "1");
            navigateHome();
        } else {
            QuestionnaireHelper.optOutConsent(this, this);
        }
    }

    @Override
    public void startIndicator(String taskTag, String title) {
        // Only the two known task tags change the title; any other tag keeps the caller's title.
        if (StringUtils.isNotEmpty(taskTag)) {
            if (LogoutTask.class.getName().equals(taskTag)) {
                title = getString(R.string.indicator_title_for_logout);
            }
            if (PostConsentTask.class.getName().equals(taskTag)) {
                title = getString(R.string.indicator_title_for_post_consent);
                // This background is set here and never reset in this class, so later indicators
                // on this screen keep it.
                mainLayoutBinding.indicatorYLayout.setBackground(getResources().getDrawable(R.color.questionnaire_indicator_background_color));
            }
        }
        super.startIndicator(taskTag, title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String key = null;
        // The passcode screen returns RESULT_OK with back_str when closed by the back key.
        if (requestCode == getResources().getInteger(R.integer.activity_result_code_passcode) && resultCode == RESULT_OK) {
            // Relies on the passcode screen sending an intent with extras whenever it returns
            // RESULT_OK.
            String backStr = data.getExtras().getString("back_str");
            if (StringUtils.isNotEmpty(backStr)) {
                // Substring matching works because back_str is the full built key. Example: the
                // GPC passcode switch is checked with no passcode stored, so setup opens with the
                // GPC key; back returns that key, key becomes "01", the checkbox flips to
                // unchecked and handlePasscodeToggle with flow 1 only sets passcodeDisabled.
                if (backStr.indexOf("mypage_gpc_passcode") != -1) {
                    key = "01";
                } else if (backStr.indexOf("mypage_coupon_passcode") != -1) {
                    key = "11";
                }
                if (key != null) {
                    CompoundButton cb = (CheckBox) table.findSectionByTag(key);
                    if (cb != null) {
                        cb.setChecked(!cb.isChecked());
                        // Flow 1 keeps handlePasscodeToggle from reopening the passcode screen.
                        handlePasscodeToggle(cb, backStr, 1);
                    }
                }
            }
        }
    }

    @Override
    public void onServiceError(int requestId, int errorCode, String title, String errorMessage) {
        switch (requestId) {
            case R.id.service_res_logout:
                super.onServiceError(requestId, errorCode, title, errorMessage);
                return;
            case R.id.service_res_post_consent:
                // Marks the pull-up as pending so the next window focus retries through
                // fetchFcmTokenAndRegister.
                QuestionnaireHelper.setPullUpPending(true);
                super.onServiceError(requestId, errorCode, title, errorMessage);
                return;
            case R.id.service_res_get_consent:
                // A failed consent fetch shows no error; the switch is refreshed from the locally
                // known state.
                refreshNotificationSwitch();
                return;
            default:
                super.onServiceError(requestId, errorCode, title, errorMessage);
                return;
        }
    }

    @Override
    public void onServiceResponse(Object response, int requestId) {
        switch (requestId) {
            case R.id.service_res_logout:
                // Widgets are refreshed before any dialog; with Felica both supported and
                // registered the Felica success dialog is shown, otherwise the plain one.
                sendWidgetUpdate();
                if (isFelicaSupported()) {
                    if (isFelicaRegistered()) {
                        showDialog("logout_success_felica");
                        return;
                    } else {
                        showDialog("logout_success");
                        return;
                    }
                }
                showDialog("logout_success");
                return;
            case R.id.service_res_post_consent:
                QuestionnaireHelper.restoreServerRegistration(getApplicationContext());
                return;
            case R.id.service_res_get_consent:
                // The response is cast to GetConsentResponse, so this id must carry only that
                // type.
                QuestionnaireHelper.saveConsentResponse(getApplicationContext(), (GetConsentResponse) response);
                refreshNotificationSwitch();
                return;
            default:
                super.onServiceResponse(response, requestId);
                return;
        }
    }

    @Override
    public void onDialogAction(String code, Bundle bundle) {
        super.onDialogAction(code, bundle);
        // Runs for any action on either logout success dialog, in addition to the button handling
        // in onDialogResult.
        if (code.equals("logout_success") || code.equals("logout_success_felica")) {
            navigateTo(YdCouponFelicaActivity.class);
            finishActivity();
        }
    }

    @Override
    public void onDialogResult(String code, Bundle bundle, int buttonId, boolean fromDialog) {
        super.onDialogResult(code, bundle, buttonId, fromDialog);
        // Logout runs only for the negative button and clears
        // stored passcodes.
        if (code.equals("logout") && buttonId == DialogInterface.BUTTON_NEGATIVE) {
            LogoutTask logoutTask = new LogoutTask(this, this);
            logoutTask.setClearPasscodes(true);
            logoutTask.execute();
        } else if (code.equals("logout_felica") && buttonId == DialogInterface.BUTTON_NEGATIVE) {
            LogoutTask logoutTask = new LogoutTask(this, this);
            logoutTask.setClearPasscodes(true);
            logoutTask.execute();
        } else if (code.equals("logout_notice")) {
            if (isFelicaRegistered()) {
                showDialog("logout_felica");
            } else {
                showDialog("logout");
            }
        } else if (code.equals("logout_success")) {
            navigateTo(YdCouponFelicaActivity.class);
            finishActivity();
        } else if (code.equals("logout_success_felica")) {
            // The negative button stores "02" under felica_init_mode and opens the application's
            // web site URL for index 4; any other button opens the Felica screen. This screen
            // finishes in both cases.
            if (buttonId == DialogInterface.BUTTON_NEGATIVE) {
                PrefUtils.writeString(getApplicationContext(), "felica_init_mode", "02");
                openWebSiteType1(((CouponApplication) getApplicationContext()).getWebSiteUrl(4));
            } else {
                navigateTo(YdCouponFelicaActivity.class);
            }
            finishActivity();
        } else if (code.equals("questionnaire_notification")) {
            // The positive button opens this app's system settings. Any other button
            // unchecks switch "31".
            if (buttonId != DialogInterface.BUTTON_POSITIVE) {
                CompoundButton notificationSwitch = (CheckBox) table.findSectionByTag("31");
                if (notificationSwitch != null) {
                    notificationSwitch.setChecked(false);
                }
            } else {
                String packageUri = "package:" + getPackageName();
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(packageUri)));
            }
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, here the main thread; any exception
     * while restoring clickability is swallowed.
     */
    public void doEnabledClickItemWithDelay(final View view) {
        new Handler().postDelayed(() -> {
            try {
                view.setClickable(true);
            } catch (Exception e) {
            }
        }, 500);
    }
}
