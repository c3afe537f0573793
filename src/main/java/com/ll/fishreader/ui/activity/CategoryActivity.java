/*
 * Lists the store's categories in a vertical RecyclerView. afterCreate loads them once on the io
 * scheduler and delivers them on the main thread, replacing the adapter's items. If the load
 * fails, a toast is shown and the error is logged, and the list keeps whatever it had. Tapping a
 * row opens CategorySubActivity with the category's id as a string and its name.
 */
package com.ll.fishreader.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ll.fishreader.bookstore.activity.CategorySubActivity;
import com.ll.fishreader.bookstore.model.remote.BookStoreRepository;
import com.ll.fishreader.model.bean.BookCategory;
import com.ll.fishreader.ui.base.BaseRxActivity;
import com.ll.fishreader.ui.base.adapter.BaseAdapter;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.utils.ToastUtils;
import com.ll.freereader4.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The store's categories; a tap opens the category's book list.
 */
public class CategoryActivity extends BaseRxActivity {
    /**
     * Created with the activity, so the list, the click listener and the load result all use the
     * same adapter instance, whichever hook runs first.
     */
    private final CategoryListAdapter adapter = new CategoryListAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category;
    }

    @Override
    protected String getCustomPageName() {
        return "classify";
    }

    @Override
    protected void getShowKey() {
        RecyclerView list = findViewById(R.id.category_list_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.category_back_iv).setOnClickListener(v -> finish());
        adapter.setOnItemClickListener((view, pos) -> {
            // The row's category comes from the adapter by the tapped position, so it matches the
            // items last passed to refreshItems.
            BookCategory category = adapter.getItem(pos);
            // The numeric id becomes a string through String.valueOf; for example, id 12 is passed
            // as "12".
            CategorySubActivity.start(this, String.valueOf(category.getId()), category.getName());
        });
    }

    @Override
    protected void afterCreate() {
        // The subscription is given to addDisposable. The error consumer matters: without it, a
        // failed load would reach RxJava's global error handler instead of showing the toast.
        addDisposable(BookStoreRepository.getInstance().loadCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter::refreshItems, throwable -> {
                    ToastUtils.show(getString(R.string.category_load_failed));
                    Logger.e(throwable);
                }));
    }

    /**
     * Every row uses the same holder type, so viewType is ignored. Being static, the class keeps
     * no reference to the activity.
     */
    private static class CategoryListAdapter extends BaseAdapter<BookCategory> {
        @Override
        protected BaseItemHolder<BookCategory> createViewHolder(int viewType) {
            return new CategoryHolder();
        }
    }

    /**
     * Fills item_category with a category's name and its book count; the views are looked up once
     * in initView, before onBind uses them.
     */
    private static class CategoryHolder extends BaseItemHolder<BookCategory> {
        private TextView name;
        private TextView count;

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_category;
        }

        @Override
        public void initView() {
            name = (TextView) findById(R.id.category_item_name_tv);
            count = (TextView) findById(R.id.category_item_count_tv);
        }

        @Override
        public void onBind(BookCategory data, int position) {
            name.setText(data.getName());
            // The count is formatted with the category_book_count string resource, using the book
            // count as its argument.
            count.setText(getContext().getString(R.string.category_book_count, data.getBookCount()));
        }
    }
}
