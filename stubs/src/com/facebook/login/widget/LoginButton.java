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

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    public List<String> permissions = new ArrayList<String>();
    public LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    public FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (getText() == null || getText().length() == 0) {
            setText("Log in with Facebook");
        }
        setOnClickListener(new LoginClickListener(this));
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = new ArrayList<String>(permissions);
    }

    public void setReadPermissions(List<String> permissions) {
        setPermissions(permissions);
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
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
