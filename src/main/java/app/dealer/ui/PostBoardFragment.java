/*
 * Shows the push message board: a main list of messages for the selected item's id and a second
 * list of personal messages, under a two-tab header. A download through PostBoardDownloadTask runs
 * in three cases: the last view is over an hour old, no view was ever recorded, or a download was
 * requested in the UserData preferences. Otherwise loadMessages reads the stored copy, sorts it
 * and rebuilds both lists. activity is set in onAttach, and context, user and every view are set
 * in onActivityCreated, so the tab, list and menu methods may only run after those callbacks.
 * Flags on the host ActionBarTabs can force the right tab or a reload when the fragment starts or
 * resumes.
 */
package app.dealer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.accident.data.GeofenceManager;
import app.data.adapter.PostMessageAdapter;
import app.data.model.AboutUsContent;
import app.data.util.AnalyticsTracker;
import app.data.util.PushMessageComparator;
import app.net.AppConfig;
import app.net.UserPrefs;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.NotificationSettingsActivity;

import java.util.ArrayList;
import java.util.Collections;

public class PostBoardFragment extends Fragment {

    public RecyclerView listView;
    public PostMessageAdapter adapter;
    public RecyclerView personalListView;
    public PostMessageAdapter personalAdapter;
    /**
     * Replaced on every loadMessages call; setupLists sets it to an empty list if it is still
     * null, so the adapter never gets null.
     */
    public ArrayList postList;
    public RelativeLayout loadingLayout;
    public RelativeLayout emptyLayout;
    /**
     * Item returned by AppSettings.getInstance; its id keys the stored messages and the last-view
     * timestamp.
     */
    public AboutUsContent user;

    public RelativeLayout headerLayout;
    public LinearLayout leftTabButton;
    public LinearLayout rightTabButton;
    public TextView leftTabText;
    public TextView rightTabText;
    public int tabIndex = 1;

    public Activity activity;
    public Context context;
    /**
     * Becomes true once the divider is added to both lists, so repeated setupLists calls do not
     * stack further dividers on the same RecyclerViews.
     */
    public boolean addDivider = false;
    public RelativeLayout contentLayout;

    public Context getActivityContext() {
        return this.context;
    }

    /**
     * Static wrapper that forwards pos unchanged to updateTabs.
     */
    public static void selectTab(PostBoardFragment postBoardFragment, String pos) {
        postBoardFragment.updateTabs(pos);
    }

    @Override
    public void onStart() {
        // The lists are rebuilt on every start. The host activity must be an ActionBarTabs, or the
        // cast below throws ClassCastException.
        setupLists();
        if (((ActionBarTabs) activity).showUserMessages) {
            // performClick runs the right tab's listener exactly as a user tap would, switching to
            // the user messages.
            rightTabButton.performClick();
        }
        super.onStart();
    }

    /**
     * Each tab not named by pos gets normal grey text and a transparent background; the match
     * ignores case. "left" greys only the right tab, "right" greys only the left, and any other
     * string greys both. The named tab's own style is not changed here. After the styling,
     * messages are either downloaded or reloaded from storage.
     */
    public final void updateTabs(String pos) {
        if (!pos.equalsIgnoreCase("left")) {
            this.leftTabText.setTypeface(null, Typeface.NORMAL);
            this.leftTabText.setTextColor(Color.parseColor("#bebebe"));
            this.leftTabButton.setBackgroundColor(Color.TRANSPARENT);
        }
        if (!pos.equalsIgnoreCase("right")) {
            this.rightTabText.setTypeface(null, Typeface.NORMAL);
            this.rightTabText.setTextColor(Color.parseColor("#bebebe"));
            this.rightTabButton.setBackgroundColor(Color.TRANSPARENT);
        }
        // 3600000 ms is one hour. With now at 10,000,000 the cutoff is 6,400,000, so a last view
        // at 5,000,000 downloads and one at 7,000,000 reads the stored copy. 0 means no view was
        // ever saved.
        if (UserPrefs.getLastPushMessageView(this.context, this.user.id) < System.currentTimeMillis() - 3600000 || UserPrefs.getLastPushMessageView(this.context, this.user.id) == 0) {
            new PostBoardDownloadTask(this, null).execute();
        } else {
            loadMessages();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (((ActionBarTabs) this.activity).showUserMessages) {
            this.rightTabButton.performClick();
        }
        // Re-reads the "UserData" preferences before checking the
        // pending-download flag.
        UserPrefs.prefs = this.context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        boolean downloadRequested = UserPrefs.prefs.getBoolean("requestPushMessageDownload", false);
        // A pending download request downloads fresh messages. postboardToUser alone only reloads
        // the stored copy.
        if (downloadRequested || ((ActionBarTabs) this.activity).postboardToUser) {
            // The request is cleared before the work starts, so a later resume does not act on it
            // again.
            UserPrefs.setRequestPushMessageDownload(this.context, false);
            if (downloadRequested) {
                new PostBoardDownloadTask(this, null).execute();
            } else {
                loadMessages();
            }
            ((ActionBarTabs) this.activity).postboardToUser = false;
        }
        AnalyticsTracker.trackScreen(this.context, "Push Messages List");
        // Both branches log the same Push Messages List app event; the second only initialises the
        // Facebook SDK first.
        if (com.facebook.FacebookSdk.isInitialized()) {
            com.facebook.appevents.AppEventsLogger.newLogger(this.activity).logEvent("Push Messages List", null);
            return;
        }
        com.facebook.FacebookSdk.sdkInitialize(this.activity);
        com.facebook.appevents.AppEventsLogger.newLogger(this.activity).logEvent("Push Messages List", null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reads the stored messages for user.id and writes them back. It then sorts them with
     * PushMessageComparator and rebuilds the lists. Last, it records now as the last view time,
     * which starts the one-hour window checked in updateTabs and onActivityCreated.
     */
    public final void loadMessages() {
        postList = ActivityHelper.getPushMessages(context, user.id);
        ActivityHelper.savePushMessages(context, postList, user.id);
        // Registers the geofences of the location's messages
        new GeofenceManager(context, String.valueOf(user.id));

        Collections.sort(postList, new PushMessageComparator());
        setupLists();
        long currentTimeMillis = System.currentTimeMillis();
        // The key carries the user id, for example last_push_message_view42 for id "42", so each
        // id keeps its own last view time.
        UserPrefs.saveLong(context, "last_push_message_view" + user.id, currentTimeMillis);
    }

    /**
     * Creates a new main adapter over postList on every call, with last argument 1. A personal
     * adapter, with last argument 2, is built only when AppSettings returns a non-empty personal
     * list. Otherwise the personal list keeps whatever adapter and layout manager it already had.
     */
    public final void setupLists() {
        DividerItemDecoration dividerItemDecoration = null;
        LinearLayoutManager layoutManager = null;
        if (postList == null) {
            postList = new ArrayList();
        }
        this.adapter = new PostMessageAdapter(activity, R.layout.post_message_item, postList, 1);
        if (!addDivider) {
            // One decoration object is shared by both lists and added only once per fragment
            // instance.
            dividerItemDecoration = new DividerItemDecoration(this.context, 1);
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.standard_card_list_divider));
            listView.addItemDecoration(dividerItemDecoration);
            personalListView.addItemDecoration(dividerItemDecoration);
            addDivider = true;
        }
        // Both lists share one layout animation controller, which plays when their rows are laid
        // out.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);
        listView.setLayoutAnimation(controller);
        personalListView.setLayoutAnimation(controller);
        layoutManager = new LinearLayoutManager(context);
        listView.setAdapter(this.adapter);
        listView.setLayoutManager(layoutManager);
        if (AppSettings.getPersonalPushMessages(context) != null && AppSettings.getPersonalPushMessages(context).size() > 0) {
            personalAdapter = new PostMessageAdapter(this.activity,
                R.layout.post_message_item, AppSettings.getPersonalPushMessages(context), 2);
            personalListView.setAdapter(personalAdapter);
            LinearLayoutManager personalLayoutManager = new LinearLayoutManager(this.context);
            personalListView.setLayoutManager(personalLayoutManager);
        }
    }

    /**
     * Static wrapper around loadMessages; it reads the stored copy and does not download.
     */
    public static void refreshMessages(PostBoardFragment postBoardFragment) {
        postBoardFragment.loadMessages();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        if (viewGroup == null) {
            return null;
        }

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked. It is reached only when a container exists.
        setHasOptionsMenu(true);
        View view = layoutInflater.inflate(R.layout.pro_postboard_tab, viewGroup, false);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.postboard_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Refresh always starts a download. The notification settings item opens its screen. Any
        // other item returns false so the host activity can handle it.
        if (itemId == R.id.menu_refresh) {
            AnalyticsTracker.trackEvent(this.context, "Push Messages", "push_messages_list", "button_press", "refresh", "");
            new PostBoardDownloadTask(this, null).execute();
            return true;
        } else if (itemId != R.id.notification_settings) {
            return false;
        } else {
            AnalyticsTracker.trackEvent(this.context, "Push Messages", "push_messages_list", "button_press", "notification_settings", "");
            this.activity.startActivity(new Intent(this.context, NotificationSettingsActivity.class));
            return true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept. With any other context, activity stays unset for the
        // casts and calls that use it later.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.context = this.getActivity();
        ((ImageView) getActivity().findViewById(R.id.postBoardBgLayout)).setImageBitmap(AppConfig.getBackgroundBitmap(getActivity()));
        loadingLayout = (RelativeLayout) getActivity().findViewById(R.id.ProPostBoardLoadingLayout);
        emptyLayout = (RelativeLayout) getActivity().findViewById(R.id.proPostBoardEmpty);
        listView = (RecyclerView) getActivity().findViewById(R.id.proPostBoardListView);
        personalListView = (RecyclerView) getActivity().findViewById(R.id.proPostBoardPersonalListView);
        contentLayout = (RelativeLayout) getActivity().findViewById(R.id.proPostBoardContentLayout);
        // user must be set before the last-view check below, since that check reads user.id.
        user = AppSettings.getInstance(getActivity());
        headerLayout = (RelativeLayout) getActivity().findViewById(R.id.postBoardTabsHeader);
        leftTabButton = (LinearLayout) getActivity().findViewById(R.id.postBoardTabsBtnLeft);
        rightTabButton = (LinearLayout) getActivity().findViewById(R.id.postBoardTabsBtnRight);
        leftTabText = (TextView) getActivity().findViewById(R.id.postBoardTabsBtnLeftText);
        rightTabText = (TextView) getActivity().findViewById(R.id.postBoardTabsBtnRightText);
        // Initial state has the left tab selected: bold text, white text, and a
        // black background.
        leftTabText.setTypeface(null, Typeface.BOLD);
        leftTabText.setTextColor(Color.WHITE);
        leftTabButton.setBackgroundColor(Color.BLACK);
        // Taps on the two tabs go to the click listeners set here.
        leftTabButton.setOnClickListener(new LeftTabClickListener(this));
        rightTabButton.setOnClickListener(new PushTabClickListener(this));
        // Messages viewed within the last hour are shown from the local copy
        if (UserPrefs.getLastPushMessageView(this.context, this.user.id) < System.currentTimeMillis() - 3600000 || UserPrefs.getLastPushMessageView(this.context, this.user.id) == 0) {
            // This download covers any pending request, so the request flag is cleared along with
            // it.
            new PostBoardDownloadTask(this, null).execute();
            UserPrefs.setRequestPushMessageDownload(this.context, false);
            return;
        }
        // The preferences are re-read here so the request flag reflects the latest saved value.
        UserPrefs.prefs = this.context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Even when the stored copy is recent, a pending request still forces one download, and
        // the flag is then cleared.
        if (UserPrefs.prefs.getBoolean("requestPushMessageDownload", false)) {
            new PostBoardDownloadTask(this, null).execute();
            UserPrefs.setRequestPushMessageDownload(this.context, false);
            return;
        }
        // Neither stale nor requested, so the stored copy is shown and the view time is refreshed.
        loadMessages();
    }

}
