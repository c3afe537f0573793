// Stand-in for the sign-in service's account page (the service is not available here): shows the
// logged-in user's name.
package com.ll.fishreader.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ll.fishreader.login.LoginManager;

public class UserSettingsActivity extends Activity {
    public static void start(Context context) {
        Intent intent = new Intent(context, UserSettingsActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        if (LoginManager.getInstance().isLogin()) {
            name.setText(LoginManager.getInstance().getUser().getNickName());
        }
        setContentView(name);
    }
}
