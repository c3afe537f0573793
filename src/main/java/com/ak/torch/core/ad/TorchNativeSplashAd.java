/*
 * Splash-screen native ad that adds linked-image accessors. These give real values only when the
 * adapter is a LinkedNativeAdapter; for any other adapter they return an empty string and false.
 */
package com.ak.torch.core.ad;

import com.ak.torch.base.adapter.LinkedNativeAdapter;
import com.ak.torch.base.adapter.NativeAdapter;

/**
 * 开屏的原生广告
 */
public class TorchNativeSplashAd extends TorchNativeAd {

  /**
   * @param nativeAdapter 适配器
   */
  public TorchNativeSplashAd(NativeAdapter nativeAdapter) {
    super(nativeAdapter);
  }

  /**
   * @return 图片直链或者本地地址
   */
  public String getLinkedImage() {
    return mNativeAdapter instanceof LinkedNativeAdapter ? ((LinkedNativeAdapter) mNativeAdapter).getLinkedImage() : "";
  }

  /**
   * @return true，是可点击的广告
   */
  public boolean isLinked() {
    return mNativeAdapter instanceof LinkedNativeAdapter && ((LinkedNativeAdapter) mNativeAdapter).isLinked();
  }
}
