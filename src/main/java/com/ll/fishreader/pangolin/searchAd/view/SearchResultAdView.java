/*
 * Shows one search-result ad as a card and reports how it is seen and clicked. The constructor
 * inflates the layout and subscribes to AdEvent on RxBus; that subscription lasts until
 * unsubscribe is called. bind fills the texts, shows either a single image or an image grid
 * depending on the ad type, shows an ad-free hint while the daily limit allows it, and wires up
 * clicks. A click on the card, the button or a grid item records a click event and opens the ad's
 * detail URL in the web view activity with REQUEST_CODE. When an AdEvent comes back with that code
 * and result 0, and the daily limit is not reached, a FreeAdReward is posted. The first time a
 * bound card is made visible, it reports an impression stat and requests the ad's impression URL.
 */
package com.ll.fishreader.pangolin.searchAd.view;

import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.fishreader.App;
import com.ll.fishreader.RxBus;
import com.ll.fishreader.net.api.ApiClientFactory;
import com.ll.fishreader.pangolin.searchAd.searchResultAd.EmbGridView;
import com.ll.fishreader.pangolin.searchAd.searchResultAd.RoundCornerTransform;
import com.ll.fishreader.pangolin.searchAd.searchResultAd.SearchResultAd;
import com.ll.fishreader.pangolin.searchAd.searchResultAd.SearchResultAdAdapter;
import com.ll.fishreader.pangolin.searchAd.searchResultAd.SearchResultAdImage;
import com.ll.fishreader.pangolin.tt.FreeAdReward;
import com.ll.fishreader.reader.ReaderManager;
import com.ll.fishreader.reader.ad.bean.ReaderAd;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.stat.StatTracker;
import com.ll.fishreader.webview.FishReaderWebViewActivity;
import com.ll.fishreader.webview.event.AdEvent;
import com.ll.fishreader.widget.page.templates.RewardVideoTemplate;
import com.ll.freereader4.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Callback;

public class SearchResultAdView extends LinearLayout implements View.OnClickListener {

    /**
     * Sent along with the web view launch and matched in handleAdEvent, so that only events from
     * this kind of ad page can grant the reward.
     */
    private static final int REQUEST_CODE = 999;

    private ImageView maskImage;
    private TextView titleText;
    private TextView contentText;
    private ImageView typeImage;
    private EmbGridView gridView;
    private Button detailsButton;
    private ImageView closeImage;
    private RelativeLayout bottomLayout;
    private TextView freeHintText;

    private LinearLayout cardLayout;
    private SearchResultAd ad;

    /**
     * Stays live from construction until unsubscribe(); the loader calls unsubscribe when the
     * container releases the view.
     */
    private Disposable subscription;
    private WeakReference<Activity> activityRef;
    /**
     * Set once the impression has been reported, so each view instance reports it at most once.
     */
    private boolean bound = false;
    private String bookId;

    public SearchResultAdView(Context context) {
        super(context);
        initViews();
        subscription = RxBus.getInstance().toObservable(AdEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    handleAdEvent(event);
                });
    }

    private void onAdapterItemClick(AdapterView<?> parent, View view, int position, long id) {
        openDetails();
    }

    private static void handleAdEvent(AdEvent event) {
        // The event must carry result code 0 and REQUEST_CODE. The reward is then posted only if
        // checkDailyWatchLimit, called with true, returns false.
        if (event.getResultCode() == 0 && event.getRequestCode() == REQUEST_CODE) {
            //普通的免广告
            if (!RewardVideoTemplate.checkDailyWatchLimit(
                    ReaderManager.getInstance().getReaderAd(), "_add_free_ad_time", true)) {
                FreeAdReward reward = new FreeAdReward();
                reward.setSource(3);
                reward.setType(3);
                reward.setState(3);
                RxBus.getInstance().post(reward);
            }
        }
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout's children directly, and it
        // must run before the findViewById lookups below.
        LayoutInflater.from(getContext()).inflate(R.layout.item_search_result_ad, this);
        cardLayout = findViewById(R.id.card_search_result);
        maskImage = findViewById(R.id.iv_mask);
        closeImage = findViewById(R.id.iv_close);
        titleText = findViewById(R.id.tv_item_title);
        contentText = findViewById(R.id.item_content_text);
        typeImage = findViewById(R.id.iv_type_left);
        gridView = findViewById(R.id.grid);
        bottomLayout = findViewById(R.id.rl_bottom_itemresule);
        detailsButton = findViewById(R.id.bt_go_details);
        freeHintText = findViewById(R.id.search_result_ad_free_hint);
    }

    /**
     * Reads ad, so it depends on bind having run; the click listeners that call it are attached
     * only in bind.
     */
    private void openDetails() {
        String label =  "ggtc";
        EventTracker.create(label)
                .put("curpage_id", bookId)
                .put("attr", "s221c471d9b")
                .put("ad_type", "qh_search")
                .report();
        Bundle bundle = new Bundle();
        // The request code set here is the one that comes back in the AdEvent checked by
        // handleAdEvent.
        bundle.putBoolean("force_close_when_backpress", true);
        bundle.putInt("request_code", REQUEST_CODE);
        FishReaderWebViewActivity.startWithParams(getContext(), ad.getDetailUrl(), bundle);
    }

    public void unsubscribe() {
        // Calling this again after the subscription is disposed does nothing.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    public void bind(@NonNull SearchResultAd searchAd, Boolean darkMode) {
        // darkMode is unboxed here, so a null flag throws NullPointerException.
        if (darkMode) {
            cardLayout.setBackgroundColor(
                    ContextCompat.getColor(App.getContext(), R.color.search_result_ad_card_darkbg));
        } else {
            cardLayout.setBackgroundColor(
                    ContextCompat.getColor(App.getContext(), R.color.search_result_ad_card_bg));
        }

        this.ad = searchAd;
        titleText.setText(ad.getTitle());
        contentText.setText(ad.getContent());
        // 设置图片
        typeImage.setVisibility(ad.getType().equalsIgnoreCase("single") ? VISIBLE : GONE);
        gridView.setVisibility(ad.getType().equalsIgnoreCase("multi") ? VISIBLE : GONE);

        ReaderAd readerAd = ReaderManager.getInstance().getReaderAd();
        // The hint appears only while checkDailyWatchLimit, called with false, returns false. The
        // hint text uses the ReaderAd amount, or 15 when there is no ReaderAd.
        boolean exceedMaxDailyUseCountLimit =
                RewardVideoTemplate.checkDailyWatchLimit(
                ReaderManager.getInstance().getReaderAd(), "_add_free_ad_time", false);
        if (!exceedMaxDailyUseCountLimit) {
            String hint = readerAd != null ?
                    String.format(Locale.getDefault(), getResources().getString(R.string.search_result_ad_ad_free_hint), readerAd.getAmount()) :
                    String.format(Locale.getDefault(), getResources().getString(R.string.search_result_ad_ad_free_hint), 15);
            freeHintText.setText(hint);
            freeHintText.setVisibility(VISIBLE);
        } else {
            freeHintText.setVisibility(GONE);
        }

        // Images load only when the list is non-empty. The single layout loads the first image
        // cropped with rounded corners of 6 and shows an error icon on failure; the grid layout
        // gets an adapter over all the images.
        if (ad.getImages() != null && ad.getImages().size() > 0) {
            if (typeImage.getVisibility() == VISIBLE) {
                Glide.with(getContext())
                        .load(((SearchResultAdImage) ad.getImages().get(0)).getUrl())
                        .asBitmap()
                        .centerCrop()
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundCornerTransform(getContext(), 6)})
                        .error(R.drawable.newssdk_icon_net_error)
                        .into(typeImage);
            }

            if (gridView.getVisibility() == VISIBLE) {
                gridView.setAdapter(new SearchResultAdAdapter(
                        getContext(), ad.getImages()));
            }
        }
        // Set on every bind, replacing any earlier listeners, so every click target ends up in
        // openDetails.
        cardLayout.setOnClickListener(this);
        detailsButton.setOnClickListener(this);
        gridView.setOnItemClickListener((parent, view, position, id) -> SearchResultAdView.this.onAdapterItemClick(parent, view, position, id));
    }

    @Override
    public void onClick(View v) {
        openDetails();
    }

    public void setActivityRef(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        //只有在首次展现Ad时才上报
        if (!bound && visibility == VISIBLE && ad != null) {
            bound = true;
            String label = "ggtc";
            StatTracker.create(label)
                    .put("curpage_id", bookId)
                    .put("attr", "s221c471d9b")
                    .put("ad_type", "qh_search")
                    .report();

            // bound is already true at this point, so an ad with no impression URL gets only the
            // stat report and is never retried.
            if (TextUtils.isEmpty(ad.getImpressionUrl())) return;
            Request request = new Request.Builder()
                    .get()
                    .url(ad.getImpressionUrl())
                    .build();

            // The request is queued without waiting. A failure is ignored, and a response is
            // closed straight away to release its connection.
            ApiClientFactory.getHttpClient().newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
                        }

                        @Override
                        public void onResponse(@NonNull okhttp3.Call call, @NonNull Response response) {
                            response.close();
                        }
                    });
        }
    }
}
