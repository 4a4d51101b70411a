/*
 * Static wrappers around loopj's HTTP clients. They offer asynchronous GET and POST on one shared
 * AsyncHttpClient, a blocking GET that returns the body bytes, and a JSON handler that routes
 * non-JSON failures into the JSON failure callback.
 */
package com.ixmevia.patient.url;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.json.JSONObject;

/**
 * 网络请求
 */
public class HttpUtil {
	/**
	 * One client shared by every get and post, so its settings and connection handling apply to
	 * all of them.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, Context context, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(context, url, params, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	/** 同步GET，失败返回null */
	public static byte[] httpClientGet(String url, Context context) {
		// A one-element array lets the anonymous handler store the body, since a captured local
		// must be effectively final.
		final byte[][] result = new byte[1][];
		// SyncHttpClient runs the handler's callbacks before get returns, so result[0] is already
		// set when it is read.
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

	/** JSON 回调：错误体不是 JSON（如错误页）时，同样走 JSON 的失败回调 */
	public static class JsonHandler extends JsonHttpResponseHandler {
		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
			// The cast picks the JSONObject overload among the null-accepting variants, so
			// subclasses handle both kinds of failure in one method.
			onFailure(statusCode, headers, throwable, (JSONObject) null);
		}
	}
}
