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
 * Registers one receiver at runtime for the SDK's broadcast actions (the download notification
 * clicks). An action is registered only once.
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
        IntentFilter filter = new IntentFilter();
        for (String action : newActions) {
            if (actions.add(action)) {
                filter.addAction(action);
            }
        }
        if (filter.countActions() > 0) {
            ContextHolder.getContext().registerReceiver(receiver, filter);
        }
    }
}
