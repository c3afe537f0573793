/*
 * Binds the fragment's views with ButterKnife, then runs the init hooks, and tracks when the page
 * is really on screen. Visibility has two inputs: the lifecycle (onResume and onPause) and the
 * visible hint that setUserVisibleHint sets, as a pager does for its pages. Each time the page
 * becomes visible it reports a show event and records the time. Each time it stops being visible
 * it reports a stay event, with enter and end times, through ReportUtils. Both reports also set
 * ReportUtils' current-page or last-page names. Subscriptions added with addDisposable are cleared
 * when the view is destroyed.
 */
package com.ll.fishreader.ui.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ll.fishreader.utils.ReportUtils;

import java.util.HashMap;

/**
 * Binds the inflated layout; once the view is created, runs initViews, initData, initWidgets and
 * initPresenter (so getView() is set in them). The
 * page is reported when it becomes visible to the user (resumed with a true visible hint) and its
 * stay when it stops being visible.
 */
public abstract class BaseReportFragment extends BaseFragment {

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    private CompositeDisposable disposables;
    /**
     * The time the page last became visible; the stay report sends it as enter_time.
     */
    private long showTime;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both the rootView and the inflatedView parameters receive the same view.
        initViews(view, savedInstanceState, view);
        initData(savedInstanceState);
        initWidgets();
        initPresenter();
    }

    protected void initViews(View rootView, @Nullable Bundle savedInstanceState, View inflatedView) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initWidgets() {
    }

    protected void initPresenter() {
    }

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public boolean isUserVisible() {
        return isResumed() && getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This is read before super changes the hint, so it holds the visibility from before the
        // change.
        boolean wasVisible = isUserVisible();
        super.setUserVisibleHint(isVisibleToUser);
        // Only a resumed fragment reports here; a hint change while paused is handled by onResume
        // and onPause instead. For example, when a resumed page with hint true gets false,
        // wasVisible is true and differs from false, so the stay report is sent.
        if (isResumed() && wasVisible != isVisibleToUser) {
            onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page that is resumed off screen in a pager (hint false) reports nothing here and waits
        // for setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            onVisibilityChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends the stay report only when the hint is true, which pairs it with the show that
        // onResume or setUserVisibleHint sent.
        if (getUserVisibleHint()) {
            onVisibilityChanged(false);
        }
    }

    private void onVisibilityChanged(boolean visible) {
        if (visible) {
            showTime = System.currentTimeMillis();
            reportShow();
        } else {
            // showTime holds the time of the last show, because a true call always runs before the
            // matching false call.
            reportStayTime(showTime);
        }
    }

    protected String getCustomPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Parameters sent with both reports.
     */
    protected void addParams(HashMap params) {
    }

    /**
     * Parameters sent only with the show report.
     */
    protected void addShowParams(HashMap params) {
    }

    protected void reportShow() {
        ReportUtils.sCurrPage = getCustomPageName();
        HashMap<String, String> params = new HashMap<>();
        addParams(params);
        // Show-only parameters are added after the shared ones, so for a key used by both, the
        // show-only value wins.
        addShowParams(params);
        ReportUtils.count(getContext(), ReportUtils.sCurrPage + "_all_0_show", params);
    }

    /**
     * enterTime is when the page was last shown.
     */
    protected void reportStayTime(long enterTime) {
        HashMap<String, String> params = new HashMap<>();
        addParams(params);
        // The time keys are put after addParams, so they replace any same-named keys a subclass
        // adds.
        params.put("enter_time", String.valueOf(enterTime));
        params.put("end_time", String.valueOf(System.currentTimeMillis()));
        ReportUtils.count(getContext(), getCustomPageName() + "_all_0_time", params);
        ReportUtils.sLastPage = getCustomPageName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposables != null) {
            // clear, unlike dispose, leaves the container usable, so a fragment whose view is
            // created again can add subscriptions again.
            disposables.clear();
        }
        unbinder.unbind();
    }
}
