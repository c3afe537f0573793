/*
 * Bridge-backed video adapter that turns player error callbacks into the inherited onVideoError
 * report, passing the error code through unchanged.
 */
package com.ak.torch.videoplayer.nativeplayer;

import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.videoplayer.controller.BridgeVideoAdapter;
import com.ak.torch.videoplayer.contract.PlayerHost;

public final class NativeBridgeHandler extends BridgeVideoAdapter {

    public NativeBridgeHandler(PlayerHost player, BridgeObject bridgeObject) {
        super(player, bridgeObject);
    }

    @Override
    public final void onError(int errorCode) {
        onVideoError(errorCode);
    }
}
