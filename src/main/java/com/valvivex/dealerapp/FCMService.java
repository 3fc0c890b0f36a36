package com.valvivex.dealerapp;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valvivex.dealerapp.pro.logic.models.PushMessage;

import app.net.UserPrefs;
import app.push.PushXmlTask;

import java.util.ArrayList;
import java.util.Map;

/**
 * Receives the Firebase token and messages. A "vdo" (vehicle drop-off) message is passed on as the
 * ordered broadcast com.valvivex.dealerapp.BROADCAST; any other message names a push message
 * that PushXmlTask downloads and shows as a notification.
 */
public class FCMService extends FirebaseMessagingService {

    public Context context;
    public String messageId;
    public String messageType;

    /**
     * A new token is saved as regId; ActionBarTabs sends it to the server when it differs from
     * lastRegistrationIdServer.
     */
    @Override
    public void onNewToken(String token) {
        UserPrefs.setRegId(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        context = this;
        Map<String, String> data = remoteMessage.getData();
        String type = data.get("type");
        if ("vdo".equalsIgnoreCase(type)) {
            String message = data.get("message");
            String msgType = data.get("msg_type");
            // A chat message adds to the unread count shown on the toolbar badge; any other type
            // is the new drop-off status.
            if ("chat".equalsIgnoreCase(msgType)) {
                UserPrefs.saveInt(this, "unread_vdo_messages", getSharedPreferences("UserData", Context.MODE_PRIVATE).getInt("unread_vdo_messages", 0) + 1);
            } else if (msgType != null) {
                UserPrefs.saveString(this, "vdoStatus", msgType);
            }
            Intent intent = new Intent("com.valvivex.dealerapp.BROADCAST");
            // Limited to this app, so the manifest receiver VSMReciever also gets it.
            intent.setPackage(getPackageName());
            intent.putExtra("message", message);
            intent.putExtra("msg_type", msgType);
            intent.putExtra("type", type);
            // Ordered, so a screen that registered with a higher priority can handle it first.
            sendOrderedBroadcast(intent, null);
        } else {
            messageId = data.get("message_id");
            messageType = type == null ? "" : type;
            new PushXmlTask(this).execute();
        }
    }

    /**
     * Returns the message with the given id, or null when the list does not hold it.
     */
    public static PushMessage findPushMessage(FCMService service, ArrayList messages, String id) {
        if (messages == null || id == null) {
            return null;
        }
        for (Object item : messages) {
            PushMessage message = (PushMessage) item;
            if (id.equals(message.messageId)) {
                return message;
            }
        }
        return null;
    }
}
