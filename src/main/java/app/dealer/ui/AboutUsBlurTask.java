/*
 * After the background save finishes, shows the saved About Us background image file in the
 * fragment's background ImageView with a fade-in. It reads the fragment's context field, so that
 * field must already be set.
 */
package app.dealer.ui;

import android.graphics.BitmapFactory;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valvivex.dealerapp.R;

import app.accident.data.ImageSaveTask;

import java.io.File;

public class AboutUsBlurTask extends ImageSaveTask {

	 public final AboutUsFragment aboutUsFragment;

	    public AboutUsBlurTask(AboutUsFragment aboutUsFragment, AboutUsImageCallback imageCallback) {
	       this.aboutUsFragment = aboutUsFragment;
	    }

	@Override
	public void onPostExecute(Object result) {

        Thread.currentThread().setName("AboutUsFragment - BlurImageAsync (AsyncTask)");

		// Stop when the fragment is detached. getString and getActivity need an attached fragment,
		// and there would be no view to update anyway.
		if (!aboutUsFragment.isAdded() || aboutUsFragment.getActivity() == null) {
			return;
		}
		ImageView image = (ImageView) aboutUsFragment.getActivity().findViewById(R.id.aboutUsFragmentBg);
		File backgroundImage = aboutUsFragment.context.getFileStreamPath(aboutUsFragment.getString(R.string.about_us_background_image));
		Animation imageAnim = AnimationUtils.loadAnimation(aboutUsFragment.context, R.anim.fade_in_anim);
		image.startAnimation(imageAnim);
		image.setImageBitmap(BitmapFactory.decodeFile(backgroundImage.toString()));

	}

}
