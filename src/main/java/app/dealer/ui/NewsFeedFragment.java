/*
 * Shows either the dealer or the manufacturer news list, chosen by the "feed" argument, through an
 * RssReaderView controller that owns the download, the adapter and the progress and empty views.
 * onActivityCreated binds the views, starts loading, and then, if the controller already has news,
 * swaps the matching list into the adapter. onStart either reloads, when an earlier load left no
 * news, or restores the controller's views. Scroll positions are saved and restored through two
 * pairs of counter fields on the controller.
 */
package app.dealer.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvivex.dealerapp.R;

import app.accident.data.RssReaderView;
import app.data.util.AnalyticsTracker;

public class NewsFeedFragment extends Fragment {

    public Context context;
    public ListView rssList;
    public RelativeLayout progressLayout;
    public TextView noFeedsText;
    public TextView loadingText;
    public RssReaderView rssController;
    /**
     * Set by loadFeeds. Until then onStart does nothing, because the views and the controller are
     * only bound in onActivityCreated.
     */
    public boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.pro_main_rss_fragment, container, false);
    }

    @Override
    public void onStart() {
        // A reload happens only when an earlier load left newsLoaded false; otherwise the
        // controller puts its current state back into the views.
        if (loaded && !rssController.newsLoaded) {
            loadFeeds();
        } else if (loaded) {
            rssController.restoreView(progressLayout, rssList, noFeedsText);
        }

        super.onStart();
    }


    /**
     * Returns early while the current controller's download task is running, so a second download
     * never overlaps it. Otherwise a new controller replaces the old one and starts a refresh.
     * loaded becomes true even on the early return.
     */
    public final void loadFeeds() {
        loaded = true;

        boolean working = false;
        if (rssController != null) {
            AsyncTask<?, ?, ?> task = rssController.downloadTask;
            if (task != null) {
                working = task.getStatus() == AsyncTask.Status.RUNNING;
            }
        }

        if (working) return;

        rssController = new RssReaderView(context, rssList, progressLayout, loadingText, noFeedsText);
        rssController.refreshNews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rssList = getActivity().findViewById(R.id.dashBoardRssList);
        progressLayout = getActivity().findViewById(R.id.dashBoardRssProgressBarLayout);
        noFeedsText = getActivity().findViewById(R.id.dashBoardRssNoFeeds);
        loadingText = getActivity().findViewById(R.id.dashBoardRssLoadingTextView);
        // context must be set before loadFeeds, which hands it to the controller.
        context = getActivity();
        loadFeeds();
        // The arguments bundle and its "feed" string are required. "dealer" in any case selects
        // dealer news, and any other value selects manufacturer news.
        Bundle bundle = getArguments();
        String newsFeed = bundle.getString("feed");
        if (newsFeed.equalsIgnoreCase("dealer")) {
            AnalyticsTracker.trackScreen(context, "Dealer News");
            com.facebook.appevents.AppEventsLogger.newLogger(context).logEvent("Dealer News", null);
            rssController.showDealerNews = true;
            // The dealer list is swapped in only when news has loaded and the list is non-empty.
            // Loaded but empty shows the empty view. Not yet loaded leaves the progress state as
            // it is.
            if (rssController.dealerNews != null && rssController.dealerNews.size() != 0 && rssController.newsLoaded) {
                rssController.showList();
                View v2;
                // This branch saves the current position into refreshCount and retryCount and
                // restores loadCount and errorCount. The manufacturer branch does the reverse. So
                // each pair holds the position the list had when the other feed was last switched
                // to.
                rssController.refreshCount = rssController.listView.getFirstVisiblePosition();
                v2 = rssController.listView.getChildAt(0);
                rssController.retryCount = (v2 == null) ? 0 : (v2.getTop());
                rssController.showNewsList();
                rssController.newsAdapter.setItems(rssController.dealerNews);
                rssController.listView.setAdapter(rssController.newsAdapter);
                rssController.newsAdapter.notifyDataSetChanged();
                rssController.listView.setSelectionFromTop(rssController.loadCount, rssController.errorCount);
            } else if (rssController.newsLoaded) {
                rssController.showEmpty();
            }
        } else {
            AnalyticsTracker.trackScreen(context, "Manufacturer News");
            com.facebook.appevents.AppEventsLogger.newLogger(context).logEvent("Manufacturer News", null);
            rssController.showDealerNews = false;
            // Mirrors the dealer branch: the empty view shows only when news has loaded with
            // nothing in it, and otherwise the manufacturer list is shown.
            if (rssController.manufacturerNews == null || !rssController.newsLoaded || rssController.manufacturerNews.size() == 0) {
                if (rssController.newsLoaded) {
                    rssController.showEmpty();
                }
            } else {
                rssController.showList();
                View v2;
                rssController.loadCount = rssController.listView.getFirstVisiblePosition();
                v2 = rssController.listView.getChildAt(0);
                rssController.errorCount = (v2 == null) ? 0 : (v2.getTop());
                rssController.showNewsList();
                rssController.newsAdapter.setItems(rssController.manufacturerNews);
                rssController.listView.setAdapter(rssController.newsAdapter);
                rssController.newsAdapter.notifyDataSetChanged();
                rssController.listView.setSelectionFromTop(rssController.refreshCount, rssController.retryCount);
            }
        }
    }
}
