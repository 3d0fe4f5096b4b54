/*
 * Receives Firebase Cloud Messaging callbacks and hands them to one PushHandler per service
 * instance, created on first use. Data payloads go to dispatch, and refreshed registration tokens
 * go to registerDevice.
 */
package com.daltaren.dating.firebase;

import com.daltaren.dating.cm.PushHandler;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class ColFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = PushHandler.class.getSimpleName();
    private PushHandler pushHandler;

    private PushHandler getPushHandler() {
        if (pushHandler == null) {
            pushHandler = new PushHandler(this);
        }
        return pushHandler;
    }


    /**
     * Messages whose data map is empty, such as notification-only messages, are dropped without
     * reaching the handler.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            getPushHandler().dispatch(data);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        getPushHandler().registerDevice(token);
    }
}
