package com.ll.fishreader.model.repository;

import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.net.api.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * The server's books as local Book objects, over the remote BookRepository.
 */
public class BookRepository {
    private static BookRepository instance;

    private final com.ll.fishreader.model.remote.BookRepository remote =
            com.ll.fishreader.model.remote.BookRepository.getInstance();

    public static synchronized BookRepository getInstance() {
        if (instance == null) {
            instance = new BookRepository();
        }
        return instance;
    }

    /** The book the splash screen recommends. */
    public Single<Book> getRecommendBook() {
        return remote.getRemoteApi().getRecommendBook().map(ApiResponse::getData).map(BookInfo::toBook);
    }

    public Single<List<Book>> searchBooks(String keyword) {
        return remote.searchBooks(keyword).map(infos -> {
            List<Book> books = new ArrayList<>();
            for (BookInfo info : infos) {
                books.add(info.toBook());
            }
            return books;
        });
    }

    /** Asks the server to add a book that a search did not find. */
    public Single<Object> requestBook(String keyword) {
        return remote.getRemoteApi().requestBook(keyword).map(ApiResponse::getData);
    }
}
