// Stand-in for the sign-in service, which is not available here: nobody is logged in until a
// caller (a test) signs a user in with signIn(); login requests only show that the service is off.
package com.ll.fishreader.login;

import android.content.Context;

import com.ll.fishreader.App;
import com.ll.fishreader.FunctionRouter;
import com.ll.fishreader.RxBus;
import com.ll.fishreader.login.event.LoginEvent;
import com.ll.fishreader.login.event.LoginStateEvent;
import com.ll.fishreader.login.model.user.UserInfo;
import com.ll.fishreader.login.ui.dialog.LoginDialog;
import com.ll.fishreader.utils.ToastUtils;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    /** Told when a book starts being read, for services that want to know. */
    public interface ReadStartListener {
        void onReadStart();
    }

    private UserInfo user;
    private LoginDialog pendingRequest;
    private ReadStartListener readStartListener;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static void startLogin(Context context) {
        startLogin(context, null);
    }

    /**
     * Asks for a login; the request (what to do after it, extras) is kept for a later sign-in.
     */
    public static void startLogin(Context context, LoginDialog request) {
        INSTANCE.pendingRequest = request;
        ToastUtils.show("登录服务暂不可用");
    }

    public boolean isLogin() {
        return user != null;
    }

    public UserInfo getUser() {
        return user;
    }

    public ReadStartListener getReadStartListener() {
        return readStartListener;
    }

    /**
     * Logs the user in and answers the pending login request: its extras go with the LoginEvent,
     * and its "success_router_jump" action routes to its url.
     */
    public void signIn(UserInfo user) {
        this.user = user;
        LoginDialog request = pendingRequest;
        pendingRequest = null;
        RxBus.getInstance().post(new LoginEvent(true, request == null ? null : request.getExtras()));
        RxBus.getInstance().post(new LoginStateEvent());
        if (request != null && "success_router_jump".equals(request.getAction())) {
            FunctionRouter.route(App.getContext(), request.getRouterUrl(), null);
        }
    }

    public void logout() {
        user = null;
        RxBus.getInstance().post(new LoginStateEvent());
    }
}
