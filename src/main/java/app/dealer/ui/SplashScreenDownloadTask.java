/*
 * Refreshes the splash image. When SplashScreen.checkConnectivity passes, doInBackground fetches
 * an XML description and reads updated_at and the small, mid and high image URLs into a
 * SplashScreenData kept in screenData. It then downloads the image that suits the screen density,
 * but only if updated_at differs from the date saved in the "UserData" preferences. onPostExecute
 * loads the stored image, if there is one, into the splash view and starts a fade-in animation,
 * handing the screen and view to SplashAnimationListener.
 */
package app.dealer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.SplashScreen;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.dealer.data.model.SplashScreenData;
import app.data.util.AppUtils;
import app.net.UserPrefs;

public class SplashScreenDownloadTask extends AsyncTask<Void, Void, Void> {
	public final SplashScreen screen;
	public SplashScreenData screenData;

	public SplashScreenDownloadTask(SplashScreen screen, SplashTaskArgs splashArgs) {
		this.screen = screen;
	}

	@Override
	public Void doInBackground (Void... params) {
		Thread.currentThread().setName("SplashScreen - downloadSplashScreenData (AsyncTask)");

		if (SplashScreen.checkConnectivity(this.screen)) {
			// The request is built from the appcenter base plus the api key, app type "pro",
			// bundle id and version, all read from string resources.
			final String urlString = this.screen.context.getString(R.string.appcenter) + "/api/splash_screen?api_key=" + this.screen.context.getString(R.string.api_key) + "&app_type=pro&bundle_id=" + this.screen.context.getResources().getString(R.string.bundle_id) + "&version=" + this.screen.context.getResources().getString(R.string.version);

			final SplashScreenData splashData = new SplashScreenData();
			InputStream content = null;

			try {
				final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				final XmlPullParser xpp = factory.newPullParser();

				// For an HTTP URL getContent yields an InputStream; if it does not, the cast
				// throws and the generic catch below handles it.
				content = (InputStream) new URL(urlString).getContent();

				xpp.setInput(new InputStreamReader(content));
				int eventType = xpp.getEventType();

				// At each start tag of interest, next() moves to the text inside the element and
				// getText reads it, with tag names compared ignoring case. For example
				// <small>u</small> sets smallUrl to "u". An empty <updated_at></updated_at> lands
				// on the end tag, where getText is null, so the date becomes "no_image".
				while (eventType != XmlPullParser.END_DOCUMENT)  {
					if (eventType == XmlPullParser.START_TAG) {
						if (xpp.getName().equalsIgnoreCase("updated_at")) {
							xpp.next();
							if (xpp.getText() != null) {
								splashData.setUpdatedAt(xpp.getText());
							} else {
								splashData.setUpdatedAt("no_image");
							}
						} else if (xpp.getName().equalsIgnoreCase("backdrop")) {
							xpp.next();
							xpp.getText();
						} else if (xpp.getName().equalsIgnoreCase("small")) {
							xpp.next();
							splashData.smallUrl = xpp.getText();
						} else if (xpp.getName().equalsIgnoreCase("mid")) {
							xpp.next();
							splashData.midUrl = xpp.getText();
						} else if (xpp.getName().equalsIgnoreCase("high")) {
							xpp.next();
							splashData.highUrl = xpp.getText();
						}
					}
					// After an inner next() this step moves past the element's text to its end
					// tag, so parsing stays in step with the document.
					eventType = xpp.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (content != null) {
					try {
						content.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			this.screenData = splashData;

			// The image is only downloaded again when the server date differs from the stored one
			boolean needsUpdate = true;
			// Sets the shared UserPrefs.prefs field to the "UserData" preferences before the saved
			// date is read.
			UserPrefs.prefs = this.screen.context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
			final String savedDate = UserPrefs.prefs.getString("splashScreenDate", "");
			// A matching date, or no date when the fetch failed, skips the download; otherwise the
			// new date is saved once the image has been fetched. A missing image ("no_image", or a
			// failed download) empties the saved one, so the default splash shows.
			if (this.screenData.getUpdatedAt() == null || this.screenData.getUpdatedAt().equalsIgnoreCase(savedDate)) {
				needsUpdate = false;
			}

			if (needsUpdate) {
				// densityDpi 120 and 160 pick the small URL, 240 the mid URL, and 320 or any other
				// value, such as 480, the high URL.
				final int densityDpi = this.screen.context.getResources().getDisplayMetrics().densityDpi;
				String url = this.screenData.getHighUrl();

				if (densityDpi == 160) {
					url = this.screenData.getSmallUrl();
				} else if (densityDpi == 120) {
					url = this.screenData.getSmallUrl();
				} else if (densityDpi == 240) {
					url = this.screenData.midUrl;
				} else if (densityDpi == 320) {
					url = this.screenData.getHighUrl();
				}
				final Bitmap bitmap = AppUtils.downloadBitmap(url);
				this.screen.saveBitmap(bitmap, "splashScreenMainImage.png");
				// The date is saved only when a non-null bitmap comes back, so after a failed
				// download the dates still differ and the download is tried again on the next run.
				if (bitmap != null) {
					UserPrefs.saveString(this.screen.context, "splashScreenDate", this.screenData.getUpdatedAt());
				}
			}
		}
		return null;
	}

	@Override
	public void onPostExecute (Void result) {
		final ImageView mainImage = (ImageView) this.screen.findViewById(R.id.splashMainImage);
		final Drawable backgroundImage = SplashScreen.loadSplashImage(this.screen);

		// When no stored image can be loaded, the view keeps the image set in its layout, and the
		// fade-in still runs.
		if (backgroundImage != null) {
			mainImage.setImageDrawable(backgroundImage);
		}
		final Animation fadeAnimation = AnimationUtils.loadAnimation(this.screen.context, R.anim.fade_in_anim);
		fadeAnimation.setAnimationListener(new SplashAnimationListener(this.screen, mainImage));

		mainImage.startAnimation(fadeAnimation);

		super.onPostExecute(result);
	}
}
