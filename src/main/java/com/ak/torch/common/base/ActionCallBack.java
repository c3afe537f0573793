package com.ak.torch.common.base;

import org.json.JSONObject;

/**
 * Told the action an ad click leads to (the action type and the app's info) when the host
 * handles it itself.
 */
public interface ActionCallBack {
    void onAction(int actionType, JSONObject info);
}
