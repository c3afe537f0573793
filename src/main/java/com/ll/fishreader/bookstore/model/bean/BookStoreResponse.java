package com.ll.fishreader.bookstore.model.bean;

import com.ll.fishreader.net.api.ApiResponse;

/**
 * The server's answer to a category's book list.
 */
public class BookStoreResponse extends ApiResponse<BookStoreCategory> {
}
