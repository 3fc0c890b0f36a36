// Stands in for the Facebook SDK's com.facebook.login.LoginBehavior (not served).
package com.facebook.login;

public enum LoginBehavior {
    WEB_ONLY
}
