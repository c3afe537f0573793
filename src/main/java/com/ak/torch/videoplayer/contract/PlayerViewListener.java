package com.ak.torch.videoplayer.contract;

import android.support.annotation.RequiresApi;
import android.view.TextureView;
import android.view.View;

import com.ak.base.event.listener.EventListener;

/**
 * 播放器视图接口监听
 *
 */
@RequiresApi(api = 14)
public interface PlayerViewListener extends TextureView.SurfaceTextureListener,
		View.OnClickListener,
		View.OnKeyListener,
		View.OnTouchListener, EventListener {

	/**
	 * 重置
	 */
	void onReset();
}
