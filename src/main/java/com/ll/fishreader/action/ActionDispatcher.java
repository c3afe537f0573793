package com.ll.fishreader.action;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * The start-up action queue: what is to be shown once the main screen is up (a deep link, the
 * splash's recommended book, the update prompt, the new-user gift...), one entry a key, run one at a
 * time, highest priority first, once {@link #start()} has been called. An entry added not ready
 * ({@code shown} false) holds back the ones after it until its data arrives ({@code shown} set and
 * {@link #dispatch()} called), it is removed, or its timeout passes; then it is dropped. Main thread
 * only.
 */
public class ActionDispatcher {
    private static final long DEFAULT_TIMEOUT_MS = 10 * 1000;
    private static final ActionDispatcher INSTANCE = new ActionDispatcher();

    public interface DeepLinkHandler {
        void handleStart(String action);
    }

    public static class ActionEntry {
        public final String key;
        public final int priority;
        public DeepLinkHandler handler;
        /** Ready to run. */
        public boolean shown;
        /** How long (ms from when it was added) the entry may hold the queue while not ready. */
        public long timeout = DEFAULT_TIMEOUT_MS;
        final long addedAt = SystemClock.uptimeMillis();

        ActionEntry(String key, int priority, DeepLinkHandler handler, boolean shown) {
            this.key = key;
            this.priority = priority;
            this.handler = handler;
            this.shown = shown;
        }
    }

    private final List<ActionEntry> entries = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutCheck = this::dispatch;
    private boolean started;

    public static ActionDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Puts an entry, replacing one under the same key.
     */
    public void add(String key, int priority, DeepLinkHandler handler, boolean ready) {
        remove(key);
        int i = 0;
        while (i < entries.size() && entries.get(i).priority >= priority) {
            i++;
        }
        entries.add(i, new ActionEntry(key, priority, handler, ready));
    }

    /**
     * Puts an entry and runs the queue (it waits for {@link #start()} if not started yet).
     */
    public void dispatch(String key, int priority, DeepLinkHandler handler, boolean ready) {
        add(key, priority, handler, ready);
        dispatch();
    }

    public ActionEntry find(String key) {
        for (ActionEntry entry : entries) {
            if (entry.key.equals(key)) {
                return entry;
            }
        }
        return null;
    }

    public void remove(String key) {
        ActionEntry entry = find(key);
        if (entry != null) {
            entries.remove(entry);
        }
    }

    /**
     * Ends an action: it leaves the queue, and the next one may run.
     */
    public void finishAction(String key) {
        remove(key);
        dispatch();
    }

    public void start() {
        started = true;
        dispatch();
    }

    /**
     * Runs the ready entries in priority order until the head is one still waiting for its data.
     */
    public void dispatch() {
        if (!started) {
            return;
        }
        mainHandler.removeCallbacks(timeoutCheck);
        while (!entries.isEmpty()) {
            ActionEntry head = entries.get(0);
            if (!head.shown) {
                long wait = head.addedAt + head.timeout - SystemClock.uptimeMillis();
                if (wait > 0) {
                    mainHandler.postDelayed(timeoutCheck, wait);
                    return;
                }
                entries.remove(head);
                continue;
            }
            entries.remove(head);
            head.handler.handleStart(head.key);
        }
    }
}
