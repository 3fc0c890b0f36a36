package app.dealer.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.valvivex.dealerapp.pro.ui.PushMessageDetailActivity;

import app.data.util.AppUtils;

/**
 * Downloads a bitmap off the UI thread. Only the first URL argument, params[0], is read.
 */
public class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

	public ThumbnailTask(PushMessageDetailActivity pushMessageDetailActivity, ThumbnailCallback thumbnailCallback) {
	}

	@Override
	public Bitmap doInBackground(String... params) {

        Thread.currentThread().setName("PushMessageDetailActivity - GetThumbNail (AsyncTask)");

		Bitmap tempBitmap = AppUtils.downloadBitmap(params[0]);
		return tempBitmap;

	}

}
