package com.ak.torch.videoplayer.contract;

/**
 * 视频数据处理适配; its hook runs last when the player is torn down.
 */
public interface VideoEventListener {

    void onVideoPrepared();
}
