package com.ak.torch.videoplayer;

/**
 * Set by the host to hear of a click on a splash video.
 */
public interface VideoStateHandler {

    void onClick();
}
