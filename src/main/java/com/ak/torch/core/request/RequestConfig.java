package com.ak.torch.core.request;

import com.ak.torch.base.bean.AdInfo;

import java.util.List;

/**
 * Where the outcome of an ad request goes: ads from the platform (onSuccess), ads from the cache
 * (onCache), ads with the experiment ids of the reply (onSuccessWithIds), a failed platform
 * (onFailure), an error with or without the request it belongs to.
 */
public interface RequestConfig<T> {

    void onError(int code, String msg);

    void onErrorWithInfo(int code, String msg, AdInfo adInfo);

    void onFailure(int platform, boolean isSdk, int code, String msg);

    void onSuccess(Result<T> result);

    void onCache(Result<T> result);

    void onSuccessWithIds(Result<T> result, List<Integer> testIds, AdInfo adInfo);

    /**
     * The ads of one answer, with who produced them. A receiver that takes them sets consumed.
     */
    class Result<T> {
        public Object owner;
        public int platform;
        public boolean online;
        public int cacheCode;
        public boolean consumed;
        public T data;

        public Result(Object owner, int platform, boolean online, T data) {
            this.owner = owner;
            this.platform = platform;
            this.online = online;
            this.data = data;
        }

        public Result(Object owner, boolean online, int cacheCode, T data) {
            this.owner = owner;
            this.online = online;
            this.cacheCode = cacheCode;
            this.data = data;
        }
    }
}
