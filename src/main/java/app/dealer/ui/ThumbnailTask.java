package app.dealer.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.valvivex.dealerapp.pro.ui.PushMessageDetailActivity;

import app.accident.data.adapter.ThumbnailGalleryAdapter;
import app.data.util.AppUtils;

/**
 * Downloads a bitmap off the UI thread. Only the first URL argument, params[0], is read. The
 * bitmap goes into the gallery slot at position.
 */
public class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

	public final PushMessageDetailActivity activity;
	public int position;

	public ThumbnailTask(PushMessageDetailActivity pushMessageDetailActivity, ThumbnailCallback thumbnailCallback) {
		this.activity = pushMessageDetailActivity;
	}

	@Override
	public Bitmap doInBackground(String... params) {

        Thread.currentThread().setName("PushMessageDetailActivity - GetThumbNail (AsyncTask)");

		Bitmap tempBitmap = AppUtils.downloadBitmap(params[0]);
		return tempBitmap;

	}

	/**
	 * Runs after loadMessageContent has set the gallery's adapter, on the same thread.
	 */
	@Override
	public void onPostExecute(Bitmap bitmap) {
		ThumbnailGalleryAdapter adapter = (ThumbnailGalleryAdapter) activity.gallery.getAdapter();
		adapter.thumbnails[position] = bitmap;
		adapter.notifyDataSetChanged();
	}

}
