/*
 * Lets the user change the account password. Three inputs are checked when the confirm button is
 * tapped, and only if every check passes is a progress dialog shown and a POST sent with the user
 * id and the three values. The reply's "code" decides the outcome: zero finishes with RESULT_OK,
 * and anything else shows the server's "message". The values read from the inputs are kept in
 * fields, so the request built later sends exactly what was validated.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 修改密码的页面
 */
public class ModificationPswActivity extends BaseActivity implements View.OnClickListener{
	private TextView header_center;
	private LinearLayout header_left;
	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private EditText et_znew_pwd;
	private Button bt_ok_pwd;

	/**
	 * Copied from the three inputs on each confirm tap and read again by seletePws when it builds
	 * the request parameters.
	 */
	String oldPwd;
	String newPwd;
	String newPwdRepeat;

	Intent intent;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification_pws);	
		MyTools.initSystemBar(this);
		//添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen in the inherited currActivity field each time it comes to the front.
		currActivity=this;
	}

	private void initView() {
		intent = new Intent();
		header_center = (TextView) findViewById(R.id.header_center);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_znew_pwd = (EditText) findViewById(R.id.et_znew_pwd);
		bt_ok_pwd = (Button) findViewById(R.id.bt_ok_pwd);

		header_center.setText("修改密码");
		header_left.setVisibility(View.VISIBLE);

		header_left.setOnClickListener(this);
		et_old_pwd.setOnClickListener(this);
		et_new_pwd.setOnClickListener(this);
		et_znew_pwd.setOnClickListener(this);
		bt_ok_pwd.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.bt_ok_pwd:
			oldPwd = et_old_pwd.getText().toString();
			newPwd = et_new_pwd.getText().toString();
			newPwdRepeat = et_znew_pwd.getText().toString();

			// Checks run in a fixed order and stop at the first failure, so only one toast
			// appears. For example, old "1234" with new "abc" fails the length rule (3 is below 4)
			// before the confirmation input is looked at.
			if(oldPwd != null && !"".equals(oldPwd)) {
				if(newPwd != null && !"".equals(newPwd)) {
					// Accepts new passwords of 4 through 20 characters, both ends included.
					if(newPwd.length() <4 ||newPwd.length() >20) {
						Toast.makeText(this, "密码长度不能低于4位或长于20位", Toast.LENGTH_SHORT).show();
					}else {
						if(newPwdRepeat != null && !"".equals(newPwdRepeat)) {
							if(!newPwdRepeat.equals(newPwd)) {
								Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
							}else {
								// The dialog opened here is closed by whichever callback of
								// seletePws runs.
								showDialog(this, "");
								seletePws();
							}
						}else {
							Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	//设置密码的请求
	private void seletePws() {
		RequestParams params = new RequestParams();
		// The user id comes from the static User.user_id, and the other three values come from the
		// fields filled in onClick.
		params.put("UserId", User.user_id);
		params.put("OldPassword", oldPwd);
		params.put("NewPassword", newPwd);
		params.put("NewPasswordRepeat", newPwdRepeat);
		HttpUtil.post(AllStaticMessage.URL_SetSeletePws, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if(response != null) {
					try {
						String code = response.getString("code");
						// The reply's "code" string is parsed as an integer, and only 0 counts as
						// success. RESULT_OK is set with no data, so the caller learns only that
						// the change went through.
						if(Integer.parseInt(code) == 0) {
							Toast.makeText(ModificationPswActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
							setResult(RESULT_OK);
							finish();
						}else {
							Toast.makeText(ModificationPswActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A reply missing "code" or "message" ends here. The dialog is already
						// closed, so the form stays open with no message shown.
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				// Network or HTTP failures end here. The dialog is closed and the inputs keep
				// their text, so the user can tap confirm again.
				Toast.makeText(ModificationPswActivity.this, "网络请求失败!", 500).show();
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen directly, and returning false leaves the event
		// unconsumed.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return false;
	}
}
