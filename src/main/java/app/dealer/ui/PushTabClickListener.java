/*
 * Switches the post board to its right tab: highlights the tab, shows the personal message list in
 * place of the main list, and records tabIndex 2 so later loads keep showing this tab.
 */
package app.dealer.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

public class PushTabClickListener implements View.OnClickListener {
    public final PostBoardFragment fragment;

    public PushTabClickListener(PostBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PostBoardFragment.selectTab(this.fragment, "right");
        this.fragment.rightTabText.setTypeface(null, Typeface.BOLD);
        this.fragment.rightTabText.setTextColor(Color.WHITE);
        this.fragment.rightTabButton.setBackgroundColor(Color.BLACK);
        this.fragment.personalListView.setVisibility(View.VISIBLE);
        this.fragment.listView.setVisibility(View.GONE);
        // A missing adapter counts as empty. In that case the empty layout is shown alongside the
        // still-visible personal list; otherwise the empty layout is hidden.
        if (this.fragment.personalListView.getAdapter() == null || this.fragment.personalListView.getAdapter().getItemCount() <= 0) {
            this.fragment.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            this.fragment.personalListView.setVisibility(View.VISIBLE);
            this.fragment.emptyLayout.setVisibility(View.GONE);
        }
        this.fragment.tabIndex = 2;
    }
}
