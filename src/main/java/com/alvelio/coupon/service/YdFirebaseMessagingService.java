/*
 * Turns each incoming push message into a status-bar notification that opens the startup screen,
 * and stores refreshed registration tokens in preferences. onMessageReceived takes the title and
 * body from the notification part and four data fields. It puts the data fields as extras on an
 * intent, wraps the intent in a PendingIntent keyed by a helper-issued id, makes sure the channel
 * exists, then posts the notification. onNewToken only saves the token, and onSendError only logs.
 */
package com.alvelio.coupon.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.common.Logger;
import app.common.PrefUtils;
import app.common.QuestionnaireHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.YdCouponStartUpActivity;

public class YdFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.logDebug("onMessageReceived");
        super.onMessageReceived(remoteMessage);
        // プッシュ通知受信
        int notifyId = 0;
        String title = "";
        String message = "";

        // プッシュ通知の通知領域通知設定
        NotificationManager manager;
        PendingIntent pendingIntent;
        NotificationCompat.Builder builder;
        Intent intent;

        // 通番作成
        notifyId = QuestionnaireHelper.nextNotificationId(this);

        // DATA
        String notificationType = "";
        String surveyUrl = "";
        String evaluationType = "";
        String expires = "";

        // プッシュ通知から取得する情報を取り出す
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Data-only messages have no notification part, so the title and text stay empty strings.
        if (notification != null) {
            title = notification.getTitle();
            message = notification.getBody();
        } else {
            Logger.logInfo("onMessageReceived: " + remoteMessage.getData().toString());
        }

        // DATA受信情報
        notificationType = remoteMessage.getData().get("NotificationType");
        surveyUrl = remoteMessage.getData().get("SurveyUrl");
        evaluationType = remoteMessage.getData().get("EvaluationType");
        expires = remoteMessage.getData().get("Expires");

        // インテントを作成
        intent = new Intent(getApplicationContext(), YdCouponStartUpActivity.class);
        intent.putExtra("NotificationType", notificationType);
        intent.putExtra("SurveyUrl", surveyUrl);
        intent.putExtra("EvaluationType", evaluationType);
        intent.putExtra("Expires", expires);

        // 既存の画面をクリアして起動
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // PendingIntent作成
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), notifyId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), notifyId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Notification Channelに登録 (O対応)
        manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        String cid = getString(R.string.survey_notification_channel_id);
        String cName = getString(R.string.survey_notification_channel_name);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // From Android 8.0 a notification needs an existing channel, and the builder below posts
        // to this same channel id.
        QuestionnaireHelper.createChannelIfMissing(getApplicationContext(), manager, cid, cName, importance);

        // 通知領域にステータスバーアイコン追加
        builder = new NotificationCompat.Builder(getApplicationContext(), cid);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(message);

        // バイブレーション設定(Android 8.0未満のみ)
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setVibrate(new long[]{100L, 0L, 100L, 0L, 100L, 0L});
        }

        // Posting under an id already showing replaces that notification.
        manager.notify(notifyId, builder.build());
    }

    @Override
    public void onNewToken(String token) {
        Logger.logInfo("Refreshed token");
        super.onNewToken(token);

        // PrefUtilsのトークン保存
        PrefUtils.writeString(getApplicationContext(), "fcm_registration_token_onnewtoken",
                token);

        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // FCM registration token to your app server.
        handleNewToken(token);
    }

    private void handleNewToken(String token) {
        // プッシュ通知を利用したwebviewアンケートでは使用しない
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        Logger.logInfo("onSendError msgId: " + msgId);
        super.onSendError(msgId, e);
    }

}
