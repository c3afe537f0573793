/*
 * Background task that reads the frame at time zero from a video path and passes the bitmap, or a
 * failure, to a FrameLoader callback. On API level 13 or lower it does nothing, and the callback
 * is not called.
 */
package com.ak.torch.videoplayer.player;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.ak.thread.task.PriorityTask;

import java.util.HashMap;

/**
 * 视频帧获取
 *
 */
final class FrameExtractor extends PriorityTask {

	private String videoPath;
	private FrameLoader.Callback callback;

	FrameExtractor(String name, String videoPath, FrameLoader.Callback callback) {
		super(name, 99);
		this.videoPath = videoPath;
		this.callback = callback;
	}

	@Override
	public final void run() {
		if (Build.VERSION.SDK_INT > 13) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
			retriever.setDataSource(videoPath, new HashMap<String, String>());
			// Tries the exact frame first, then the closest, previous and next sync frames, and
			// stops at the first non-null bitmap.
			Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
			if (bitmap == null) {
				bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				if (bitmap == null) {
					bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
					if (bitmap == null) {
						bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);
					}
				}
			}
			if (bitmap != null) {
				callback.onFrameLoaded(bitmap);
			} else {
				callback.onFrameFailed();
			}
			} catch (Throwable e) {
				// An unreadable file fails like a file without a frame.
				callback.onFrameFailed();
			}
			// Release runs after both success and failure, in its own try, so a release error
			// never reaches the callback or the thread.
			try {
				retriever.release();
			} catch (Throwable e) {
				// ignored
			}
		}
	}
}
