package com.ll.fishreader;

import com.ll.freereader4.R;

/**
 * Resource values some views read by these names instead of from R.
 */
public final class ViewIds {

    public static final class id {
        /** SplashMajiaActivity's ad container (a FrameLayout). */
        public static final int splashContainer = R.id.splashContainer;
    }

    public static final class Styleable {
        /** Index 0: the search box's mode, 0 editable, 1 read-only. */
        public static final int[] FishReaderSearchView = R.styleable.FishReaderSearchView;
    }
}
