package com.ll.fishreader.bookdetail.model.remote;

import android.text.TextUtils;

import com.ll.fishreader.bookdetail.model.bean.BookDetailBean;
import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.model.bean.ChapterInfoBean;
import com.ll.fishreader.net.api.ApiClientFactory;
import com.ll.fishreader.net.api.ApiResponse;
import com.ll.fishreader.widget.page.TxtChapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * A book's detail, its catalogue from a source, and its chapters' text, from the server.
 */
public class BookDetailRepository {
    private static BookDetailRepository instance;

    private final BookDetailApi api;

    private BookDetailRepository() {
        api = ApiClientFactory.getInstance().create(BookDetailApi.class);
    }

    public static synchronized BookDetailRepository getInstance() {
        if (instance == null) {
            instance = new BookDetailRepository();
        }
        return instance;
    }

    public Single<BookInfo> getBookDetail(String bookId) {
        return api.getBookDetail(bookId).map(ApiResponse::getData);
    }

    /** Books that readers of this one may like. */
    public Single<List<BookInfo>> getRelatedBooks(String bookId) {
        return api.getRelatedBooks(bookId).map(ApiResponse::getData);
    }

    /** The catalogue from the source, starting at the chapter given by id (or else by title). */
    public Single<BookDetailBean> loadBookDetail(String bookId, String source, String chapterId, String title) {
        return api.getChapters(bookId, source, chapterId, title).map(ApiResponse::getData);
    }

    /** The text of the chapters, all of one book and source. */
    public Single<List<ChapterInfoBean>> loadChapters(List<TxtChapter> chapters) {
        List<String> ids = new ArrayList<>();
        for (TxtChapter chapter : chapters) {
            ids.add(chapter.getChapterId());
        }
        TxtChapter first = chapters.get(0);
        return api.getChapterContents(first.getBookId(), first.getBookSource(), TextUtils.join(",", ids))
                .map(ApiResponse::getData);
    }
}
