package com.ll.fishreader.model.bean;

/**
 * A welfare item of the "my" page: status 0 = can be taken; action is routed on a tap.
 */
public class GiftBean {
    private String title;
    private String desc;
    private int status;
    private String action;
    private String actionText;
    private String iconUrl;

    /** Set once the item's exposure is reported. */
    public transient boolean reported;

    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public int getStatus() { return status; }
    public String getAction() { return action; }
    public String getActionText() { return actionText; }
    public String getIconUrl() { return iconUrl; }
}
