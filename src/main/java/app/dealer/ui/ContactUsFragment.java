/*
 * Shows the contact-us screen. It inflates the layout, then, once the host activity exists, logs
 * an app event and looks up the main layout, list and header image. It hands them to a
 * ContactUsMenuManager, which fills them in.
 */
package app.dealer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valvivex.dealerapp.R;

import app.accident.data.ContactUsMenuManager;

public class ContactUsFragment extends Fragment {

    public Context context;
    public ListView contactList;
    public LinearLayout contactLayout;
    public ImageView mainImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, the fragment has no place to show a view, so it returns none.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.activity_contact_us, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();
        com.facebook.appevents.AppEventsLogger.newLogger(context).logEvent("Contact Us", null);

        // These views are looked up through the activity, so they must already be in the
        // activity's view hierarchy when onActivityCreated runs.
        contactLayout = getActivity().findViewById(R.id.contactUsMainLayout);
        contactList = getActivity().findViewById(R.id.contactUsListView);
        mainImage = getActivity().findViewById(R.id.contactUsMainImageView);

        // The manager instance is not stored, so whatever setup it does must start from its
        // constructor.
        new ContactUsMenuManager(context, mainImage, contactList, contactLayout);

    }
}
