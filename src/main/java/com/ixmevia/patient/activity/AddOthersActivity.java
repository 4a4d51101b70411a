/*
 * Form for adding another person: a name, a sex picked with two toggle labels, and an age. onClick
 * keeps the chosen sex in usersex and restyles the pair. On confirm it checks the fields in order
 * and the age range, then calls addPeopleMsg. addPeopleMsg maps the sex to gender 1 or 2 and puts
 * the user id into the URL. On server code 0 it returns name, gender and age to the caller with
 * RESULT_OK.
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

public class AddOthersActivity extends BaseActivity implements View.OnClickListener {
	private TextView header_center;
	private LinearLayout header_left;
	private Button bt_ok_add;
	private EditText et_user_name, et_user_age;
	private TextView tv_boy, tv_girl;
	String username,userage ;
	int gender;
	String usersex;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_others);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}

	private void initView() {
		intent = new Intent();
		header_center = (TextView) findViewById(R.id.header_center);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		bt_ok_add = (Button) findViewById(R.id.bt_ok_add);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_user_age = (EditText) findViewById(R.id.et_user_age);
		tv_boy = (TextView) findViewById(R.id.tv_boy);
		tv_girl = (TextView) findViewById(R.id.tv_girl);
		header_left.setVisibility(View.VISIBLE);
		bt_ok_add.setOnClickListener(this);
		header_left.setOnClickListener(this);
		tv_girl.setOnClickListener(this);
		tv_boy.setOnClickListener(this);
		header_center.setText("添加他人");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The tapped label gets the selected background and white text, and the other gets its
		// unselected look, so only one sex ever appears chosen.
		case R.id.tv_boy:
			usersex = "男";
			tv_boy.setBackgroundResource(R.drawable.switch_chick_left_yes);
			tv_boy.setTextColor(0xffffffff);
			tv_girl.setBackgroundResource(R.drawable.switch_chick_right_no);
			tv_girl.setTextColor(0xff16d771);
			break;
		case R.id.tv_girl:
			usersex = "女";
			tv_girl.setBackgroundResource(R.drawable.switch_chick_right_yes);
			tv_girl.setTextColor(0xffffffff);
			tv_boy.setBackgroundResource(R.drawable.switch_chick_left_no);
			tv_boy.setTextColor(0xff16d771);
			break;
		case R.id.bt_ok_add:
			// Name and age are not trimmed here, so a name made only of spaces passes the empty
			// check.
			username = et_user_name.getText().toString();
			userage = et_user_age.getText().toString();
			if (username==null||"".equals(username)) {
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				break;
			}else if (usersex==null||"".equals(usersex)) {
				Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
				break;
			}else if (userage==null||"".equals(userage)) {
				Toast.makeText(this, "年龄不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// Age must lie in 0 to 150 inclusive; for example, 151 is rejected with a toast and
			// nothing is sent.
			int age = Integer.parseInt(userage);
			if (age>150||age<0) {
				Toast.makeText(this, "您输入的年龄有误，请重新输入", Toast.LENGTH_SHORT).show();
				break;
			}
			// The dialog opened here is closed in both response callbacks.
			showDialog(this, "");
			addPeopleMsg();
			break;
		case R.id.header_left:
			finish();
			break;
		}
	}

	//添加他人的信息
	private void addPeopleMsg() {
		// Only the two values the labels set are mapped: 男 to 1 and 女 to 2.
		String sex = usersex.toString();
		if (sex.equals("男")) {
			gender = 1;
		}else if (sex.equals("女")) {
			gender = 2;
		}
		String url = AllStaticMessage.URL_AddPeopleMsg;
		// Every {userid} in the URL template is replaced with User.user_id.
		String surl = url.replace("{userid}", User.user_id+"");
		RequestParams params = new RequestParams();
		params.put("CallName", username);
		params.put("Gender", gender);
		params.put("Age", userage);
		HttpUtil.post(surl, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				// A null body only closes the dialog. Otherwise code is read as a string and
				// parsed: 0 means success, and any other value shows the server's message.
				if (response!=null) {
					try {
						String code = response.getString("code");
						if (Integer.parseInt(code)==0) {
							Toast.makeText(AddOthersActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
							// The result carries the age as an int and the sex as the 1 or 2
							// gender code, not as the label text.
							intent = new Intent();
							intent.putExtra("name", username);
							intent.putExtra("sex", gender);
							intent.putExtra("age", Integer.parseInt(userage));
							setResult(RESULT_OK,intent);
							finish();
						}else {
							Toast.makeText(AddOthersActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				// Every HTTP or connection failure shows the same fixed message; errorResponse is
				// not displayed.
				Toast.makeText(AddOthersActivity.this, "网络请求失败!", 500).show();
			}
		});
	}
	
	/**
	 * Back closes the screen; false is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
