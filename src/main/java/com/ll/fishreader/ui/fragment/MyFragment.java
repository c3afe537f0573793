/*
 * Shows the profile page: avatar, nickname, read time, coin and juan counts and a gift list, and
 * sends taps on its rows to login, web pages or other activities. Display state is rebuilt by
 * refreshUserInfo on every onResume, on every LoginStateEvent, and on a CommonCloudActivityEvent
 * with one specific id, all delivered on the main thread. refreshUserInfo draws the header from
 * local login data at once, then fills the counters when BookRepository.getUserStats answers. That
 * answer also stores coinUrl, which openCoinPage prefers over the configured coin URL. The
 * logged-out state resets the counters to "0" and hides the logout row.
 */
package com.ll.fishreader.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Glide;
import com.ll.fishreader.FunctionRouter;
import com.ll.fishreader.RxBus;
import com.ll.fishreader.login.LoginManager;
import com.ll.fishreader.login.activity.UserSettingsActivity;
import com.ll.fishreader.login.event.LoginStateEvent;
import com.ll.fishreader.login.ui.dialog.LoginDialog;
import com.ll.fishreader.login.model.user.UserInfo;
import com.ll.fishreader.model.bean.GiftBean;
import com.ll.fishreader.model.bean.GiftListBean;
import com.ll.fishreader.model.bean.UserStatsBean;
import com.ll.fishreader.model.remote.BookRepository;
import com.ll.fishreader.modulation.cloudactivity.event.CommonCloudActivityEvent;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.stat.StatTracker;
import com.ll.fishreader.ui.activity.AboutUsActivity;
import com.ll.fishreader.ui.activity.HelpActivity;
import com.ll.fishreader.ui.activity.PreferenceChoiceActivity;
import com.ll.fishreader.ui.activity.ReadHistory;
import com.ll.fishreader.ui.base.BaseReportFragment;
import com.ll.fishreader.ui.dialog.ConfirmDialog;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.utils.UrlConfig;
import com.ll.fishreader.webview.FishReaderWebViewActivity;
import com.ll.fishreader.widget.CommonSettingItem;
import com.ll.fishreader.widget.transform.CircleTransform;
import com.ll.freereader4.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseReportFragment {

    /**
     * Null until a stats reply carries a non-empty coin URL; showUserStats stores an empty value
     * as null so openCoinPage falls back to UrlConfig.getCoinUrl().
     */
    private String coinUrl;
    /**
     * 退出登录确认弹窗
     */
    private ConfirmDialog logoutDialog;

    /**
     * Holds the gifts shown in the welfare list; updateGifts replaces the whole list rather than
     * editing it in place.
     */
    private class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts empty, so getItemCount returns 0 until updateGifts receives a non-empty list.
         */
        private List<GiftBean> gifts = new ArrayList<>();

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // The root of the inflated item must be a RelativeLayout, because GiftViewHolder casts
            // itemView to it.
            View view = inflateGiftItem(getContext(), parent);
            return new GiftViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            GiftViewHolder giftViewHolder = (GiftViewHolder) holder;
            giftViewHolder.bind(gifts.get(position));
            // The reported flag is kept on the GiftBean itself, so rebinding the same gift while
            // scrolling sends its exposure stat only once; the position sent is 1-based, e.g. the
            // first row reports p2=1.
            if (!gifts.get(position).reported){
                StatTracker.report(getCustomPageName(), StatTracker.create("flzx").put("attr",gifts.get(position).getTitle()).putInt("p2",position + 1));
                gifts.get(position).reported = true;
            }
            // The listener captures the position at bind time; updateGifts calls
            // notifyDataSetChanged, which rebinds visible rows, so captured positions follow the
            // current list order.
            giftViewHolder.container.setOnClickListener(view -> onItemClick(position, view));
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }

        /**
         * Signed-out taps open login instead of routing, and signed-in taps route only gifts with
         * status 0. The click event below is reported in every case, including the login branch
         * and disabled gifts.
         */
        private void onItemClick(int position, View view) {
            if (!LoginManager.getInstance().isLogin()) {
                LoginManager.startLogin(getActivity());
            } else {
                GiftBean gift = gifts.get(position);
                if (gift.getStatus() == 0) {
                    FunctionRouter.route(getActivity(),gifts.get(position).getAction(), gift);
                }
            }
            EventTracker.create("flzx").put("attr",gifts.get(position).getTitle()).putInt("p2",position+1).report();
        }

        /**
         * 更新福利区域
         */
        public void updateGifts(GiftListBean data) {
            // A null reply, or one whose gift list is null or empty, leaves the current list and
            // its views untouched.
            if (data == null) {
                return;
            }
            List<GiftBean> giftList = data.getGifts();
            if (giftList != null && giftList.size() > 0) {
                // Two passes make a stable partition: status-0 gifts first, then all others, each
                // group in its incoming order. Example: statuses [1,0,2,0] at indexes 0..3 become
                // the items from indexes 1,3,0,2.
                gifts = new ArrayList<>();
                for (int i = 0; i < giftList.size(); i++) {
                    if (giftList.get(i).getStatus() == 0) {
                        gifts.add(giftList.get(i));
                    }
                }
                for (int i = 0; i < giftList.size(); i++) {
                    if (giftList.get(i).getStatus() != 0) {
                        gifts.add(giftList.get(i));
                    }
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Looks up the four child views once per inflated item so binding only sets text,
         * background and image.
         */
        private class GiftViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout container;
            private ImageView iconImg;
            private TextView titleTv;
            private TextView descTv;
            private TextView actionBtn;

            public GiftViewHolder(@NonNull View itemView) {
                super(itemView);

                container = (RelativeLayout) itemView;
                iconImg = (ImageView) container.findViewById(R.id.item_fuli_icon_img);
                titleTv = (TextView) container.findViewById(R.id.item_fuli_title);
                descTv = (TextView) container.findViewById(R.id.item_fuli_des_text);
                actionBtn = (TextView) container.findViewById(R.id.item_fuli_action_btn);
            }

            public void bind(GiftBean gift) {
                if (gift == null) {
                    return;
                }
                titleTv.setText(gift.getTitle());
                descTv.setText(gift.getDesc());
                actionBtn.setText(gift.getActionText());
                if (gift.getStatus() == 0) {    // 可用按钮
                    actionBtn.setBackgroundResource(R.drawable.book_shelf_sign_in_btn);
                } else {
                    actionBtn.setBackgroundResource(R.drawable.bg_shadow_btn_disable);
                }
                Glide.with(getContext())
                        .load(gift.getIconUrl())
                        .crossFade()
                        .into(iconImg);
            }
        }
    }

    /**
     * Gives every gift cell the same margins, given in dp and converted to pixels: 11 top, 4 left
     * and right, 7 bottom. At density 2.0 that is 22, 8, 8 and 14 px. The int cast truncates, so
     * at density 1.5 the 11 dp top becomes 16 px, not 16.5.
     */
    private class GiftItemDecoration extends RecyclerView.ItemDecoration {

        private int topOffset;
        private int leftOffset;
        private int rightOffset;
        private int bottomOffset;

        public GiftItemDecoration(Context context) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            topOffset = (int) (dm.density * 11);
            leftOffset = (int) (dm.density * 4);
            rightOffset = (int) (dm.density * 4);
            bottomOffset = (int) (dm.density * 7);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.top = topOffset;
            outRect.left = leftOffset;
            outRect.right = rightOffset;
            outRect.bottom = bottomOffset;
        }
    }

    /**
     * Receives gift lists through setGiftData.
     */
    private GiftAdapter giftAdapter;

    /**
     * These fields are protected or package-visible rather than private because
     * MyFragment_ViewBinding assigns them directly.
     */
    @BindView(R.id.my_personal_name_text)
    protected TextView mUserNameTv;
    @BindView(R.id.my_personal_total_read_time_text)
    protected TextView mTotalReadTimeTv;
    @BindView(R.id.my_persional_today_read_time_text)
    protected TextView mTodayReadTimeTv;
    @BindView(R.id.my_personal_text_divider)
    protected View mDivider;
    @BindView(R.id.my_personal_icon_img)
    protected ImageView mUserIconImg;
    @BindView(R.id.my_personal_coin_num)
    protected TextView mCoinNumTv;
    @BindView(R.id.my_personal_juan_num)
    protected TextView mJuanNumTv;
    @BindView(R.id.my_personal_other_info)
    TextView mOtherInfoTv;
    @BindView(R.id.my_fragment_money)
    protected CommonSettingItem mChangeMoney;
    @BindView(R.id.my_fragment_logout)
    protected TextView mLogoutTv;
    @BindView(R.id.my_fragment_divider_2)
    protected View mDivider2;

    /**
     * Both subscriptions go through addDisposable. Each handler ends in refreshUserInfo, which updates
     * views.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();

        //事件订阅
        addDisposable(RxBus.getInstance().toObservable(CommonCloudActivityEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onCloudEvent));
        // Like the cloud-event stream above, this one is observed on the main thread because
        // refreshUserInfo writes to views; unlike onCloudEvent, onLoginChanged refreshes for every
        // login event.
        addDisposable(RxBus.getInstance().toObservable(LoginStateEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onLoginChanged));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected String getCustomPageName() {
        // Used as the page name for the gift exposure stats sent from GiftAdapter.
        return "personal";
    }

    /**
     * Each id listed here reaches this switch; the coin label and number, and the juan label and
     * number, share a branch. The account rows check login first and open login when signed out.
     * Recent record, interest tags, help, feedback and about-us work without login. The logout row
     * does nothing when signed out.
     */
    @OnClick({R.id.my_fragment_about_us, R.id.my_fragment_feedback, R.id.my_fragment_help,
            R.id.my_fragment_money, R.id.my_fragment_recent_record, R.id.my_fragment_user_interest_tag,
            R.id.my_personal_coin_num, R.id.my_personal_coin_label, R.id.my_personal_icon_img, R.id.my_personal_juan_num,
            R.id.my_personal_juan_label, R.id.my_fragment_logout})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_fragment_logout:
                if (LoginManager.getInstance().isLogin()) {
                    showLogoutDialog();
                }
                break;
            case R.id.my_personal_icon_img:
                // 判断是否登录
                if (!LoginManager.getInstance().isLogin()) {
                    // Which event name is sent depends on login state, so one tap reports exactly
                    // one of djdl or grzl.
                    EventTracker.create("djdl").report();
                    LoginManager.startLogin(getActivity());
                } else {
                    EventTracker.create("grzl").report();
                    UserSettingsActivity.start(getActivity());
                }
                break;

            case R.id.my_personal_coin_label:
            case R.id.my_personal_coin_num:
                // Reported before the login check, so it fires whether or not the user is signed
                // in.
                EventTracker.create("yb").report();
                if (!LoginManager.getInstance().isLogin()) {
                    LoginManager.startLogin(getActivity());
                } else {
                    // The URL from the last stats reply wins; before any reply, openCoinPage uses
                    // the configured coin URL.
                    openCoinPage(coinUrl);
                }
                break;
            case R.id.my_fragment_money:
                EventTracker.create("wdlq").report();
                if (!LoginManager.getInstance().isLogin()) {
                    // Unlike the other logged-out branches, this passes a LoginDialog with action
                    // "success_router_jump" and the money URL.
                    LoginDialog loginParams = new LoginDialog.Builder().setAction("success_router_jump").setRouterUrl(UrlConfig.getMoneyUrl()).build();
                    LoginManager.startLogin(getActivity(), loginParams);
                } else {
                    String changeurl = UrlConfig.getMoneyUrl();
                    FishReaderWebViewActivity.start(getContext(), changeurl);
                }
                break;
            case R.id.my_personal_juan_label:
            case R.id.my_personal_juan_num:
                EventTracker.create("yq").report();
                if (!LoginManager.getInstance().isLogin()) {
                    LoginManager.startLogin(getActivity());
                } else {
                    openPolicyPage();
                }
                break;

            case R.id.my_fragment_recent_record:
                // 跳转最近阅读
                openReadHistory();
                EventTracker.create("zjyd").report();
                break;
            case R.id.my_fragment_user_interest_tag:
                EventTracker.create("ydxh").report();
                // 阅读兴趣
                PreferenceChoiceActivity.start(getActivity(), PreferenceChoiceActivity.MODE_EDIT);
                break;
            case R.id.my_fragment_help:
                EventTracker.create("bzyfk").report();
                // 跳转帮助与反馈
                FishReaderWebViewActivity.start(getContext(), UrlConfig.getHelpUrl());
                break;
            case R.id.my_fragment_feedback:
                EventTracker.create("yjfk").report();
                FishReaderWebViewActivity.start(getContext(), UrlConfig.getFeedbackUrl());
                break;
            case R.id.my_fragment_about_us:
                // 跳转关于我们
                EventTracker.create("gywm").report();
                openAboutUs();
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on every resume means changes made while another screen was in front appear
        // when the user returns.
        refreshUserInfo();
    }

    /**
     * 初始化用户状态
     */
    private void refreshUserInfo() {
        // When signed in, the stats request runs on the io scheduler and delivers to the main
        // thread, while the header is drawn from local UserInfo right away. A failed request is
        // only logged, so the counters shown before stay in place.
        if (LoginManager.getInstance().isLogin()) {
            BookRepository.getInstance().getUserStats().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    MyFragment.this::onUserInfoLoaded,
                    error -> logError(error)
            );

            // Runs right after subscribing, so the name and avatar appear before the network stats
            // arrive.
            showLoggedInUser();

        } else {
            showLoggedOutState();
        }
    }

    private void showLoggedInUser() {
        // Login is checked again, so getUser is only read while signed in; otherwise it falls back
        // to the logged-out layout.
        if (LoginManager.getInstance().isLogin()) {
            UserInfo userInfo = LoginManager.getInstance().getUser();
            // 显示头像
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                // The avatar is cropped to a circle by CircleTransform; an empty avatar URL shows
                // the bundled logged-in icon instead.
                Glide.with(this)
                        .load(userInfo.getAvatar())
                        .bitmapTransform(new Transformation[]{new CircleTransform(getContext())})
                        .into(mUserIconImg);
            } else {
                mUserIconImg.setImageResource(R.drawable.user_icon_login);
            }
            mUserNameTv.setText(userInfo.getNickName());
        } else {
            showLoggedOutState();
        }
    }

    /**
     * Resets every counter to a placeholder and hides the logout row and its divider. The total
     * read time view is centred here in the same way showUserStats centres it.
     */
    private void showLoggedOutState() {
        mUserIconImg.setImageResource(R.drawable.user_icon_unlogin);
        mUserNameTv.setText(R.string.login_label);
        mTotalReadTimeTv.setText(R.string.login_prompt);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTotalReadTimeTv.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        // Setting the changed params back makes the view lay out again with the centring rule.
        mTotalReadTimeTv.setLayoutParams(lp);
        mTodayReadTimeTv.setVisibility(android.view.View.GONE);
        mDivider.setVisibility(android.view.View.GONE);
        mCoinNumTv.setText("0");
        mJuanNumTv.setText("0");
        mOtherInfoTv.setText("0");
        // Cleared so a previous account's money tip does not stay visible after sign-out.
        mChangeMoney.setTipsText("");
        mLogoutTv.setVisibility(android.view.View.GONE);
        mDivider2.setVisibility(android.view.View.GONE);
    }


    private void showLogoutDialog() {
        // Built on first use and reused after that. The confirm handler logs out and dismisses the
        // dialog but does not redraw this page itself.
        if (logoutDialog == null) {
            logoutDialog = new ConfirmDialog();
            logoutDialog.setTitle(getString(R.string.user_settings_logout_dialog_title));
            logoutDialog.setContent(getString(R.string.user_settings_logout_dialog_content));
            logoutDialog.setOnConfirmListener(v -> {
                EventTracker.create("tcdl").report();
                LoginManager.getInstance().logout();
                logoutDialog.dismiss();
            });
        }
        logoutDialog.show(getFragmentManager());
    }

    private void openHelp() {
        Intent intent = new Intent(getContext(), HelpActivity.class);
        startActivity(intent);
    }

    private void openAboutUs() {
        Intent intent = new Intent(getContext(), AboutUsActivity.class);
        startActivity(intent);
    }

    private void openReadHistory() {
        Intent intent = new Intent(getContext(), ReadHistory.class);
        startActivity(intent);
    }

    private void openCoinPage(String coinUrl) {
        // A null or empty coinUrl both fall back to the configured coin page.
        String url = TextUtils.isEmpty(coinUrl) ? UrlConfig.getCoinUrl() : coinUrl;
        FishReaderWebViewActivity.start(getContext(), url);
    }

    private void openTermsPage() {
        String url = UrlConfig.getTermsUrl();
        FishReaderWebViewActivity.start(getContext(), url);
    }

    private void openPolicyPage() {
        String url = UrlConfig.getPolicyUrl();
        FishReaderWebViewActivity.start(getContext(), url);
    }

    private void onUserInfoLoaded(UserStatsBean result) {
        showUserStats(result);
    }

    private void showUserStats(UserStatsBean bean) {
        // A reply that arrives after sign-out is discarded, and the logged-out layout is shown
        // instead.
        if (LoginManager.getInstance().isLogin()) {
            coinUrl = TextUtils.isEmpty(bean.getCoinUrl()) ? null : bean.getCoinUrl();
            mTotalReadTimeTv.setText(bean.getTotalReadTime());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTotalReadTimeTv.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            mTotalReadTimeTv.setLayoutParams(lp);
            mTodayReadTimeTv.setVisibility(android.view.View.GONE);
            mDivider.setVisibility(android.view.View.GONE);
            mCoinNumTv.setText(String.valueOf(bean.getCoinCount()));
            mJuanNumTv.setText(String.valueOf(bean.getJuanCount()));
            mOtherInfoTv.setText(bean.getOtherInfo());
            // String concatenation turns the tip into text whatever its type.
            mChangeMoney.setTipsText("" + bean.getMoneyTips());
            mLogoutTv.setVisibility(android.view.View.VISIBLE);
            mDivider2.setVisibility(android.view.View.VISIBLE);

        } else {
            showLoggedOutState();
        }
    }

    private void onCloudEvent(CommonCloudActivityEvent event) {
        // The literal is on the left of equals, so a null event id gives false instead of
        // throwing; other cloud events are ignored.
        if ("got_new_user_gift".equals(event.getEventId())) {
            refreshUserInfo();
        }
    }

    /**
     * Errors from the stats request are only logged and change no views.
     */
    private static void logError(Throwable throwable) {
        Logger.e(throwable);
    }

    /**
     * Any login change, in either direction, redraws the header and counters.
     */
    private void onLoginChanged(LoginStateEvent event) {
        refreshUserInfo();
    }

    /**
     * Forwards straight to the adapter, which ignores null or empty gift lists.
     */
    private void setGiftData(GiftListBean data) {
        giftAdapter.updateGifts(data);
    }


    /**
     * attachToRoot is false so RecyclerView can attach the item itself, while parent still
     * supplies layout params during inflation.
     */
    private static View inflateGiftItem(Context context, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fuli, parent, false);
    }
}
