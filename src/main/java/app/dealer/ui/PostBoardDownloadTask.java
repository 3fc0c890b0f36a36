/*
 * Refreshes the post board in the background. onPreExecute shows the loading layout, hides the
 * list, header, empty and content layouts, and builds the message loader and a
 * PushMessagesLoadTask. doInBackground runs the loader only when ActivityHelper.checkConnection
 * returns true. onPostExecute then starts the refresh task whether or not the loader ran.
 */
package app.dealer.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import app.net.helper.ActivityHelper;

public class PostBoardDownloadTask extends AsyncTask<Void, Void, Void> {
	public final PostBoardFragment fragment;
	public Context context;
	public boolean hasNewMessages;
	public PushMessagesLoadTask refreshTask;

	public PushMessageLoader messageLoader;

	public PostBoardDownloadTask (PostBoardFragment fragment, PushMessageTaskArgs pushMessageFragmentArgs) {
		this.fragment = fragment;
		this.context = this.fragment.context;
	}

	@Override
	public Void doInBackground (Void... params) {
		Thread.currentThread().setName("PushMessageFragment - initiatePushMessageDownload (AsyncTask)");

		this.hasNewMessages = ActivityHelper.checkConnection(this.context, false);

		if (this.hasNewMessages) {
			this.messageLoader.load();
		}
		return null;
	}

	@Override
	public void onPostExecute (Void result) {
		this.refreshTask.execute();

		super.onPostExecute(result);
	}

	@Override
	public void onPreExecute () {
		this.fragment.loadingLayout.setVisibility(View.VISIBLE);
		this.fragment.personalListView.setVisibility(View.GONE);
		this.fragment.headerLayout.setVisibility(View.GONE);
		this.fragment.emptyLayout.setVisibility(View.GONE);
		this.fragment.contentLayout.setVisibility(View.GONE);

		this.messageLoader = new PushMessageLoader(this.context);

		// A new PushMessagesLoadTask is built for each run because an AsyncTask instance can be
		// executed only once.
		this.refreshTask = new PushMessagesLoadTask(this.fragment, null);

		super.onPreExecute();
	}
}
