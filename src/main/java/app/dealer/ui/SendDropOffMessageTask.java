/*
 * Posts one chat message for a vehicle drop-off and updates the drop-off chat. The background step
 * builds the create-message URL from the drop-off id and the encoded text, posts it, reads the XML
 * reply for a success element and stores the outcome. On success the post step adds the message as
 * an outgoing chat item, plays a sound, scrolls the chat and logs an analytics event. On failure
 * it retries with a new task, counting attempts in the activity's loadCount, which a success
 * resets to zero.
 */
package app.dealer.ui;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.chat.model.ChatItemType;
import app.data.util.AnalyticsTracker;
import app.net.AppConfig;
import app.net.HttpRequest;
import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.ChatItem;
import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SendDropOffMessageTask extends AsyncTask {

    /**
     * Kept so onPostExecute can show the text and a retry can send it again.
     */
    public String lastMessage;

    public boolean messageSent;

    public final VehicleDropOffActivity activity;

    public SendDropOffMessageTask(VehicleDropOffActivity activity) {

        this.activity = activity;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        Thread.currentThread().setName("VehicleDropOffActivity - sendMessage (AsyncTask)");

        // The cast works only because callers pass a String[] as the params array, as the retry
        // below does.
        String[] args = (String[])objects;

        lastMessage = args[0];

        Context context = activity.context;
        // The text is percent-encoded; for example "See you at 5" is sent as See%20you%20at%205.
        final String request = context.getString(R.string.appcenter)
                + "/api/vehicle_drop_offs/create_new_vehicle_drop_off_message?api_key="
                + context.getString(R.string.api_key)
                + "&bundle_id=" + context.getString(R.string.bundle_id)
                + "&drop_off_id=" + activity.vehicleDropOffId
                + "&message_type=chat&from=user&text=" + Uri.encode(args[0]);

        // Cleared first, so a send without a <success> element counts as failed.
        AppConfig.sendSuccess = false;
        HttpRequest httpRequest = null;
        try {

            httpRequest = new HttpRequest(request);
            httpRequest.post();
            // The reply is read straight from the connection's input stream, without going through
            // readResponse.
            InputStream inputStream = httpRequest.connection.getInputStream();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new InputStreamReader(inputStream));

            // The response carries the result in a <success> element
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {

                // On a success start tag the parser steps to its text, and "true" in any letter
                // case counts as sent. A success element with no text makes getText null; the
                // resulting exception is caught and the flag stays false.
                if (eventType != XmlPullParser.START_DOCUMENT && eventType == XmlPullParser.START_TAG
                        && parser.getName().equalsIgnoreCase("success")) {

                    parser.next();
                    AppConfig.sendSuccess = parser.getText().equalsIgnoreCase("true");
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            // The connection is closed whether parsing succeeded or threw.
            if (httpRequest != null && httpRequest.connection != null) {
                httpRequest.connection.disconnect();
            }
        }

        // The result comes from the static field, cleared before this send.
        messageSent = AppConfig.sendSuccess;

        Log.d("TEST", "message being sent success is " + messageSent);

        return true;
    }

    @Override
    public void onPostExecute(Object result) {

        Boolean success = (Boolean)result;

        // The result is always true; messageSent tells a sent message from a refused one.
        if (success) {

            if (messageSent) {

                ChatItem message = new ChatItem(lastMessage, ChatItemType.MSG_OUT);
                activity.chatAdapter.items.add(message);
                activity.chatAdapter.notifyDataSetChanged();

                activity.loadCount = 0;
                activity.playMessageSound();
                // The scroll target comes from the appointment's message count, not from the
                // adapter items just added to.
                activity.chatList.smoothScrollToPosition(activity.appointment.messages.size() - 1);

                AnalyticsTracker.trackEvent(activity.context,
                        "My Garage - Virtual Service Manager",
                        "my_garage_virtual_service_manager",
                        "button_press",
                        "send_message",
                        activity.dropOffDetails);

            } else {

                // Example: with loadCount at 0, failures raise it to 1 through 5 and each one
                // starts another send. The sixth failure makes it 6 and shows the toast instead,
                // so one message gets up to six attempts in all.
                activity.loadCount++;

                if (activity.loadCount <= 5) {

                    new SendDropOffMessageTask(activity).execute(new String[]{lastMessage});
                } else {

                    Toast.makeText(activity.context,
                            "Could not send message. Please check network connectivity and try again",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
