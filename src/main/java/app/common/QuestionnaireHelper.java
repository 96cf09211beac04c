/*
 * Drives the questionnaire consent flow: it gets and deletes the FCM token, sends token and
 * consent through GetConsentTask and PostConsentTask, and records progress in preferences. Values
 * are first written under "_tmp" keys and promoted to "_server_registered" keys by
 * saveConsentResponse or restoreServerRegistration. "delete_fcm_token_result" records whether the
 * last token deletion succeeded, which lets updateConsent skip deleting again. It also prepares
 * the survey notification channel and permission, stores survey data from a notification Bundle,
 * hands out notification ids and computes a height-based layout scale factor. The only in-memory
 * state is pullUpPending.
 */
package app.common;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowMetrics;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import app.coupon.request.CouponTask.TaskCallback;
import app.coupon.request.GetConsentTask;
import app.coupon.request.PostConsentTask;

import com.google.firebase.messaging.FirebaseMessaging;
import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.GetConsentResponse;

public abstract class QuestionnaireHelper {

    /**
     * Kept in memory only, so it is true again after every process restart; saveConsentResponse
     * clears it and resetQuestionnaireState sets it again.
     */
    private static boolean pullUpPending = true;

    public static boolean isInitDisplayPullUp() {
        // A missing key reads as "1", so this is true until setupQuestionnaireNotification or
        // optOutConsent writes "0", and true again once resetQuestionnaireState removes the key.
        return "1".equals(PrefUtils.readAppString("questionnaire_consent_init_display_pull_up", "1"));
    }

    public static void setPullUpPending(boolean pending) {
        QuestionnaireHelper.pullUpPending = pending;
    }

    public static void handleConsentAction(BaseCouponActivity activity, TaskCallback callback, int actionType) {
        // Action 0 clears all questionnaire state; any other value only re-sends the token when it
        // has changed.
        if (actionType == 0) {
            resetQuestionnaireState(activity);
        } else {
            registerTokenIfChanged(activity, callback);
        }
    }

    public static void addHeight( final View v, final int height ){
        // Adds to the current height in pixels, so the view needs a fixed height; on WRAP_CONTENT
        // (-2), adding 10 would give an 8-pixel height.
        final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.height += height;
        v.setLayoutParams(layoutParams);
    }

    public static void addMargins( final View v, final float left, final float top, final float right, final float bottom ){
        // The params must be MarginLayoutParams or the cast throws ClassCastException; each float
        // delta is added to the int margin and rounded, so 10 + 2.6 gives 13.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        layoutParams.setMargins(  Math.round(layoutParams.leftMargin + left),
                                  Math.round(layoutParams.topMargin + top),
                                  Math.round(layoutParams.rightMargin + right),
                                  Math.round(layoutParams.bottomMargin + bottom));
    }

    public static void saveConsentResponse(Context context, GetConsentResponse response) {
        // The token saved as pending by fetchFcmTokenAndRegister or fetchTokenAndUpdate becomes
        // the registered one; with no pending token, "" is written.
        String pendingToken = PrefUtils.readString(context, "fcm_registration_token_tmp", "");
        PrefUtils.writeString(context, "fcm_registration_token_server_registered", pendingToken);

        // response.getData() must not be null; a null consent is stored as "" so later reads see a
        // string.
        String consentStatus = response.getData().getConsent();
        if (TextUtils.isEmpty(consentStatus)) {
            consentStatus = "";
        }
        PrefUtils.writeString(context, "questionnaire_consent_status_server_registered", consentStatus);

        QuestionnaireHelper.setPullUpPending(false);
    }

    public static void restoreServerRegistration(Context context) {
        // Promotes both pending values, matching fetchTokenAndUpdate, which writes both of them
        // before posting.
        String pendingToken = PrefUtils.readString(context, "fcm_registration_token_tmp", "");
        PrefUtils.writeString(context, "fcm_registration_token_server_registered", pendingToken);

        String pendingConsent = PrefUtils.readString(context, "questionnaire_consent_status_tmp", "");
        PrefUtils.writeString(context, "questionnaire_consent_status_server_registered", pendingConsent);
    }

    public static void registerTokenIfChanged(BaseCouponActivity activity, TaskCallback callback) {
        String currentToken = PrefUtils.readString(activity.getApplicationContext(), "fcm_registration_token_onnewtoken", "");
        // The consent is posted only when a new token is known, differs from the registered token
        // and a consent has already been registered; it is then re-sent with the new token and "0"
        // as the third argument.
        if (currentToken != null && !currentToken.isEmpty()
                && !currentToken.equals(PrefUtils.readString(activity.getApplicationContext(), "fcm_registration_token_server_registered", ""))) {
            String consentStatus = PrefUtils.readString(activity.getApplicationContext(), "questionnaire_consent_status_server_registered", "");
            if (!TextUtils.isEmpty(consentStatus)) {
                PostConsentTask task = new PostConsentTask(activity, callback);
                task.execute(currentToken, consentStatus, "0");
            }
        }
    }

    public static void resetQuestionnaireState(BaseCouponActivity activity) {
        // Token deletion is asynchronous and its listener writes delete_fcm_token_result later,
        // while the removal below runs at once.
        deleteFcmRegistration(activity);

        PrefUtils.removeAppPreference("delete_fcm_token_result");
        ((NotificationManager) activity.getSystemService(activity.NOTIFICATION_SERVICE)).cancelAll();

        // Restores the flag's initial value, in step with isInitDisplayPullUp, which turns true
        // once its key is removed below.
        QuestionnaireHelper.setPullUpPending(true);

        // Removing the counter makes nextNotificationId start again at 1.
        PrefUtils.removeAppPreference("notification_id");
        PrefUtils.removeAppPreference("questionnaire_consent_status_tmp");
        PrefUtils.removeAppPreference("questionnaire_consent_status_server_registered");
        PrefUtils.removeAppPreference("questionnaire_consent_init_display_pull_up");

        // These are the four survey keys that storeSurveyFromBundle writes.
        PrefUtils.removeAppPreference("gpc_questionnaire_survey_url");
        PrefUtils.removeAppPreference("gpc_questionnaire_notification_type");
        PrefUtils.removeAppPreference("gpc_questionnaire_evaluation_type");
        PrefUtils.removeAppPreference("gpc_questionnaire_expires");

    }

    public static void createChannelIfMissing(Context context, NotificationManager manager, String channelId, String channelName, int importance) {
        // Notification channels exist only from Android O. Only the absence of the id is checked,
        // so an existing channel keeps its name and importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (NotificationManagerCompat.from(context).getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                manager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Used by resetQuestionnaireState; it shows no indicator and calls no callback, and only
     * updates the preferences in its listener.
     */
    public static void deleteFcmRegistration(BaseCouponActivity activity) {

        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(task -> {
            // When task.isSuccessful() holds, all three token keys are cleared and the flag is set to true.
            // Otherwise only the flag is written, as false, and the tokens are kept.
            if (task.isSuccessful()) {
                PrefUtils.writeBoolean(activity.getApplicationContext(), "delete_fcm_token_result", true);
                PrefUtils.removeAppPreference("fcm_registration_token_tmp");
                PrefUtils.removeAppPreference("fcm_registration_token_server_registered");
                PrefUtils.removeAppPreference("fcm_registration_token_onnewtoken");
                return;
            }
            PrefUtils.writeBoolean(activity.getApplicationContext(), "delete_fcm_token_result", false);
        });
    }

    public static void fetchFcmTokenAndRegister(BaseCouponActivity activity, TaskCallback callback, boolean isExcuteSetting) {

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // On failure only an error is logged; nothing is stored and no callback is told.
            if (!task.isSuccessful()) {
                Logger.logErrorWithCause("Fetching FCM registration token failed", task.getException());
                return;
            }
            String fcmToken = task.getResult();
            Logger.logInfo("fcmToken: " + fcmToken);
            // The token is saved as pending first, so saveConsentResponse can promote it once the
            // consent response arrives.
            PrefUtils.writeString(activity.getApplicationContext(), "fcm_registration_token_tmp", fcmToken);
            new GetConsentTask(activity, callback, isExcuteSetting).execute(fcmToken);
        });
    }
    public static void updateConsent(BaseCouponActivity activity, TaskCallback callback, String consentValue) {
        // A stored true skips the deletion step; fetchTokenAndUpdate leaves the flag as it is.
        boolean isTokenDeleted = QuestionnaireHelper.isTokenDeleted(activity.getApplicationContext());

        if (isTokenDeleted) {
            fetchTokenAndUpdate(activity, callback, consentValue);
        } else {
            deleteTokenThenUpdate(activity, callback, consentValue);
        }
    }

    private static void deleteTokenThenUpdate(BaseCouponActivity activity, TaskCallback callback, String consentValue) {
        // The indicator is keyed by the activity's class name.
        activity.startIndicator(activity.getClass().getName(),"");

        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {

                // Mirrors the success path of deleteFcmRegistration and then goes on to fetch a
                // token; the nested call starts its indicator before this listener stops the outer
                // one, and both use the same key.
                PrefUtils.writeBoolean(activity.getApplicationContext(), "delete_fcm_token_result", true);

                PrefUtils.removeAppPreference("fcm_registration_token_tmp");

                PrefUtils.removeAppPreference("fcm_registration_token_server_registered");
                PrefUtils.removeAppPreference("fcm_registration_token_onnewtoken");

                fetchTokenAndUpdate(activity, callback, consentValue);

            } else {
                // On failure the callback gets service_res_delete_token_error as both ids, and no
                // consent is posted.
                PrefUtils.writeBoolean(activity.getApplicationContext(), "delete_fcm_token_result", false);
                if (callback != null) {
                    callback.onServiceError(R.id.service_res_delete_token_error, R.id.service_res_delete_token_error, "", "");
                }
            }
            activity.stopIndicator(activity.getClass().getName());
        });
    }

    private static void fetchTokenAndUpdate(BaseCouponActivity activity, TaskCallback callback, String consentValue) {
        activity.startIndicator(activity.getClass().getName(),"");

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String fcmToken = task.getResult();

                Logger.logInfo("fcmToken: " + fcmToken);

                // Both pending values are written before posting so restoreServerRegistration can
                // promote them; this post uses "1" as the third argument, where
                // registerTokenIfChanged uses "0".
                PrefUtils.writeString(activity.getApplicationContext(), "fcm_registration_token_tmp", fcmToken);
                PrefUtils.writeString(activity.getApplicationContext(), "questionnaire_consent_status_tmp", consentValue);

                PostConsentTask consentTask = new PostConsentTask(activity, callback);
                consentTask.execute(fcmToken, consentValue, "1");

            } else {
                if (callback != null) {
                    // No token means no post; the callback gets service_res_get_token_error as
                    // both ids.
                    callback.onServiceError(R.id.service_res_get_token_error, R.id.service_res_get_token_error, "", "");
                }
            }
            activity.stopIndicator(activity.getClass().getName());
        });
    }

    public static void setupQuestionnaireNotification(BaseCouponActivity activity, TaskCallback callback, androidx.activity.result.ActivityResultLauncher<String> notificationPermissionLauncher) {
        Context context = activity.getApplicationContext();

        // Marks the initial pull-up as shown, so isInitDisplayPullUp turns false.
        PrefUtils.writeString(context, "questionnaire_consent_init_display_pull_up", "0");

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created before canShowNotification runs, because that check treats a
        // missing channel as enabled but tests the importance of an existing one.
        createChannelIfMissing(
                context,
                notificationManager,
                context.getString(R.string.survey_notification_channel_id),
                context.getString(R.string.survey_notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH);

        // If notifications can be shown, consent "1" is posted; on Android 13 or later,
        // POST_NOTIFICATIONS is requested through the caller's launcher; on older versions a
        // dialog is shown instead.
        if (canShowNotification(context)) {
            QuestionnaireHelper.updateConsent(activity, callback, "1");

        } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);

        } else {
            activity.showAlertDialog("questionnaire_notification", context.getString(R.string.dialog_questionnaire_consent_notification_title),
                    context.getString(R.string.dialog_questionnaire_consent_notification_message));
        }
    }

    public static void optOutConsent(BaseCouponActivity activity, TaskCallback callback) {

        // Sets the same flag as setupQuestionnaireNotification, then sends consent "0" through the
        // same delete, fetch and post path.
        PrefUtils.writeString(activity.getApplicationContext(), "questionnaire_consent_init_display_pull_up", "0");

        QuestionnaireHelper.updateConsent(activity, callback, "0");
    }

    public static void storeSurveyFromBundle(Context context, Bundle bundle) {
        if (bundle != null) {
            String notificationType = bundle.getString("NotificationType");
            String surveyUrl = bundle.getString("SurveyUrl");
            String evaluationType = bundle.getString("EvaluationType");
            String expires = bundle.getString("Expires");

            // Only a non-empty SurveyUrl stores a survey. The other three values are written as
            // received, and a null one removes its key; the four extras are then removed from the
            // Bundle so later readers of it do not see them.
            if (StringUtils.isNotEmpty(surveyUrl)) {
                PrefUtils.writeString(context, "gpc_questionnaire_notification_type", notificationType);
                PrefUtils.writeString(context, "gpc_questionnaire_survey_url", surveyUrl);
                PrefUtils.writeString(context, "gpc_questionnaire_evaluation_type", evaluationType);
                PrefUtils.writeString(context, "gpc_questionnaire_expires", expires);

                bundle.remove("NotificationType");
                bundle.remove("SurveyUrl");
                bundle.remove("EvaluationType");
                bundle.remove("Expires");

            } else {
                // Without a URL all four keys are set to "", which replaces any survey stored
                // earlier.
                PrefUtils.writeString(context, "gpc_questionnaire_notification_type", "");
                PrefUtils.writeString(context, "gpc_questionnaire_survey_url", "");
                PrefUtils.writeString(context, "gpc_questionnaire_evaluation_type", "");
                PrefUtils.writeString(context, "gpc_questionnaire_expires", "");
            }
        }
    }

    public static float getScaleFactor(Activity activity) {
        // Pixel sizes are converted to dp by dividing by density.
        float density = activity.getResources().getDisplayMetrics().density;
        float widthDp;
        float heightDp;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android R the current window bounds are used; earlier versions use the real
            // display size.
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            widthDp = windowMetrics.getBounds().width() / density;
            heightDp = windowMetrics.getBounds().height() / density;
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point realSize = new Point();
            display.getRealSize(realSize);
            widthDp = realSize.x / density;
            heightDp = realSize.y / density;
        }

        // Wide screens (600 dp or more) and short ones (under 480 dp) get no scaling.
        if (widthDp >= 600 || heightDp < 480) {
            return 0.0f;
        }

        // Otherwise the result is how far the height exceeds 480 dp: 720 dp gives 720/480 - 1 =
        // 0.5, and exactly 480 gives 0.
        float ratioHeight = heightDp / 480;
        return ratioHeight - 1;
    }

    public static synchronized int nextNotificationId(Context context) {
        // The class lock keeps read, increment and write together, so callers in one process never
        // get the same id. A missing key reads as 0, so the first id is 1; at Integer.MAX_VALUE
        // incrementExact throws and the id wraps to 0.
        int id = PrefUtils.readInt(context, "notification_id", 0);

        try {
            id = Math.incrementExact(id);
        } catch (ArithmeticException ex) {
            id = 0;
        }

        PrefUtils.writeInt(context, "notification_id", id);

        return id;
    }

    public static boolean isTokenDeleted(Context context) {
        // A missing key means no successful deletion has been recorded.
        return PrefUtils.readBoolean(context, "delete_fcm_token_result", false);
    }

    public static boolean isPullUpPending() {
        return pullUpPending;
    }


    public static boolean canShowNotification(Context context) {
        boolean permissionGranted = androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;

        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        NotificationChannel channel = managerCompat.getNotificationChannel(context.getString(R.string.survey_notification_channel_id));
        // The ternary covers the whole && test, so a missing channel or a pre-O device counts as
        // enabled; otherwise the channel must still be at IMPORTANCE_HIGH, and lowering it in
        // settings makes this false.
        boolean importanceEnabled = channel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? channel.getImportance() == NotificationManager.IMPORTANCE_HIGH
                : true;

        // Both the runtime permission and the channel importance must allow notifications.
        return permissionGranted && importanceEnabled;
    }

    public static boolean isConsentRegistered() {
        // Only a registered "1" counts; "0", "" or a missing key give false.
        String serverConsent = PrefUtils.readAppString("questionnaire_consent_status_server_registered", "");

        if ("1".equals(serverConsent)) {
            return true;
        } else {
            return false;
        }
    }

    public static void setScaledLineHeight(TextView view, float scaleFactor, float proportion) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P the line height is set directly: a 40 px text size, scaleFactor 0.5
            // and proportion 2 give 10 px.
            float newLineHeight = view.getTextSize() * scaleFactor / proportion;
            view.setLineHeight(Math.round(newLineHeight));

        } else {
            // Earlier versions can only add extra spacing, so the difference from the current line
            // height is used: (40 × 0.5 − 47) / 2 = −13.5, which rounds to −13 added to each line.
            float lineHeightDelta = (view.getTextSize() * scaleFactor - view.getLineHeight()) / proportion;
            view.setLineSpacing(Math.round(lineHeightDelta), 1.0f);
        }
    }
}
