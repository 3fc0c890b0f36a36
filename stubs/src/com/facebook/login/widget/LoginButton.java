// Stands in for the Facebook SDK's com.facebook.login.widget.LoginButton (not served). There is no
// Facebook sign-in here: a tap reports the login as not completed through the registered
// callback's onCancel().
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {

    public FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (getText() == null || getText().length() == 0) {
            setText("Log in with Facebook");
        }
        setOnClickListener(new LoginClickListener(this));
    }

    // The stand-in never signs in, so the permissions and the login behavior are not kept.
    public void setPermissions(List<String> permissions) {
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    static final class LoginClickListener implements View.OnClickListener {
        private final LoginButton button;

        LoginClickListener(LoginButton button) {
            this.button = button;
        }

        @Override
        public void onClick(View v) {
            Log.d("LoginButton", "Facebook login is not available; reported as cancelled");
            if (button.callback != null) {
                button.callback.onCancel();
            }
        }
    }
}
