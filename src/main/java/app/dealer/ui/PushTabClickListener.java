package app.dealer.ui;

import android.view.View;

public class PushTabClickListener implements View.OnClickListener {
    public final PostBoardFragment fragment;

    public PushTabClickListener(PostBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PostBoardFragment.selectTab(this.fragment, "right");
        // Typeface style 1 is bold. Colour -1 is opaque white and -16777216 is opaque black.
        this.fragment.rightTabText.setTypeface(null, 1);
        this.fragment.rightTabText.setTextColor(-1);
        this.fragment.rightTabButton.setBackgroundColor(-16777216);
        // Visibility 0 is VISIBLE and 8 is GONE.
        this.fragment.personalListView.setVisibility(0);
        this.fragment.listView.setVisibility(8);
        if (this.fragment.personalListView.getAdapter() == null || this.fragment.personalListView.getAdapter().getItemCount() <= 0) {
            this.fragment.emptyLayout.setVisibility(0);
        } else {
            this.fragment.personalListView.setVisibility(0);
            this.fragment.emptyLayout.setVisibility(8);
        }
        // PushBlurImageTask treats any tabIndex other than 1 as the personal list.
        this.fragment.tabIndex = 2;
    }
}
