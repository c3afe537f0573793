/*
 * Uploads one book's locally stored reading record through RecordApi, using a lazily created
 * singleton.
 */
package com.ll.fishreader.model.repository;

import com.ll.fishreader.model.bean.ReadRecord;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.model.remote.RecordApi;
import com.ll.fishreader.net.api.ApiClientFactory;

import io.reactivex.Completable;

/**
 * Sends a book's stored reading record to the server.
 */
public class ReadRecordRepository {
    private static ReadRecordRepository instance;

    private final RecordApi api;

    private ReadRecordRepository() {
        api = ApiClientFactory.getInstance().create(RecordApi.class);
    }

    public static synchronized ReadRecordRepository getInstance() {
        if (instance == null) {
            instance = new ReadRecordRepository();
        }
        return instance;
    }

    /** Completes at once when the book has no stored record. */
    public Completable syncRecord(String bookId) {
        // defer reads the database only at subscription, not when syncRecord is called, so the
        // latest saved record is sent and the read runs on the subscriber's scheduler.
        return Completable.defer(() -> {
            ReadRecord record = BookDao.getInstance().getRecord(bookId);
            // With no stored record nothing is sent and the Completable simply completes.
            return record == null ? Completable.complete() : api.syncRecord(record);
        });
    }
}
