/*
 * Shows either the about page or the user terms in a WebView, chosen by the settingsTag intent
 * extra. On creation it fetches all settings from the server and picks the two page URLs out of
 * the returned key/value list. It then loads the page that matches the tag, with a progress dialog
 * showing until the page finishes.
 */
package com.ixmevia.patient.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.AboutBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutWebActivity extends BaseActivity implements View.OnClickListener{

	private TextView header_center;
	private LinearLayout header_left;
	private WebView webview;
	/**
	 * Expected to be "about" or "user"; any other value leaves the header untouched and loads no
	 * page.
	 */
	String settingsTag = "";
	List<AboutBean> beans;
	/**
	 * Both are filled from the settings response before any page is loaded.
	 */
	String aboutUrl = "";
	String userUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		AppManager.getAppManager().addActivity(this);
		MyTools.initSystemBar(this);
		initView();
		getAllSettings();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}

	private void initView() {
		beans = new ArrayList<AboutBean>();
		settingsTag = getIntent().getStringExtra("settingsTag");
		webview = (WebView) findViewById(R.id.webview);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		header_left.setVisibility(View.VISIBLE);
		header_left.setOnClickListener(this);
		if ( settingsTag != null && !"".equals(settingsTag) ){
			if (settingsTag.equals("about")){
				header_center.setText("关于我们");
			}else if (settingsTag.equals("user")){
				header_center.setText("用户条款");
			}
		}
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
	
	
	private void getAllSettings(){
		HttpUtil.get(AllStaticMessage.URL_GetAllSettings,this,null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if (response != null){
					Log.d("123", "关于我们的response"+"---"+response.toString());
					String code;
					try {
						code = response.getString("code");
						// The code arrives as a string and is parsed; 0 means success, and
						// anything else shows the server's message.
						if (Integer.parseInt(code) == 0){
							String data = response.getJSONArray("data").toString();
							beans = MyTools.getListFromJSON(AboutBean.class, data);
							// Every entry is scanned, so if a key repeats, the last matching value
							// wins.
							for (int i = 0;i < beans.size();i++){
							if ("about_android_patient".equals(beans.get(i).getKey())){
								aboutUrl = beans.get(i).getValue();
							}else if ("agreement_android_patient".equals(beans.get(i).getKey())){
								userUrl = beans.get(i).getValue();
							}
							}
							MyTools.webviewRegister(webview);
							// The dialog shown here is closed by the onPageFinished callback
							// attached below.
							showDialog(AboutWebActivity.this, "");
							if ("about".equals(settingsTag)){
								webview.loadUrl(aboutUrl);
							}else if ("user".equals(settingsTag)){
								webview.loadUrl(userUrl);
							}
							webview.setWebViewClient(new WebViewClient(){
								@Override
								public void onPageFinished(WebView view, String url) {
									super.onPageFinished(view, url);
									closeDialog();
								}
							});
						}else{
							Toast.makeText(AboutWebActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A missing field ends the rest of this handler; the error is only
						// printed.
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				// Any transport or HTTP error closes the dialog and shows a generic failure toast.
				Toast.makeText(AboutWebActivity.this, "网络请求失败!", 500).show();
			}
		} );
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity here; super.onKeyDown is never called, so no key gets default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 捕捉返回键
		finish();
		}
		return false;
		}
}
