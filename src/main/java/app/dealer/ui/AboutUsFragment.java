/*
 * Shows the About Us dashboard panel. The view is inflated first. Once the activity exists, the
 * fragment logs the screen to analytics and loads a density-matched background image through
 * Picasso into an AboutUsImageCallback. It then fills the description text from the AppSettings
 * content. context and imageCallback are set in onActivityCreated and used again in onDestroyView,
 * which cancels the image request.
 */
package app.dealer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvivex.dealerapp.R;

import app.data.model.AboutUsContent;
import com.facebook.appevents.AppEventsLogger;
import app.data.util.AnalyticsTracker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import app.net.util.AppSettings;

/**
 * Fragment for the About Us Dash Panel
 *
 */
public class AboutUsFragment extends Fragment {

    public Context context;
    public AboutUsContent content;
    public Target imageCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container, no view is created.
        if(container == null) {
            return null;
        } else {
            View view = inflater.inflate(R.layout.fragment_about_us, container, false);
            return view;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending image load so the callback does not reach views that are being torn
        // down.
        Picasso.with(context).cancelRequest(imageCallback);
        super.onDestroyView();
    }

    public final int getDensityDpi() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDensityDpi and onDestroyView read this field, so they depend on this assignment
        // having run.
        context = getActivity();


        AnalyticsTracker.trackScreen(context, "About Us");

        AppEventsLogger.newLogger(context).logEvent("About Us", null);

        ImageView backgroundImage = getActivity().findViewById(R.id.dashBoardAboutUsImage);

        content = AppSettings.getInstance(getActivity());
        // Kept in a field so onDestroyView can cancel the same request; Picasso holds only a weak
        // reference to a Target.
        imageCallback = new AboutUsImageCallback(this, backgroundImage);

        // 120 and 160 dpi both use the mdpi image, 240 uses hdpi, and 320 and every other density
        // use xhdpi. For example, 213 or 480 dpi falls through to xhdpi.
        String target = getDensityDpi() == 120 ? content.imageUrlMdpi
                : getDensityDpi() == 160 ? content.imageUrlMdpi
                : getDensityDpi() == 240 ? content.imageUrlHdpi
                : getDensityDpi() == 320 ? content.imageUrlXhdpi
                : content.imageUrlXhdpi;

        Picasso.with(context).load(target).into(imageCallback);


        TextView aboutDescText = getActivity().findViewById(R.id.dashBoardAboutUsText);
        aboutDescText.setText(content.description);
    }

    
}
