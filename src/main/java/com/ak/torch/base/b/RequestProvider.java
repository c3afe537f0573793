package com.ak.torch.base.b;

import com.ak.base.net.NetRequest;

/**
 * Makes the network request of an ad request.
 */
public interface RequestProvider {
    NetRequest createRequest();

    String getRequestUrl();
}
