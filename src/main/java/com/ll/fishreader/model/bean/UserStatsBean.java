/*
 * Carries the signed-in user's figures as received: a coin page URL, total read time as text, coin
 * and juanCount counts, and two free-text fields, exposed through getters only.
 */
package com.ll.fishreader.model.bean;

/**
 * The signed-in user's reading time, coins, vouchers and money tips.
 */
public class UserStatsBean {
    private String coinUrl;
    private String totalReadTime;
    private int coinCount;
    private int juanCount;
    private String otherInfo;
    private String moneyTips;

    public String getCoinUrl() { return coinUrl; }
    public String getTotalReadTime() { return totalReadTime; }
    public int getCoinCount() { return coinCount; }
    public int getJuanCount() { return juanCount; }
    public String getOtherInfo() { return otherInfo; }
    public String getMoneyTips() { return moneyTips; }
}
