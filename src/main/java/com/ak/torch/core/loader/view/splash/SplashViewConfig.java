/*
 * Holds the splash display time in milliseconds, which SplashView uses as the delay before it
 * closes itself.
 */
package com.ak.torch.core.loader.view.splash;

/**
 * 开屏展示设置：广告展示多久后自动关闭
 */
public class SplashViewConfig {
    private final long showMillis;

    public SplashViewConfig(long showMillis) {
        this.showMillis = showMillis;
    }

    public long getShowMillis() {
        return showMillis;
    }
}
