/*
 * Receives the outcome of a Facebook login started from ProfileActivity. On success, the access
 * token string goes to FacebookProfileTask as its only argument. Errors only print a stack trace,
 * and a cancelled login does nothing.
 */
package app.dealer.ui;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;

public class ProfileCallbacks implements FacebookCallback<LoginResult> {

    public final ProfileActivity activity;

    public ProfileCallbacks(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(FacebookException error) {
        error.printStackTrace();
    }

    @Override
    public void onSuccess(LoginResult obj) {
        LoginResult result = obj;
        String token = result.getAccessToken().getToken();
        new FacebookProfileTask(this.activity, null).execute(new String[] {token});

    }

    @Override
    public void onCancel() {
    }
}
