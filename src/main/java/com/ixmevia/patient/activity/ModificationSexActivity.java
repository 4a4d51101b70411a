/*
 * Lets the user pick a gender from two toggle-style labels and saves it to the server. Tapping a
 * label stores its text in usersex and restyles both labels so only the chosen one looks selected.
 * The confirm button shows a toast until a label has been picked. commitSexData maps the label to
 * a numeric code and posts it to the user data URL. On a zero "code" it returns the chosen label
 * to the caller in the "usersex" extra.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
 * 修改性别的页面
 */
public class ModificationSexActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout header_left;
	private TextView tv_boy;
	private TextView tv_girl;
	private Button bt_ok_modifation_sex;

	/**
	 * Stays null until a label is tapped, which is what the confirm check relies on to require a
	 * choice.
	 */
	String usersex;

	/**
	 * Reused as the result intent so the chosen label can be returned along with RESULT_OK.
	 */
	Intent intent;

	/**
	 * Assigned only inside commitSexData, just before the request is built.
	 */
	int gender;//性别的类型 1代表男,2代表女性
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification_sex);
		MyTools.initSystemBar(this);
		//添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity=this;
	}

	private void initView() {
		intent = new Intent();
		header_left = (LinearLayout) findViewById(R.id.header_left);
		tv_boy = (TextView) findViewById(R.id.tv_boy);
		tv_girl = (TextView) findViewById(R.id.tv_girl);
		bt_ok_modifation_sex = (Button) findViewById(R.id.bt_ok_modifation_sex);

		header_left.setOnClickListener(this);
		tv_girl.setOnClickListener(this);
		tv_boy.setOnClickListener(this);
		bt_ok_modifation_sex.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_boy:
			usersex = "男";
			// The selected label gets the filled background and white text. The other gets the
			// unfilled background and the accent color, so the pair always shows a single choice.
			tv_boy.setBackgroundResource(R.drawable.switch_chick_left_yes);
			tv_boy.setTextColor(Color.WHITE);
			tv_girl.setBackgroundResource(R.drawable.switch_chick_right_no);
			tv_girl.setTextColor(Color.parseColor("#16d771"));
			break;
		case R.id.tv_girl:
			usersex = "女";
			tv_girl.setBackgroundResource(R.drawable.switch_chick_right_yes);
			tv_girl.setTextColor(Color.WHITE);
			tv_boy.setBackgroundResource(R.drawable.switch_chick_left_no);
			tv_boy.setTextColor(Color.parseColor("#16d771"));
			break;
		case R.id.header_left:
			finish();
			break;
		case R.id.bt_ok_modifation_sex:
			if(usersex != null && !"".equals(usersex)) {
				// The dialog opened here is closed by either callback of commitSexData.
				showDialog(this, "修改中");
				commitSexData();
			}else {
				Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}


	//修改性别
	private void commitSexData() {
		// usersex can only hold one of the two labels set in onClick, so gender ends up as 1 or 2.
		if(usersex.equals("男")) {
			gender = 1;
		}else if(usersex.equals("女")){
			gender = 2;
		}

		// The user id is substituted into the {userid} placeholder of the URL template, and only
		// the Gender field is sent in the body.
		String surl = AllStaticMessage.URL_ModificationUserData.replace("{userid}", String.valueOf(User.user_id));

		RequestParams params = new RequestParams();
		params.put("Gender", gender);

		HttpUtil.post(surl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if(response != null) {
					try {
						String code = response.getString("code");
						/*
						 * 判断是否正确请求
						 */
						if(Integer.parseInt(code) == 0) {
							Toast.makeText(ModificationSexActivity.this, "修改成功", Toast.LENGTH_LONG).show();

							// The caller receives the label text, not the numeric code that was
							// sent to the server.
							intent.putExtra("usersex", usersex);
							setResult(RESULT_OK, intent);
							finish();
						}else {
							Toast.makeText(ModificationSexActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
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
				// On failure the selection and styling are kept, so the user can confirm again
				// without re-picking.
				Toast.makeText(ModificationSexActivity.this, "网络请求失败!", 500).show();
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
