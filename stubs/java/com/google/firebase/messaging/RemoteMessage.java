/* Stand-in for the Firebase Cloud Messaging SDK (not available here): only what this app calls. */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** A push message, read from the extras of the delivering intent. */
public class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getTo() {
        return bundle.getString("google.to");
    }

    /** Extras that are not "google."/"gcm." keys, "from", "collapse_key" or "message_type". */
    public synchronized Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : bundle.keySet()) {
                if (key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                        || key.equals("collapse_key") || key.equals("message_type")) {
                    continue;
                }
                Object value = get(key);
                if (value != null) {
                    data.put(key, String.valueOf(value));
                }
            }
        }
        return data;
    }

    public String getCollapseKey() {
        return bundle.getString("collapse_key");
    }

    public String getMessageId() {
        return bundle.getString("google.message_id");
    }

    public String getMessageType() {
        return bundle.getString("message_type");
    }

    public long getSentTime() {
        return (long) number("google.sent_time");
    }

    public int getTtl() {
        return (int) number("google.ttl");
    }

    /** 1 for "high", 2 for "normal", 0 otherwise. */
    public int getOriginalPriority() {
        return priority("google.original_priority");
    }

    public int getPriority() {
        return priority("google.delivered_priority");
    }

    /** Non-null only when a notification title or body is present. */
    public synchronized Notification getNotification() {
        if (notification == null && (bundle.containsKey("gcm.notification.title")
                || bundle.containsKey("gcm.notification.body"))) {
            notification = new Notification(bundle.getString("gcm.notification.body"));
        }
        return notification;
    }

    private int priority(String key) {
        String value = bundle.getString(key);
        if ("high".equals(value)) {
            return 1;
        }
        if ("normal".equals(value)) {
            return 2;
        }
        return 0;
    }

    /** A number stored either as a Number or as a decimal String; 0 when absent or invalid. */
    private double number(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    private Object get(String key) {
        return bundle.get(key);
    }

    /** The notification part of a message. */
    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
