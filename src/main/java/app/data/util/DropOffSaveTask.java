/*
 * Downloads one vehicle drop-off as XML, joins its service item names into a comma-separated
 * string and saves the result as a ServiceHistory row. onPreExecute builds the URL prefix and
 * resets the parse state, and doInBackground appends the drop-off ID, then fetches and parses off
 * the main thread. onPostExecute then writes to the database on the main thread, so the task must
 * be started with execute for this order to hold. Callers pass the drop-off ID and the history
 * timestamp, both numeric strings, as the two execute arguments.
 */
package app.data.util;

import android.os.AsyncTask;
import android.util.Log;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.ServiceHistory;

import app.storage.ServiceHistoryDao;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DropOffSaveTask extends AsyncTask<String, String, Boolean> {
    public String url;
    public boolean inServiceItems;
    public List serviceNames;
    public String servicesText;
    public String dropOffId;
    public String historyTimestamp;

    /**
     * The holder is ignored; all state is set up in onPreExecute.
     */
    public DropOffSaveTask(EmptyHolder holder) {}

    @Override
    public Boolean doInBackground(String... params) {
        Thread.currentThread().setName("Utils - saveDropOffToDbAsync (AsyncTask)");

        dropOffId = params[0];
        historyTimestamp = params[1];
        // The prefix already ends with drop_off_id=, so ID 42 yields ...&drop_off_id=42.
        url += dropOffId;
        InputStream in = null;
        try {
            Object content = new URL(url).getContent();
            in = (InputStream) content;

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);

            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new InputStreamReader(in));
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Collect the text of each <name> inside <service_items>
                        if (inServiceItems && name.equalsIgnoreCase("name")) {
                            // Advances to the text event inside <name>, so getText returns that
                            // element's content.
                            xpp.next();
                            serviceNames.add(xpp.getText());
                        }

                        // The flag is set after the name check and cleared at the matching end
                        // tag, so only <name> elements nested inside <service_items> are
                        // collected.
                        if (name.equalsIgnoreCase("service_items"))
                            inServiceItems = true;
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("service_items"))
                            inServiceItems = false;
                        break;
                }
                eventType = xpp.next();
            }
        } catch (IOException e) {
            Log.d("VDO", "IO Exception");
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            Log.d("VDO", "General Exception");
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Joins with ", " and no trailing separator: ["Oil change", "Brakes"] gives "Oil change,
        // Brakes", and an empty list leaves the empty string.
        for (int i = 0; i < serviceNames.size();i++) {
            if (i == serviceNames.size()-1)
                servicesText += serviceNames.get(i);
            else
                servicesText += serviceNames.get(i) + ", ";
        }

        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // A failed download or parse leaves the database untouched.
        if (result == null || !result)
            return;
        Calendar now = Calendar.getInstance();
        ServiceHistory sh = new ServiceHistory();
        sh.setDropOffId(Integer.valueOf(dropOffId));
        sh.setTimestamp(Long.valueOf(historyTimestamp));
        sh.setStatus("true");
        sh.setDate(AppUtils.formatDateTime(now));
        sh.setServices(servicesText);

        ServiceHistoryDao shDao = new ServiceHistoryDao(AppUtils.appContext);
        shDao.open();

        // Rows with this timestamp are scanned, and when one carries this drop-off ID every row
        // with that ID is deleted before the insert, so saving again replaces the entry rather
        // than duplicating it.
        ArrayList<ServiceHistory> histories = shDao.findByName(Long.valueOf(historyTimestamp));

        if (histories.size() > 0) {
            for (ServiceHistory serviceHistory : histories) {
                if (serviceHistory.getDropOffId() == Integer.valueOf(dropOffId)) {
                    String dropOffId = String.valueOf(sh.getDropOffId());
                    System.out.println("Entry deleted with DropOffId: " + sh.getDropOffId());
                    shDao.database.delete("servicehistory", "dropoffid =  ?", new String[] {dropOffId});
                }
            }
        }

        shDao.insert(sh);
        // The database opened above is closed through the DAO's helper once the insert is done.
        shDao.helper.close();
    }

    @Override
    public void onPreExecute() {
        // Runs on the main thread before doInBackground and reads resources through the static
        // AppUtils.appContext, which must already be set.
        url = AppUtils.appContext.getString(R.string.appcenter) +
                "/api/vehicle_drop_offs.xml?api_key=" +
                AppUtils.appContext.getString(R.string.api_key) +
                "&bundle_id=" + AppUtils.appContext.getString(R.string.bundle_id) +
                "&drop_off_id=";
        inServiceItems = false;
        servicesText = "";
        serviceNames = new ArrayList();
    }
}
