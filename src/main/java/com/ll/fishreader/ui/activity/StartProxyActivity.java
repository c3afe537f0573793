/*
 * Receives deep links and turns each into a deferred action, then always opens MainActivity and
 * finishes. Only intents whose data URI has the "fishreader" scheme are handled; any other intent
 * just finishes the activity. Shared query parameters (channel, version, priority) are parsed
 * first, and the URI host then picks one of three handlers. The handler is handed to
 * ActionDispatcher under the "deeplink" key with the current priority, and its handleStart runs
 * whenever the dispatcher calls it. onCreate and onNewIntent both go through handleIntent.
 */
package com.ll.fishreader.ui.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ll.fishreader.App;
import com.ll.fishreader.FunctionRouter;
import com.ll.fishreader.action.ActionDispatcher;
import com.ll.fishreader.bookdetail.model.remote.BookDetailRepository;
import com.ll.fishreader.bookshelf.ShelfBookAdder;
import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.ui.base.BaseReportActivity;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.webview.FishReaderWebViewActivity;

/**
 * 启动代理：深度链接统一代理到这里处理，分发到特定页面或触发特定动作
 */

public class StartProxyActivity extends BaseReportActivity {

    public static final String HOST_OPENBOOK = "openbook";
    public static final String HOST_WEB_URL = "web_url";
    public static final String HOST_JUMP_TO = "jump_to";

    private static final String TAG = "StartProxyActivity";
    private static final String SCHEME = "fishreader";

    /**
     * Priority passed with every dispatch. It defaults to 1001 and is replaced only by a parseable
     * "prior" parameter, so a later link without one keeps the value from an earlier link.
     */
    private int prior = 1001;

    private String channelId;
    private int versionCode;

    /**
     * An unknown host, or a known host with missing parameters, dispatches nothing but still opens
     * MainActivity.
     */
    private void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || !SCHEME.equals(uri.getScheme())) {
            finish();
            return;
        }
        parseParams(uri);
        String host = uri.getHost();
        if (HOST_OPENBOOK.equals(host)) {
            openBook(uri);
        } else if (HOST_WEB_URL.equals(host)) {
            openWebUrl(uri);
        } else if (HOST_JUMP_TO.equals(host)) {
            openPage(uri);
        }
        startActivity(new Intent(App.getContext(), MainActivity.class));
        finish();
    }

    /**
     * 域名：openbook<br/>
     * 跳转到书籍
     */
    private void openBook(Uri uri) {
        // Without a bookid nothing is dispatched.
        String bookId = uri.getQueryParameter("bookid");
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        ActionDispatcher.getInstance().dispatch("deeplink", prior, new BookDeepLinkHandler(bookId), true);
    }

    /**
     * 域名：web_url<br/>
     * 跳转到网页
     */
    private void openWebUrl(Uri uri) {
        String jumpUrl = uri.getQueryParameter("jump_url");
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        // The parameter is read again and passed through Uri.parse, so the handler receives its
        // string form.
        String url = Uri.parse(uri.getQueryParameter("jump_url")).toString();
        ActionDispatcher.getInstance().dispatch("deeplink", prior, new WebUrlDeepLinkHandler(url), true);
    }

    /**
     * 域名：jump_to<br/>
     * 跳转到特定页面
     */
    private void openPage(Uri uri) {
        String page = uri.getQueryParameter("page");
        String bookId = uri.getQueryParameter("bookid");
        // Neither parameter is checked here; a null page simply matches no branch in the handler.
        ActionDispatcher.getInstance().dispatch("deeplink", prior, new PageDeepLinkHandler(page, bookId), true);
    }

    /**
     * A missing channelid becomes "10001". The numeric parameters use Integer.decode, which also
     * accepts hex and octal: prior=0x10 gives 16 and prior=010 gives 8. A value that fails to
     * parse leaves the field unchanged; versionCode starts at the int default 0.
     */
    private void parseParams(Uri uri) {
        String channelId = uri.getQueryParameter("channelid");
        if (TextUtils.isEmpty(channelId)) {
            channelId = "10001";
        }
        this.channelId = channelId;
        String versionCodeStr = uri.getQueryParameter("versioncode");
        if (!TextUtils.isEmpty(versionCodeStr)) {
            try {
                versionCode = Integer.decode(versionCodeStr);
            } catch (Exception e) {
                // 格式错误时保留原值
            }
        }
        String priorStr = uri.getQueryParameter("prior");
        if (!TextUtils.isEmpty(priorStr)) {
            try {
                prior = Integer.decode(priorStr);
            } catch (Exception e) {
                // 格式错误时保留原值
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Each handler keeps its parameters until the dispatcher calls handleStart and uses the
     * application context to open screens.
     */
    private class WebUrlDeepLinkHandler implements ActionDispatcher.DeepLinkHandler {

        private String url;

        public WebUrlDeepLinkHandler(String url) {
            this.url = url;
        }

        @Override
        public void handleStart(String action) {
            FishReaderWebViewActivity.start(App.getContext(), url);
        }
    }

    private class BookDeepLinkHandler implements ActionDispatcher.DeepLinkHandler {

        private String bookId;

        public BookDeepLinkHandler(String bookId) {
            this.bookId = bookId;
        }

        @Override
        public void handleStart(String action) {
            // Book details are fetched on the IO scheduler and delivered on the main thread. On
            // success the book is added to the shelf and then opened in the reader; on failure the
            // error is only logged and nothing opens.
            BookDetailRepository.getInstance().getBookDetail(bookId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bookInfo -> {
                        addToShelfAndOpen(bookInfo);
                    }, throwable -> {
                        logError(throwable);
                    });
        }

        private void addToShelfAndOpen(BookInfo bookInfo) {
            ShelfBookAdder.addBookToShelf(bookInfo.toBook(), null, null);
            ReadActivity.start(App.getContext(), bookInfo.toBook(), false);
        }

        private void logError(Throwable throwable) {
            Logger.e(throwable);
        }
    }

    private class PageDeepLinkHandler implements ActionDispatcher.DeepLinkHandler {

        private static final String PAGE_MAIN = "main";
        private static final String PAGE_BOOKSTORE = "bookstore";
        private static final String PAGE_BOOKSHELF = "bookshelf";
        private static final String PAGE_BOOKDETAIL = "bookdetail";

        private String page;
        private String bookId;

        public PageDeepLinkHandler(String page, String bookId) {
            this.page = page;
            this.bookId = bookId;
        }

        @Override
        public void handleStart(String action) {
            // "main" needs no routing because handleIntent starts MainActivity for every handled
            // link.
            if (PAGE_MAIN.equals(page)) {
                return;
            } else if (PAGE_BOOKSTORE.equals(page)) {
                FunctionRouter.route(StartProxyActivity.this, "function@gotoBookStore", null);
            } else if (PAGE_BOOKSHELF.equals(page)) {
                FunctionRouter.route(StartProxyActivity.this, "function@gotoBookShelf", null);
            } else if (PAGE_BOOKDETAIL.equals(page)) {
                // bookId is appended as-is; a null bookId is concatenated as the text "null".
                FunctionRouter.route(StartProxyActivity.this, "function@gotoBookDetail?book_id=" + bookId, null);
            }
        }
    }
}
