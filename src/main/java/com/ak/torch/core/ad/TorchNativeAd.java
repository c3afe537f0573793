/*
 * Wraps a NativeAdapter as the public native-ad object. Each getter forwards to the adapter and
 * uses check to swap a null result for a fixed default. Event methods for clicks, shows, video
 * state and closes also forward to the adapter, and most of them add a trailing argument of 1. The
 * click methods first run checkArgs, which only logs, and then pass copies of the touch points.
 * The no-argument constructor leaves mNativeAdapter null, so any forwarding call on such an
 * instance throws NullPointerException.
 */
package com.ak.torch.core.ad;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.view.View;

import com.ak.base.log.Logger;
import com.ak.torch.base.adapter.NativeAdapter;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.core.f.AdEventReporter;
import com.lucan.ajtools.annotations.AJDelete;
import com.lucan.ajtools.tag.Indate;

import org.json.JSONObject;

/**
 * 信息流对外类
 */
public class TorchNativeAd {

  /**
   * Public so that TorchNativeSplashAd and SplashAdView can read the adapter directly, for example
   * to call onAdShowed or setClickTkFrom themselves.
   */
  public NativeAdapter mNativeAdapter;

  /**
   * 构造函数
   *
   * @param nativeAdapter 适配器
   */
  public TorchNativeAd(NativeAdapter nativeAdapter) {
    // The adapter must be non-null, because the next line calls getTkBean on it straight away.
    this.mNativeAdapter = nativeAdapter;
    TkBean tkBean = mNativeAdapter.getTkBean();
  }

  /**
   * 不做任何操作的构造函数
   */
  public TorchNativeAd() {

  }

  /**
   * 不喜欢这则广告
   */
  public static final int DISLIKE_ADID = 1;
  public static final int DISLIKE_INDUSTRY = 2;
  public static final int DISLIKE_DOWNLOAD = 3;
  public static final int DISLIKE_ALL = 4;

  /**
   * 视频状态上报：开始播放：81，暂停播放：82，继续播放：83，退出播放：84，播放完视频：85
   */
  public static final int VIDEO_START = 81;
  public static final int VIDEO_PAUSE = 82;
  public static final int VIDEO_CONTINUE = 83;
  public static final int VIDEO_EXIT = 84;
  public static final int VIDEO_COMPLETE = 85;


  /**
   * Lower bound for a valid touch coordinate; the view's width and height are the upper bounds.
   */
  private int MIN_X_OR_Y = 1;

  /**
   * Only logs and never throws, changes state or blocks the click. It stops early when the view is
   * null or has zero size, or when either point is null. Example: with a 300x200 view, downP
   * (0,50) is flagged because x < 1, and upP (310,50) is flagged because x > 300.
   */
  private void checkArgs(View adView, Point downP, Point upP) {
    int touchableX = adView == null ? 0 : adView.getWidth();
    int touchableY = adView == null ? 0 : adView.getHeight();

    Logger.debug("\u5e7f\u544a\u70b9\u51fb\uff1a\u533a\u57df\ntouchableX:" + touchableX + "\ntouchableY:" + touchableY);
    if (touchableX == 0 || touchableY == 0) {
      Logger.debug("\u5e7f\u544a\u70b9\u51fb\uff1a\u83b7\u53d6\u4e0d\u5230\u70b9\u51fb\u533a\u57df");
      return;
    }

    Logger.debug("\u5e7f\u544a\u70b9\u51fb\uff1a\u4f4d\u7f6e\ndownP:" + downP + "\nupP:" + upP);
    if (downP == null || upP == null) {
      Logger.debug("\u5e7f\u544a\u70b9\u51fb\uff1a\u83b7\u53d6\u4e0d\u5230\u70b9\u51fb\u4f4d\u7f6e");
      return;
    }

    Logger.debug("\u5e7f\u544a\u70b9\u51fb\uff1a\u5750\u6807\ndownP:" + downP.x + " " + downP.y + "\nupP:" + upP.x + " " + upP.y);
    //小于1可能是异常值
    boolean condition = downP.x < MIN_X_OR_Y
        || downP.y < MIN_X_OR_Y
        || downP.x > touchableX
        || downP.y > touchableY
        || upP.x < MIN_X_OR_Y
        || upP.y < MIN_X_OR_Y
        || upP.x > touchableX
        || upP.y > touchableY;
    // An out-of-range point is only logged here; onAdClick still forwards the original points.
    if (condition) {
      Logger.debug("\u5e7f\u544a\u70b9\u51fb\uff1a\u83b7\u53d6\u70b9\u51fb\u5750\u6807\u9519\u8bef");
    }
  }

  public void onAdClick(Activity activity, View adView, int actionType, ActionCallBack actionCallBack, Point downP, Point upP) {
    checkArgs(adView, downP, upP);
    // Passes fresh Point copies, so the adapter does not share the caller's objects; a null point
    // stays null.
    Point dp = downP == null ? null : new Point(downP);
    Point up = upP == null ? null : new Point(upP);
    mNativeAdapter.onAdClick(activity, adView, actionType, actionCallBack, dp, up);
  }

  public void onAdClick(Activity activity, View adView, Point downP, Point upP) {
    checkArgs(adView, downP, upP);
    Point dp = downP == null ? null : new Point(downP);
    Point up = upP == null ? null : new Point(upP);
    mNativeAdapter.onAdClick(activity, adView, dp, up);
  }

  /**
   * @return 广告位id
   */
  public String getAdSpaceId() {
    // An empty string replaces a null ad space id.
    return check(mNativeAdapter.getAdSpaceId(), "");
  }

  /**
   * 是否是视频广告
   *
   * @return true,是视频广告;false,不是视频广告
   */
  public boolean hasVideo() {
    // check returns an Object cast to Boolean, which is then unboxed; the false default ensures
    // unboxing never sees null.
    return (Boolean) check(mNativeAdapter.hasVideo(), false);
  }

  public String getVideoUrl() {
    return check(mNativeAdapter.getVideoUrl(), "");
  }

  public void updateVideoProgress(int playProgress) {
    mNativeAdapter.updateVideoProgress(playProgress);
  }

  public void onVideoChanged(int playStateType, int playProgress) {
    // This overload has no view argument, and the fixed 1 is passed the same way as in the other
    // forwarding methods.
    mNativeAdapter.onVideoChanged(playStateType, playProgress, 1);
  }

  /**
   * 是否有组件
   *
   * @return true，有组件；false，没有组件
   */
  @AJDelete(indate = Indate.OUTER)
  public boolean hasComponent() {
    return (Boolean) check(mNativeAdapter.hasComponent(), false);
  }

  @AJDelete(indate = Indate.OUTER)
  public String getComponentName() {
    return check(mNativeAdapter.getComponentName(), "");
  }

  public String getKey() {
    // The default here is the string "-1", not an empty string.
    return check(mNativeAdapter.getKey(), "-1");
  }

  public int getActionType() {
    return (Integer) check(mNativeAdapter.getActionType(), -1);
  }

  public JSONObject getAPPInfo() {
    // When the adapter returns null, each call creates a new empty JSONObject, so callers never
    // share one instance.
    return check(mNativeAdapter.getAPPInfo(), new JSONObject());
  }

  public JSONObject getContent() {
    return check(mNativeAdapter.getContent(), new JSONObject());
  }

  public int getAPPStatus() {
    return (Integer) check(mNativeAdapter.getAPPStatus(), -1);
  }

  /**
   * 打开已安装的应用
   *
   * @return 是否打开
   */
  @AJDelete(indate = Indate.OUTER)
  public boolean openInstalledApk() {
    return (Boolean) check(mNativeAdapter.openInstalledApk(), false);
  }

  /**
   * 打开deeplink
   *
   * @return 是否打开
   */
  @AJDelete(indate = Indate.OUTER)
  public boolean openDeepLink() {
    return (Boolean) check(mNativeAdapter.openDeepLink(), false);
  }

  /**
   * 是否需要预缓存
   *
   * @return 是否需要预缓存
   */
  @AJDelete(indate = Indate.OUTER)
  public boolean isPreCache() {
    return (Boolean) check(mNativeAdapter.isPreCache(), false);
  }

  /**
   * 组件点击
   *
   * @param upP 点击位置
   */
  @AJDelete(indate = Indate.OUTER)
  public void onComClick(Point upP) {
    mNativeAdapter.onComClick(upP == null ? null : upP, 1);
  }

  /**
   * 曝光上报
   *
   * @param adView 当前广告的view
   * @param isPV   是否是pv上报
   */
  @AJDelete(indate = Indate.OUTER)
  public void onAdShowed(View adView, boolean isPV) {
    mNativeAdapter.onAdShowed(adView, isPV, 1);
  }

  public void onAdShowed(View adView) {
    mNativeAdapter.onAdShowed(adView, false, 1);
  }

  public void onVideoChanged(View adView, int playStateType, int playProgress) {
    mNativeAdapter.onVideoChanged(adView, playStateType, playProgress, 1);
  }

  public int getAdPlId() {
    // No null default here: the adapter's TkBean must be non-null, or this call throws.
    return mNativeAdapter.getTkBean().getAdPlId();
  }

  public void onAdClosed() {
    mNativeAdapter.onAdClosed(1);
  }

  public void onAdClosed(int id, String msg) {
    // The adapter is told first, and then a close event is reported with the source id, placement
    // id and request id taken from the adapter's TkBean.
    mNativeAdapter.onAdClosed(id, msg, 1);
    TkBean bean = mNativeAdapter.getTkBean();
    AdEventReporter.getInstance().reportClose(id, bean.getSourceId(), bean.getAdPlId(), bean.getRequestId());
  }

  public
  @Nullable
  View getNativeAdVideoView() {
    return mNativeAdapter.getTkBean().getVideoView();
  }

  /**
   * The cast to T is unchecked, so T is inferred from the caller's assignment. A default of the
   * wrong type fails with ClassCastException only at the caller. Example: a null from hasVideo
   * returns the Boolean false default.
   */
  public <T> T check(Object var, Object defaultVar) {
    return var == null ? (T) defaultVar : (T) var;
  }
}
