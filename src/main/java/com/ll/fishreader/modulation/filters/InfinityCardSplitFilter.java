package com.ll.fishreader.modulation.filters;

import android.support.annotation.NonNull;

import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.protocol.impl.TemplateCard7030;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Splits a long book list card (7030) into cards of PART_SIZE rows each, so the list recycles
 * them as separate rows. The first part keeps the card's head; the others follow it without one.
 */
public class InfinityCardSplitFilter implements ITemplateBaseFilter {
    private static final int PART_SIZE = 5;

    @Override
    public void processFilter(@NonNull List<TemplateBase> templateBaseList) {
        ListIterator<TemplateBase> iterator = templateBaseList.listIterator();
        while (iterator.hasNext()) {
            TemplateBase card = iterator.next();
            List<TemplateBase> items = card.getItems();
            if (!(card instanceof TemplateCard7030) || items.size() <= PART_SIZE) {
                continue;
            }
            List<TemplateBase> rest = new ArrayList<>(items.subList(PART_SIZE, items.size()));
            items.subList(PART_SIZE, items.size()).clear();
            for (int start = 0; start < rest.size(); start += PART_SIZE) {
                TemplateBase part = card.copy();
                part.getItems().addAll(rest.subList(start, Math.min(start + PART_SIZE, rest.size())));
                iterator.add(part);
            }
        }
    }
}
