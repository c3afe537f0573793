/*
 * Lazily created singleton around the record API; syncReadHistory uploads every locally stored
 * reading record in one request.
 */
package com.ll.fishreader.reader.data.repository;

import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.model.remote.RecordApi;
import com.ll.fishreader.net.api.ApiClientFactory;

import io.reactivex.Completable;

/**
 * Sends every stored reading record to the server, as the reader's history.
 */
public class ReaderHistoryRepository {
    private static ReaderHistoryRepository instance;

    private final RecordApi api;

    private ReaderHistoryRepository() {
        api = ApiClientFactory.getInstance().create(RecordApi.class);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ReaderHistoryRepository getInstance() {
        if (instance == null) {
            instance = new ReaderHistoryRepository();
        }
        return instance;
    }

    public Completable syncReadHistory() {
        // defer reads the records when the Completable is subscribed, not when it is built, so
        // each subscription sends the records as they are at that moment.
        return Completable.defer(() -> api.syncHistory(BookDao.getInstance().getRecords()));
    }
}
