package com.ak.torch.core.action;

import android.view.View;
import android.view.ViewGroup;

import com.ak.base.log.Logger;

final class EmptyViewRemover implements Runnable {
    private ViewGroup parent;
    private View emptyView;

    EmptyViewRemover(ViewGroup parent, View emptyView) {
        this.parent = parent;
        this.emptyView = emptyView;
    }

    @Override
    public final void run() {
        parent.removeView(emptyView);
        Logger.log("checkEmptyView remove");
    }
}
