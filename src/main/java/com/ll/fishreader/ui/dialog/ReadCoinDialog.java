/*
 * Shows a bottom sheet about exchanging read coins and passes its buttons on to listeners the
 * caller supplies. Callers chain the setters before show, because onCreateView reads the counts
 * once to choose the title, the message and its colour, the positive label and the cost prompt.
 * The positive button compares coinCount with exchangeCost again to choose its listener. Both show
 * and dismiss use the fragment calls that tolerate state loss, and a DismissListener is told when
 * the sheet closes.
 */
package com.ll.fishreader.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ll.freereader4.R;

public class ReadCoinDialog extends BottomSheetDialogFragment {

    private DialogInterface.OnClickListener positiveListener;
    /**
     * The negative button only dismisses and never calls this listener; onPositiveClicked uses it
     * when coins fall short or when no positive listener is set.
     */
    private DialogInterface.OnClickListener negativeListener;
    private DismissListener dismissListener;

    private CharSequence message;
    /**
     * All three counts default to 0 when their setters are not called. With exchangeCost 0, any
     * coinCount of 0 or more counts as enough, and the title and prompt keep their layout texts.
     */
    private int coinCount;
    private int exchangeCost;
    private int eliminateAdCost;

    /**
     * Cleared in onDestroyView, so the next showing inflates and fills a fresh view.
     */
    private View rootView;

    Unbinder unbinder;
    @BindView(R.id.popup_title)
    TextView mTvTitle;
    @BindView(R.id.popup_message)
    TextView mTvMessage;
    @BindView(R.id.popup_negative)
    TextView mTvNegative;
    @BindView(R.id.popup_positive)
    TextView mTvPositive;
    @BindView(R.id.popup_prompt)
    TextView mTvPrompt;


    public ReadCoinDialog setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public ReadCoinDialog setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public ReadCoinDialog setCoinCount(int coinCount) {
        this.coinCount = coinCount;
        return this;
    }

    public ReadCoinDialog setExchangeCost(int exchangeCost) {
        this.exchangeCost = exchangeCost;
        return this;
    }

    /**
     * Does nothing when the fragment is not attached, and uses dismissAllowingStateLoss so closing
     * after the host has saved its state does not throw.
     */
    @Override
    public void dismiss() {
        if (isAdded())
            super.dismissAllowingStateLoss();
    }

    public ReadCoinDialog setEliminateAdCost(int eliminateAdCost) {
        this.eliminateAdCost = eliminateAdCost;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once per showing. Setters called after onCreateView do not change
        // the texts already shown.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_bottom_read_coin, container, true);
            unbinder = ButterKnife.bind(this, rootView);
            if (eliminateAdCost > 0) {
                mTvTitle.setText(getResources().getString(R.string.reader_ad_coin_exchagne_eliminate_ad, eliminateAdCost));
            }
            // With 30 coins and a cost of 20, this shows the surplus in the light colour with the
            // exchange label; with 10 coins it shows the shortage in red with the other label.
            if (coinCount >= exchangeCost) {
                mTvMessage.setText(getResources().getString(R.string.reader_ad_coin_surplus, coinCount));
                mTvMessage.setTextColor(getResources().getColor(R.color.common_text_light));
                mTvPositive.setText(getResources().getString(R.string.reader_ad_coin_goexchange));
            } else {
                mTvMessage.setText(getResources().getString(R.string.reader_ad_coin_notenough));
                mTvMessage.setTextColor(getResources().getColor(R.color.red));
                mTvPositive.setText(getResources().getString(R.string.reader_ad_coin_go_fishcoin));
            }
            if (exchangeCost > 0) {
                mTvPrompt.setText(getResources().getString(R.string.reader_ad_coin_exchange_coast, exchangeCost));
            }
        }
        return rootView;
    }

    /**
     * Dropping rootView makes the next onCreateView rebind. unbinder is nulled because a second
     * unbind call throws.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
        unbinder = null;
        rootView = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null)
            dismissListener.onDismissed(this);
    }

    @OnClick(R.id.popup_negative)
    public void onNegativeClicked() {
        dismiss();
    }

    /**
     * With 30 coins, a cost of 20 and a positive listener, positiveListener runs. With 10 coins,
     * or with no positive listener, negativeListener runs, and if that is null too the sheet just
     * dismisses. The listener receives -1 (DialogInterface.BUTTON_POSITIVE), and the sheet stays
     * open unless the listener closes it.
     */
    @OnClick(R.id.popup_positive)
    public void onPositiveClicked() {
        DialogInterface.OnClickListener currentClickListener;
        if (coinCount >= exchangeCost && positiveListener != null) currentClickListener = positiveListener;
        else currentClickListener = negativeListener;
        if (currentClickListener != null) currentClickListener.onClick(getDialog(), -1);
        else dismiss();
    }

    /**
     * commitNow attaches the fragment before show returns. A null manager makes the call do
     * nothing.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) return;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitNowAllowingStateLoss();
    }

    /**
     * Receives the dialog itself after it has been dismissed. It is set through
     * setDismissListener, which, unlike the other setters, does not chain.
     */
    public interface DismissListener {
        public void onDismissed(ReadCoinDialog dialog);
    }
}
