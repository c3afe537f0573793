package com.ll.fishreader.model.local;

import android.os.SystemClock;

import com.ll.fishreader.widget.page.PageBean;
import com.ll.fishreader.widget.page.TxtChapter;

/**
 * Keeps the reading session: the page last shown and the time spent reading. Time counts only
 * while the reader's timer runs and the reader is active, i.e. a page was shown since the
 * presenter last marked it inactive (every getDurationMinutes() minutes). A session counts at most
 * maxReadTime minutes.
 */
public class ProgressStore {
    private static ProgressStore instance;

    private int maxReadTime = 120;
    private int dataCollectInterval = 5;

    private TxtChapter chapter;
    private int chapterIndex;
    private int pageIndex;

    private boolean running;
    private boolean active;
    private long startedAt;
    private long readMillis;

    public static synchronized ProgressStore getInstance() {
        if (instance == null) {
            instance = new ProgressStore();
        }
        return instance;
    }

    public synchronized void save(TxtChapter chapter, int chapterIndex, PageBean page) {
        this.chapter = chapter;
        this.chapterIndex = chapterIndex;
        this.pageIndex = page == null ? 0 : page.getPosition();
        setActive(true);
    }

    public synchronized void setActive(boolean active) {
        if (this.active == active) return;
        collect();
        this.active = active;
    }

    public long getDurationMinutes() {
        return dataCollectInterval;
    }

    public void setMaxReadTime(int minutes) {
        if (minutes > 0) maxReadTime = minutes;
    }

    public void setDataCollectInterval(int minutes) {
        if (minutes > 0) dataCollectInterval = minutes;
    }

    public synchronized void resumeTimer() {
        collect();
        running = true;
    }

    public synchronized void pauseTimer() {
        collect();
        running = false;
    }

    public synchronized void stopTimer() {
        pauseTimer();
        active = false;
        readMillis = 0;
        chapter = null;
    }

    /** Adds the time since the last collection, when it counted. */
    private void collect() {
        long now = SystemClock.elapsedRealtime();
        if (running && active) {
            readMillis = Math.min(readMillis + now - startedAt, maxReadTime * 60_000L);
        }
        startedAt = now;
    }
}
