package app.dealer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import b.l.a.k;

import com.valvivex.dealerapp.R;

import app.accident.data.ContactUsMenuManager;

public class ContactUsFragment extends k {

    public Context context;
    public ListView contactList;
    public LinearLayout contactLayout;
    public ImageView mainImage;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No container means no view is inflated.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.activity_contact_us, container, false);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        H = true;
        context = l();
        // The screen view is recorded before the views are looked up.
        d.e.p1.z.c(context).a("Contact Us", null);

        contactLayout = e().findViewById(R.id.contactUsMainLayout);
        contactList = e().findViewById(R.id.contactUsListView);
        mainImage = e().findViewById(R.id.contactUsMainImageView);

        // The manager is created only for what its constructor does; no reference is kept.
        new ContactUsMenuManager(context, mainImage, contactList, contactLayout);

    }
}
