/*
 * Image view that shows a splash ad and reports its shows and clicks. Touch events record the
 * press and release coordinates. The resulting click sends those points to the ad's onAdClick and
 * then notifies the listener. Each change to VISIBLE reports a show to the adapter and the
 * listener. The listener setters are overridden to do nothing, so outside code cannot replace the
 * view's own click and touch handling.
 */
package com.ak.torch.core.builder.view.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ak.base.image.ImageDecoder;
import com.ak.base.image.ImageLoader;
import com.ak.torch.base.env.AppContext;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.core.ad.TorchNativeSplashAd;

import java.io.File;
import java.net.URI;

/**
 * 开屏的 嵌入广告 的广告view
 */
@SuppressLint("ViewConstructor")
public final class SplashAdView extends ImageView implements View.OnClickListener {

  private TorchAdViewListener listener;

  /**
   * Both are null until the first touch, and they are passed on as they are, so a click without
   * touch events sends null points.
   */
  private Point downPoint, upPoint;
  private TorchNativeSplashAd splashAd;
  private Activity activity;

  /**
   * 构造展示开屏广告图片的view，本地图片直接解码，网络图片异步加载
   */
  public SplashAdView(Activity activity, TorchNativeSplashAd splashAd, TorchAdViewListener listener) {
    super(activity);
    this.activity = activity;
    this.splashAd = splashAd;
    this.listener = listener;

    String linkedImage = this.splashAd.getLinkedImage();
    if (linkedImage.startsWith("file://")) {
      new ImageDecoder();
      String realPath = new File(URI.create(linkedImage)).getAbsolutePath();
      setImageBitmap(ImageDecoder.decodeFile(realPath, 0, 0));
    } else {
      ImageLoader.with(AppContext.getContext()).load(linkedImage, this);
    }

    // Calls super directly because this class's own setOnClickListener override ignores its
    // argument.
    super.setOnClickListener(this);
  }

  @Override
  protected final void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Runs on every change to VISIBLE, so hiding and showing the view again reports another show.
    if (View.VISIBLE == visibility) {
      splashAd.mNativeAdapter.onAdShowed(this);
      if (null != listener) {
        listener.onAdShow();
      }
    }
  }

  @Override
  public final void setOnClickListener(@Nullable View.OnClickListener l) {

  }

  @Override
  public final void setOnTouchListener(OnTouchListener l) {

  }

  @Override
  public final void setOnLongClickListener(@Nullable View.OnLongClickListener l) {

  }

  @Override
  public final void onClick(View v) {
    // The click origin is reset to 0 before each click, so the adapter reads this value when it
    // handles the click.
    splashAd.mNativeAdapter.setClickTkFrom(0);
    splashAd.onAdClick(activity, this, downPoint, upPoint);
    if (null != listener) {
      listener.onAdClick();
    }
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    // Coordinates are relative to the view and truncated to int; for example, a touch at (120.7,
    // 45.2) is stored as (120, 45). The super call below is still needed so the view's click
    // detection can call onClick.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      downPoint = new Point((int) event.getX(), (int) event.getY());
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      upPoint = new Point((int) event.getX(), (int) event.getY());
    }
    return super.onTouchEvent(event);
  }
}
