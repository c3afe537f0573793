/*
 * Shows book rankings in a view pager with one page per gender, male at index 0 and female at
 * index 1, each listing one of two categories, NEW or HOT. Each RankTabPage owns a RecyclerView, a
 * RankBookAdapter and a RankBookPresenter; the presenter fetches a slice of books from
 * BookRepository on an IO thread and hands the list back on the main thread to the page's
 * showDirectory or showDirectoryMore. The activity's gender and rankType fields are shared by all
 * pages: title taps and swipes keep gender and the tab styling in step, while a category tap
 * changes rankType and reloads every page from offset 0.
 */
package com.ll.fishreader.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ll.fishreader.App;
import com.ll.fishreader.bookdetail.activity.BookDetailActivity;
import com.ll.fishreader.model.bean.BookSummary;
import com.ll.fishreader.model.remote.BookRepository;
import com.ll.fishreader.model.type.BookCategory;
import com.ll.fishreader.contract.DirectoryContract;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.stat.StatTracker;
import com.ll.fishreader.ui.base.BasePresenter;
import com.ll.fishreader.ui.base.BaseReportActivity;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.widget.adapter.BaseRecyclerAdapter;
import com.ll.fishreader.widget.base.BaseViewPager;
import com.ll.fishreader.widget.common.book.BookItemView;
import com.ll.freereader4.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseReportActivity
    implements DirectoryContract.DirectoryView {

  /**
   * Arguments for selectTab: TAB_MALE styles the male title as selected, TAB_FEMALE the female
   * one.
   */
  public static final int TAB_MALE = 1;
  public static final int TAB_FEMALE = 2;

  /**
   * Arguments for updateCategoryColors, paired with BookCategory.NEW and BookCategory.HOT in
   * onClick.
   */
  public static final int CATEGORY_NEW = 1;
  public static final int CATEGORY_HOT = 2;

  /**
   * Books per request, and also the step a page's offset grows by after each successful load.
   */
  private static final int PAGE_SIZE = 10;

  /**
   * Sent to BookRepository as the gender, and compared with gender so a tap on the already shown
   * tab does nothing.
   */
  private static final String GENDER_MALE = "male";
  private static final String GENDER_FEMALE = "female";

  @BindView(R.id.activity_back_img)
  protected ImageView mBack;
  @BindView(R.id.activity_title_text_male)
  protected TextView mTabMale;
  @BindView(R.id.activity_title_text_female)
  protected TextView mTabFemale;

  @BindView(R.id.rank_category_1)
  protected TextView mTypePopular;
  @BindView(R.id.rank_category_2)
  protected TextView mTypeSearch;

  @BindView(R.id.activity_rank_viewpager)
  protected BaseViewPager mViewPager;

  /**
   * Returned by ButterKnife.bind in onCreate and released in onDestroy.
   */
  private Unbinder unbinder;

  private RankPagerAdapter pagerAdapter;

  // 记录当前性别
  private String gender = GENDER_MALE;

  // 记录当前榜单
  private BookCategory rankType = BookCategory.NEW;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_rank);

    // Must follow setContentView so the ids can be found, and must precede initListeners and
    // initViewPager, which use the bound fields.
    unbinder = ButterKnife.bind(this);

    setStatusBarTransparent();
    initListeners();
    initViewPager();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears the bound view fields, so no view field may be touched after this point.
    unbinder.unbind();
  }

  /**
   * Tab taps return early when that gender is already shown; otherwise they restyle the tabs, set
   * gender and move the pager, whose onPageSelected then applies the same selection again.
   * Category taps return early when that category is already active; otherwise they report an
   * event, restyle the labels and reload both pages.
   */
  @OnClick({R.id.rank_category_1, R.id.rank_category_2,
      R.id.activity_title_text_male, R.id.activity_title_text_female})
  protected void onClick(View v) {
    switch (v.getId()) {
      case R.id.activity_title_text_male:
        if (!gender.equals(GENDER_MALE)) {
          selectTab(TAB_MALE);
          gender = GENDER_MALE;
          // 更换到相应的ViewPager给到相应的数据
          mViewPager.setCurrentItem(0);
        }
        break;
      case R.id.activity_title_text_female:
        if (!gender.equals(GENDER_FEMALE)) {
          selectTab(TAB_FEMALE);
          gender = GENDER_FEMALE;
          mViewPager.setCurrentItem(1);
        }
        break;
      case R.id.rank_category_1:
        if (rankType != BookCategory.NEW) {
          EventTracker.create("rqb")
              .put("curpage_id", getGenderLabel())
              .report();
          updateCategoryColors(CATEGORY_NEW);
          // rankType must change before refreshPages, because each page's reload reads it when
          // building its request.
          rankType = BookCategory.NEW;
          refreshPages();
        }
        break;
      case R.id.rank_category_2:
        if (rankType != BookCategory.HOT) {
          EventTracker.create("rsb")
              .put("curpage_id", getGenderLabel())
              .report();
          updateCategoryColors(CATEGORY_HOT);
          rankType = BookCategory.HOT;
          refreshPages();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Finishes the activity and then reports the return event.
   */
  private void onBackClick(View v) {
    finish();

    EventTracker.create("return")
        .report();
  }

  /**
   * Centers the selected tab vertically and removes its baseline alignment, so the larger text is
   * not pinned to the other tab's baseline.
   */
  private void styleSelectedTab(TextView tabView, float textSize, int textColor) {
    tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    tabView.setTextColor(textColor);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabView.getLayoutParams();
    params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
    // removeRule is available only from API 17; on older versions setting the rule's anchor to 0
    // removes it instead.
    if (Build.VERSION.SDK_INT >= 17) {
      params.removeRule(RelativeLayout.ALIGN_BASELINE);
    } else {
      params.addRule(RelativeLayout.ALIGN_BASELINE, 0);
    }
    tabView.setLayoutParams(params);
  }

  /**
   * The unselected tab stops centering and aligns its baseline to anchorId, the selected tab, so
   * the two labels of different sizes share one text baseline.
   */
  private void styleUnselectedTab(TextView tabView, float textSize,
                                   int textColor, int anchorId) {
    tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    tabView.setTextColor(textColor);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabView.getLayoutParams();
    params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
    params.addRule(RelativeLayout.ALIGN_BASELINE, anchorId);
    tabView.setLayoutParams(params);
  }

  /**
   * From Lollipop the status bar color is set to transparent; on KitKat the translucent-status
   * flag is OR-ed into the window flags instead.
   */
  private void setStatusBarTransparent() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(Color.TRANSPARENT);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
      layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
          | layoutParams.flags;
    }

    // From Marshmallow the light-status-bar flag is OR-ed into the existing visibility flags,
    // which keeps any flags already set.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      getWindow()
          .getDecorView()
          .setSystemUiVisibility(
              getWindow().getDecorView().getSystemUiVisibility()
                  | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
  }

  /**
   * Gives the active category label the highlight text color on a white background and the other
   * label normal text on a transparent one; any type other than CATEGORY_NEW or CATEGORY_HOT
   * changes nothing.
   */
  private void updateCategoryColors(int type) {
    int commonColor = getResources().getColor(R.color.tab_text_normal);
    int highlightColor = getResources().getColor(R.color.tab_text_pressed);
    int highlightBG = getResources().getColor(R.color.white);
    int commonBG = getResources().getColor(R.color.transparent);
    if (type == CATEGORY_NEW) {
      mTypePopular.setTextColor(highlightColor);
      mTypePopular.setBackgroundColor(highlightBG);

      mTypeSearch.setTextColor(commonColor);
      mTypeSearch.setBackgroundColor(commonBG);
    } else if (type == CATEGORY_HOT) {
      mTypePopular.setTextColor(commonColor);
      mTypePopular.setBackgroundColor(commonBG);

      mTypeSearch.setTextColor(highlightColor);
      mTypeSearch.setBackgroundColor(highlightBG);
    }
  }

  /**
   * Sets the back listener and the starting look, male tab selected and NEW highlighted, matching
   * the initial values of gender and rankType.
   */
  private void initListeners() {
    mBack.setOnClickListener(v -> onBackClick(v));

    selectTab(TAB_MALE);

    updateCategoryColors(CATEGORY_NEW);
  }

  /**
   * The selected tab gets the common_text_size_20 size and dark color, the other the 16 size and
   * light color. getDimension returns pixels, which is why the style helpers set sizes in
   * COMPLEX_UNIT_PX.
   */
  private void selectTab(int tab) {
    float selectedTabTextSize = getResources()
        .getDimension(R.dimen.common_text_size_20);
    float commonTabTextSize = getResources()
        .getDimension(R.dimen.common_text_size_16);
    int selectedTabTextColor = getResources()
        .getColor(R.color.common_text_dark);
    int commonTabTextColor = getResources()
        .getColor(R.color.common_text_light);
    if (tab == TAB_MALE) {
      styleSelectedTab(mTabMale, selectedTabTextSize, selectedTabTextColor);
      styleUnselectedTab(mTabFemale, commonTabTextSize,
          commonTabTextColor, R.id.activity_title_text_male);
    } else if (tab == TAB_FEMALE) {
      styleSelectedTab(mTabFemale, selectedTabTextSize, selectedTabTextColor);
      styleUnselectedTab(mTabMale, commonTabTextSize,
          commonTabTextColor, R.id.activity_title_text_female);
    }
  }

  /**
   * Adds the male page first and the female page second, so index 0 is male and 1 is female, as
   * onClick and onPageSelected assume. Only the male page starts highlighted because the pager
   * opens at index 0.
   */
  private void initViewPager() {
    pagerAdapter = new RankPagerAdapter();

    RankTabPage maleTab = new RankTabPage(GENDER_MALE);
    maleTab.setSelected(true);
    RankTabPage femaleTab = new RankTabPage(GENDER_FEMALE);

    pagerAdapter.addPage(maleTab);
    pagerAdapter.addPage(femaleTab);

    mViewPager.setAdapter(pagerAdapter);
    mViewPager.setCurrentItem(0);
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        if (position == 0) {
          gender = GENDER_MALE;
          selectTab(TAB_MALE);
        } else if (position == 1) {
          gender = GENDER_FEMALE;
          selectTab(TAB_FEMALE);
        }

        // Clearing every page and then setting the shown one leaves exactly one highlighted
        // adapter, so only the visible page reports exposures.
        for (RankTabPage page : pagerAdapter.getPages()) {
          page.setSelected(false);
        }

        RankTabPage page = pagerAdapter.getPage(position);
        if (page != null) {
          page.setSelected(true);
          // Rebinding the rows lets items on the newly shown page report their exposure now that
          // its adapter is highlighted; books already marked reported are skipped.
          page.getAdapter().notifyDataSetChanged();
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    // Issues the first load for both pages with the initial gender and rankType.
    refreshPages();
  }

  private void refreshPages() {
    pagerAdapter.refreshAll();
  }

  /**
   * Returns the female label when gender is female and the male label for any other value; every
   * event sends it as curpage_id.
   */
  private String getGenderLabel() {
    return GENDER_FEMALE.equals(gender) ? "女生" : "男生";
  }

  /**
   * Book lists are delivered to each RankTabPage, not to the activity, so these activity callbacks
   * have no body.
   */
  @Override
  public void showDirectory(List<BookSummary> books) {

  }

  @Override
  public void showDirectoryMore(List<BookSummary> books) {

  }

  @Override
  public void hideDirectoryLoading() {

  }

  @Override
  public void onError() {

  }

  @Override
  public void onComplete() {

  }

  /**
   * Pages are the RankTabPage objects added through addPage; each page's RecyclerView is both the
   * pager's item view and its key object, so isViewFromObject compares by identity.
   */
  private class RankPagerAdapter extends PagerAdapter {
    private ArrayList<RankTabPage> pages;

    public RankPagerAdapter() {
      pages = new ArrayList<>();
    }

    /**
     * Adds the page's existing RecyclerView instead of creating a new view, so a page re-created
     * by the pager keeps its adapter and loaded items.
     */
    public RecyclerView addPageView(ViewGroup container, int position) {
      RankTabPage page = pages.get(position);
      container.addView(page.getRecyclerView());
      return page.getRecyclerView();
    }

    /**
     * Returns null when position is not below the page count.
     */
    public RankTabPage getPage(int position) {
      if (pages != null && position < pages.size()) {
        return pages.get(position);
      }

      return null;
    }

    public ArrayList<RankTabPage> getPages() {
      return pages;
    }

    public void addPage(RankTabPage page) {
      pages.add(page);
    }

    /**
     * Restarts every page from offset 0 with the current gender and rankType.
     */
    public void refreshAll() {
      if (pages != null) {
        for (int i = 0; i < pages.size(); i++) {
          pages.get(i).reload();
        }
      }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // object is the RecyclerView returned by instantiateItem for this position.
      container.removeView((RecyclerView) object);
    }

    @Override
    public int getCount() {
      if (pages != null) {
        return pages.size();
      }
      return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      return addPageView(container, position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return view == object;
    }
  }

  /**
   * One gender's ranked list. offset is the start index for the next request: reload resets it to
   * 0 and replaces the items, while reaching the list end calls loadBooks, which appends. Each
   * successful load adds PAGE_SIZE to offset, whatever number of books came back.
   */
  private class RankTabPage implements DirectoryContract.DirectoryView {

    private String gender;
    private int offset = 0;

    private boolean selected = false;

    protected RecyclerView recyclerView;
    private RankBookAdapter adapter;
    private RankBookPresenter presenter;

    public RankTabPage(String gender) {
      this.gender = gender;

      recyclerView = new RecyclerView(App.getContext());
      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup
          .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      recyclerView.setLayoutParams(layoutParams);

      adapter = new RankBookAdapter(App.getContext(),
          new BaseRecyclerAdapter.AdapterOptions());
      // selected is still false here; the male page is highlighted afterwards through setSelected.
      adapter.setHighlighted(selected);
      adapter.setOnItemClickListener((view, pos) -> onItemClick(view, pos));
      adapter.setOnLoadMoreListener(() -> loadBooks());

      recyclerView.setLayoutManager(new LinearLayoutManager(App.getContext()));
      recyclerView.setAdapter(adapter);

      presenter = new RankBookPresenter();
      // The presenter's success and error handlers call methods on its view, so attaching this
      // page routes results back to this page.
      presenter.attachView(this);
    }

    /**
     * Reports the click with the book id and its 1-based rank, so position 0 is sent as p2 = 1,
     * under the event name for the current category, then opens the book's detail screen.
     */
    private void onItemClick(View view, int pos) {
      BookSummary book = adapter.getItem(pos);
      String bookId = book.getId();
      if (rankType == BookCategory.NEW) {
        EventTracker.create("rqblist")
            .put("attr", bookId)
            .putInt("p2", pos + 1)
            .put("curpage_id", getGenderLabel())
            .report();
      } else if (rankType == BookCategory.HOT) {
        EventTracker.create("rsblist")
            .put("attr", bookId)
            .putInt("p2", pos + 1)
            .put("curpage_id", getGenderLabel())
            .report();
      }

      BookDetailActivity.start(RankActivity.this, bookId);
    }

    /**
     * Requests the next PAGE_SIZE books from offset; with offset 20 it asks for items 20 to 29.
     */
    private void loadBooks() {
      presenter.loadDirectoryMore(gender, rankType, null, "",
          offset, PAGE_SIZE);
    }

    @Override
    public void showDirectory(List<BookSummary> books) {
      // Result of reload: offset goes from 0 to 10, so the next loadBooks starts at item 10.
      offset += PAGE_SIZE;

      adapter.refreshItems(books);
    }

    /**
     * The adapter's flag decides whether bound rows report exposures.
     */
    public void setSelected(boolean selected) {
      this.selected = selected;
      if (adapter != null) {
        adapter.setHighlighted(selected);
      }
    }

    public RankBookAdapter getAdapter() {
      return adapter;
    }

    @Override
    public void showDirectoryMore(List<BookSummary> books) {
      // Result of loadBooks: the items are appended and offset advances, for example from 10 to
      // 20.
      offset += PAGE_SIZE;

      adapter.addItems(books);
    }

    public RecyclerView getRecyclerView() {
      return recyclerView;
    }

    public void reload() {
      // offset is reset before the request so the refreshed list starts from the first book.
      offset = 0;
      presenter.loadDirectory(gender, rankType, null, "",
          offset, PAGE_SIZE);
    }

    @Override
    public void hideDirectoryLoading() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onComplete() {

    }
  }

  /**
   * Both loads send the same repository request built from gender, the category's value, type,
   * major, two -1 arguments, start and limit; they differ only in which view callback receives the
   * list. Fetching runs on the IO scheduler, results arrive on the main thread, and each
   * subscription is registered with addSubscription.
   */
  private class RankBookPresenter extends BasePresenter<DirectoryContract.DirectoryView>
      implements DirectoryContract.DirectoryPresenter {

    @Override
    public void loadDirectory(String gender,
                              BookCategory cat,
                              String type, String major, int start,
                              int limit) {
      addSubscription(BookRepository.getInstance()
          .getBookList(gender, cat.getValue(), type, major, -1,
              -1, start, limit)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(contents -> onLoadSuccess(contents),
              throwable -> onLoadError(throwable)));
    }

    @Override
    public void loadDirectoryMore(String gender,
                                  BookCategory cat,
                                  String type, String major, int start,
                                  int limit) {
      addSubscription(BookRepository.getInstance()
          .getBookList(gender, cat.getValue(), type, major, -1,
              -1, start, limit)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(contents -> onLoadMoreSuccess(contents),
              throwable -> onLoadMoreError(throwable)));
    }

    /**
     * A failed load calls the view's onError and logs the throwable.
     */
    private void onLoadMoreError(Throwable throwable) {
      view.onError();
      Logger.e(throwable);
    }

    private void onLoadMoreSuccess(List list) {
      view.showDirectoryMore(list);
    }

    private void onLoadError(Throwable throwable) {
      view.onError();
      Logger.e(throwable);
    }

    private void onLoadSuccess(List list) {
      view.showDirectory(list);
    }
  }

  /**
   * highlighted marks the adapter of the page currently shown; BookItemHolder reads it to decide
   * whether to report an exposure.
   */
  public class RankBookAdapter extends BaseRecyclerAdapter<BookSummary> {

    private boolean highlighted = false;

    public RankBookAdapter(Context context,
                           AdapterOptions options) {
      super(context, options);
    }

    public void setHighlighted(boolean highlighted) {
      this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
      return highlighted;
    }

    @Override
    protected BaseItemHolder<BookSummary> createViewHolder(int pos) {
      return new BookItemHolder(this);
    }
  }

  /**
   * Builds each row in code as a BookItemView styled with CommonBookItemHorizontalSmall, filling
   * the parent's width and wrapping its content height.
   */
  private class BookItemHolder extends BaseItemHolder {

    private BookItemView bookView;

    private RankBookAdapter adapter;

    public BookItemHolder(RankBookAdapter adapter) {
      this.adapter = adapter;
    }

    @Override
    public View onCreateItemView(ViewGroup parent) {
      bookView = new BookItemView(new ContextThemeWrapper(parent.getContext(),
          R.style.CommonBookItemHorizontalSmall));
      bookView.setLayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

      return bookView;
    }

    @Override
    protected int getItemLayoutId() {
      return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onBind(Object o, int pos) {
      bindBook((BookSummary) o, pos);
    }

    /**
     * The title is prefixed with the 1-based rank, so position 2 gives "3. " before the title.
     * Both tags are inserted at index 0, category after subcategory, so the list reads category
     * then subcategory; an empty value is left out.
     */
    public void bindBook(BookSummary book, int pos) {
      bookView.setCoverUrl(book.getCover());
      bookView.setShortIntro(book.getShortIntro());
      bookView.setTitle((pos + 1) + ". " + book.getTitle());

      List<String> tagList = new ArrayList<>();
      if (!TextUtils.isEmpty(book.getSubCategory())) {
        tagList.add(0, book.getSubCategory());
      }
      if (!TextUtils.isEmpty(book.getCategory())) {
        tagList.add(0, book.getCategory());
      }
      bookView.setTags(tagList);

      // report each item's exposure once, only while its page is the selected one
      if (adapter.isHighlighted() && !book.reported) {
        if (rankType == BookCategory.NEW) {
          StatTracker.create("rqblist")
              .put("attr", book.getId())
              .putInt("p2", pos + 1)
              .put("curpage_id", getGenderLabel())
              .report();
        } else if (rankType == BookCategory.HOT) {
          StatTracker.create("rsblist")
              .put("attr", book.getId())
              .putInt("p2", pos + 1)
              .put("curpage_id", getGenderLabel())
              .report();
        }

        // Marking the book means rebinding the same row, for example after notifyDataSetChanged,
        // does not report it a second time.
        book.reported = true;
      }
    }
  }
}
