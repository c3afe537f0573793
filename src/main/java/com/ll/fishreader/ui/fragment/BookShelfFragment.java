/*
 * Shows the user's bookshelf as a three-column grid of books, with a title bar, a flipping
 * announcement strip and a recommendation view, all fed by a shelf presenter. initData builds the
 * adapter, and initWidgets then subscribes to RxBus events and wires the click handlers, so
 * initWidgets relies on the adapter already existing. onResume, reportShow, setUserVisibleHint,
 * pull-to-refresh and the events ask the presenter to hide, reload or refresh. The presenter
 * answers through the view callbacks (showRecentBooks, onShelfReady, showGroups, showTemplates,
 * showSearchHint), which fill the grid and header views. The fields announcements, addBookView,
 * isFirstLoad, isFirstResume and hideAnnouncement carry state between these calls.
 */
package com.ll.fishreader.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.ll.fishreader.App;
import com.ll.fishreader.FunctionRouter;
import com.ll.fishreader.RxBus;
import com.ll.fishreader.booksearch.activity.SearchActivity;
import com.ll.fishreader.bookshelf.activity.BookShelfEditActivity;
import com.ll.fishreader.bookshelf.model.bean.Announcement;
import com.ll.fishreader.bookshelf.model.bean.BookshelfBook;
import com.ll.fishreader.bookshelf.model.bean.BookshelfItem;
import com.ll.fishreader.event.BookListEvent;
import com.ll.fishreader.event.BookRemoveEvent;
import com.ll.fishreader.event.ReloadEvent;
import com.ll.fishreader.login.LoginManager;
import com.ll.fishreader.login.activity.UserSettingsActivity;
import com.ll.fishreader.login.ui.dialog.LoginDialog;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.view.base.ContainerView;
import com.ll.fishreader.presenter.BookShelfPresenter;
import com.ll.fishreader.contract.ShelfContract;
import com.ll.fishreader.ui.activity.ReadActivity;
import com.ll.fishreader.ui.activity.ReadHistory;
import com.ll.fishreader.bookshelf.adapter.BookshelfAdapter;
import com.ll.fishreader.ui.base.BaseMVPFragment;
import com.ll.fishreader.ui.base.MvpContract;
import com.ll.fishreader.utils.ChannelUtils;
import com.ll.fishreader.utils.ReportUtils;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.widget.adapter.BaseRecyclerAdapter;
import com.ll.fishreader.widget.decoration.SpaceItemDecoration;
import com.ll.fishreader.widget.refresh.ScrollRefreshRecyclerView;
import com.ll.fishreader.widget.transform.CircleTransform;
import com.ll.freereader4.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架页
 * <p>
 */
public class BookShelfFragment extends BaseMVPFragment implements ShelfContract.ShelfView {
    private static final String TAG = "BookShelfFragment";

    @BindView(R.id.book_shelf_rv_content)
    ScrollRefreshRecyclerView mRvContent;
    @BindView(R.id.book_shelf_announcement_ll)
    LinearLayout mAnnouncementLl;
    @BindView(R.id.book_shelf_viewflipper)
    ViewFlipper mAnnouncementViewFlipper;
    @BindView(R.id.book_shelf_announcement_iv)
    ImageView mAnnouncementIv;

    @BindView(R.id.fragment_bookshelf_title_layout)
    protected RelativeLayout mTitleLayout;
    @BindView(R.id.tv_read_time_tips)
    TextView mReadTimeTv;
    @BindView(R.id.iv_red_packet)
    ImageView mRedPacketIv;
    @BindView(R.id.iv_user_photo)
    ImageView mPhotoIv;
    @BindView(R.id.book_shelf_tv_add)
    TextView mEmptyAddTv;
    @BindView(R.id.iv_search)
    ImageView mSearchIv;
    @BindView(R.id.fragment_bookshelf_root_layout)
    FrameLayout mRootLayout;
    @BindView(R.id.iv_read_recent)
    ImageView mReadRecentIv;
    @BindView(R.id.recommend_tv)
    ContainerView mRecommendTv;

    /**
     * Copy of the announcement list currently in the flipper; showGroups compares it with incoming
     * data to skip rebuilding, and setUserVisibleHint starts flipping only when it is non-empty.
     */
    private List<Announcement> announcements = new ArrayList<>();
    private BookshelfAdapter adapter;
    /**
     * Lets only the first showRecentBooks call start the follow-up showBooks refresh.
     */
    private boolean isFirstLoad = true;
    /**
     * Add-book footer, created at most once while the shelf has books; reset to null when the last
     * book is removed, so the next non-empty showRecentBooks adds a new one.
     */
    private AddBookHolder addBookView;
    /**
     * Set in initViews for channel ids 60000 to 69999; while true the announcement strip is never
     * made visible and showShelfContext is not requested.
     */
    private boolean hideAnnouncement = false;//是否隐藏活动相关


    /**
     * The first onResume performs the initial load; reportShow skips its reload until that has
     * happened.
     */
    private boolean isFirstResume = true;

    /**
     * 初始化书架
     */
    private void initRecycler() {
        adapter = new BookshelfAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // Every adapter position takes exactly one of the three grid cells.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });


        mRvContent.setLayoutManager(layoutManager);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(14f, 20f, 14f, 4f, false);
        mRvContent.addItemDecoration(itemDecoration);
        mRvContent.setAdapter(adapter);
    }

    /**
     * 下拉刷新书架数据
     */
    private void refreshShelf() {
        // Hides the announcement strip until showGroups shows it again, then asks the presenter to
        // refresh the books now in the adapter. The spinner started here is stopped in
        // onShelfReady or showSearchHint.
        mRvContent.startRefresh();
        mAnnouncementLl.setVisibility(View.INVISIBLE);
        ((ShelfContract.ShelfPresenter) presenter).hideShelf();
        ((ShelfContract.ShelfPresenter) presenter).showBooks(adapter.getItems());
        if (!hideAnnouncement)
            ((ShelfContract.ShelfPresenter) presenter).showShelfContext(getContext());
    }

    /**
     * 活动文本点击
     */
    private void onAnnouncementClick(Announcement bean, View view) {
        // Reports the click with the announcement title as "attr" before any routing.
        Map<String, String> map = new HashMap<>();
        map.put("attr", bean.getTitle());
        ReportUtils.count(App.getContext(), "bookrack_notice_0_click", map);
        // A login-only announcement opened while logged out starts a login dialog that carries the
        // router url, and returns without routing here.
        if (bean.isLoginRequired() && !LoginManager.getInstance().isLogin()) {
            LoginDialog dialog = new LoginDialog.Builder().setAction("success_router_jump").setRouterUrl(bean.getRouterUrl()).build();
            LoginManager.startLogin(getContext(), dialog);
            return;
        }

        FunctionRouter.route(BookShelfFragment.this.getActivity(), bean.getRouterUrl(), bean);
    }


    /**
     * 发送移除书籍事件
     */
    private void postBookItem(BookshelfItem item) {
        RxBus.getInstance().post(new BookRemoveEvent(item));
    }

    private void onRemoveBookEvent(BookRemoveEvent event) {
        // Matches by book id, so the event's item need not be the same instance the adapter holds.
        BookshelfItem removeItem = null;
        for (BookshelfItem item : adapter.getItems()) {
            if (item.book.getBookId().equals(event.item.book.getBookId())) {
                removeItem = item;
                break;
            }
        }
        adapter.removeItem(removeItem);
        // When the shelf becomes empty, the footer is dropped and its holder cleared, so the grid
        // shows nothing until books return.
        if (adapter.getItemSize() == 0) {
            addBookView = null;
            adapter.removeFooterViews();
            adapter.notifyDataSetChanged();
        }
    }

    private void onBookListEvent(BookListEvent event) {
        // Starts the refresh indicator, then has the presenter process the books carried by the
        // event instead of the adapter's items.
        mRvContent.startRefresh();
        ((ShelfContract.ShelfPresenter) presenter).showBooks(event.books);
    }

    private void onReloadEvent(ReloadEvent event) {
        ((ShelfContract.ShelfPresenter) presenter).loadShelf();
    }

    /**
     * 占位图
     */
    class AddBookHolder implements BaseRecyclerAdapter.HeaderFooterProvider {

        /**
         * Footer cell placed after the books; addView keeps the most recently inflated view.
         */
        protected View addView;

        @Override
        public View createView(ViewGroup parent) {
            // Inflated without attaching to the parent, because the RecyclerView attaches it; a
            // click asks for the book store.
            addView = LayoutInflater.from(BookShelfFragment.this.getContext()).inflate(R.layout.add_book_shelf, parent, false);
            addView.setOnClickListener(v -> onAddBookClick(v));
            return addView;
        }

        @Override
        public void bindView(View view) {

        }


        /**
         * Sends the same "gotoBookStore" local broadcast as the empty-shelf button; does nothing
         * once the fragment has no context.
         */
        private void onAddBookClick(View view) {
            Context context = BookShelfFragment.this.getContext();
            if (context != null) {
                Intent intent = new Intent("gotoBookStore");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookshelf;
    }


    @Override
    protected void reportShow() {
        // Skipped before the first resume, which already loads the shelf; after that, each show
        // hides the strip and reloads the shelf.
        super.reportShow();
        if (isFirstResume) return;
        mAnnouncementLl.setVisibility(View.INVISIBLE);
        ((ShelfContract.ShelfPresenter) presenter).hideShelf();
        ((ShelfContract.ShelfPresenter) presenter).loadShelf();
    }

    @Override
    protected MvpContract.MvpPresenter getShowKey() {
        // Returns a new BookShelfPresenter on each call, not the presenter field.
        return newPresenter();
    }

    @Override
    public void onShelfReady() {
        // Rebuilds the whole grid from the shelf books in BookDao, replacing the adapter items,
        // and leaves the footer untouched.
        if (mRvContent.isRefreshing())
            mRvContent.finishRefresh();

        List<BookshelfItem> items = new ArrayList<>();
        BookDao dao = BookDao.getInstance();
        List<Book> books = dao.getShelfBooks();
        for (Book book : books) {
            BookshelfItem item = new BookshelfItem();
            item.book = book;
            items.add(item);
        }
        adapter.refreshItems(items);
    }

    @Override
    protected void reportStayTime(long time) {
        super.reportStayTime(time);
    }

    @Override
    protected void initViews(View layout, @Nullable Bundle savedInstanceState, View contentView) {
        // Pushes the title bar below the status bar by a top margin equal to its height; the cast
        // requires the title layout's parent to be a FrameLayout.
        int statusBarHeight = DensityUtils.getStatusBarHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTitleLayout.getLayoutParams();
        params.topMargin = statusBarHeight;
        mTitleLayout.setLayoutParams(params);
        int channelID = ChannelUtils.getChannelId(getContext());
        // For example, channel 60012 hides announcements, while 59999 and 70000 do not.
        if (channelID >= 60000 && channelID < 70000) {
            hideAnnouncement = true;
        }


    }


    @Override
    public void showRecentBooks(List<Book> books) {
        List<BookshelfItem> items = new ArrayList<>();
        // A null or empty list empties the grid but leaves an existing footer in place; a
        // non-empty list adds the footer once and wraps each book in an item.
        if (books != null && books.size() > 0) {
            if (addBookView == null) {
                addBookView = new AddBookHolder();
                adapter.addFooterView(addBookView);
            }
            for (Book book : books) {
                BookshelfItem item = new BookshelfItem();
                item.book = book;
                items.add(item);
            }
        }
        adapter.refreshItems(items);

        // Only on the first call, sends the items just shown back to the presenter with the
        // refresh indicator running.
        if (isFirstLoad) {
            isFirstLoad = false;
            mRvContent.startRefresh();
            ((ShelfContract.ShelfPresenter) presenter).showBooks(adapter.getItems());
        }
    }

    @Override
    public void showSearchHint(String hint) {

        // Stops the refresh indicator and shows the hint as the list's tip text.
        if (mRvContent.isRefreshing()) {
            mRvContent.finishRefresh();
        }
        mRvContent.setTip(hint);
        mRvContent.showTip();
    }

    @Override
    public void showTitle(String title) {
        Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showGroups(List<BookshelfBook> books) {
        // Handles each group by type and then updates the avatar; a null list changes nothing, not
        // even the avatar.
        if (books != null) {
            Announcement info;
            for (BookshelfBook book : books) {
                // Only the first entry's text is shown, rendered as HTML.
                if (book.getType() == 101) {//阅读时长
                    if (book.getList() != null && book.getList().size() > 0) {
                        info = (Announcement) book.getList().get(0);
                        // The two-argument Html.fromHtml exists from API 24; flag 0 is the legacy
                        // mode, matching the single-argument form used below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mReadTimeTv.setText(Html.fromHtml(info.getText(), 0));
                        } else {
                            mReadTimeTv.setText(Html.fromHtml(info.getText()));
                        }
                    }

                } else if (book.getType() == 102) {
                    if (book.getList() != null && book.getList().size() > 0) {
                        info = (Announcement) book.getList().get(0);
                    }

                } else if (book.getType() == 103) {//活动通知
                    List<Announcement> infoList = book.getList();
                    if (infoList == null || infoList.size() == 0) {
                        continue;
                    }
                    // List.equals compares elements in order with Announcement.equals; on a match,
                    // the strip is shown again and the running flipper is kept.
                    if (announcements.equals(infoList)) {
                        if (!hideAnnouncement)
                            mAnnouncementLl.setVisibility(View.VISIBLE);
                        continue;
                    }
                    // Rebuilds the strip. It keeps a copy of the list, loads the first entry's
                    // image into the icon and stops and clears the flipper. It then adds one
                    // clickable row per announcement and starts flipping.
                    announcements.clear();
                    announcements.addAll(infoList);
                    com.bumptech.glide.Glide.with(this).load(infoList.get(0).getImageUrl())
                            .into(mAnnouncementIv);
                    mAnnouncementViewFlipper.stopFlipping();
                    mAnnouncementViewFlipper.removeAllViews();
                    for (Announcement data : announcements) {
                        LinearLayout view = (LinearLayout) View.inflate(getContext(), R.layout.item_book_shelf_announcement, null);
                        TextView iconTv = view.findViewById(R.id.tv_activity);
                        iconTv.setText(data.getTitle());
                        mAnnouncementViewFlipper.addView(view);
                        view.setOnClickListener(v -> onAnnouncementClick(data, v));
                    }
                    if (!hideAnnouncement)
                        mAnnouncementLl.setVisibility(View.VISIBLE);
                    mAnnouncementViewFlipper.startFlipping();
                }
            }


            // Logged in with an avatar url: the avatar is loaded circle-cropped, with the login
            // icon on error. Logged in without one: the login icon. Logged out: the logout icon.
            if (LoginManager.getInstance().isLogin()) {
                if (!TextUtils.isEmpty(LoginManager.getInstance().getUser().getAvatar())) {
                    com.bumptech.glide.Glide.with(this).load(LoginManager.getInstance().getUser().getAvatar())
                            .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CircleTransform(getContext())})
                            .error(R.drawable.ic_book_shelf_login)
                            .into(mPhotoIv);

                } else {
                    mPhotoIv.setImageResource(R.drawable.ic_book_shelf_login);
                }
            } else {
                mPhotoIv.setImageResource(R.drawable.ic_book_shelf_logout);
            }
        }
    }

    @Override
    public void showTemplates(List<TemplateBase> templates) {
        // Only the first template is displayed; a null or empty list keeps the current content.
        if (templates != null && templates.size() > 0) {
            mRecommendTv.setData(templates.get(0));
        }
    }

    /**
     * 长按进入书架编辑
     */
    private boolean onBookLongClick(View v, int position) {
        // Any book's long press opens the edit screen whatever its position; returning true
        // consumes the event.
        BookShelfEditActivity.start(getContext());
        Map<String, String> map = new HashMap<>();
        ReportUtils.count(App.getContext(), "bookrack_cabj_0_click", map);

        return true;
    }

    /**
     * 点击最近阅读
     */
    private void onReadHistoryClick(View v) {
        Map<String, String> map = new HashMap<>();
        ReportUtils.count(App.getContext(), "bookrack_recread_0_click", map);
        // Reports the click, then opens the reading history screen.
        Intent intent = new Intent(getContext(), ReadHistory.class);
        startActivity(intent);
    }

    /**
     * 点击书籍
     */
    private void onBookClick(View v, int position) {
        // Opens the reader for the clicked book and reports its 1-based position as "p2"; for
        // example, the third cell reports "3".
        BookshelfItem item = adapter.getItem(position);
        ReadActivity.start(BookShelfFragment.this.getContext(), adapter.getItem(position).book, true);
        Map<String, String> map = new HashMap<>();
        map.put("attr", item.book.getBookId());
        map.put("p2", String.valueOf(position + 1));
        ReportUtils.count(App.getContext(), "bookrack_booklist_0_click", map);

    }

    @Override
    public void onError() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initRecycler();
    }


    @Override
    public void onComplete() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume hides the strip and the shelf, loads it and requests the shelf context.
        // Every resume then requests the context again when announcements are allowed.
        if (isFirstResume) {
            isFirstResume = false;
            mAnnouncementLl.setVisibility(View.INVISIBLE);
            ((ShelfContract.ShelfPresenter) presenter).hideShelf();
            ((ShelfContract.ShelfPresenter) presenter).loadShelf();
            if (!hideAnnouncement) {
                ((ShelfContract.ShelfPresenter) presenter).showShelfContext(getContext());
            }
        }
        if (!hideAnnouncement) {
            if (presenter != null)
                ((ShelfContract.ShelfPresenter) presenter).showShelfContext(getContext());
        }

    }

    /**
     * 书架切换
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flipper is null before views are bound, as setUserVisibleHint can be called that
        // early; it runs only while visible and holding announcements.
        if (mAnnouncementViewFlipper != null) {
            if (isVisibleToUser && announcements.size() > 0) {
                mAnnouncementViewFlipper.startFlipping();
            } else {
                mAnnouncementViewFlipper.stopFlipping();
            }
        }
        // Becoming visible refreshes the shelf context, provided the presenter exists and
        // announcements are allowed.
        if (isVisibleToUser && presenter != null && !hideAnnouncement) {
            ((ShelfContract.ShelfPresenter) presenter).showShelfContext(getContext());
        }
    }

    protected ShelfContract.ShelfPresenter newPresenter() {
        return new BookShelfPresenter();
    }


    @Override
    protected void initWidgets() {
        super.initWidgets();
        addDisposable(RxBus.getInstance().toObservable(BookListEvent.class).subscribe(event -> onBookListEvent(event)));
        addDisposable(RxBus.getInstance().toObservable(ReloadEvent.class).subscribe(event -> onReloadEvent(event)));
        // Only remove events are moved to the main thread before their handler changes the
        // adapter.
        addDisposable(RxBus.getInstance().toObservable(BookRemoveEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onRemoveBookEvent(event)));
        // Pull-to-refresh reruns refreshShelf; the click handlers below report their clicks
        // through ReportUtils.
        mRvContent.setOnRefreshListener(() -> refreshShelf());
        adapter.setOnItemClickListener((v, position) -> onBookClick(v, position));
        adapter.setOnItemLongClickListener((v, position) -> onBookLongClick(v, position));
        mPhotoIv.setOnClickListener(v -> onUserPhotoClick(v));
        mEmptyAddTv.setOnClickListener(v -> onBookStoreClick(v));
        mSearchIv.setOnClickListener(v -> onSearchClick(v));
        mReadRecentIv.setOnClickListener(v -> onReadHistoryClick(v));

    }

    private void onSearchClick(View v) {
        // Opens search, then reports the click with an empty "attr".
        SearchActivity.start(getContext());
        HashMap<String, String> maps = new HashMap<>();
        maps.put("attr", "");
        ReportUtils.count(App.getContext(), "bookrack_search_0_click", maps);
    }

    private void onBookStoreClick(View v) {
        // Asks for the book store through a local broadcast; does nothing when detached.
        Context context = BookShelfFragment.this.getContext();
        if (context != null) {
            Intent intent = new Intent("gotoBookStore");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    private void onUserPhotoClick(View v) {
        // Logged in opens user settings, otherwise login starts; the click is reported in both
        // cases.
        if (LoginManager.getInstance().isLogin()) {
            UserSettingsActivity.start(getContext());
        } else {
            LoginManager.startLogin(getContext());
        }
        HashMap<String, String> maps = new HashMap<>();
        ReportUtils.count(App.getContext(), "bookrack_txdl_0_click", maps);
    }
}
