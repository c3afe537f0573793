package com.ll.fishreader.modulation.filters;

import android.support.annotation.NonNull;

import com.ll.fishreader.modulation.protocol.base.TemplateBase;

import java.util.List;

/**
 * Changes a parsed card list in place before it is shown.
 */
public interface ITemplateBaseFilter {
    void processFilter(@NonNull List<TemplateBase> templateBaseList);
}
