/*
 * Shows the "me" tab: the user's profile header and a set of menu rows that open features. Login
 * state is judged from User.user_id, with any value above 0 counting as logged in. onStart, which
 * runs each time the screen comes back, either fetches the profile through getUserData and shows
 * the profile row, or shows a login link instead. Menu clicks open the feature screen when logged
 * in and the login screen otherwise, all through one reused Intent field.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.UserDataBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.ixmevia.patient.view.RECRoundRectImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 * 
 */
public class MeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_my_collect;// 我的收藏
	private RelativeLayout rl_my_history;// 浏览历史
	private RelativeLayout rl_my_doctor;// 我的专家
	private RelativeLayout rl_my_set;// 系统设置
	private RelativeLayout rl_my_feedback;// 意见反馈
	private RelativeLayout rl_personal_data;// 个人资料
	private RelativeLayout relativeLayout1;// 个人资料
	private RECRoundRectImageView iv_my_head_photo;// 头像
	private TextView tv_my_name;
	private ImageView iv_my_sex;// 男女
	private TextView my_info_login;// 去登陆
	private RelativeLayout rl_my_tixing;// 提醒设置
	private RelativeLayout rl_my_orderlist;// 我的预约
	/**
	 * Replaced by the parsed server response on each successful profile fetch.
	 */
	UserDataBean uBean;// 用户数据对象
	/**
	 * One Intent is shared by all clicks; setClass changes its target, but extras put on it, such
	 * as "wanshan", stay on it for later launches.
	 */
	Intent intent;

	/**
	 * Built in onCreate from the doctor_photo_bg drawable and passed to the avatar load.
	 */
	DisplayImageOptions options;// 异步加载的配置项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		options = MyTools.createOptions(R.drawable.doctor_photo_bg);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen in BaseActivity's static currActivity field.
		BaseActivity.currActivity = this;
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		intent = new Intent();
		uBean = new UserDataBean();
		rl_my_collect = (RelativeLayout) findViewById(R.id.rl_my_collect);
		rl_my_history = (RelativeLayout) findViewById(R.id.rl_my_history);
		rl_my_set = (RelativeLayout) findViewById(R.id.rl_my_set);
		rl_my_feedback = (RelativeLayout) findViewById(R.id.rl_my_feedback);
		rl_my_doctor = (RelativeLayout) findViewById(R.id.rl_my_doctor);
		rl_my_tixing = (RelativeLayout) findViewById(R.id.rl_my_tixing);
		rl_my_orderlist = (RelativeLayout) findViewById(R.id.rl_my_orderlist);

		iv_my_head_photo = (RECRoundRectImageView) findViewById(R.id.iv_my_head_photo);
		tv_my_name = (TextView) findViewById(R.id.tv_my_name);
		iv_my_sex = (ImageView) findViewById(R.id.iv_my_sex);
		my_info_login = (TextView) findViewById(R.id.my_info_login);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);

		// The profile row and the login link get their click listeners in onStart, depending on
		// login state, rather than here.
		rl_my_collect.setOnClickListener(this);
		rl_my_history.setOnClickListener(this);
		rl_my_set.setOnClickListener(this);
		rl_my_feedback.setOnClickListener(this);
		rl_my_doctor.setOnClickListener(this);
		rl_my_tixing.setOnClickListener(this);
		rl_my_orderlist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_my_collect:// 我的收藏
			// Logged-out clicks go to the login screen with a request code per row, 1 to 7, while
			// my_info_login reuses 5, the same code as the experts row.
			if (User.user_id > 0) {
				intent.setClass(this, MyCollectActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, Activity_Login.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.rl_my_history:// 浏览历史
			if (User.user_id > 0) {
				intent.setClass(this, MyHistoryActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, Activity_Login.class);
				startActivityForResult(intent, 2);
			}
			break;
		case R.id.rl_my_set:// 系统设置
			if (User.user_id > 0) {
				intent.setClass(this, MySetActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, Activity_Login.class);
				startActivityForResult(intent, 3);
			}
			break;
		case R.id.rl_my_feedback:// 意见反馈
			if (User.user_id > 0) {
				intent.setClass(this, MyFeedBackActivity.class);
				// For logged-in launches that expect a result, the target screen's layout resource
				// id serves as the request code.
				startActivityForResult(intent, R.layout.activity_my_feedback);
			} else {
				intent.setClass(this, Activity_Login.class);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.rl_my_doctor:// 我的专家
			if (User.user_id > 0) {
				intent.setClass(this, MyDoctorListActivity.class);
				startActivityForResult(intent, R.layout.activity_my_doctor_list);
			} else {
				intent.setClass(this, Activity_Login.class);
				startActivityForResult(intent, 5);
			}
			break;
		case R.id.rl_my_tixing:// 提醒设置
			if (User.user_id > 0) {
				intent.setClass(this, MyTiXingActivity.class);
				startActivityForResult(intent, R.layout.activity_my_tixing_lsit);
			} else {
				intent.setClass(this, Activity_Login.class);
				startActivityForResult(intent, 6);
			}
			break;
		case R.id.rl_my_orderlist:// 我的预约
			if (User.user_id > 0) {
				intent.setClass(this, MyYuYueListActivity.class);
				startActivityForResult(intent, R.layout.activity_my_order_lsit);
			} else {
				intent.setClass(this, Activity_Login.class);
				startActivityForResult(intent, 7);
			}
			break;
		case R.id.relativeLayout1:// 个人资料
			intent.putExtra("wanshan", "02");
			intent.setClass(this, PersonalDataActivity.class);
			startActivity(intent);
			break;
		case R.id.my_info_login:// 登陆
			intent.setClass(this, Activity_Login.class);
			startActivityForResult(intent, 5);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The dialog opened here is closed in both the success and the failure callback of
		// getUserData.
		if (User.user_id > 0) {
			showDialog(this, "");
			getUserData();
			my_info_login.setVisibility(View.GONE);
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout1.setOnClickListener(this);
		} else {
			my_info_login.setVisibility(View.VISIBLE);
			relativeLayout1.setVisibility(View.GONE);
			my_info_login.setOnClickListener(this);
		}
	}

	/**
	 * 获取用户数据的接口
	 */
	private void getUserData() {
		// The {id} placeholder in the URL template takes the user id, so user 42 puts 42 into the
		// request URL.
		String surl = AllStaticMessage.URL_GetUserData.replace("{id}", String.valueOf(User.user_id));
		HttpUtil.get(surl, this, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				try {
					if (response != null) {
						String code = response.getString("code");
						// Only code "0" updates the header; any other code shows the server's
						// message in a toast.
						if (Integer.parseInt(code) == 0) {
							String str = response.getJSONObject("data")
									.toString();
							uBean = MyTools.fromJSON(UserDataBean.class, str);
							tv_my_name.setText(uBean.getDisplayName());
							int gender = uBean.getGender();
							// Gender 0 hides the icon but keeps its space, 1 and 2 pick the boy or
							// girl drawable, and any other value leaves the icon as it was.
							if (gender == 0) {
								iv_my_sex.setVisibility(View.INVISIBLE);
							} else if (gender == 1) {
								iv_my_sex.setVisibility(View.VISIBLE);
								iv_my_sex.setBackgroundResource(R.drawable.my_boy);
							} else if (gender == 2) {
								iv_my_sex.setVisibility(View.VISIBLE);
								iv_my_sex.setBackgroundResource(R.drawable.my_girl);
							}

							// ImageLoader loads the avatar URL asynchronously into the rounded
							// image view.
							ImageLoader.getInstance().displayImage(uBean.getAvatar(),
									iv_my_head_photo, options);
						} else {
							Toast.makeText(MeActivity.this,
									response.getString("message"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(MeActivity.this, "网络请求失败!", 500).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from this screen calls AppManager's finishAllActivity instead of only finishing
			// itself; screens join AppManager through addActivity in onCreate.
			AppManager.getAppManager().finishAllActivity();
		}
		return false;
	}

}
