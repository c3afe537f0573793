/*
 * Hosts the app's four main pages in a non-swipeable pager and keeps the bottom tab row styled to
 * match the page shown. Tab changes can come from tab clicks, from local broadcasts and router
 * registrations set up in getShowKey, or from an EXTRA_GOTO extra in onNewIntent, and all of them
 * go through selectTab, which also records currentTab. On later launches it searches the book
 * repository for books from another shelf that match by author or title and keeps them in
 * addableBooks. The next back press then offers to add them before the exit dialog or the
 * press-twice-to-exit check runs. RxBus subscriptions close the activity on a finish event and
 * reload the welfare web page after a login.
 */
package com.ll.fishreader.ui.activity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ll.fishreader.FunctionRouter;
import com.ll.fishreader.RxBus;
import com.ll.fishreader.action.ActionDispatcher;
import com.ll.fishreader.bookshelf.ShelfBookAdder;
import com.ll.fishreader.bookstore.fragments.BookStoreFragment;
import com.ll.fishreader.event.FinishEvent;
import com.ll.fishreader.event.ReloadEvent;
import com.ll.fishreader.login.event.LoginEvent;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.repository.BookRepository;
import com.ll.fishreader.model.shelf.ShelfRepository;
import com.ll.fishreader.model.shelf.ShelfRepository.ShelfItem;
import com.ll.fishreader.modulation.cloudactivity.CloudActivityHelper;
import com.ll.fishreader.pangolin.AdManager;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.stat.StatTracker;
import com.ll.fishreader.ui.base.BaseRxActivity;
import com.ll.fishreader.ui.dialog.BottomPopupDialog;
import com.ll.fishreader.ui.dialog.ExitDialog;
import com.ll.fishreader.widget.dialog.NewUserGiftDialog;
import com.ll.fishreader.ui.fragment.BookShelfFragment;
import com.ll.fishreader.ui.fragment.MyFragment;
import com.ll.fishreader.update.UpdateManager;
import com.ll.fishreader.utils.PrefsHelper;
import com.ll.fishreader.utils.ToastUtils;
import com.ll.fishreader.utils.UrlConfig;
import com.ll.fishreader.utils.UserUtils;
import com.ll.fishreader.webview.FishReaderWebViewFragment;
import com.ll.fishreader.webview.ReaderWebView;
import com.ll.fishreader.webview.WebViewClientListener;
import com.ll.fishreader.widget.base.BaseViewPager;
import com.ll.freereader4.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseRxActivity {

    @BindView(R.id.main_tab_book_shelf)
    protected TextView mTabBookShelf;

    @BindView(R.id.main_tab_book_webview)
    protected TextView mTabWebView;

    @BindView(R.id.main_tab_book_store)
    protected TextView mTabBookStore;

    @BindView(R.id.main_tab_my)
    protected TextView mTabMy;

    @BindView(R.id.tab_vp)
    protected BaseViewPager mVp;

    /**
     * Page list for the pager, filled once in initViewPager; TabPagerAdapter reads it by position,
     * so the order here must match the TAB_* indices.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Pager positions of the four pages, also compared against currentTab in onClick.
     */
    public static final int TAB_BOOKSHELF = 0;
    public static final int TAB_BOOKSTORE = 1;
    public static final int TAB_WEBVIEW = 2;
    public static final int TAB_MY = 3;

    /**
     * Intent extra read by onNewIntent; its value is matched against the PAGE_* and
     * NEW_USER_GIFT_DIALOG strings below, and any other value is ignored.
     */
    public static final String EXTRA_GOTO = "extra_goto";
    public static final String PAGE_BOOKSTORE = "page_bookstore";
    public static final String PAGE_BOOKSHELF = "page_bookshelf";
    public static final String NEW_USER_GIFT_DIALOG = "new_user_gift_dialog";

    private FishReaderWebViewFragment webViewFragment;
    /**
     * Reloads the welfare page after a load error once the web view fragment is visible again.
     */
    private WebViewReloader webViewReloader;

    /**
     * Receives local broadcasts for the four actions registered in getShowKey; it switches tabs,
     * shows an ad or opens the new-user gift dialog, and ignores any other action.
     */
    private BroadcastReceiver gotoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("gotoBookShelf".equals(action)) {
                selectTab(TAB_BOOKSHELF);
            } else if ("gotoBookStore".equals(action)) {
                selectTab(TAB_BOOKSTORE);
            } else if ("TTRewardVideoAd".equals(action)) {
                AdManager.getInstance().showAd(MainActivity.this, 2);
            } else if ("obtainNewUsersGift".equals(action)) {
                showNewUserGift();
            }
        }
    };

    private static final int PERMISSION_REQUEST_CODE = 4;
    /**
     * Index of the tab last passed to selectTab; onClick uses it to ignore taps on the tab that is
     * already shown.
     */
    private int currentTab;
    /**
     * Time of the back press that started the press-again-to-exit window, in milliseconds since
     * the epoch.
     */
    private long lastBackPressTime = 0L;
    private boolean exitPending = false;

    /**
     * 设置系统状态栏浸入
     */
    @Override
    protected void getTimeKey() {
        // 5.0及以上版本
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up the status bar is drawn transparent; API 19–20 only offers the
            // translucent flag below.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        //适配 Android 4.1版本以上
        if(Build.VERSION.SDK_INT >= 16) {
            // 视图扩展到状态栏
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
            // Lets the layout extend under the status bar, so the transparent bar shows the page
            // behind it.
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int option = getWindow().getDecorView().getSystemUiVisibility();
            // On API 23 and up, asks for dark status bar icons so they stay readable over a light
            // page.
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void afterCreate() {
        // Each subscription goes to addDisposable, so it shares the base activity's lifetime.
        addDisposable(UpdateManager.getInstance().checkUpdate(this, false));
        // A FinishEvent posted anywhere on the RxBus closes this activity on the main thread.
        addDisposable(RxBus.getInstance()
                .toFlowable(FinishEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> onFinishEvent(e))
        );
        addDisposable(AdManager.getInstance().getConfig());

        addDisposable(RxBus.getInstance()
                .toFlowable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginEvent -> onLoginEvent(loginEvent))
        );

        // The flag stays false only until the put at the end of this method, so the storage
        // permission request happens on the first run. Later runs offer the other shelf's books
        // until a book has been added to this shelf.
        if (!PrefsHelper.getInstance().getBoolean("add_other_book_to_shelf", false)) {
            requestStoragePermission();
        } else {
            if (PrefsHelper.getInstance().getBoolean("add_book_to_shelf", false)) {
                return;
            }
            // Fills addableBooks in the background; onBackPressed offers those books once the list
            // is not empty.
            loadAddableBooks();
        }
        PrefsHelper.getInstance().putBoolean("add_other_book_to_shelf", true);
    }

    private void onFinishEvent(FinishEvent e) {
        finish();
    }

    /**
     * After a login, the welfare page is loaded again at once, if the pager has already created
     * the web view fragment.
     */
    private void onLoginEvent(LoginEvent loginEvent) {
        if(loginEvent.isLogin()) {
            if (webViewFragment != null) {
                webViewFragment.loadUrlNow(UrlConfig.getWelfareUrl());
            }
        }
    }

    @OnClick({R.id.main_tab_book_shelf, R.id.main_tab_book_store, R.id.main_tab_my, R.id.main_tab_book_webview})
    protected void onClick(View view) {
        // The default of 0 is never used, because selectTab runs only when a case has also set
        // page.
        int targetTab = 0;
        String page = null;
        switch (view.getId()) {
            case R.id.main_tab_book_shelf:
                if (currentTab != TAB_BOOKSHELF) {
                    page = "bookrack";
                    targetTab = TAB_BOOKSHELF;
                }
                break;
            case R.id.main_tab_book_store:
                if (currentTab != TAB_BOOKSTORE) {
                    page = "library";
                    targetTab = TAB_BOOKSTORE;
                }
                break;
            case R.id.main_tab_my:
                if (currentTab != TAB_MY) {
                    page = "personal";
                    targetTab = TAB_MY;
                }
                break;
            case R.id.main_tab_book_webview:
                if (currentTab != TAB_WEBVIEW) {
                    page = "webview";
                    targetTab = TAB_WEBVIEW;
                }
                break;
        }
        // page stays null when the tapped tab is already current, so no event is reported and
        // nothing is redrawn.
        if (page != null) {
            EventTracker.create(page).report();
            selectTab(targetTab);
        }
    }

    /**
     * Moves the pager to targetTab, then gives that tab the pressed text color and icon and gives
     * the other three the normal ones. For example, targetTab 1 highlights the store tab. Any
     * value outside 0–3 only moves the pager and updates currentTab.
     */
    private void selectTab(int targetTab) {
        mVp.setCurrentItem(targetTab);
        int normalColor = getResources().getColor(R.color.tab_text_normal);
        int pressedColor = getResources().getColor(R.color.tab_text_pressed);
        Drawable drawable;

        if (targetTab == TAB_BOOKSHELF) {
            //设置所有字的颜色
            mTabBookShelf.setTextColor(pressedColor);
            //设置所有图标的样式
            drawable = getResources().getDrawable(R.drawable.tab_book_shelf_pressed);
            mTabBookShelf.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);

            mTabBookStore.setTextColor(normalColor);
            drawable = getResources().getDrawable(R.drawable.tab_book_store_normal);
            mTabBookStore.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);

            mTabMy.setTextColor(normalColor);
            drawable = getResources().getDrawable(R.drawable.tab_my_normal);
            mTabMy.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);

            mTabWebView.setTextColor(normalColor);
            drawable = getResources().getDrawable(R.drawable.tab_welfare_nor);
            mTabWebView.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        } else if(targetTab == TAB_BOOKSTORE) {
            //设置所有字的颜色
            mTabBookShelf.setTextColor(normalColor);
            //设置所有图标的样式
            drawable = getResources().getDrawable(R.drawable.tab_book_shelf_normal);
            mTabBookShelf.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);

            mTabBookStore.setTextColor(pressedColor);
            drawable = getResources().getDrawable(R.drawable.tab_book_store_pressed);
            mTabBookStore.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);

            mTabMy.setTextColor(normalColor);
            drawable = getResources().getDrawable(R.drawable.tab_my_normal);
            mTabMy.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);

            mTabWebView.setTextColor(normalColor);
            drawable = getResources().getDrawable(R.drawable.tab_welfare_nor);
            mTabWebView.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        } else if(targetTab == TAB_MY) {
            //设置所有字的颜色
            mTabBookShelf.setTextColor(normalColor);
            //设置所有图标的样式
            drawable = getResources().getDrawable(R.drawable.tab_book_shelf_normal);
            mTabBookShelf.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);

            mTabBookStore.setTextColor(normalColor);
            drawable = getResources().getDrawable(R.drawable.tab_book_store_normal);
            mTabBookStore.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);

            mTabMy.setTextColor(pressedColor);
            drawable = getResources().getDrawable(R.drawable.tab_my_pressed);
            mTabMy.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);

            mTabWebView.setTextColor(normalColor);
            drawable = getResources().getDrawable(R.drawable.tab_welfare_nor);
            mTabWebView.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        } else if (targetTab == TAB_WEBVIEW) {
            //设置所有字的颜色
            mTabBookShelf.setTextColor(normalColor);
            //设置所有图标的样式
            drawable = getResources().getDrawable(R.drawable.tab_book_shelf_normal);
            mTabBookShelf.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);

            mTabBookStore.setTextColor(normalColor);
            drawable = getResources().getDrawable(R.drawable.tab_book_store_normal);
            mTabBookStore.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);

            mTabMy.setTextColor(normalColor);
            drawable = getResources().getDrawable(R.drawable.tab_my_normal);
            mTabMy.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);

            mTabWebView.setTextColor(pressedColor);
            drawable = getResources().getDrawable(R.drawable.tab_welfare_press);
            mTabWebView.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        }

        // Recorded last, so onClick compares the next tap against the tab that is now shown.
        currentTab = targetTab;
    }

    /**
     * Creates the four pages in TAB_* order, wires the web view fragment to its reloader, and
     * attaches the adapter. It must run before any selectTab call, which getShowKey ensures.
     */
    private void initViewPager() {
        BookShelfFragment shelfFragment = new BookShelfFragment();
        BookStoreFragment storeFragment = new BookStoreFragment();
        webViewFragment = new FishReaderWebViewFragment("MainActivity");
        webViewReloader = new WebViewReloader(webViewFragment);
        // The welfare URL is handed over with loadUrlDeferred here, while login reloads and error
        // reloads use loadUrlNow.
        webViewFragment.loadUrlDeferred(UrlConfig.getWelfareUrl());
        // One WebViewReloader serves both roles. The client callback marks a failure, and the
        // visibility callback reloads the page when the fragment is next shown.
        webViewFragment.setVisibilityListener(webViewReloader);
        webViewFragment.setOuterClientCallback(webViewReloader);
        MyFragment myFragment = new MyFragment();
        // Add order sets each page's position, which must equal TAB_BOOKSHELF, TAB_BOOKSTORE,
        // TAB_WEBVIEW and TAB_MY.
        fragments.add(shelfFragment);
        fragments.add(storeFragment);
        fragments.add(webViewFragment);
        fragments.add(myFragment);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        mVp.setAdapter(adapter);
        // Swiping is turned off, so only selectTab changes the page.
        mVp.setPagingEnabled(false);
        // With four pages, a limit of 3 keeps every page attached whichever one is shown, so none
        // is rebuilt on a tab switch.
        mVp.setOffscreenPageLimit(3);
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps tab styling and currentTab in step whenever the pager reports a new page.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The web view tab button is hidden, but its page stays at position 2 in the pager.
        mTabWebView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate, so the ad manager is set up before the base activity's own
        // create steps.
        AdManager.getInstance().init(this);

        super.onCreate(savedInstanceState);

        // Queues startup actions with ActionDispatcher and then starts it; the numbers and flags
        // are passed through as they stand.
        ActionDispatcher.getInstance().add("check_upgrade", 100, new UpdateManager.UpdateCallback(), false);
        ActionDispatcher.getInstance().add("new_user_grift", 80, new CloudActivityHelper.ShowNewUserGriftStart(), false);
        ActionDispatcher.getInstance().start();
    }

    @Override
    protected void getShowKey() {
        super.getShowKey();
        initViewPager();
        // Opens on the shelf once a book has been added to it, and on the store otherwise.
        if (PrefsHelper.getInstance().getBoolean("add_book_to_shelf", false)) {
            selectTab(TAB_BOOKSHELF);
        } else {
            selectTab(TAB_BOOKSTORE);
        }

        // 监听显示bookshelf/bookstore页的请求
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("gotoBookShelf");
        intentFilter.addAction("gotoBookStore");
        intentFilter.addAction("obtainNewUsersGift");
        intentFilter.addAction("TTRewardVideoAd");
        // The receiver is registered here and unregistered in onDestroy; the FunctionRouter names
        // below are the same four actions.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(gotoReceiver, intentFilter);

        FunctionRouter.register("gotoBookShelf");
        FunctionRouter.register("gotoBookStore");
        FunctionRouter.register("obtainNewUsersGift");
        FunctionRouter.register("TTRewardVideoAd");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver and router registrations made in getShowKey, and also removes two
        // dispatcher actions that are not added in this activity.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(gotoReceiver);
        FunctionRouter.unregister("gotoBookShelf");
        FunctionRouter.unregister("gotoBookStore");
        FunctionRouter.unregister("obtainNewUsersGift");
        FunctionRouter.unregister("TTRewardVideoAd");
        ActionDispatcher.getInstance().remove("start_action_splash_recommend");
        ActionDispatcher.getInstance().remove("deeplink");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Lets a new intent sent to this running activity switch tabs or open the gift dialog;
            // a missing or unknown extra changes nothing.
            String param = intent.getStringExtra(EXTRA_GOTO);
            if (PAGE_BOOKSTORE.equals(param)) {
                selectTab(TAB_BOOKSTORE);
            } else if (PAGE_BOOKSHELF.equals(param)) {
                selectTab(TAB_BOOKSHELF);
            } else if (NEW_USER_GIFT_DIALOG.equals(param)) {
                showNewUserGift();
            }
        }
    }

    /**
     * 显示弹出菜单的icons
     */
    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        // Uses reflection to call setOptionalIconsVisible(true) on the support MenuBuilder, so
        // popup menu items show their icons. Any failure is printed, and the menu is still
        // prepared normally.
        if (menu instanceof MenuBuilder) {
            try {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onPreparePanel(featureId, view, menu);
    }


    private void showNewUserGift() {
        NewUserGiftDialog dialog = new NewUserGiftDialog();
        dialog.show(getSupportFragmentManager(), true);
    }

    /**
     * Null until loadAddableBooks runs, which is why onBackPressed checks for null before checking
     * size.
     */
    private ArrayList<Book> addableBooks;

    private void loadAddableBooks() {
        addableBooks = new ArrayList<>();
        MainActivity self = this;
        // Shelf items are read and emitted on an io thread and buffered. Each item is then passed
        // to findMatchingBook, whose searches run on io threads, and each result is kept or
        // dropped. The subscriber itself does nothing; errors are only printed.
        addDisposable(Flowable.create(new FlowableOnSubscribe<ShelfItem>() {
            @Override
            public void subscribe(FlowableEmitter<ShelfItem> emitter) {
                for (ShelfItem item : ShelfRepository.getInstance().getShelfItems()) {
                    emitter.onNext(item);
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapSingle(new Function<ShelfItem, SingleSource<Book>>() {
                    @Override
                    public SingleSource<Book> apply(ShelfItem item) {
                        return self.findMatchingBook(item);
                    }
                })
                .doOnNext(new Consumer<Book>() {
                    @Override
                    public void accept(Book book) {
                        // Drops a result whose book id is empty, such as the bare Book that
                        // findMatchingBook returns when nothing matched.
                        if(!TextUtils.isEmpty(book.getBookId())) {
                            addableBooks.add(book);
                        }
                    }
                })
                .subscribe(book -> { }, throwable -> throwable.printStackTrace()));
    }

    /**
     * Searches the repository by the item's name and emits one Book. The match is on author when
     * the item has one, and on exact title otherwise. For example, an item with name "A" and an
     * empty author matches any result titled "A".
     */
    private SingleSource findMatchingBook(ShelfItem item) {
        BookRepository repository = BookRepository.getInstance();

        return repository.searchBooks(item.name)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<List<Book>, SingleSource<Book>>() {
                    @Override
                    public SingleSource<Book> apply(List<Book> books) {
                        Book matched = null;
                        if (books != null) {
                            for (Book book : books) {
                                boolean matches = TextUtils.isEmpty(item.author) ? item.name.equals(book.getTitle())
                                        : item.author.equals(book.getAuthor());
                                if (matches) {
                                    book.setSearchKey(item.name);
                                    // The loop does not stop at the first match, so the last
                                    // matching book in the result list is used. Its search key is
                                    // set to the item's name.
                                    matched = book;
                                }
                            }
                        }
                        // Emits a bare Book instead of null when nothing matched, so the stream
                        // keeps going and the caller can filter it out.
                        return Single.just(matched == null ? new Book() : matched);
                    }
                });
    }


    /**
     * Builds the list of titles from addableBooks, for example "《A》 《B》 ", into the dialog
     * message. It shows a bottom dialog with add and cancel buttons and reports that the dialog
     * was shown.
     */
    private void showAddBooksDialog() {

        List<String> sourceIds = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        for (Book book : addableBooks) {
            sourceIds.add(book.getSourceId());
            sb.append("《").append(book.getTitle()).append("》 ");
        }

        String content = getString(R.string.main_fund_some_books_add_shelf_and, sb.toString());

        final BottomPopupDialog dialog = new BottomPopupDialog();
        dialog.setTitle(getString(R.string.main_add_common_shelf)).setMessage(content)
                .setPositiveButton(getString(R.string.main_add_shelf), (dialogInterface, which) -> {
                    onConfirmAddShelf(dialog, sourceIds, dialogInterface, which);
                }).setNegativeButton(getString(R.string.backpress_dialog_btn_cancel), (dialogInterface, which) -> {
                    onCancelAddShelf(dialog, dialogInterface, which);
                }).show(getSupportFragmentManager(), "adBookShelfDialog");

        StatTracker.create("hcdrtc").setPosition("nimporttc").report();
    }

    /**
     * Serves the pages straight from the activity's fragments list, so its count and positions
     * follow that list.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return MainActivity.this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return MainActivity.this.fragments.size();
        }
    }

    /**
     * Adds every addable book to the shelf, then clears the list so the next back press goes on to
     * the exit logic. It posts a ReloadEvent so shelf views can refresh, and reports which button
     * was chosen.
     */
    private void onConfirmAddShelf(BottomPopupDialog dialog, List<String> sourceIds, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        ShelfBookAdder.addBooksToShelf(addableBooks, null, null);
        addableBooks.clear();
        RxBus.getInstance().post(new ReloadEvent());

        EventTracker.create("hcdrtc").setPosition("nimporttc").put("attr", getString(R.string.main_add_shelf)).report();
    }

    /**
     * Clearing the list means the dialog is not offered again during this session.
     */
    private void onCancelAddShelf(BottomPopupDialog dialog, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        addableBooks.clear();

        EventTracker.create("hcdrtc").setPosition("nimporttc").put("attr", getString(R.string.backpress_dialog_btn_cancel)).report();
    }

    /**
     * Tracks whether the welfare page failed to load, and reloads it the next time the fragment
     * becomes visible.
     */
    static class WebViewReloader implements FishReaderWebViewFragment.VisibilityListener, WebViewClientListener {

        FishReaderWebViewFragment webView;

        private boolean pageFailed = false;

        WebViewReloader(@NonNull FishReaderWebViewFragment webView) {
            this.webView = webView;
        }

        @Override
        public void onVisibilityChanged(boolean isVisible) {
            // The flag is cleared before reloading, so each error leads to at most one reload, on
            // the next time the page is shown.
            if (pageFailed && isVisible) {
                pageFailed = false;
                webView.loadUrlNow(UrlConfig.getWelfareUrl());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(ReaderWebView view, String url) {
            // Returning false leaves URL handling to the web view.
            return false;
        }

        @Override
        public void onReceivedError(ReaderWebView view, int errorCode, String description, String failingUrl) {
            // Only records the failure; the reload waits for onVisibilityChanged.
            pageFailed = true;
        }
    }

    private void requestStoragePermission() {
        // 仅当三项权限都未授予时才请求存储权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only one permission is requested, so the first grant result decides which
                // message is shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户同意开启权限
                    ToastUtils.show("用户同意开启权限");
                } else {
                    ToastUtils.show("用户拒绝开启权限");
                }
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        // Pending shelf suggestions come first: the back press shows the add-books dialog instead
        // of leaving. Next comes the exit dialog, and last the press-twice check.
        if (addableBooks != null && addableBooks.size() > 0) {
            showAddBooksDialog();
            return;
        }
        // A logged-in user gets a dialog with type 2 and a code whose content is loaded after it
        // is shown; other users get type 0.
        if(ExitDialog.shouldShow()) {
            ExitDialog exitDialog = new ExitDialog();
            if(UserUtils.isLoggedIn()) {
                exitDialog.setType(2);
                exitDialog.show(getSupportFragmentManager());
                exitDialog.setCode("ag5PaRd8EVCD");
                exitDialog.loadContent();
            } else {
                exitDialog.setType(0);
                exitDialog.show(getSupportFragmentManager());
            }
        } else {
            // A first press at 10000 ms opens a window and shows a toast. A second press at 11500
            // ms, 1500 ms later, leaves the activity. A press at 12500 ms or later starts a new
            // window instead.
            long time = System.currentTimeMillis();

            if (time - lastBackPressTime > 2000L) {
                exitPending = true;
                lastBackPressTime = time;
                ToastUtils.show("再按一次退出");
            } else if (exitPending) {
                super.onBackPressed();
            }
        }
    }
}
