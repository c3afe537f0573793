/*
 * Base class for ad requests. createRequest builds a NetRequest from the request URL and the
 * subclass's body bytes, then tags it with a report type and origin chosen by the ad source type.
 * Static helpers build FAILURE results that carry an error code, a message and null data.
 * reportError sends a ReportEntry with the code, the text and an optional throwable.
 */
package com.ak.torch.core.b;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ak.base.net.NetRequest;
import com.ak.torch.base.b.RequestProvider;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.ApiResult;
import com.ak.torch.base.settings.ReportCodes;
import com.ak.torch.core.track.ReportEntry;

import java.util.List;

/**
 * 广告请求基类
 */
public abstract class BaseRequest implements RequestProvider {

  protected AdInfo adInfo;
  protected String tag;

  /**
   * 构造函数
   *
   * @param adInfo 广告位的具体信息
   * @param tag    请求的tag
   */
  public BaseRequest(AdInfo adInfo, String tag) {
    this.adInfo = adInfo;
    this.tag = tag;
  }

  /**
   * @param errNo 错误码
   * @return JSON解析错误的结果
   */
  protected static ApiResult<List<AdBean>> parseError(int errNo) {
    // Uses the same fixed message whatever the error code, so the code alone tells parse failures
    // apart.
    ApiResult<List<AdBean>> result = new ApiResult<>();
    result.type = ApiResult.ResultType.FAILURE;
    return fillResponse(result, errNo, "JSON\u89e3\u6790\u9519\u8bef", null);
  }

  protected static ApiResult<List<AdBean>> errorResponse(int errNo, String msg) {
    ApiResult<List<AdBean>> result = new ApiResult<>();
    result.type = ApiResult.ResultType.FAILURE;
    return fillResponse(result, errNo, msg, null);
  }

  /**
   * 完成异常数据填充
   */
  protected static ApiResult<List<AdBean>> fillResponse(ApiResult<List<AdBean>> result, int errNo, String errMsg, List<AdBean> adBeanList) {
    // Changes the given result in place and returns that same object, so the callers above can
    // build and return it in one expression.
    result.code = errNo;
    result.message = errMsg;
    result.data = adBeanList;
    return result;
  }

  /**
   * @param exception 错误类
   * @return 错误
   */
  protected static ApiResult<List<AdBean>> decryptError(Throwable exception) {
    ApiResult<List<AdBean>> result = new ApiResult<>();
    result.type = ApiResult.ResultType.FAILURE;
    // Always uses code 11000003 and adds the exception's message. The exception must be non-null,
    // because getMessage is called on it.
    return fillResponse(result, 11000003, "decrypt failed: " + exception.getMessage(), null);
  }

  /**
   * 上报异常
   *
   * @param errNo   错误码
   * @param errInfo 错误信息
   * @param thr     错误异常
   */
  public static void reportError(@NonNull int errNo, @NonNull String errInfo, Throwable thr) {
    // The entry is built from the code and text, the throwable is attached (it may be null), and
    // report sends it.
    ReportEntry errorReporter = new ReportEntry(errNo, errInfo);
    errorReporter.setThrowable(thr);
    String tkFrom = null;
    if (!TextUtils.isEmpty(tkFrom)) {
      errorReporter.setTkFrom(tkFrom);
    }
    String requestId = null;
    if (!TextUtils.isEmpty(requestId)) {
      errorReporter.setRequestId(requestId);
    }
    errorReporter.report();
  }

  protected static ApiResult<List<AdBean>> emptyResponse(int errNo) {
    ApiResult<List<AdBean>> result = new ApiResult<>();
    result.type = ApiResult.ResultType.FAILURE;
    return fillResponse(result, errNo, "\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a", null);
  }

  /**
   * @return 请求体
   */
  public abstract byte[] requestBody();

  @Override
  public NetRequest createRequest() {
    // The URL and body are both read at the moment the request is built, so a subclass must have
    // them ready before createRequest is called.
    NetRequest adRequest = new NetRequest(getRequestUrl(), requestBody());
    String requestUrl = new String(adRequest.getUrl());

    //所有的上报在请求前进行注册
    int tkType;
    int tkFrom;
    // adInfo must be non-null. Source type 7 selects the special report type and origin constants;
    // every other source type uses the regular pair.
    if (adInfo.getSourceType() == 7) {
      tkType = ReportCodes.SPECIAL_REQUEST_TK_TYPE;
      tkFrom = ReportCodes.SPECIAL_REQUEST_TK_FROM;
    } else {
      tkType = ReportCodes.REQUEST_TK_TYPE;
      tkFrom = ReportCodes.REQUEST_TK_FROM;
    }
    adRequest.setTkType(tkType);
    adRequest.setTkFrom(tkFrom);
    return adRequest;
  }
}
