package com.ll.fishreader.pangolin.strategy;

import a.a.ak;

/**
 * Remote endpoint for the ad rule list; AdConfigRepository builds its implementation.
 */
interface AdConfigApi {
    @e.c.f(a = "/Index/getAdsRuleConfig")
    ak<AdConfigResponse> fetchAdConfig();
}
