/*
 * Checked exception that carries an HTTP status, or 0 when no response arrived, along with the
 * message handed to Exception.
 */
package com.almelix.fengbase.exception;

/**
 * 请求失败: exceptionCode 为 HTTP 状态码, 连接失败时为 0。
 */
public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
