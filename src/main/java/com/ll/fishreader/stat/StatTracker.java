package com.ll.fishreader.stat;

import com.ll.fishreader.App;
import com.ll.fishreader.utils.ReportUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One statistics event being built: its name, its kind ("show" for what was shown, "click" for what
 * was tapped, see {@link EventTracker}) and its parameters. {@link #report()} counts it through
 * ReportUtils, to the log.
 */
public class StatTracker {
    private final String name;
    private final String kind;
    private final Map<String, String> params = new LinkedHashMap<>();

    StatTracker(String name, String kind) {
        this.name = name;
        this.kind = kind;
    }

    /** A "show" event. */
    public static StatTracker create(String name) {
        return new StatTracker(name, "show");
    }

    /** Reports the event as happening on the given page. */
    public static void report(String page, StatTracker tracker) {
        tracker.setScene(page).report();
    }

    public StatTracker put(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public StatTracker putInt(String key, int value) {
        return put(key, value);
    }

    public StatTracker category(String category) {
        return put("category", category);
    }

    /** The part of the page the event is about (a popup, a button row). */
    public StatTracker setPosition(String position) {
        return put("position", position);
    }

    /** The page the event happened on. */
    public StatTracker setScene(String scene) {
        return put("curpage", scene);
    }

    public void report() {
        ReportUtils.count(App.getContext(), name + "_" + kind, params);
    }
}
