package com.ak.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ak.base.context.ContextHolder;
import com.ak.base.log.Logger;
import com.ak.base.net.BaseRequest;
import com.ak.base.net.NetCallback;
import com.ak.base.net.NetRequest;
import com.ak.base.net.RequestDispatcher;
import com.ak.base.net.RequestTask;

/**
 * Loads an image url off the main thread and sets it on the view on the main thread, sampled to
 * the view's size when it is known.
 */
public final class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {
    }

    /**
     * Requests go out on the SDK's own pool, so the context is not kept.
     */
    public static ImageLoader with(Context context) {
        return instance;
    }

    public void load(String url, final ImageView view) {
        final int width = view.getWidth();
        final int height = view.getHeight();
        RequestTask task = new RequestTask(new NetRequest(url, ""));
        task.setCallback(new NetCallback() {
            @Override
            public void onStart(BaseRequest request) {
            }

            @Override
            public void onSuccess(int stateCode, byte[] data) {
                final Bitmap bitmap = ImageDecoder.decodeBytes(data, width, height);
                ContextHolder.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onFailure(BaseRequest request, int stateCode) {
                Logger.debug("image load failed:" + stateCode);
            }

            @Override
            public void onError(BaseRequest request, Throwable t, String msg) {
                Logger.debug("image load error:" + msg);
            }
        });
        RequestDispatcher.getInstance().execute(task);
    }
}
