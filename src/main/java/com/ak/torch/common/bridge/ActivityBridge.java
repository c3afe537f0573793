package com.ak.torch.common.bridge;

import android.app.Activity;
import android.os.Bundle;

/**
 * What the SDK's shell Activity hands its lifecycle to.
 */
public interface ActivityBridge {
    void onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * @return true when the back press was used up
     */
    boolean onBackPressed();

    void onDestroy();
}
