/*
 * Receives push messages and token refreshes. Messages that carry both "type" and "message" are
 * repackaged as JSON and emitted through one static CallManager, which FCMBroadcastReceiver also
 * reaches through Companion.getInstance().
 */
package com.elroro.viper.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import call.CallManager;

import util.ImHelper;
import util.ImLogger;

import org.json.JSONObject;

public final class FCMService extends FirebaseMessagingService {
    public static final Companion Companion = new Companion();

    private static final String TAG = "FCMService";

    public static final CallManager messageSink = new CallManager();

    public FCMService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        ImLogger.log(TAG, "onMessageReceived = " + message.getData());

        // Messages missing either key are only logged.
        if (message.getData().containsKey("type") && message.getData().containsKey("message")) {
            try {
                JSONObject json = new JSONObject();
                String type = message.getData().get("type");
                // A non-numeric type throws NumberFormatException, the catch below takes it, and
                // the message is dropped.
                json.put("type", type != null ? Integer.valueOf(Integer.parseInt(type)) : null);

                String msgJson = message.getData().get("message");
                json.put("message", msgJson);
                // For example, type "2" produces {"type":2,"message":"..."}. The message stays a
                // string, so any JSON inside it is escaped.
                getMessageSink().emitMessage(json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        ImLogger.log(TAG, "onNewToken = " + token);
        // Each refreshed token is logged and passed on to ImHelper.updateToken.
        ImHelper.updateToken(token);
    }

    public static final CallManager getMessageSink() {
        return messageSink;
    }

    public static final class Companion {
        public Companion() {
        }

        public final CallManager getInstance() {
            return FCMService.getMessageSink();
        }
    }
}
