package app.customform;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.CustomScreenActivity;

public class CancelClickListener implements View.OnClickListener {
    public final CustomFormFragment owner;

    public CancelClickListener(CustomFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        CustomScreenActivity.screenType = 15;
        CustomScreenActivity.staticScreenName = null;
        owner.getActivity().onBackPressed();
    }
}
