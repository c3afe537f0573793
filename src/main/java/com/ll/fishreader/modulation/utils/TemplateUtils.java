package com.ll.fishreader.modulation.utils;

import android.support.annotation.Nullable;

import com.ll.fishreader.modulation.protocol.base.TemplateBase;

public final class TemplateUtils {

    /**
     * Whether a container already shows cur: the template it holds (null before the first bind) is
     * that same template.
     */
    public static boolean isSame(@Nullable TemplateBase prev, @Nullable TemplateBase cur) {
        return prev != null && prev == cur;
    }

    private TemplateUtils() {
    }
}
