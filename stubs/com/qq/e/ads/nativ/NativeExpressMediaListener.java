/*
 * Stands in for the GDT ad SDK's video listener of an express ad
 * (com.qq.e.ads.nativ.NativeExpressMediaListener). The stand-in's ads carry no video, so it is never
 * called.
 */
package com.qq.e.ads.nativ;

public interface NativeExpressMediaListener {
    void onVideoComplete(NativeExpressADView view);
}
