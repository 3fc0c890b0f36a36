/*
 * Finishes loading the post board after the background image job from ImageSaveTask completes.
 * onPostExecute refreshes the messages, fades out the loader, and shows the list that matches the
 * fragment's tabIndex, or the empty layout when that list has no adapter or no items. It then
 * reveals the content and header and restores the scroll position saved in the UserData
 * preferences under pushMessageListPosition.
 */
package app.dealer.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valvivex.dealerapp.R;

import app.accident.data.ImageSaveTask;
import app.net.UserPrefs;

public class PushBlurImageTask extends ImageSaveTask {
    public final PostBoardFragment fragment;

    public PushBlurImageTask(PostBoardFragment fragment, LeftTabClickListener listener) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        Thread.currentThread().setName("PushMessageFragment - BlurImageAsync (AsyncTask)");
        PostBoardFragment.refreshMessages(this.fragment);
        Animation fadeIn = AnimationUtils.loadAnimation(this.fragment.context, R.anim.fade_in_anim);
        Animation fadeOut = AnimationUtils.loadAnimation(this.fragment.context, R.anim.fade_out_anim);
        this.fragment.loadingLayout.startAnimation(fadeOut);
        this.fragment.loadingLayout.setVisibility(View.GONE);
        // Tab 1 shows listView; any other value, such as 2 set by the right tab, shows
        // personalListView.
        if (this.fragment.tabIndex == 1) {
            if (this.fragment.listView.getAdapter() != null && this.fragment.listView.getAdapter().getItemCount() > 0) {
                this.fragment.listView.startAnimation(fadeIn);
                this.fragment.listView.setVisibility(View.VISIBLE);
            } else {
                this.fragment.emptyLayout.setVisibility(View.VISIBLE);
            }
        } else if (this.fragment.personalListView.getAdapter() != null && this.fragment.personalListView.getAdapter().getItemCount() > 0) {
            this.fragment.personalListView.startAnimation(fadeIn);
            this.fragment.personalListView.setVisibility(View.VISIBLE);
        } else {
            this.fragment.emptyLayout.setVisibility(View.VISIBLE);
        }
        this.fragment.contentLayout.startAnimation(fadeIn);
        this.fragment.contentLayout.setVisibility(View.VISIBLE);
        this.fragment.headerLayout.setVisibility(View.VISIBLE);
        // The stored position is applied to listView whatever tab is active, then reset to 0 so
        // the next load starts at the top unless a new position is saved.
        SharedPreferences pref = this.fragment.context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        int index = pref.getInt("pushMessageListPosition", 0);
        this.fragment.listView.scrollToPosition(index);
        this.fragment.listView.requestFocusFromTouch();
        UserPrefs.saveInt(this.fragment.context, "pushMessageListPosition", 0);
    }
}
