/*
 * Receives a request's outcome; HttpUtils calls exactly one of its two methods per request, on the
 * main thread.
 */
package com.almelix.fengbase.http.callback;

import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;

/**
 * 请求回调, 在主线程执行。
 */
public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
