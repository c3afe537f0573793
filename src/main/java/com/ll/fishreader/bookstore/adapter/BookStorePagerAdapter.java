/*
 * Serves the store tab's pages from a fixed list of fragments. The list is kept as given, so its
 * order is the page order and its size is the page count.
 */
package com.ll.fishreader.bookstore.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ll.fishreader.bookstore.fragments.BookStoreFragment;

import java.util.List;

/**
 * The store tab's pages: recommend, male, female.
 */
public class BookStorePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private BookStoreFragment hostFragment;

    public BookStorePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setHostFragment(BookStoreFragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be from 0 to size minus one; the list lookup throws otherwise.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
