/*
 * Screen for resetting a password by phone number: the user asks for an SMS code, then sends
 * phone, code and new password to the reset endpoint. onClick routes each button. The SMS path
 * calls getSMS, and its success callback starts a 120-second countdown on the code button through
 * startCounter. The submit path checks the three fields and the network before doResetPassword
 * runs. The fields username, password and sms are re-read from the inputs on every click, and each
 * request opens a progress dialog that its callbacks close.
 */
package com.ixmevia.patient.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.almelix.fengbase.HttpUtils;
import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;
import com.almelix.fengbase.http.callback.RequestCallBack;
import com.almelix.fengbase.http.client.HttpRequest;
import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Reset_Pswd extends BaseActivity implements View.OnClickListener {
	private Button regist_bt, sms_bt;
	private View back_bt;
	private EditText loading_username_et, loading_password1_et, loading_sms_et;
	private String username, password, sms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaomima);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen as the current one on every resume; currActivity is a field this
		// class inherits.
		currActivity = this;
	}

	/**
	 * Must run after setContentView so findViewById can find the views; the submit, SMS and header
	 * back buttons all route to onClick.
	 */
	private void initView() {
		loading_username_et = (EditText) findViewById(R.id.loading_username_et);
		loading_password1_et = (EditText) findViewById(R.id.loading_password1_et);
		loading_sms_et = (EditText) findViewById(R.id.loading_sms_et);
		regist_bt = (Button) findViewById(R.id.regist_bt);
		regist_bt.setOnClickListener(this);
		sms_bt = (Button) findViewById(R.id.btn_sms);
		sms_bt.setOnClickListener(this);
		back_bt = findViewById(R.id.header_back);
		back_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.btn_sms:
			// The input is trimmed, so a number made only of spaces is rejected like an empty one
			// and no code is requested.
			username = loading_username_et.getText().toString().trim();
			if (username == null || username.equals("")) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				loading_username_et.requestFocus();
				break;
			}
			getSMS(username);
			break;
		case R.id.regist_bt:
			boolean disconect = false;
			if (disconect == false) {
				username = loading_username_et.getText().toString().trim();
				password = loading_password1_et.getText().toString().trim();
				sms = loading_sms_et.getText().toString().trim();
				// Fields are checked in the order phone, code, password; only the first empty one
				// is reported, and break leaves the switch without sending anything.
				if (username == null || username.equals("")) {
					Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					break;
				} else if (sms == null || sms.equals("")) {
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					break;
				} else if (password == null || password.equals("")) {
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
					break;
				} else {
					// The dialog is opened only after the network check passes, so nothing is left
					// spinning when the device is offline.
					if (MyTools.checkNetWorkStatus(this)) {
						showDialog(this, "");
						doResetPassword(MyApp.URl_ResetPassword, username,password,sms);
					} else {
						Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
	}

	/**
	 * Posting to the handler makes the button change on the thread that created the handler, not
	 * on the counting thread.
	 */
	void updateMsg(final Handler handler, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				sms_bt.setText(msg);
			}
		});
	}

	/**
	 * Counts down on a new thread: for 120 the button shows 119秒 first and 0秒 last, one step per
	 * second, then the 获取验证码 label. The Handler is created on the thread that calls this method,
	 * so all label changes run there.
	 */
	private void startCounter(final int seconds) {
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < seconds; i++) {
					final String msg = String.format("%d秒", seconds - i - 1);
					updateMsg(handler, msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						updateMsg(handler, "获取验证码");
					}
				});
			}
		});
		thread.start();
	}

	private void getSMS(String mobile) {
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		TelephonyMgr.getDeviceId();
		// The request URL is the SMS base, then /app/, then the trimmed mobile number.
		String url = MyApp.URl_SMS + "/" + "app" + "/" + mobile;
		showDialog(this, "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// A non-zero code is a server refusal, and its message is shown. Only code 0
					// shows the sent notice and starts the countdown. A body that is not JSON is
					// only logged, and the dialog is still closed below.
					if (object.getInt("code") != 0) {
						Toast.makeText(Activity_Reset_Pswd.this, object.getString("message"), Toast.LENGTH_LONG).show();
					} else {
						JSONObject data = object.getJSONObject("data");
						Toast.makeText(getApplicationContext(), "短信已发送至您的手机", Toast.LENGTH_LONG).show();
						startCounter(120);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				closeDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The failure text is the library message followed by a space and the exception
				// code.
				String toast = String.format("%s %d", msg, error.getExceptionCode());
				Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
				closeDialog();
			}
		}, "YOUR_APP_KEY");
	}

	/**
	 * The single password field is sent as both Password and Repassword. On success the screen
	 * returns RESULT_OK to its caller and closes. Otherwise the result's error is shown and the
	 * form stays open for another try.
	 */
	private void doResetPassword(String url,String username, String password,String validcode   ) {

		Server.request(MyApp.URl_ResetPassword, new String[] { "Username", username, "Password",
				password, "Repassword", password ,"ValidCode", validcode}, false, new IAsyncWaitor() {

			@Override
			public void onResponse(CallResult result) {
				closeDialog();
				if (result.isOK()) {
					setResult(RESULT_OK);
					Toast.makeText(Activity_Reset_Pswd.this, "密码修改成功", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(Activity_Reset_Pswd.this, result.getError(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public Context getContext() {
				return Activity_Reset_Pswd.this;
			}
		});
	}

	/**
	 * Back closes the screen directly; false is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
