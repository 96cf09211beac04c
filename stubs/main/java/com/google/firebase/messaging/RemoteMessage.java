// Stand-in for com.google.firebase.messaging.RemoteMessage (part of the Firebase messaging SDK,
// not usable here): a data map and an optional notification with title and body.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /** notification may be null (a data-only message). */
    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data == null ? new HashMap<>() : new HashMap<>(data);
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
