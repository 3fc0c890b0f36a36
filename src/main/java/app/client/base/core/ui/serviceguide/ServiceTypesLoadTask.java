package app.client.base.core.ui.serviceguide;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Xml;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep2;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

import app.client.base.core.common.adapters.ServiceTypeAdapter;
import app.net.ServerUrls;

/**
 * Downloads the service types the dealer offers for the chosen vehicle and shows them in step 2's
 * list. The dealer server answers with XML holding one <name> per service item, e.g.
 * <service_items><service_item><name>Oil Change</name></service_item>...</service_items>.
 */
public class ServiceTypesLoadTask extends AsyncTask<Void, Void, ArrayList> {

    public final SchedulePelriTixStep2 step;

    // the listener argument only selects this constructor
    public ServiceTypesLoadTask(SchedulePelriTixStep2 step, ServiceTypeCancelClickListener cancelClickListener) {
        this.step = step;
    }

    @Override
    public ArrayList doInBackground(Void... params) {
        Thread.currentThread().setName("SchedulePelriTixStep2 - loadServiceTypes (AsyncTask)");
        Vehicle vehicle = this.step.chosenVehicle;
        String url = this.step.getString(R.string.appcenter) + "/api/service_items.xml?" + ServerUrls.keys(this.step)
                + "&year=" + vehicle.getYear() + "&make=" + Uri.encode(vehicle.getMake()) + "&model=" + Uri.encode(vehicle.getModel());
        return parseNames(this.step.downloadText(url));
    }

    @Override
    public void onPostExecute(ArrayList names) {
        this.step.services = names;
        this.step.serviceAdapter = new ServiceTypeAdapter(names);
        this.step.serviceList.setLayoutManager(new LinearLayoutManager(this.step));
        this.step.serviceList.setAdapter(this.step.serviceAdapter);
        super.onPostExecute(names);
    }

    /** The text of every <name> element; an empty or unreadable answer gives an empty list. */
    public static ArrayList parseNames(String xml) {
        ArrayList names = new ArrayList();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("name")) {
                    names.add(parser.nextText().trim());
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }
}
