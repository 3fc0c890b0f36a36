/*
 * onPreExecute builds two URLs on the main thread, and doInBackground saves both responses to
 * files when online. onPostExecute then searches the loaded feed, and after it the personal
 * messages, for the service's message id. A match is handed to PushNotificationTask, and no match
 * means no notification.
 */
package app.push;

import android.content.Context;
import android.os.AsyncTask;

import app.net.ServerUrls;

import com.valvivex.dealerapp.FCMService;
import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.PushMessage;

import app.data.util.AppUtils;
import app.net.UserPrefs;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import app.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

// Downloads the push message feeds, then shows a notification for the message the service was woken for.
public class PushXmlTask extends AsyncTask<Void, Void, Boolean> {

    public String requestUrl;
    public String userMessagesUrl;
    public boolean isOnline;
    public ArrayList pushMessages;
    public Context context;
    public final FCMService service;

    public PushXmlTask(FCMService fcmService) {
        this.service = fcmService;
    }

    public void onPreExecute() {
        context = service.context;
        String text = service.messageId;
        // A customer id of none (no value stored) or 0 counts as having no customer: the feed gets
        // no customer_id, and user messages are fetched by the device registration id.
        if (UserPrefs.getCustomerIdOr(context, "none").equalsIgnoreCase("none") || UserPrefs.getCustomerIdOr(context, "none").equalsIgnoreCase("0")) {
            StringBuilder stringBuilder = new StringBuilder();
            StringUtils.appendResource(context, R.string.appcenter, stringBuilder, "/api/push_messages.xml?api_key=", R.string.api_key);
            // Both branches build the same feed query; only the customer branch appends
            // customer_id.
            stringBuilder.append("&bundle_id=").append(context.getString(R.string.bundle_id)).append("&version=2.1");
            requestUrl = stringBuilder.toString();
            userMessagesUrl = ServerUrls.getUserMessagesByDeviceUrl(context, UserPrefs.getRegId(context));
        } else {
            String id = UserPrefs.getCustomerId(context);
            StringBuilder stringBuilder = new StringBuilder();
            StringUtils.appendResource(context, R.string.appcenter, stringBuilder, "/api/push_messages.xml?api_key=", R.string.api_key);
            stringBuilder.append("&bundle_id=").append(context.getString(R.string.bundle_id)).append("&version=2.1");
            stringBuilder.append("&customer_id=").append(id);
            requestUrl = stringBuilder.toString();
            userMessagesUrl = ServerUrls.getUserMessagesByCustomerUrl(context, UserPrefs.getCustomerId(context));
        }
        super.onPreExecute();
    }

    public Boolean doInBackground(Void[] voids) {
        Thread.currentThread().setName("FCMService - getPushXml (AsyncTask)");
        // When offline, nothing is downloaded and the task still returns true, so the lookup reads
        // the files already stored.
        isOnline = ActivityHelper.checkConnection(context, false);
        if (isOnline) {
            try {
                AppUtils.downloadToFile("pushmsgs.xml", requestUrl, context);
                AppUtils.downloadToFile("UserMessages.json", userMessagesUrl, context);
            } catch (IOException e) {
                e.printStackTrace();
                // If the first download fails, the second is not tried. onPostExecute ignores this
                // false result and still searches whatever files exist.
                return false;
            }
        }
        return true;
    }

    public void onPostExecute(Boolean bool) {
        pushMessages = ActivityHelper.loadPushMessages(service.context);
        // The general feed is searched first; the personal messages are searched only when the id
        // is absent there.
        PushMessage pushMessage = FCMService.findPushMessage(service, pushMessages, service.messageId);
        if (pushMessage == null) {
            pushMessages = AppSettings.getPersonalPushMessages(context);
            pushMessage = FCMService.findPushMessage(service, pushMessages, service.messageId);
        }
        if (pushMessage != null) {
            new PushNotificationTask(service).execute(new PushMessage[]{pushMessage});
        }
        super.onPostExecute(bool);
    }
}
