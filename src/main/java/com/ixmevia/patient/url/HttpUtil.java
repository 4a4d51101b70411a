package com.ixmevia.patient.url;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

/**
 * 网络请求
 */
public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, Context context, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(context, url, params, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	/** 同步GET，失败返回null */
	public static byte[] httpClientGet(String url, Context context) {
		final byte[][] result = new byte[1][];
		new SyncHttpClient().get(context, url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] body) {
				result[0] = body;
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] body, Throwable error) {
			}
		});
		return result[0];
	}
}
