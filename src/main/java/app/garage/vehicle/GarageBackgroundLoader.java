/*
 * Once the inherited task completes, shows the saved garage background image in the detail
 * fragment with a fade-in. The image is read back from the app's private file named by a string
 * resource, not taken from the task's result.
 */
package app.garage.vehicle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valvivex.dealerapp.R;

import java.io.File;

import app.accident.data.ImageSaveTask;

/**
 * Loads the garage background image from its file and fades it into the background of the detail view.
 */
public class GarageBackgroundLoader extends ImageSaveTask  {
    public final MyGarageDetailFragment detailView;

    public GarageBackgroundLoader(MyGarageDetailFragment detailView, VehicleDataStore newVehicle) {
        super();
        this.detailView = detailView;
    }

    @Override
    public void onPostExecute(Object o) {
        Boolean result = (Boolean) o;
        // The fragment may have lost its view by the time the task finishes, and without this
        // check findViewById would be called on null.
        if (detailView.getView() == null) {
            return;
        }
        ImageView myGarageDetailBackground = (ImageView) detailView.getView().findViewById(R.id.myGarageDetailBackground);
        File myGarageDetailBackgroundFile = detailView.context.getFileStreamPath(detailView.getString(R.string.my_garage_background_image));
        Animation fadeInAnim = AnimationUtils.loadAnimation(detailView.context, R.anim.fade_in_anim);
        myGarageDetailBackground.startAnimation(fadeInAnim);
        String filePath = myGarageDetailBackgroundFile.toString();
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
        // which leaves the view with no image.
        Bitmap myGarageDetailBackgroundBitmap = BitmapFactory.decodeFile(filePath);
        myGarageDetailBackground.setImageBitmap(myGarageDetailBackgroundBitmap);
    }
}
