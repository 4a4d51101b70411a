/*
 * Mutable holder for a request's result; HttpUtils leaves it null on failure.
 */
package com.almelix.fengbase.http;

/**
 * 请求结果, result 为响应内容。
 */
public class ResponseInfo<T> {
    public T result;
}
