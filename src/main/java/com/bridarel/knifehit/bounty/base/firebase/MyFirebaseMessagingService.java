/*
 * Handles Firebase Cloud Messaging callbacks. For each incoming message the sender is logged. A
 * non-empty data payload goes to handleNow, which logs every RemoteMessage field, and a
 * notification payload has its body logged. A refreshed token is logged and passed to
 * sendRegistrationToServer. The two payload checks are independent, so a message carrying both
 * goes through both branches.
 */
package com.bridarel.knifehit.bounty.base.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bridarel.knifehit.bounty.base.util.LogUtil;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Tag shared by every log line in this service.
     */
    private static final String TAG = "FireBasePushService";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Reached only when getData is non-empty; getData returns an empty map rather than
            // null for a message without data.
            LogUtil.d(TAG, "received data Message: " + remoteMessage.getData());
            handleNow(remoteMessage);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LogUtil.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        LogUtil.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token){
    }

    /**
     * Reads each RemoteMessage accessor in turn on the callback thread and changes no state. The
     * notification line prints the object as concatenated, or null when there is none.
     */
    private void handleNow(RemoteMessage remoteMessage) {
        LogUtil.d(TAG, "Short lived task is done.");
        LogUtil.d(TAG, "remoteMessage getCollapseKey: " + remoteMessage.getCollapseKey());
        LogUtil.d(TAG, "remoteMessage getFrom: " + remoteMessage.getFrom());
        LogUtil.d(TAG, "remoteMessage getMessageId: " + remoteMessage.getMessageId());
        LogUtil.d(TAG, "remoteMessage getMessageType: " + remoteMessage.getMessageType());
        LogUtil.d(TAG, "remoteMessage getTo: " + remoteMessage.getTo());
        LogUtil.d(TAG, "remoteMessage getData: " + remoteMessage.getData());
        LogUtil.d(TAG, "remoteMessage getNotification: " + remoteMessage.getNotification());
        LogUtil.d(TAG, "remoteMessage getOriginalPriority: " + remoteMessage.getOriginalPriority());
        LogUtil.d(TAG, "remoteMessage getPriority: " + remoteMessage.getPriority());
        LogUtil.d(TAG, "remoteMessage getSentTime: " + remoteMessage.getSentTime());
        LogUtil.d(TAG, "remoteMessage getTtl: " + remoteMessage.getTtl());
    }
}
