/*
 * Drives a chapter's page list through a local-first, network-fallback load. load() starts a local
 * parse through the PageProvider, and an empty result hands off to loadFromNet. loadFromNet stores
 * the downloaded text with BookDao and re-runs the local parse, so pages are built from the
 * chapter file. status, pages and sourceId are shared by the callbacks. The two Disposable fields
 * hold whichever request is pending for cancel(), and each outcome ends in onChapterLoaded on the
 * listener if it is still reachable.
 */
package com.ll.fishreader.widget.page;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ll.fishreader.RxBus;
import com.ll.fishreader.bookdetail.model.remote.BookDetailRepository;
import com.ll.fishreader.event.DataSourceEvent;
import com.ll.fishreader.model.bean.ChapterInfoBean;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.utils.FileUtils;
import com.ll.fishreader.utils.ResultMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads a chapter's pages from the local file and downloads the chapter only when the local parse
 * yields nothing. status tracks progress, and the listener is told about every outcome.
 */
public class ChapterLoadTask {

    /**
     * Values held in status, read through getStatus once onChapterLoaded has been called.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_EMPTY = 4;
    private TxtChapter chapter;
    /**
     * Source whose chapter file is read; loadFromNet replaces it when the server answers with a
     * different source.
     */
    private String sourceId;
    /**
     * Held weakly so the task does not keep the listener alive; once it has been collected,
     * outcomes are dropped without notice.
     */
    private WeakReference<PageLoadListener> listener;
    private PageProvider pageProvider;
    private List<PageBean> pages;

    private int status = STATUS_IDLE;

    /**
     * Set in onSubscribe and cleared when that request finishes, so cancel() disposes only a
     * request still in flight.
     */
    private io.reactivex.disposables.Disposable localDisposable;
    private io.reactivex.disposables.Disposable netDisposable;

    public ChapterLoadTask(@NonNull TxtChapter chapter, String sourceId,
                           @NonNull PageLoadListener listener,
                           @NonNull PageProvider pageProvider) {
        this.chapter = chapter;
        this.sourceId = sourceId;
        this.listener = new WeakReference<>(listener);
        this.pageProvider = pageProvider;
        pages = new ArrayList<>();
    }

    /**
     * isLoading and isFromNet decide what an empty parse means. Empty with isLoading reports
     * STATUS_LOADING, empty with only isFromNet reports STATUS_EMPTY, and empty with neither falls
     * through to the network.
     */
    private void loadLocal(boolean isLoading, boolean isFromNet) {
        Single.create(new SingleOnSubscribe<List<PageBean>>() {
            @Override
            public void subscribe(SingleEmitter<List<PageBean>> emitter) {
                emitter.onSuccess(parseLocalPages());
            }
        }).compose(ResultMapper::transform).subscribe(new SingleObserver<List<PageBean>>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                localDisposable = d;
            }

            @Override
            public void onSuccess(List<PageBean> pageBeans) {
                // Example: load(false) on a chapter with no local file parses to an empty list and
                // neither flag is set, so loadFromNet runs while status stays STATUS_LOADING.
                if ((pageBeans != null && pageBeans.size() > 0) || isLoading || isFromNet) {
                    status = pageBeans == null || pageBeans.size() == 0
                            ? isLoading ? STATUS_LOADING : STATUS_EMPTY
                            : STATUS_LOADED;
                    // May be null if the mapped result is null, which is why getPages is marked
                    // nullable.
                    pages = pageBeans;
                    localDisposable = null;
                    if (listener != null && listener.get() != null) {
                        listener.get().onChapterLoaded(ChapterLoadTask.this);
                    }
                } else {
                    loadFromNet();
                }

            }

            @Override
            public void onError(Throwable e) {
                Log.e("LoadRequest", "something wrong while loading chapter from local!! . chapter is " + chapter.getTitle(), e);
                localDisposable = null;
                status = STATUS_ERROR;
                if (listener != null && listener.get() != null) {
                    listener.get().onChapterLoaded(ChapterLoadTask.this);
                }
            }
        });
    }

    /**
     * Requests this one chapter on the io scheduler and handles the answer on the main thread.
     */
    private void loadFromNet() {
        BookDetailRepository.getInstance()
                .loadChapters(Collections.singletonList(chapter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ChapterInfoBean>>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        netDisposable = d;
                    }

                    @Override
                    public void onSuccess(List<ChapterInfoBean> chapterInfoEntities) {
                        netDisposable = null;
                        // Only the first entry is used because a single chapter was requested. A
                        // null list, an empty list or blank content all count as an empty chapter.
                        ChapterInfoBean chapterInfoEntity = chapterInfoEntities == null || chapterInfoEntities.size() <= 0
                                ? null
                                : chapterInfoEntities.get(0);
                        if (chapterInfoEntity == null || TextUtils.isEmpty(chapterInfoEntity.getContent())) {
                            status = STATUS_EMPTY;
                            if (listener != null && listener.get() != null) {
                                listener.get().onChapterLoaded(ChapterLoadTask.this);
                            }
                        } else {
                            // When the server reports a different non-null source, the new source
                            // is broadcast on RxBus and the content is saved under that source.
                            String curSourceId = sourceId;
                            if (chapterInfoEntity.getSourceId() != null
                                    && !chapterInfoEntity.getSourceId().equals(sourceId)) {
                                curSourceId = chapterInfoEntity.getSourceId();
                                RxBus.getInstance().post(new DataSourceEvent(curSourceId));
                            }
                            BookDao.getInstance().saveChapterContent(chapter.getBookId(),
                                    curSourceId,
                                    chapter.getChapterId(),
                                    chapterInfoEntity.getContent());

                            // Must be updated before loadLocal, because openChapterReader builds
                            // the file path from sourceId. Passing isFromNet=true stops an empty
                            // parse from fetching again in a loop.
                            sourceId = curSourceId;
                            loadLocal(false, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        netDisposable = null;
                        Log.e("LoadRequest", "something wrong while loading chapter from net . chapter is " + chapter.getTitle(), e);
                        status = STATUS_ERROR;
                        if (listener != null && listener.get() != null) {
                            listener.get().onChapterLoaded(ChapterLoadTask.this);
                        }
                    }
                });
    }

    /**
     * A missing chapter file gives an empty list, which sends loadLocal to the network. Exceptions
     * thrown by buildPages are logged and also yield an empty list.
     */
    private List<PageBean> parseLocalPages() {
        List<PageBean> result = new ArrayList<>();
        try {
            BufferedReader br = openChapterReader();
            if (null == br) {
                return result;
            }
            result = pageProvider.buildPages(chapter, br);
        } catch (Exception e) {
            Log.e("LoadRequest", "something wrong while loading chapter from local ." + " chapter is " + chapter.getTitle() + pageProvider, e);

        }
        return result;
    }

    /**
     * Returns null rather than throwing when the file is absent. The reader is handed to
     * buildPages, and PageBuilder closes it when done.
     */
    private BufferedReader openChapterReader() throws FileNotFoundException {
        File chapterFile = FileUtils.getChapterFile(chapter.getBookId(), sourceId, chapter.getChapterId(), false);

        if (!chapterFile.exists()) {
            return null;
        }
        FileReader fr = new FileReader(chapterFile);
        return new BufferedReader(fr);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Ignored while a load is already running, so repeated calls do not start parallel loads.
     * isLoaded becomes loadLocal's isLoading flag.
     */
    public void load(boolean isLoaded) {
        if (status == STATUS_LOADING) {
            return;
        }
        status = STATUS_LOADING;
        loadLocal(isLoaded, false);

    }

    @Nullable
    public List<PageBean> getPages() {
        return pages;
    }

    /**
     * Disposes whichever local or network request is still pending; status and pages are left
     * unchanged.
     */
    public void cancel() {
        if (localDisposable != null) {
            localDisposable.dispose();
        }
        if (netDisposable != null) {
            netDisposable.dispose();
        }
    }

}
