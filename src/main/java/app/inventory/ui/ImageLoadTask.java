package app.inventory.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Hides the large image's progress bar once its image has loaded. AsyncTasks run one after another,
 * so this task, started after the image loader's task, finishes after it. The fragment keeps it as
 * a raw AsyncTask and executes it without parameters, hence Object parameters.
 */
public class ImageLoadTask extends AsyncTask<Object, Void, Void> {

	public final ProgressBar progressBar;

	public ImageLoadTask(InventoryDetailFragment fragment, ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public Void doInBackground(Object... params) {
		Thread.currentThread().setName("InventoryDetailFragment - ImageLoad (AsyncTask)");
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		progressBar.setVisibility(View.GONE);
	}
}
