/*
 * Shows a disease or drug detail page from the detailUrl extra in a WebView. The header title is
 * set from detailTag, and a progress dialog stays up until the page finishes loading; only the
 * back arrow and the back key are handled.
 */
package com.ixmevia.patient.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;

/**
 * 疾病详情，药品详情——webview
 *
 */
public class WebViewIllnessDetialsActivity extends BaseActivity implements View.OnClickListener{
	String detailUrl="";
	String detailTag="";//01：疾病详情；02：药品详情
	private WebView webview;
	private LinearLayout header_left;
	private TextView header_center;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_illnessdetials);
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
		// The detailTag extra must be present, because equals is called on it. A value other than
		// "01" or "02" leaves the header title as the layout sets it.
		detailTag = getIntent().getStringExtra("detailTag");
		detailUrl = getIntent().getStringExtra("detailUrl");

		webview = (WebView) findViewById(R.id.webview);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);

		header_left.setVisibility(View.VISIBLE);

		header_left.setOnClickListener(this);
		if (detailTag.equals("01")) {
			header_center.setText("疾病详情");
		}else if (detailTag.equals("02")) {
			header_center.setText("药品详情");
		}

		MyTools.webviewRegister(webview);
		// The dialog opened here is closed only when onPageFinished fires for the loaded page.
		showDialog(WebViewIllnessDetialsActivity.this, "");
		webview.loadUrl(detailUrl);
		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {// 页面加载完
				super.onPageFinished(view, url);
				closeDialog();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen. Returning false for every key reports the event as not
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
