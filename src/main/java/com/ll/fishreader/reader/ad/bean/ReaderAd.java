package com.ll.fishreader.reader.ad.bean;

/**
 * One reader ad slot's settings: the button text, the daily watch limit and the reward amount
 * (minutes without ads, or coins).
 */
public class ReaderAd {
    private String buttonText;
    private int maxWatchCount;
    private int amount;

    public ReaderAd(String buttonText, int maxWatchCount, int amount) {
        this.buttonText = buttonText;
        this.maxWatchCount = maxWatchCount;
        this.amount = amount;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getMaxWatchCount() {
        return maxWatchCount;
    }

    public int getAmount() {
        return amount;
    }
}
