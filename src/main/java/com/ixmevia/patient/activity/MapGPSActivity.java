/*
 * Shows driving directions to a destination passed in the "title" intent extra by loading a Baidu
 * Maps web page in a WebView. A loading dialog opens before the URL is loaded and closes when the
 * WebViewClient reports that the page has finished.
 */
package com.ixmevia.patient.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;

public class MapGPSActivity extends BaseActivity implements View.OnClickListener{

	private WebView webview;
	private LinearLayout header_left;// header的返回键
	private TextView header_center;
	private String title;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_gps);
		AppManager.getAppManager().addActivity(this);
		MyTools.initSystemBar(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen in BaseActivity's static currActivity field.
		BaseActivity.currActivity = this;
	}
	
	
	private void initView() {
		// The title extra becomes the destination of a Baidu Maps driving-directions URL, encoded
		// so that & # % ? in it stay text. It must not be null, because String.replace throws
		// NullPointerException on a null replacement.
		title = getIntent().getStringExtra("title");
		webview = (WebView) findViewById(R.id.webview);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		
		header_left.setVisibility(View.VISIBLE);
		header_center.setText("百度导航");
		
		header_left.setOnClickListener(this);
		// JavaScript and DOM storage are enabled so the directions page can run its scripts and
		// use local storage.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		showDialog(this, "");
		String strurl = "http://api.map.baidu.com/direction?origin=&destination={destination}&mode=driving&region=&output=html";
		String newstrurl = strurl.replace("{destination}", Uri.encode(title));
		webview.loadUrl(newstrurl);
		Log.d("123", "导航的url---"+newstrurl.toString());
		// loadUrl only starts the load, so the client set just after it still receives
		// onPageFinished; setting a client also keeps followed links inside this WebView.
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				closeDialog();
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			MapGPSActivity.this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen rather than stepping back through the WebView's page history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
