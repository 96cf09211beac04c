/*
 * Asks the user to confirm their birthday before going on to a target screen. The user picks a
 * date in a date picker, the send button runs a BirthdayAuthTask, and the service callbacks decide
 * what comes next. A success clears the suspension flag, stores the auth id and routes onward.
 * Each auth error is counted, and once the count reaches AUTHBDRETRYCOUNT a dialog leads to a
 * LogoutTask that returns to the FeliCa start screen. actionMode is set before each task and picks
 * the indicator title, and the suspension preference stays true from creation until a success or a
 * logout clears it.
 */
package com.alvelio.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.alvelio.coupon.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import app.common.Logger;
import app.common.PrefUtils;
import app.common.StringUtils;
import app.common.TaskStatus;
import app.data.MasterDataLoader;
import datepicker.DatePickerDialogFragment;
import app.coupon.request.BirthdayAuthTask;
import app.coupon.request.LogoutTask;
import viewbinding.ActivityAuthBirthdayBinding;

public class YdCouponAuthBirthdayActivity extends BaseCouponActivity {

    /**
     * Bundle key for the fully qualified class name of the screen to open after a successful
     * authentication; read in onCreate.
     */
    private static final String AUTH_BIRTHDAY_INTENT_CLASS = "auth_birthday_intent_class";
    private static final String AUTH_BIRTHDAY_ID = "auth_birthday_id";
    /**
     * Preference key set to true when this screen is created and reset to false after a successful
     * authentication or a finished logout.
     */
    private static final String AUTH_BIRTHDAY_SUSPENSION_FLAG = "birthday_authentication_suspension_flag";

    /**
     * Value of actionMode while a birthday check runs; startIndicator uses it to pick the
     * indicator title.
     */
    private static final int MODE_AUTH_BIRTHDAY = 0;
    private static final int MODE_LOGOUT = 1;
    
    private ActivityAuthBirthdayBinding binding;
    private Class authIntentClass = null;
    private String birthdayAuthId = "";
    private DialogFragment datePickerDialog = null;
    /**
     * Number of birthday auth errors already passed to the normal error handling; compared with
     * AUTHBDRETRYCOUNT in onServiceError and reset to 0 on success or logout.
     */
    private int retryCount = 0;
    /**
     * The picked date, kept so the picker reopens on it; the month is 0-based as in Calendar, and
     * all three at 0 means nothing has been picked yet.
     */
    private int selectedYear = 0;
    private int selectedMonth = 0;
    private int selectedDay = 0;

    private int actionMode = MODE_AUTH_BIRTHDAY;

	// FeliCaスタート画面へ遷移
	private void openFelicaActivity() {
		// Opens the FeliCa start screen with no transition animation and closes this screen; used
		// once logout has finished.
		Intent intent = new Intent(getApplication(),
				YdCouponFelicaActivity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finishActivity();
	}
	/**
	 * ログアウト
	 */
	private void startLogout() {
		// actionMode is switched first so that the indicator the task starts shows the logout
		// title; passcodes are cleared as part of the logout.
		actionMode = MODE_LOGOUT;
		LogoutTask task = new LogoutTask(this, this);
		task.setClearPasscodes(true);
		task.execute();
	}
    @Override
	protected boolean isBackAllowedFor(int code) {
		// Back navigation is allowed for every code passed in.
		return true;
	}

    @Override
    public void startIndicator(String id, String title) {
        // The title argument is replaced by one chosen from actionMode; an unknown mode gives an
        // empty title.
        switch(actionMode) {
            case MODE_AUTH_BIRTHDAY:
                title = getString(R.string.indicator_title_for_auth_birthday);
                break;
            case MODE_LOGOUT:
                title = getString(R.string.indicator_title_for_logout);
                break;
            default:
                title = "";
                break;
        }
        super.startIndicator(id, title);
    }

    @Override
    public void stopIndicatorWithHide(String id, boolean hide) {
        // Stop requests for the BirthdayAuthTask indicator are ignored here; onServiceError and
        // onServiceResponse stop it themselves through super, so it stays up until the result is
        // handled.
        if(!id.equals(BirthdayAuthTask.class.getName()))
            super.stopIndicatorWithHide(id, hide);
    }

    @Override
    public void onServiceError(int resultId, int errorCode, String title, String message) {
        if (resultId == R.id.service_res_auth_birthday) {
            super.stopIndicatorWithHide(BirthdayAuthTask.class.getName(), false);
            // With a limit of 3, errors one to three raise retryCount to 3 and go to the normal
            // error handling; the fourth finds 3 < 3 false and shows the retry-limit dialog
            // instead.
            if (retryCount < MasterDataLoader.getAppConfigInt("AUTHBDRETRYCOUNT"))
            {
                retryCount++;
                super.onServiceError(resultId, errorCode, title, message);
            }
            else
            {
                // リトライ上限に達した場合はこちら
                showDialog("auth_birthday_retry_upper_limit_logout");
            }
        } else
            super.onServiceError(resultId, errorCode, title, message);
    }

    @Override
    public void onDialogResult(String id, Bundle extra, int which, boolean checked) {
        super.onDialogResult(id, extra, which, checked);
        // Any button on the retry-limit dialog leads to logout.
        if (id.equals("auth_birthday_retry_upper_limit_logout"))
        {
            startLogout();
        }
    }

    @Override
    public void onServiceResponse(Object value, int resultId) {
        if (resultId != R.id.service_res_auth_birthday) {
            if(resultId != R.id.service_res_logout){
	            super.onServiceResponse(value, resultId);
            }
            else{
                // ログアウト完了時
                retryCount = 0;
                // Logout has finished, so the counter and the suspension flag are reset before
                // leaving for the FeliCa start screen.
                PrefUtils.writeBoolean(getApplication(), AUTH_BIRTHDAY_SUSPENSION_FLAG, false);
                hideIndicator();
                openFelicaActivity();

            }
        }
        else {
            Logger.logInfo(value.toString());
            retryCount = 0;
            PrefUtils.writeBoolean(getApplication(), AUTH_BIRTHDAY_SUSPENSION_FLAG, false);
            // The id received in the bundle is stored only after the server accepts the birthday.
            PrefUtils.writeAppString("birthday_authentication", birthdayAuthId);

            // FeliCa対応機種で
            if (authIntentClass == YdCouponTopActivity.class && isFelicaSupported()) {
            	String status =	PrefUtils.readString(getApplicationContext(), "felica_status", "");
            	TaskStatus taskStatus = TaskStatus.fromCode(status);
            	// FeliCa未発行で、FeliCa削除処理中でもFeliCa未整合でもない場合
            	if (!isFelicaIssued() && (taskStatus == null || taskStatus != TaskStatus.DELETING) && taskStatus != TaskStatus.MISMATCH) {
					navigateForResult(YdCouponIssueFelicaActivity.class, transitionType, activityBundle);
				} else {
					navigateForResult(YdCouponTopActivity.class, transitionType, activityBundle);
				}
            } else {
            	navigateForResult(authIntentClass, transitionType, activityBundle);
            }

            // The indicator is stopped through super because this class's own
            // stopIndicatorWithHide ignores this task's id.
            super.stopIndicatorWithHide(BirthdayAuthTask.class.getName(), true);
            finishActivity();
        }
    }

    /**
     * Takes a Calendar-style 0-based month: for example (1990, 4, 7) is formatted as "1990/05/07",
     * shown in the field, and the send button is enabled.
     */
    public void setBirthdayDate(int year, int monthOfYear, int dayOfMonth) {
        // 編集用に記録
        selectedYear = year;
        selectedMonth = monthOfYear;
        selectedDay = dayOfMonth;

        Date date = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String birthdayTmp = sdf.format(date);

        binding.birthdayEditText.setTextColor(getResources().getColor(R.color.black_header_text_color));
        binding.birthdayEditText.setText(birthdayTmp);
        binding.sendButton.setEnabled(true);
        binding.sendButton.setTextColor(getResources().getColor(R.color.common_button_color));

    }

    public void onCancelButtonPushed(View view) {
        startLogout();
    }

    public void onClickBirthdayEditText(View view) {
        // On the first opening the picker starts on today's date.
        if (selectedYear == 0 && selectedMonth == 0 && selectedDay == 0) {
            Calendar now = Calendar.getInstance();
            selectedYear = now.get(Calendar.YEAR);
            selectedMonth = now.get(Calendar.MONTH);
            selectedDay = now.get(Calendar.DAY_OF_MONTH);
        }

        // getDialog() is null until the fragment has been shown, so the first click shows the
        // fragment made in onCreate; later clicks build a new fragment only when the earlier
        // dialog is no longer showing, so a tap while it is open does nothing.
        if (datePickerDialog.getDialog() == null) {
            ((DatePickerDialogFragment) datePickerDialog).setInitialDate(selectedYear, selectedMonth, selectedDay);
            datePickerDialog.show(getSupportFragmentManager(), "datePicker");
        } else {
            if (!datePickerDialog.getDialog().isShowing()) {
                datePickerDialog = new DatePickerDialogFragment();
                ((DatePickerDialogFragment) datePickerDialog).setInitialDate(selectedYear, selectedMonth, selectedDay);
                datePickerDialog.show(getSupportFragmentManager(), "datePicker");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMenuButtonVisibility(View.GONE);
        if (activityBundle != null) {
            // A non-empty class name that cannot be loaded leaves authIntentClass null and only
            // logs a warning; an empty name or a missing bundle falls back to the top screen.
            String className = activityBundle.getString(AUTH_BIRTHDAY_INTENT_CLASS);
            if (StringUtils.isNotEmpty(className)) {
                try {
                    authIntentClass = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    Logger.logWarning(e.getLocalizedMessage() + " " + e.getCause());
                }
            } else {
                authIntentClass = YdCouponTopActivity.class;
            }

            birthdayAuthId = activityBundle.getString(AUTH_BIRTHDAY_ID);
        } else {
            authIntentClass = YdCouponTopActivity.class;
        }

        setHeaderTitle(R.string.navi_title_auth_birthday);

        // Created here because onClickBirthdayEditText calls getDialog() on it without a null
        // check.
        datePickerDialog = new DatePickerDialogFragment();

        // Marks the authentication as pending until a success or a logout clears it.
        PrefUtils.writeBoolean(getApplication(), AUTH_BIRTHDAY_SUSPENSION_FLAG, true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Pressing back resets the stored customer key to guest before the normal key handling
            // runs.
            PrefUtils.writeAppString("customer_key", "guest");
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onSendButtonPushed(View view) {
        // Set before the task starts so that startIndicator shows the birthday title and not the
        // logout one.
        actionMode = MODE_AUTH_BIRTHDAY;

        String birthday = binding.birthdayEditText.getText().toString();

        // ヒント文言のままの場合は空文字として送信
        if(birthday.equals(getString(R.string.auth_birthday_hint_text)))
            birthday = "";

        BirthdayAuthTask task = new BirthdayAuthTask(this, this);
        if(!task.validate(birthday))
            task.execute(birthday);
    }
    @Override
    protected void setupContentView() {
        binding = ActivityAuthBirthdayBinding.inflate(getLayoutInflater(), mainLayoutBinding.contentContainer, true);
    }

}
