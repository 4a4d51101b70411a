/*
 * First step of binding a phone number to a third-party-login account: it collects the number and
 * passes it, with the bindTag it was started with, to PinlessPhoneSMSActivity. A bindTag of 01
 * means the flow came from login, so leaving by header, cancel or back closes every registered
 * activity and opens TabHostActivity. A tag of 02 means it came from the personal account screen,
 * so leaving just finishes. When the SMS step returns RESULT_OK, this screen passes RESULT_OK to
 * its own caller and closes.
 */
package com.ixmevia.patient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;

/**
 * 
 * 手机绑定手机号码
 * 
 * 
 */
public class PinlessPhoneNumActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout header_left;
	private TextView header_center;
	private TextView tv_pinless_phone, tv_cancel;
	private EditText et_pinless_phone;

	InputMethodManager manager;
	Intent intent;

	/**
	 * Read from the launch intent; every branch below calls bindTag.equals, so the caller must
	 * always supply the extra.
	 */
	String bindTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinless_phone_num);
		AppManager.getAppManager().addActivity(this);
		MyTools.initSystemBar(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = PinlessPhoneNumActivity.this;
	}

	private void initView() {
		intent = new Intent();
		bindTag = this.getIntent().getStringExtra("bindTag");
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);

		tv_pinless_phone = (TextView) findViewById(R.id.tv_pinless_phone);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);

		et_pinless_phone = (EditText) findViewById(R.id.et_pinless_phone);

		header_left.setVisibility(View.VISIBLE);
		header_center.setText("第三方账号绑定手机号");

		header_left.setOnClickListener(this);
		tv_pinless_phone.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

		// A tag other than 01 or 02 leaves the cancel view at its layout default visibility.
		if (bindTag.equals("01")) {// 说明不是从个人账号过来的 是从登录界面过来的 显示取消
			tv_cancel.setVisibility(View.VISIBLE);
		} else if (bindTag.equals("02")) {// 02
											// 表示是从个人账号界面过来的,不显示“取消”
			tv_cancel.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			if (bindTag.equals("01")) {
				// All registered activities are closed first, then TabHostActivity is started as
				// the only way forward from the login flow.
				AppManager.getAppManager().finishAllActivity();
				Intent intent = new Intent(PinlessPhoneNumActivity.this,
						TabHostActivity.class);
				startActivity(intent);
			} else {
				finish();
			}

			break;
		case R.id.tv_pinless_phone:
			String pinless = et_pinless_phone.getText().toString();
			// Only the empty string is rejected; any other text, including spaces, is passed on
			// unchanged as the number.
			if (!"".equals(pinless) && pinless != null) {
				intent.putExtra("phoneNum", pinless);
				intent.putExtra("bindTag", bindTag);
				intent.setClass(PinlessPhoneNumActivity.this,
						PinlessPhoneSMSActivity.class);
				// The layout id doubles as the request code; onActivityResult never checks it and
				// looks only at resultCode.
				startActivityForResult(intent, R.layout.activity_pinless_phone_sms);
			} else {
				Toast.makeText(PinlessPhoneNumActivity.this, "手机号不能为空",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.tv_cancel:
			if (bindTag.equals("01")) {
				AppManager.getAppManager().finishAllActivity();
				Intent intent = new Intent(PinlessPhoneNumActivity.this,
						TabHostActivity.class);
				startActivity(intent);
			} else {
				finish();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PinlessPhoneSMSActivity returns RESULT_OK only for tag 02; with tag 01 it opens
		// TabHostActivity itself.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/** 点击外部隐藏软键盘 */
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches that no child view consumed. On press down, the keyboard is hidden
		// whenever some view holds focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bindTag.equals("01")) {
				AppManager.getAppManager().finishAllActivity();
				Intent intent = new Intent(PinlessPhoneNumActivity.this,
						TabHostActivity.class);
				startActivity(intent);
			} else {
				finish();
			}

		}
		// Returning false leaves the back event unconsumed after the chosen exit has run.
		return false;
	}

}
