/*
 * Profile screen: onCreate shows a loading dialog and fetches the current user's data, filling in
 * the name, gender, age and avatar. The gender and age rows start editor screens for a result,
 * using layout ids as request codes. A gender result is shown straight from its usersex extra,
 * while an age result triggers a fresh fetch. Only RESULT_OK returns change anything.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.UserDataBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.ixmevia.patient.view.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：显示头像、昵称、性别、年龄，进入修改性别、修改年龄
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout header_left;
	private TextView header_center;
	private RelativeLayout rl_set_sex, rl_set_age;
	private CircleImageView ci_user_photo;
	private TextView tv_user_name, tv_user_sex, tv_user_age;
	/**
	 * The last fetched user data; replaced on every successful fetch.
	 */
	UserDataBean uBean;
	DisplayImageOptions options;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		options = MyTools.createOptions(R.drawable.doctor_photo_bg);
		initView();
		showDialog(this, "");
		getUserData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}

	private void initView() {
		// One Intent is reused for both editors; setClass switches its target before each start.
		intent = new Intent();
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		rl_set_sex = (RelativeLayout) findViewById(R.id.rl_set_sex);
		rl_set_age = (RelativeLayout) findViewById(R.id.rl_set_age);
		ci_user_photo = (CircleImageView) findViewById(R.id.ci_user_photo);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
		tv_user_age = (TextView) findViewById(R.id.tv_user_age);

		header_left.setVisibility(View.VISIBLE);
		// "01"：从问诊选人界面过来完善资料；"02"：从我的界面过来
		header_center.setText("01".equals(getIntent().getStringExtra("wanshan")) ? "完善个人资料" : "个人资料");
		header_left.setOnClickListener(this);
		rl_set_sex.setOnClickListener(this);
		rl_set_age.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.rl_set_sex:// 修改性别
			intent.setClass(this, ModificationSexActivity.class);
			// The layout id serves only as a unique request code, matched again in
			// onActivityResult.
			startActivityForResult(intent, R.layout.activity_modification_sex);
			break;
		case R.id.rl_set_age:// 修改年龄
			intent.setClass(this, ModificationAgeActivity.class);
			startActivityForResult(intent, R.layout.activity_modification_age);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed edits leave the displayed values as they are.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == R.layout.activity_modification_sex) {
			// The sex editor must return its label under usersex for it to show here.
			tv_user_sex.setText(data.getStringExtra("usersex"));
		} else if (requestCode == R.layout.activity_modification_age) {
			// 修改年龄不带回数据，重新获取
			getUserData();
		}
	}

	/**
	 * 获取用户数据
	 */
	private void getUserData() {
		// {id} is replaced with the current user's id.
		String surl = AllStaticMessage.URL_GetUserData.replace("{id}", User.user_id + "");
		HttpUtil.get(surl, this, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				try {
					if (response != null) {
						if (Integer.parseInt(response.getString("code")) == 0) {
							uBean = MyTools.fromJSON(UserDataBean.class, response.getJSONObject("data").toString());
							tv_user_name.setText(uBean.getDisplayName());
							// 性别 1男 2女，其他为未设置
							tv_user_sex.setText(uBean.getGender() == 1 ? "男" : uBean.getGender() == 2 ? "女" : "");
							// 年龄小于0为未设置
							tv_user_age.setText(uBean.getAge() < 0 ? "" : uBean.getAge() + "");
							// The avatar loads asynchronously, with options supplying the
							// placeholder drawable.
							ImageLoader.getInstance().displayImage(uBean.getAvatar(), ci_user_photo, options);
						} else {
							Toast.makeText(PersonalDataActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(PersonalDataActivity.this, "网络请求失败!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back finishes the screen; returning false reports no key as consumed.
		return false;
	}
}
