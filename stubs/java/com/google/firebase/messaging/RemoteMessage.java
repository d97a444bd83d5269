package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Messaging's RemoteMessage: a push message read from the extras it was
 * delivered with. "from" is the sender, "gcm.notification.title"/"gcm.notification.body" the
 * notification (present when either is), every other extra a data entry.
 */
public class RemoteMessage {

    private static final String KEY_FROM = "from";
    private static final String KEY_TITLE = "gcm.notification.title";
    private static final String KEY_BODY = "gcm.notification.body";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getFrom() {
        return bundle.getString(KEY_FROM);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            if (!key.equals(KEY_FROM) && !key.startsWith("gcm.notification.")) {
                data.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return data;
    }

    public Notification getNotification() {
        if (!bundle.containsKey(KEY_TITLE) && !bundle.containsKey(KEY_BODY)) {
            return null;
        }
        return new Notification(bundle.getString(KEY_TITLE), bundle.getString(KEY_BODY));
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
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
