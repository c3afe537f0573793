package com.ll.fishreader.modulation.utils;

import java.util.Locale;

/**
 * Builds the 18-digit registry ids: "010000", the card type in 4 digits, "0000", then the item
 * type in 4 digits (0000 for the card itself), e.g. 010000702000007101.
 */
public final class IdGenerator {

    public static String buildAppstoreTemplateId(int cardType, int itemType) {
        return String.format(Locale.US, "010000%04d0000%04d", cardType, itemType);
    }

    /**
     * Containers are registered under the same ids as the templates they show.
     */
    public static String buildAppstoreContainerId(int cardType, int itemType) {
        return buildAppstoreTemplateId(cardType, itemType);
    }

    private IdGenerator() {
    }
}
