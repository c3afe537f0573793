package com.ll.fishreader.model.bean;

import java.util.List;

/**
 * The welfare items of the "my" page.
 */
public class GiftListBean {
    private List<GiftBean> gifts;

    public List<GiftBean> getGifts() { return gifts; }
}
