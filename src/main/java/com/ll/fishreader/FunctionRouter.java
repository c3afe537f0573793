package com.ll.fishreader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ll.fishreader.bookdetail.activity.BookDetailActivity;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.webview.FishReaderWebViewActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs the action strings that server data and deep links carry.
 * <ul>
 * <li>{@code webview@<url>}, or a plain web address, opens the url in FishReaderWebViewActivity;</li>
 * <li>{@code function@gotoBookDetail?book_id=<id>} opens the book's detail page;</li>
 * <li>{@code function@<name>[?k=v&...]} is sent as a local broadcast with action {@code <name>}
 * and the query values as string extras, while a screen has registered {@code <name>} (MainActivity
 * registers its tab and reward functions); otherwise it is dropped.</li>
 * </ul>
 */
public class FunctionRouter {
    private static final String TAG = "FunctionRouter";
    private static final String WEBVIEW = "webview@";
    private static final String FUNCTION = "function@";
    private static final String GOTO_BOOK_DETAIL = "gotoBookDetail";

    private static final Set<String> registered = new HashSet<>();

    public static void register(String function) {
        registered.add(function);
    }

    public static void unregister(String function) {
        registered.remove(function);
    }

    /**
     * @param extra the item the action came with; not part of the route
     */
    public static void route(Context context, String url, Object extra) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith(WEBVIEW) || url.startsWith("http")) {
            FishReaderWebViewActivity.start(context, url.substring(url.startsWith(WEBVIEW) ? WEBVIEW.length() : 0));
            return;
        }
        if (!url.startsWith(FUNCTION)) {
            Logger.e(TAG, "unknown route: " + url);
            return;
        }
        Uri function = Uri.parse(url.substring(FUNCTION.length()));
        String name = function.getPath();
        if (GOTO_BOOK_DETAIL.equals(name)) {
            String bookId = function.getQueryParameter("book_id");
            if (!TextUtils.isEmpty(bookId)) {
                BookDetailActivity.start(context, bookId);
            }
        } else if (registered.contains(name)) {
            Intent intent = new Intent(name);
            for (String key : function.getQueryParameterNames()) {
                intent.putExtra(key, function.getQueryParameter(key));
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            Logger.e(TAG, "no receiver for " + url);
        }
    }
}
