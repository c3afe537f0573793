/*
 * Sorts TorchNativeAd items by their ad info's ecpm, highest first, so ecpm 50 precedes 30;
 * sortAds uses it before averageCpm reads the top entries.
 */
package com.ak.torch.strategy;

import com.ak.torch.core.ad.TorchNativeAd;

import java.util.Comparator;

/**
 * 比较器，按 ecpm 降序排序广告
 */
final class EcpmComparator implements Comparator {

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Object a, Object b) {
        TorchNativeAd r1 = (TorchNativeAd) a;
        TorchNativeAd r2 = (TorchNativeAd) b;

        return r2.mNativeAdapter.getAdBean().
                getInfo().getEcpm() -
                r1.mNativeAdapter.getAdBean().
                        getInfo().getEcpm();

    }
}
