// Stand-in for the sign-in service's event (the service is not available here).
package com.ll.fishreader.login.event;

import android.os.Bundle;

/**
 * A user logged in; extras are those of the login request that led to it, if any.
 */
public class LoginEvent {
    private final boolean login;
    private final Bundle extras;

    public LoginEvent(boolean login, Bundle extras) {
        this.login = login;
        this.extras = extras;
    }

    public boolean isLogin() {
        return login;
    }

    public Bundle getExtras() {
        return extras;
    }
}
