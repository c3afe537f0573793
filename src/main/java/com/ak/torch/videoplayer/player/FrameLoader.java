package com.ak.torch.videoplayer.player;

import android.graphics.Bitmap;

import com.ak.thread.TaskExecutor;

/**
 * 视频首帧获取: the frame is read on the task thread and handed to the callback there.
 */
public final class FrameLoader {

	private FrameLoader() {
	}

	public static void load(String videoPath, Callback callback) {
		TaskExecutor.getInstance().execute(new FrameExtractor("player_imp_frame", videoPath, callback));
	}

	public interface Callback {

		void onFrameLoaded(Bitmap bitmap);

		void onFrameFailed();
	}
}
