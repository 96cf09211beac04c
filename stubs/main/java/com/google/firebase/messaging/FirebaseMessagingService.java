// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (part of the Firebase
// messaging SDK, not usable here): a plain Service whose callbacks a subclass overrides; nothing
// delivers messages on its own, a test calls onMessageReceived / onNewToken itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
