package com.ak.base.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ak.base.context.ContextHolder;
import com.ak.base.log.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Makes sure the SDK's broadcast actions (the download notification clicks) are received in this
 * app. An action that a receiver of the app's manifest takes is left to it; any other action is
 * registered at runtime with the registry's own receiver, which logs it. Each action is handled
 * once.
 */
public final class ActionRegistry {
    private static BroadcastReceiver receiver;
    private static final Set<String> actions = new HashSet<>();

    private ActionRegistry() {
    }

    public static synchronized void init() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.debug("action:" + intent.getAction() + " id:" + intent.getIntExtra("notificationId", -1)
                            + " name:" + intent.getStringExtra("name"));
                }
            };
        }
    }

    public static synchronized void register(String... newActions) {
        init();
        Context context = ContextHolder.getContext();
        IntentFilter filter = new IntentFilter();
        for (String action : newActions) {
            if (!actions.add(action)) {
                continue;
            }
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
                filter.addAction(action);
            }
        }
        if (filter.countActions() > 0) {
            context.registerReceiver(receiver, filter);
        }
    }
}
