package com.ll.fishreader.pangolin;

/**
 * Ad slot numbers and the ad settings the remote config may change.
 */
public class AdConstants {
    /** Request number of the ad page after a chapter's last page; 0 passes every interval. */
    public static final int FROM_CHAPTER_LAST = 0;
    /** An in-page ad is offered on every n-th page. */
    public static final int AD_REQUEST_INTERVAL = 5;

    public static int exitAdPopupTimes = 1;
    public static int readerAdPage = AD_REQUEST_INTERVAL;
}
