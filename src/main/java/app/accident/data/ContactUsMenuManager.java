/*
 * Backs a contact screen that lists departments in a ListView and shows either a dealer background
 * or a department picture behind it. The constructor starts ImageDownloadTask, which saves the
 * dealer background to app-private storage and then, on the main thread, calls showBackgroundImage
 * while isMainDept is true. showDeptImage reads the per-department file that DeptImageDownloadTask
 * writes. Both tasks and ContactUsItemClickListener reach back into the public fields, so context,
 * dealerInfo and session must be set before they run.
 */
package app.accident.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.accident.data.adapter.ContactUsAdapter;
import app.data.model.AboutUsContent;
import app.data.util.AppUtils;
import app.util.StringUtils;
import app.net.UserPrefs;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import app.net.helper.ContactList;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;

import java.io.File;

public class ContactUsMenuManager {

    public Context context;
    public ImageView backgroundImage;
    public ListView listView;

    // Info
    public AboutUsContent dealerInfo;
    public ContactUsAdapter adapter;

    // Current sessions's data
    public ContactList session;

    // Boolean values for different clicks
    public boolean isMainDept;

    public ContactUsMenuManager(Context context, ImageView backgroundImage, ListView listView, LinearLayout topLayout) {
        this.context = context;
        this.backgroundImage = backgroundImage;
        this.listView = listView;
        this.dealerInfo = AppSettings.getInstance(context);
        // Set before the task starts, because its onPostExecute only shows the background while
        // this flag is true.
        this.isMainDept = true;

        // When the manager is built on the main thread, the task's result is posted back after
        // this constructor has returned, so session and adapter are already set by the time
        // showBackgroundImage runs.
        new ImageDownloadTask(this, null).execute();
        session = new ContactList(this.context);
        adapter = new ContactUsAdapter(this.context, session, true);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new ContactUsItemClickListener(this));
    }

    public static boolean isMainDept(ContactUsMenuManager manager) {
        return manager.isMainDept;
    }

    public final void showBackgroundImage() {
        // For dealer id 12 this reads bgLoc12.png, the same name ImageDownloadTask saves under. If
        // the file is absent or cannot be decoded, createFromPath gives null and the image is
        // cleared.
        String fileName = StringUtils.concat(StringUtils.newBuilder("bgLoc"), dealerInfo.id, ".png");

        File f = context.getFileStreamPath(fileName);
        Drawable d = Drawable.createFromPath(f.toString());

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in_anim);
        backgroundImage.startAnimation(anim);
        backgroundImage.setImageDrawable(d);
    }

    public final int getDensityDpi() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public final void showDeptImage() {
        // Dealer 12 and department 3 give bgLoc12Dept3.png. DeptImageDownloadTask builds the same
        // name from the current department's id.
        String deptFilename = StringUtils.newBuilder("bgLoc").append(dealerInfo.id).append("Dept")
                .append(session.getDeptId()).append(".png").toString();

        // The bitmap is decoded scaled against 300 dp converted to pixels for this screen, not at
        // full size.
        Bitmap b = ActivityHelper.decodeScaledBitmap(context.getFileStreamPath(deptFilename),
                AppUtils.dpToPx(300, context));

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in_anim);
        backgroundImage.startAnimation(anim);

        backgroundImage.setImageBitmap(b);
    }

    /**
     * With an empty stored first name the user goes to ProfileActivity instead of MailActivity,
     * and both targets get the same three extras. isMainDept tells the target whether the main
     * department or a selected one is in view. Any exception on the way is logged and swallowed.
     */
    public final void sendEmail(String type, String title) {
        try {
            Intent intent;
            if(UserPrefs.getFirstName(context).equalsIgnoreCase("")) {
                intent = new Intent(context, ProfileActivity.class);
            }
            else {
                intent = new Intent(context, MailActivity.class);
            }

            intent.putExtra("typeOfMessage", type);
            intent.putExtra("actionBarTitle", title);

            if (isMainDept) {
                intent.putExtra("isMainDept", true);
            }
            else {
                intent.putExtra("isMainDept", false);
            }

            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("AboutUsScrollWheel", "Failed to send email", e);
        }
    }

    /**
     * Looks only in the app's private files directory, which is where both download tasks write.
     */
    public static boolean fileExists(ContactUsMenuManager manager, String filename) {
        File file = manager.context.getFileStreamPath(filename);

        if (file.exists()) {
            return true;
        }
        return false;
    }
}
