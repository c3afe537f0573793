package com.ll.fishreader.model.bean;

import java.util.Date;

/**
 * The user's free-of-ads period: when it ends, and the server's time now.
 */
public class ReadTimeRange {
    private Date expireTime;
    private Date currentTime;

    public Date getExpireTime() { return expireTime; }
    public Date getCurrentTime() { return currentTime; }
}
