package com.ll.fishreader.pangolin.tt;

/**
 * Posted on RxBus when a reward ad changes state. type is the reward scene (1 coins, 2 the main
 * page's video, 3 ad-free time); state is 1 video complete, 2 video error, 3 closed; source is the
 * ad source (3 the search ad).
 */
public class FreeAdReward {
    private int type;
    private int state;
    private int source;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
