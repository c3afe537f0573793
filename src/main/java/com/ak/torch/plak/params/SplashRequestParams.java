/*
 * Builds the platform-1 ad list request as a UTF-8 JSON body from the AdInfo and the tag.
 */
package com.ak.torch.plak.params;

import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.core.b.BaseRequest;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 平台 1 广告列表请求：app key、平台广告位、宿主广告位、数量、类型与请求标签
 */
public final class SplashRequestParams extends BaseRequest {

    public SplashRequestParams(AdInfo adInfo, String tag) {
        super(adInfo, tag);
    }

    @Override
    public byte[] requestBody() {
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "appkey", adInfo.getPlatformConfig().getAppId());
        JsonUtils.put(body, "adspaceid", adInfo.getPlaceId());
        JsonUtils.put(body, "torch_adspaceid", adInfo.getSpaceId());
        JsonUtils.put(body, "count", adInfo.getAdCount(1));
        JsonUtils.put(body, "type", adInfo.getSourceType());
        // A null tag is sent as an empty string, so the tag key is always present.
        JsonUtils.put(body, "tag", tag == null ? "" : tag);
        // The bytes are always UTF-8, whatever the device's default charset.
        return body.toString().getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-ad.example/ad/list";
    }
}
