/*
 * Sends form-style HTTP requests with Apache HttpClient and wraps each outcome in a CallResult:
 * either the response body on status 200, or an error kind with text. request is the entry point.
 * With a waitor it runs get or post on a new thread and passes the result back through a Handler
 * on the calling thread; without one it blocks and returns the result. Parameters arrive as one
 * flat array of alternating names and values, which get puts into the query string and post puts
 * into a UTF-8 form body.
 */
package com.ixmevia.patient.activity;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Server {

	/**
	 * Returns "" for null or empty input and for any encoding failure, so a caller cannot tell an
	 * empty value from a failed one. Otherwise the bytes are read back as UTF-8 and URLEncoder
	 * turns, for example, "a b" into "a+b".
	 */
	public static String toURLEncoded(String text) {
		if (text == null || text.equals(""))
			return "";
		try {
			String encoded = new String(text.getBytes(), "UTF-8");
			encoded = URLEncoder.encode(encoded, "UTF-8");
			return encoded;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Works the same way as toURLEncoded: "a+b%21" decodes to "a b!", while null, empty or
	 * malformed input (URLDecoder throws on a bad escape) yields "".
	 */
	public static String toURLDecoded(String text) {
		if (text == null || text.equals(""))
			return "";
		try {
			String decoded = new String(text.getBytes(), "UTF-8");
			decoded = URLDecoder.decode(decoded, "UTF-8");
			return decoded;
		} catch (Exception e) {
		}
		return "";
	}
	
	public static CallResult request(final String uriAPI, final String[] paramArrays, final boolean post
			, final IAsyncWaitor waitor) {
		// The Handler binds to the calling thread's Looper, so this branch must be called from a
		// thread that has one, such as the UI thread. The callback then runs there, and this
		// method returns null.
		if (waitor != null) {
			final Handler handler = new Handler();
			(new Thread(new Runnable() {
				public void run() {
					final CallResult callResult = post ? Server.post(uriAPI, paramArrays): Server.get(uriAPI, paramArrays);
					
					handler.post(new Runnable() {
						public void run() {
							waitor.onResponse(callResult);
						}
					});
				}
			})).start();
			return null;
		} else {
			return post ? Server.post(uriAPI, paramArrays): Server.get(uriAPI, paramArrays);
		}
	}

	/**
	 * paramArrays holds name, value pairs and needs an even length, or reading paramArrays[k + 1]
	 * throws. Trace: api "h/a?x=1" with {"id","5","n","x y"} keeps its "?", builds "id=5&n=x+y"
	 * and adds "&" before it, giving "h/a?x=1&id=5&n=x+y". An empty array gives "h/a?".
	 */
	static CallResult get(String api, String[] paramArrays) {
		String uriAPI = api;
		String query = "";
		if (paramArrays != null) {
			if (!uriAPI.contains("?"))
				uriAPI = uriAPI + "?";
			for (int k = 0; k < paramArrays.length; k += 2) {
				if (k != 0)
					query = query + "&";
				query = query
						+ Server.toURLEncoded(paramArrays[k])
						+ "="
						+ Server.toURLEncoded(paramArrays[(k + 1)]);
			}
			if ((uriAPI.contains("?")) && (!uriAPI.endsWith("?")))
				uriAPI = uriAPI + "&";
			uriAPI = uriAPI + query;
		}
		Log.e("get",uriAPI);
		HttpGet httpRequest = new HttpGet(uriAPI);
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			// The body is read before the connection manager is shut down, because shutting down
			// releases the connection that the entity reads from.
			String body = EntityUtils.toString(httpResponse.getEntity());
			httpclient.getConnectionManager().shutdown();
			if (responseCode == 200) {
				return new CallResult(body);
			}else {
				httpRequest.abort();
				// For a status other than 200, the error text keeps both the status code and the
				// body.
				return new CallResult(CallResult.CALL_ERROR.ERROR_HTTP,String.format("ERROR: %d \n%s", responseCode, body));
			}
			
		} catch (ClientProtocolException e) {
			Log.e("url",uriAPI);
			return new CallResult(CallResult.CALL_ERROR.ERROR_CLIENT_PROTOCAL,
					e.toString());
		} catch (IOException e) {
			Log.e("url",uriAPI);
			return new CallResult(CallResult.CALL_ERROR.ERROR_IO,
					e.toString());
		}
	}

	/**
	 * Unlike get, paramArrays must not be null here. Values go into a UTF-8 form entity that does
	 * its own encoding, so toURLEncoded is not applied.
	 */
	static CallResult post(String apiUrl, String[] paramArrays) {
		Log.e("post",apiUrl);
		HttpPost httpRequest = new HttpPost(apiUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < paramArrays.length; i += 2)
			params.add(new BasicNameValuePair(paramArrays[i], paramArrays[(i + 1)]));
		try {
			HttpEntity httpentity = new UrlEncodedFormEntity(params,"UTF-8");
			httpRequest.setEntity(httpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			if (responseCode == 200) {
				String jsonstring = EntityUtils.toString(httpResponse.getEntity());
				httpclient.getConnectionManager().shutdown();
				return new CallResult(jsonstring);
			}else{
				httpRequest.abort();
				httpclient.getConnectionManager().shutdown();
				return new CallResult(CallResult.CALL_ERROR.ERROR_HTTP,
						httpResponse.toString());
				
			}
		} catch (UnsupportedEncodingException e) {
			Log.e("url",apiUrl);
			return new CallResult(CallResult.CALL_ERROR.ERROR_CLIENT_PROTOCAL,
					e.toString());
		} catch (ClientProtocolException e) {
			Log.e("url",apiUrl);
			return new CallResult(CallResult.CALL_ERROR.ERROR_CLIENT_PROTOCAL,
					e.toString());
		} catch (IOException e) {
			Log.e("url",apiUrl);
			return new CallResult(CallResult.CALL_ERROR.ERROR_IO,
					e.toString());
		}
	}
	
}
