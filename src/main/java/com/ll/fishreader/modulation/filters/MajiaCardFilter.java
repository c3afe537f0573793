/*
 * Removes every TemplateCard2711 from the given list in place through the iterator's own remove,
 * so no concurrent-modification error is raised; the other templates keep their order.
 */
package com.ll.fishreader.modulation.filters;

import android.support.annotation.NonNull;

import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.protocol.impl.TemplateCard2711;

import java.util.Iterator;
import java.util.List;

public class MajiaCardFilter implements ITemplateBaseFilter {

    @Override
    public void processFilter(@NonNull List<TemplateBase> templateBaseList) {
        Iterator<TemplateBase> iterator = templateBaseList.iterator();
        while (iterator.hasNext()){
            if(iterator.next() instanceof TemplateCard2711){
                iterator.remove();
            }
        }
    }
}
