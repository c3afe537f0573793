// Stand-in for the sign-in service's login request (the service is not available here).
package com.ll.fishreader.login.ui.dialog;

import android.os.Bundle;

/**
 * A login request: the action to run after a successful login (e.g. "success_router_jump" to the
 * router url) and extras handed back with the LoginEvent.
 */
public class LoginDialog {
    private final String action;
    private final String routerUrl;
    private final Bundle extras;

    private LoginDialog(Builder builder) {
        action = builder.action;
        routerUrl = builder.routerUrl;
        extras = builder.extras;
    }

    public String getAction() {
        return action;
    }

    public String getRouterUrl() {
        return routerUrl;
    }

    public Bundle getExtras() {
        return extras;
    }

    public static class Builder {
        private String action;
        private String routerUrl;
        private Bundle extras;

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setRouterUrl(String routerUrl) {
            this.routerUrl = routerUrl;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public LoginDialog build() {
            return new LoginDialog(this);
        }
    }
}
