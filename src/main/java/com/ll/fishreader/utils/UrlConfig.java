package com.ll.fishreader.utils;

/**
 * The addresses of the app's server and of its web pages. The server is the one the system
 * property {@code fishreader.backend} names (scheme, host and port), when set.
 */
public class UrlConfig {
    private static final String DEFAULT_BASE_URL = "http://api.novelapp.example";

    public static String getBaseUrl() {
        return System.getProperty("fishreader.backend", DEFAULT_BASE_URL);
    }

    private static String page(String name) {
        return getBaseUrl() + "/h5/" + name + ".html";
    }

    public static String getWelfareUrl() {
        return page("welfare");
    }

    public static String getMoneyUrl() {
        return page("money");
    }

    public static String getCoinUrl() {
        return page("coin");
    }

    public static String getGiftUrl() {
        return page("gift");
    }

    public static String getLaxinUrl() {
        return page("laxin");
    }

    public static String getHelpUrl() {
        return page("help");
    }

    public static String getFeedbackUrl() {
        return page("feedback");
    }

    public static String getTermsUrl() {
        return page("terms");
    }

    public static String getPolicyUrl() {
        return page("policy");
    }
}
