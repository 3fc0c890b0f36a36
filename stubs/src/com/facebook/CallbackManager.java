// Stands in for the Facebook SDK's com.facebook.CallbackManager (not served). No Facebook login
// activity is ever started, so no result belongs to it: onActivityResult always answers false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Factory.Manager();
        }

        static final class Manager implements CallbackManager {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                return false;
            }
        }
    }
}
