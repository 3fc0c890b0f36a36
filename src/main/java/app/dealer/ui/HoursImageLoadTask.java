/*
 * Image-save task subclass whose completion step shows the hours background on the activity,
 * fading it in.
 */
package app.dealer.ui;

import android.graphics.BitmapFactory;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.HoursActivity;

import java.io.File;

import app.accident.data.ImageSaveTask;

public class HoursImageLoadTask extends ImageSaveTask {

  public final HoursActivity activity;

  public HoursImageLoadTask(HoursActivity activity, HoursActivityAccess access) {
    this.activity = activity;
  }

  @Override
  protected void onPostExecute(Object result) {
    Boolean status = (Boolean) result;
    // The file lives in app-private storage, under the name held in the hours_background_image
    // string resource.
    File file = this.activity.context.getFileStreamPath(this.activity.getString(R.string.hours_background_image));
    // The animation start and the bitmap change happen in the same UI pass, so the new bitmap
    // fades in.
    Animation viewAnimation = AnimationUtils.loadAnimation(this.activity.context, R.anim.fade_in_anim);
    this.activity.backgroundImage.startAnimation(viewAnimation);
    this.activity.backgroundImage.setImageBitmap(BitmapFactory.decodeFile(file.toString()));
  }
}
