/*
 * Shows a content page named by the detailUrl extra in a WebView, keeping a progress dialog up
 * until the page finishes loading. The header offers share and favourite buttons. The favourite
 * icon's starting state comes from webTag and isFavorited. Tapping it calls the add or cancel
 * endpoint with User.user_id and contenId, and the handler changes isSC and the icon only after
 * the server answers with code 0. Sharing fills a OnekeyShare dialog from the urlTitle, urlContent
 * and urlImage extras.
 */
package com.ixmevia.patient.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{
	String detailUrl;
	String webTag;
	/**
	 * -1 when the extra is missing. The value is still sent to the server unchanged.
	 */
	int contenId;
	/**
	 * Mirrors the favourite icon and decides whether a tap adds or cancels.
	 */
	boolean isSC;
	boolean isFavorited;
	String urlTitle="";
	String urlContent="";
	String urlImage="";
	private ImageView iv_shar;
	private WebView webview;
	private LinearLayout header_left;
	private TextView header_center;
	private ImageView iv_collect;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		AppManager.getAppManager().addActivity(this);
		MyTools.initSystemBar(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;

	}

	private void initView() {
		isFavorited = getIntent().getBooleanExtra("isFavorited", false);
		detailUrl = getIntent().getStringExtra("detailUrl");
		contenId = getIntent().getIntExtra("contenId", -1);
		webTag = getIntent().getStringExtra("webTag");
		// These extras replace the "" defaults. A missing extra leaves null, which is then passed
		// straight to the share dialog.
		urlTitle = getIntent().getStringExtra("urlTitle");
		urlContent = getIntent().getStringExtra("urlContent");
		urlImage = getIntent().getStringExtra("urlImage");

		webview = (WebView) findViewById(R.id.webview);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		iv_shar = (ImageView) findViewById(R.id.iv_shar);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);

		header_left.setVisibility(View.VISIBLE);
		header_center.setText("详情");

		header_left.setOnClickListener(this);
		iv_shar.setOnClickListener(this);
		iv_collect.setOnClickListener(this);

		MyTools.webviewRegister(webview);
		// The dialog opened here is closed only in onPageFinished below.
		showDialog(WebViewActivity.this, "");
		webview.loadUrl(detailUrl);
		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {// 页面加载完
				super.onPageFinished(view, url);
				closeDialog();
			}
		});
		// webTag must be present, because equals is called on it. "01" and "03" take their state
		// from isFavorited, and "02" always starts as favourited. Any other value leaves isSC
		// false and the icon as the layout sets it.
		if (webTag.equals("01")|| webTag.equals("03")) {
			if (isFavorited) {
				isSC = true;
				iv_collect.setImageResource(R.drawable.collect_ok);
			}else {
				isSC = false;
				iv_collect.setImageResource(R.drawable.collect);
			}
		}else if (webTag.equals("02")) {
			isSC = true;
			iv_collect.setImageResource(R.drawable.collect_ok);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.iv_shar://分享
			// The SDK is initialised on every share tap, before the OnekeyShare dialog is built.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			oks.setTitle(urlTitle);
			oks.setTitleUrl("http://www.share-site.example/");
			oks.setText("我是分享文本"+urlContent);
			oks.setImageUrl(urlImage);
			oks.setUrl("http://www.share-site.example/");
			oks.setComment("我是测试评论文本");
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl("http://www.share-site.example/");

			// 启动分享GUI
			oks.show(this);
			break;
		case R.id.iv_collect://收藏
			// Only the add path shows the dialog. Both request callbacks call closeDialog either
			// way.
			if (isSC) {
				cancleCollect();
			}else {
				showDialog(WebViewActivity.this, "");
				addCollect();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 收藏
	 */
	public void addCollect() {
		String url = AllStaticMessage.URL_AddCollect;
		// Fills the {userid} placeholder in the endpoint template. For example, user_id 42 gives
		// "42". The content id travels as the contentid POST parameter.
		String surl = url.replace("{userid}", User.user_id + "");
		RequestParams params = new RequestParams();
		params.put("contentid", contenId);
		HttpUtil.post(surl, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if (response != null) {
						try {
							String code = response.getString("code");
							// The code field arrives as a string. "0" means success and triggers
							// the icon update through the handler. Any other code shows the
							// server's message and leaves the state unchanged.
							if (Integer.parseInt(code)==0) {
								Toast.makeText(WebViewActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
								// Message 0 makes handleMessage set isSC true and show the
								// collected icon.
								Message message = handler.obtainMessage();
								message.what = 0;
								message.sendToTarget();
							}else {
								Toast.makeText(WebViewActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			}
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(WebViewActivity.this, "网络请求失败!", 500).show();
			}
		});
	}
	/**
	 * 取消收藏
	 */
	private void cancleCollect() {
		String url = AllStaticMessage.URL_CancelCollect;
		String surl = url.replace("{userid}", User.user_id + "");
		// Both {userid} and {contentid} are substituted into the URL, so the cancel is a plain GET
		// with no parameters.
		String strurl = surl.replace("{contentid}", contenId + "");
		HttpUtil.get(strurl, this, null, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if (response != null) {
						try {
							String code = response.getString("code");
							if (Integer.parseInt(code)==0) {
								Toast.makeText(WebViewActivity.this,"取消成功", Toast.LENGTH_SHORT).show();
								// Message 1 makes handleMessage clear isSC and restore the
								// uncollected icon.
								Message message = handler.obtainMessage();
								message.what = 1;
								message.sendToTarget();
							}else {
								Toast.makeText(WebViewActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			}
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(WebViewActivity.this, "网络请求失败!", 500).show();
			}
		});
	}
	/**
	 * handler 主要用于组件刷新操作
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The flag follows the icon: it changes only when the server has done the add or cancel.
			switch (msg.what) {
			case 0://收藏成功
				isSC = true;
				iv_collect.setImageResource(R.drawable.collect_ok);
				break;
			case 1://取消收藏成功
				isSC = false;
				iv_collect.setImageResource(R.drawable.collect);
				break;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen directly. Returning false for every key reports the event as not
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
