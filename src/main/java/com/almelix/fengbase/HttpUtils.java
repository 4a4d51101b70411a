/*
 * Sends one HTTP request per call on a new background thread and reports the outcome on the main
 * thread through a RequestCallBack. send opens the connection with the given method and an AppKey
 * header, then reads the whole body, using the error stream for status 400 and up. Any status of
 * 300 or more, and any IOException, becomes an HttpException. Only a successful response fills
 * ResponseInfo.result, decoded as UTF-8. The result and the error are captured in final locals and
 * posted to the shared main-thread Handler, so exactly one of onSuccess or onFailure runs there
 * per call.
 */
package com.almelix.fengbase;

import android.os.Handler;
import android.os.Looper;

import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;
import com.almelix.fengbase.http.callback.RequestCallBack;
import com.almelix.fengbase.http.client.HttpRequest;
import com.almelix.fengbase.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求: 在后台线程里发送, 回调在主线程执行 (回调里会操作界面)。
 */
public class HttpUtils {

    /**
     * Bound to the main looper and shared by all instances, so callbacks run on the UI thread
     * whichever thread calls send.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void send(final HttpRequest.HttpMethod method, final String url,
            final RequestCallBack<String> callBack, final String appKey) {
        new Thread() {
            @Override
            public void run() {
                final ResponseInfo<String> responseInfo = new ResponseInfo<String>();
                HttpException error = null;
                InputStream in = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method.name());
                    // 应用的 key 随请求头发送
                    conn.setRequestProperty("AppKey", appKey);
                    int code = conn.getResponseCode();
                    in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int len;
                    while (in != null && (len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    // A 3xx still has its body read but is reported as a failure: for example, 302
                    // becomes HttpException(302, message) and result stays null.
                    if (code >= 300) {
                        error = new HttpException(code, conn.getResponseMessage());
                    } else {
                        responseInfo.result = out.toString("UTF-8");
                    }
                } catch (IOException e) {
                    // Code 0 marks a connection or read failure rather than an HTTP status.
                    error = new HttpException(0, e.toString());
                } finally {
                    IOUtils.closeQuietly(in);
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final HttpException exception = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (exception == null) {
                            callBack.onSuccess(responseInfo);
                        } else {
                            callBack.onFailure(exception, exception.getMessage());
                        }
                    }
                });
            }
        }.start();
    }
}
