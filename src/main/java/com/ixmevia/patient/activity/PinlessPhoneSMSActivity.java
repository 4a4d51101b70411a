/*
 * Second step of phone binding. As soon as the screen is created, it requests an SMS code for the
 * number passed in. It then posts that number and the typed code to bind the number to the current
 * user. A successful code request starts a 120-second countdown, drawn on the get-code view from a
 * worker thread through a Handler. After binding succeeds, User.binding_mobile is updated and
 * bindTag decides the exit.
 */
package com.ixmevia.patient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.fengbase.HttpUtils;
import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;
import com.almelix.fengbase.http.callback.RequestCallBack;
import com.almelix.fengbase.http.client.HttpRequest;
import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.ixmevia.patient.url.MyApp;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 发送验证码
 * 
 * 
 */
public class PinlessPhoneSMSActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout header_left;
	private TextView header_center;
	private TextView tv_getSms, tv_ok_pinless;
	private EditText et_writeSms;
	/**
	 * Replaced in initView by the phoneNum extra, which onCreate then uses for the first code
	 * request.
	 */
	String phoneNum = "";
	private String sms;
	String bindTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinless_phone_sms);
		AppManager.getAppManager().addActivity(this);
		MyTools.initSystemBar(this);
		initView();
		// Called after initView so phoneNum already holds the extra value.
		getSMS(phoneNum);
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = PinlessPhoneSMSActivity.this;
	}

	private void initView() {
		bindTag = this.getIntent().getStringExtra("bindTag");
		phoneNum = this.getIntent().getStringExtra("phoneNum");
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);

		tv_getSms = (TextView) findViewById(R.id.tv_getSms);
		tv_ok_pinless = (TextView) findViewById(R.id.tv_ok_pinless);

		et_writeSms = (EditText) findViewById(R.id.et_writeSms);

		header_left.setVisibility(View.VISIBLE);
		header_center.setText("第三方账号绑定手机号");

		header_left.setOnClickListener(this);
		tv_getSms.setOnClickListener(this);
		tv_ok_pinless.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.tv_getSms:
			// No check is made against a running countdown, so each tap sends a new request and,
			// on success, starts another counter thread.
			getSMS(phoneNum);
			break;
		case R.id.tv_ok_pinless:// 验证
			sms = et_writeSms.getText().toString();
			// Only an empty entry is refused; any other text is sent as the code.
			if (!"".equals(sms) && sms != null) {
				pinlessPhone();
			} else {
				Toast.makeText(PinlessPhoneSMSActivity.this, "验证码不能为空",
						Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	/*** 获取验证码 */
	private void getSMS(String phone) {
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		TelephonyMgr.getDeviceId();
		// The request is a GET whose path ends with app and the phone number, so number 12345
		// gives URl_SMS/app/12345.
		String url = MyApp.URl_SMS + "/" + "app" + "/" + phone;
		showDialog(PinlessPhoneSMSActivity.this, "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Success means the body parses and holds a data object. If data is missing,
					// the JSONException skips the toast and the countdown, but the dialog still
					// closes below.
					JSONObject data = new JSONObject(responseInfo.result).getJSONObject("data");
					Toast.makeText(getApplicationContext(), "短信已发送至您的手机",
							Toast.LENGTH_LONG).show();
					// 开启倒计时2分钟
					startCounter(120);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				closeDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The toast shows the failure message followed by the numeric exception code.
				String toast = String.format("%s %d", msg,
						error.getExceptionCode());
				Toast.makeText(getApplicationContext(), toast,
						Toast.LENGTH_LONG).show();
				closeDialog();
			}
		}, "YOUR_APP_KEY");
	}

	// 更新Textview中的数据
	void updateMsg(final Handler h, final String msg) {
		// Posting through the Handler runs the text change on the thread whose Looper the Handler
		// was created with.
		h.post(new Runnable() {
			@Override
			public void run() {
				tv_getSms.setText(msg);
			}
		});
	}

	// 倒计时
	private void startCounter(final int seconds) {
		// Created on the calling thread, so every label update lands there; the worker thread only
		// sleeps and posts.
		final Handler h = new Handler();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < seconds; ++i) {
					// remain runs from seconds-1 down to 0; with 120, the view shows 119秒 first
					// and 0秒 one second before the reset.
					final int remain = seconds - i - 1;
					updateMsg(h, String.format("%d秒", remain));
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// After the last second, the label returns to 获取验证码 through a post that itself
				// posts again via updateMsg.
				h.post(new Runnable() {
					@Override
					public void run() {
						updateMsg(h, "获取验证码");
					}
				});
			}
		});
		t.start();
	}

	/*** 绑定手机号码 */
	private void pinlessPhone() {
		// The {id} placeholder in the URL template is replaced with the current user id.
		String surl = AllStaticMessage.URL_PinlessPhone.replace("{id}", User.user_id + "");
		RequestParams params = new RequestParams();
		params.put("Mobile", phoneNum);
		params.put("Code", sms);

		HttpUtil.post(surl, params, new JsonHttpResponseHandler() {
			// 判断成功
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				try {
					if (response != null) {
						String code = response.getString("code");
						if (Integer.parseInt(code) == 0) {
							// The static binding_mobile is updated before either exit path runs.
							User.binding_mobile = phoneNum;
							// For tag 01, all registered activities close and TabHostActivity
							// opens. For tag 02, RESULT_OK goes back to PinlessPhoneNumActivity,
							// which then finishes as well. Any other tag keeps this screen open
							// but still shows the success toast.
							if (bindTag.equals("01")) {// 如果标识等于01 表示从登陆界面过来
								AppManager.getAppManager().finishAllActivity();
								Intent intent = new Intent(
										PinlessPhoneSMSActivity.this,
										TabHostActivity.class);
								startActivity(intent);
								finish();
							} else if (bindTag.equals("02")) {// 02标识从我的账号界面过来
								PinlessPhoneSMSActivity.this.setResult(RESULT_OK);
								finish();
							}
							Toast.makeText(PinlessPhoneSMSActivity.this, "绑定成功",
									500).show();
						} else {
							Toast.makeText(PinlessPhoneSMSActivity.this,
									response.getString("message"),
									Toast.LENGTH_SHORT).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 网络请求失败时调用
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(PinlessPhoneSMSActivity.this, "网络请求失败!", 500)
						.show();
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setting a result, so the number-entry screen stays open with no
		// RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
