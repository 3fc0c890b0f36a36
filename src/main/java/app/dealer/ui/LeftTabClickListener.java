/*
 * Switches the post board fragment to its left tab. It records the selection through the fragment
 * and styles the left tab as active. The personal list is hidden, and the main list or the empty
 * view is shown depending on whether the list has items. Tab index 1 is stored last.
 */
package app.dealer.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

public class LeftTabClickListener implements View.OnClickListener {

    public final PostBoardFragment tab;

    public LeftTabClickListener(PostBoardFragment tab) {

        this.tab = tab;
    }

    @Override
    public void onClick(View view) {

        PostBoardFragment.selectTab(tab, "left");

        // Adjust button appearance
        tab.leftTabText.setTypeface(null, Typeface.BOLD);
        tab.leftTabText.setTextColor(Color.WHITE);
        tab.leftTabButton.setBackgroundColor(Color.BLACK);

        // Show or hide content
        tab.personalListView.setVisibility(View.GONE);
        // A missing adapter or zero items counts as empty. In that branch the list view keeps
        // whatever visibility it already had.
        if (tab.listView.getAdapter() != null && tab.listView.getAdapter().getItemCount() > 0) {

            tab.listView.setVisibility(View.VISIBLE);
            tab.emptyLayout.setVisibility(View.GONE);

        } else {

            tab.emptyLayout.setVisibility(View.VISIBLE);
        }

        tab.tabIndex = 1;
    }
}
