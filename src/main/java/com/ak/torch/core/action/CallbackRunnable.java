package com.ak.torch.core.action;

import com.ak.torch.common.base.ActionCallBack;

import org.json.JSONObject;

final class CallbackRunnable implements Runnable {
    private ActionCallBack callback;
    private int actionType;
    private JSONObject content;

    CallbackRunnable(ActionCallBack callBack, int type, JSONObject info) {
        this.callback = callBack;
        this.actionType = type;
        this.content = info;
    }

    @Override
    public final void run() {
        if (callback != null) {
            try {
                callback.onAction(actionType, new JSONObject(content.toString()));
            } catch (Exception e) {
                callback.onAction(actionType, new JSONObject());
            }
        }
    }
}
