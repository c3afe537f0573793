/*
 * Lets the user pick favourite book categories from a three-column grid with two sections, then
 * submits them. The chosen ids live in one set: initData loads it from the
 * "user_interest_tag_init" preference, adapter item clicks toggle it, and OK joins it into a comma
 * string. That string is sent through ModulationRepository, and on success it is stored and
 * MainActivity opens. The mode extra sets first-run or edit behaviour for the skip text, back
 * image, button label and back key, while skipping stores the "default" marker instead of ids.
 */
package com.ll.fishreader.ui.activity;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ll.fishreader.model.bean.BookCategory;
import com.ll.fishreader.modulation.model.remote.ModulationRepository;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.ui.adapter.CategoryAdapter;
import com.ll.fishreader.ui.base.BaseRxActivity;
import com.ll.fishreader.utils.ChannelUtils;
import com.ll.fishreader.utils.PrefsHelper;
import com.ll.fishreader.utils.ToastUtils;
import com.ll.fishreader.utils.UrlConfig;
import com.ll.fishreader.webview.FishReaderWebViewActivity;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreferenceChoiceActivity extends BaseRxActivity {
    /**
     * Intent extra key for the mode; start writes it and initData reads it.
     */
    private static final String EXTRA_MODE = "key_extra_category";
    /**
     * MODE_FIRST_RUN shows the skip text, hides the back image and blocks the system back key;
     * MODE_EDIT hides skip, shows the back image, and back only finishes.
     */
    public static final int MODE_FIRST_RUN = 1;
    public static final int MODE_EDIT = 2;

    @BindView(R.id.activity_title_text)
    TextView mTxvJump;
    @BindView(R.id.btn_ok)
    TextView mBtnOk;
    @BindView(R.id.activity_back_img)
    ImageView mBtnBack;
    @BindView(R.id.commend_rv)
    RecyclerView mRvContent;

    /**
     * Ids of the chosen categories. The same instance is filled by loadSavedTags, handed to both
     * adapter sections and changed by toggleTag.
     */
    private Set<Integer> selectedTagIds;
    private CategoryAdapter adapter;
    private int mode;

    public PreferenceChoiceActivity() {
        selectedTagIds = new HashSet<>();
    }

    /**
     * A null source is ignored. initData reads the mode extra through getExtras, so this
     * activity needs to be started here or with that extra.
     */
    public static void start(Activity from, int mode) {
        if (from != null) {
            Intent intent = new Intent(from, PreferenceChoiceActivity.class);
            intent.putExtra(EXTRA_MODE, mode);
            from.startActivity(intent);
        }
    }

    private void toggleTag(View holder, int position) {
        // Relies on the adapter having stored the item's BookCategory as the clicked view's tag.
        BookCategory item = (BookCategory) holder.getTag();
        Integer categoryId = item.getId();
        if (selectedTagIds.contains(categoryId)) {
            selectedTagIds.remove(categoryId);
        } else {
            selectedTagIds.add(categoryId);
        }
        // An empty selection gets the disabled background and any other selection the active one,
        // matching the rule applied in loadSavedTags.
        if (selectedTagIds.isEmpty()) {
            mBtnOk.setBackground(getResources().getDrawable(R.drawable.bg_login_activity_submit_btn_disable));
        } else {
            mBtnOk.setBackground(getResources().getDrawable(R.drawable.bg_ad_btn));
        }
        // Redraws every item so the adapter can show the changed selection.
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs only after the server accepted the tags; the stored string is what loadSavedTags parses
     * next time.
     */
    private void saveTagsAndEnter(String chooseTag) {
        PrefsHelper.getInstance().putString("user_interest_tag_init", chooseTag);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Shows one fixed message whatever the error is.
     */
    private static void showNetworkError(Throwable throwable) {
        ToastUtils.show("网络不好，请稍后重试");
    }

    /**
     * Joins the ids with commas and then drops the trailing comma: {21, 2} gives "21,2" or "2,21",
     * because HashSet order decides, not click order. An empty set gives an empty string, which
     * onBtnClick rejects.
     */
    private String joinSelectedTags() {
        StringBuilder builder = new StringBuilder();
        for (Integer id : selectedTagIds) {
            builder.append(id).append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Expects the intent to carry extras, as start ensures; a missing mode key reads as 0,
        // which matches neither mode.
        mode = intent.getExtras().getInt(EXTRA_MODE);
        // The views must already be bound here, because loadSavedTags sets the OK button
        // background.
        selectedTagIds = loadSavedTags();
    }

    private Set<Integer> loadSavedTags() {
        String choosedTags = PrefsHelper.getInstance().getString("user_interest_tag_init");
        // "default" is written by onJumpClick when the user skips and means no saved tags. Any
        // other value is split on commas, and non-numeric entries are dropped: "21,x,2" gives {21,
        // 2}.
        if (!"default".equals(choosedTags)) {
            String[] split = choosedTags.split(",");
            for (String id : split) {
                try {
                    selectedTagIds.add(Integer.valueOf(id));
                } catch (Exception e) {
                    // skip entries that are not numeric ids
                }
            }
        }
        if (selectedTagIds.isEmpty()) {
            mBtnOk.setBackground(getResources().getDrawable(R.drawable.bg_login_activity_submit_btn_disable));
        } else {
            mBtnOk.setBackground(getResources().getDrawable(R.drawable.bg_ad_btn));
        }
        // Returns the field itself, so the assignment in initData keeps the same set instance.
        return selectedTagIds;
    }

    @Override
    protected void getShowKey() {
        super.getShowKey();
        // Lollipop and later get a transparent status bar; on KitKat a raw flag value is ORed into
        // the window attributes instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (0x4000000 | localLayoutParams.flags);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // From Marshmallow on, adds one raw visibility bit while keeping the bits already set.
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(flag|0x00002000);
        }
        adapter = new CategoryAdapter(this);
        mRvContent.setNestedScrollingEnabled(false);
        //创建一个3列的网格布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        //设置RecyclerView的布局管理器
        adapter.setupSpanSize(gridLayoutManager);
        // Attached only after the adapter has set up its span sizes on this manager.
        mRvContent.setLayoutManager(gridLayoutManager);
        //给RecyclerView设置Adapter
        mRvContent.setAdapter(adapter);
        mRvContent.addItemDecoration(adapter.getDecoration());

        // Any other mode value leaves the default layout state.
        switch (mode) {
            case MODE_FIRST_RUN:
                mTxvJump.setVisibility(View.VISIBLE);
                mBtnBack.setVisibility(View.GONE);
                mBtnOk.setText("选好了");
                break;
            case MODE_EDIT:
                mTxvJump.setVisibility(View.GONE);
                mBtnBack.setVisibility(View.VISIBLE);
                mBtnOk.setText("保存");
                break;
        }
    }

    @Override
    protected void initListeners() {
        // Uses the adapter created in getShowKey, so getShowKey has to run before this.
        adapter.setOnItemClickListener((v, position) -> toggleTag(v, position));
    }

    @Override
    protected void afterCreate() {
        // Hard-coded categories; the numbers are the ids that get stored and sent when a category
        // is chosen.
        List<BookCategory> maleCategorys = new ArrayList<>();
        maleCategorys.add(new BookCategory("都市", 21));
        maleCategorys.add(new BookCategory("玄幻", 2));
        maleCategorys.add(new BookCategory("仙侠", 16));
        maleCategorys.add(new BookCategory("悬疑灵异", 52));
        maleCategorys.add(new BookCategory("游戏", 32));
        maleCategorys.add(new BookCategory("历史", 42));
        maleCategorys.add(new BookCategory("科幻", 58));
        maleCategorys.add(new BookCategory("武侠", 12));
        maleCategorys.add(new BookCategory("奇幻", 7));

        List<BookCategory> femalCategory = new ArrayList<>();
        femalCategory.add(new BookCategory("现代言情", 82));
        femalCategory.add(new BookCategory("古代言情", 75));
        femalCategory.add(new BookCategory("幻想言情", 88));

        // Both sections receive the set loaded in initData, so saved tags can show as chosen.
        adapter.addSection("男频", maleCategorys, "male", selectedTagIds);
        adapter.addSection("女频", femalCategory, "female", selectedTagIds);

        mRvContent.scrollToPosition(0);
        adapter.notifyDataSetChanged();

        //跳转拉新
        if(10060 == ChannelUtils.getChannelId(this)){
            if(PrefsHelper.getInstance().getBoolean("show_laxin",true)){
                PrefsHelper.getInstance().putBoolean("show_laxin",false);
                FishReaderWebViewActivity.start(this, UrlConfig.getLaxinUrl());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preferencechoice;
    }

    @OnClick(R.id.activity_back_img)
    public void onBack() {
        // Any value other than the two modes does nothing here.
        switch (mode) {
            // First run also opens the main screen before finishing; edit mode only closes.
            case MODE_FIRST_RUN:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case MODE_EDIT:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In first-run mode the system back key is ignored, so the screen is left by skipping or
        // by a saved choice.
        if(PreferenceChoiceActivity.MODE_FIRST_RUN == mode){
            return;
        }else{
            super.onBackPressed();
        }

    }

    @OnClick(R.id.activity_title_text)
    public void onJumpClick() {
        EventTracker.create("skip").report();
        // Writes the "default" marker, which loadSavedTags treats as no saved tags.
        PrefsHelper.getInstance().putString("user_interest_tag_init", "default");
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    @OnClick(R.id.btn_ok)
    public void onBtnClick() {
        String selectTags = joinSelectedTags();
        // Rejects an empty selection before any event or request is sent.
        if (TextUtils.isEmpty(selectTags)) {
            ToastUtils.show("选择标签不能为空");
            return;
        }
        EventTracker.create("qrxz").put("attr",selectTags).report();
        // Uploads on the io scheduler and handles the result on the main thread. On success the
        // tags are saved and the main screen opens; on failure a toast appears, and the screen and
        // selection stay as they are.
        addDisposable(ModulationRepository.getInstance()
                .upgradeUserInterestTagInfo(selectTags)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> saveTagsAndEnter(selectTags), throwable -> showNetworkError(throwable)));

    }
}
