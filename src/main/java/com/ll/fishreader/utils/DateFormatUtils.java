package com.ll.fishreader.utils;

import android.content.Context;

import com.ll.fishreader.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and texts as shown.
 */
public class DateFormatUtils {
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * A chapter title as the reader shows it. The app ships no simplified-to-traditional table, so
     * the title stays as written.
     */
    public static String format(String title, Context context) {
        return title;
    }

    /**
     * A paragraph set in full-width characters, so that ASCII letters, digits, punctuation and
     * spaces take a full cell like the Chinese text around them.
     */
    public static String convertParagraph(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                chars[i] = '\u3000';
            } else if (chars[i] > ' ' && chars[i] < 127) {
                chars[i] = (char) (chars[i] + 0xFEE0);
            }
        }
        return new String(chars);
    }

    public static String getString(int resId) {
        return App.getContext().getString(resId);
    }
}
