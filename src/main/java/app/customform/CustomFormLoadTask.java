/*
 * Loads a custom screen design off the main thread and hands it to a screen fragment. onPreExecute
 * shows the loading overlay. doInBackground either fetches the design text or passes through a
 * design already given. onPostExecute either leaves the screen with result code 6 when nothing
 * came back, or hides the overlay and has the fragment parse, title, check and populate the form,
 * in that order.
 */
package app.customform;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import app.net.ApiClient;

import com.valvivex.dealerapp.R;

public class CustomFormLoadTask extends AsyncTask<String, Void, Object> {
    public final CustomScreenFragment fragment;
    public RelativeLayout loadingLayout;

    public CustomFormLoadTask(CustomScreenFragment fragment, AttachmentOpenListener attachmentOpenListener) {
        this.fragment = fragment;
    }

    // A single argument is the address to fetch the design from; otherwise the second argument is the design itself.
    @Override
    public Object doInBackground(String... params) {
        String[] args = params;
        return args.length == 1 ? ApiClient.fetchBody(args[0], this.fragment.getActivity(), true) : args[1];
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        this.loadingLayout = (RelativeLayout) this.fragment.getActivity().findViewById(R.id.CustomFormFragmentLoadingLayout);
        this.loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        String screenDesign = (String) result;
        super.onPostExecute(screenDesign);
        // A null or empty design cannot be built into a screen, so the activity is left at once
        // and the overlay is not hidden.
        if (screenDesign == null || screenDesign.isEmpty()) {
            this.fragment.getActivity().setResult(6);
            this.fragment.getActivity().onBackPressed();
            return;
        }
        this.loadingLayout.setVisibility(View.GONE);
        // screenElements is assigned before the title, profile and populate calls that follow.
        this.fragment.screenElements = CustomScreenFragment.callParseScreenElements(this.fragment, screenDesign);
        this.fragment.updateTitle(screenDesign);
        this.fragment.checkIncludeProfile(screenDesign);
        this.fragment.populateForm();
    }
}
