/*
 * Holds one shelf notice with value equality: two notices are equal when all five fields match,
 * with null strings compared by TextUtils.equals.
 */
package com.ll.fishreader.bookshelf.model.bean;

import android.text.TextUtils;

/**
 * A shelf notice: its title, html text, image, and the route a tap opens.
 */
public class Announcement {
    private String title;
    private String text;
    private String imageUrl;
    private String routerUrl;
    private boolean loginRequired;

    public String getTitle() { return title; }
    public String getText() { return text; }
    public String getImageUrl() { return imageUrl; }
    public String getRouterUrl() { return routerUrl; }
    public boolean isLoginRequired() { return loginRequired; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Announcement)) {
            return false;
        }
        Announcement other = (Announcement) o;
        return TextUtils.equals(title, other.title) && TextUtils.equals(text, other.text)
                && TextUtils.equals(imageUrl, other.imageUrl) && TextUtils.equals(routerUrl, other.routerUrl)
                && loginRequired == other.loginRequired;
    }

    @Override
    public int hashCode() {
        // Hashes only the title, which equals also compares, so equal notices always share a hash;
        // a null title hashes to 0.
        return title == null ? 0 : title.hashCode();
    }
}
