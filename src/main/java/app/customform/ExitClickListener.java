/*
 * On tap, sets the shared static screen type to 15 and clears the static screen name before going
 * back, so code reading those statics during back navigation sees the new values.
 */
package app.customform;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.CustomScreenActivity;

public class ExitClickListener implements View.OnClickListener {

    public final CustomScreenFragment fragment;

    public ExitClickListener(CustomScreenFragment customFormFragment) {
        fragment = customFormFragment;
    }

    @Override
    public void onClick(View v) {
        CustomScreenActivity.screenType = 15;
        CustomScreenActivity.staticScreenName = null;
        fragment.getActivity().onBackPressed();
    }
}
