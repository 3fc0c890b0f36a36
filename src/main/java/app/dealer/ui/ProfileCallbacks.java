package app.dealer.ui;

import com.valvivex.dealerapp.pro.ui.ProfileActivity;

public class ProfileCallbacks {

    public final ProfileActivity activity;

    public ProfileCallbacks(ProfileActivity activity) {
        this.activity = activity;
    }

    /**
     * Errors are only printed.
     */
    public void handleError(d.e.w error) {
        error.printStackTrace();
    }

    public void handleProfile(Object obj) {
        // The token string from the result is handed to FacebookProfileTask, which runs in the
        // background.
        d.e.t1.j0 result = (d.e.t1.j0) obj;
        String token = result.a.h();
        new FacebookProfileTask(this.activity, null).execute(new String[] {token});

    }

    public void onCompleted() {
    }
}
