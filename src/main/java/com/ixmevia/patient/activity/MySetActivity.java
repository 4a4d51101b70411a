/*
 * Settings screen that shows how the user signed in and which phone number is bound, and sends
 * each tapped row to its action: changing the password, rebinding the phone, opening the terms or
 * about page, a rating toast, or confirming logout. Sign-in details and the bound number are read
 * from static fields on User, and the rows shown depend on the sign-in type. A RESULT_OK from any
 * screen it starts is passed up as this screen's own result.
 */
package com.ixmevia.patient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;

public class MySetActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout header_left;
	private RelativeLayout rl_set_pwd, rl_user_tiaokuan, rl_get_dafen,
			rl_about_us, rl_pinless_phone;
	private Button bt_set_delete;
	private TextView tv_mothed, tv_bind_phone;
	/**
	 * One Intent is created in initView and reused for every screen this activity starts, so each
	 * launch sets its own target class on it.
	 */
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_set);
		// Registers with AppManager so it can track this screen alongside the app's other open
		// activities.
		AppManager.getAppManager().addActivity(this);
		MyTools.initSystemBar(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this instance in the inherited currActivity field each time the screen comes to
		// the front.
		currActivity = this;
	}

	private void initView() {
		intent = new Intent();
		header_left = (LinearLayout) findViewById(R.id.header_left);
		rl_set_pwd = (RelativeLayout) findViewById(R.id.rl_set_pwd);
		bt_set_delete = (Button) findViewById(R.id.bt_set_delete);
		rl_user_tiaokuan = (RelativeLayout) findViewById(R.id.rl_user_tiaokuan);
		rl_get_dafen = (RelativeLayout) findViewById(R.id.rl_get_dafen);
		rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		tv_mothed = (TextView) findViewById(R.id.tv_mothed);
		rl_pinless_phone = (RelativeLayout) findViewById(R.id.rl_pinless_phone);
		tv_bind_phone = (TextView) findViewById(R.id.tv_bind_phone);

		bt_set_delete.setOnClickListener(this);
		rl_set_pwd.setOnClickListener(this);
		header_left.setOnClickListener(this);
		rl_user_tiaokuan.setOnClickListener(this);
		rl_get_dafen.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		rl_pinless_phone.setOnClickListener(this);
		// Must run after the views above are bound, because loginMothod changes their visibility
		// and text.
		loginMothod();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so returning from the phone-binding screen
		// shows the new number; an empty value leaves whatever text is already shown.
		if (!"".equals(User.binding_mobile)) {
			tv_bind_phone.setText(User.binding_mobile);
		}
	}

	/**
	 * An empty login_method, or any value other than the four checked, leaves the layout's default
	 * visibility unchanged. A "token" sign-in shows the password row and the user name and hides
	 * phone rebinding; the three third-party types show a platform label instead and swap which of
	 * those two rows is visible.
	 */
	private void loginMothod() {
		if (!"".equals(User.login_method)) {
			String loginMethod = User.login_method;
			if (loginMethod.equals("token")) {
				rl_set_pwd.setVisibility(View.VISIBLE);
				tv_mothed.setText(User.user_name);
				rl_pinless_phone.setVisibility(View.GONE);
			} else if (loginMethod.equals("sina")) {
				tv_mothed.setText("新浪");
				rl_set_pwd.setVisibility(View.GONE);
				rl_pinless_phone.setVisibility(View.VISIBLE);
			} else if (loginMethod.equals("wx")) {
				tv_mothed.setText("微信");
				rl_set_pwd.setVisibility(View.GONE);
				rl_pinless_phone.setVisibility(View.VISIBLE);
			} else if (loginMethod.equals("qq")) {
				tv_mothed.setText("QQ");
				rl_set_pwd.setVisibility(View.GONE);
				rl_pinless_phone.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			MySetActivity.this.finish();
			break;
		case R.id.rl_set_pwd:
			intent.setClass(this, ModificationPswActivity.class);
			// The layout resource id is used as the request code; onActivityResult ignores the
			// code and checks only the result.
			startActivityForResult(intent, R.layout.activity_modification_pws);
			break;
		case R.id.rl_pinless_phone:
			showBindPhoneDialg();
			break;
		case R.id.rl_user_tiaokuan:
			intent.putExtra("settingsTag", "user");
			intent.setClass(this, AboutWebActivity.class);
			this.startActivity(intent);
			break;
		case R.id.rl_get_dafen:
			Toast.makeText(this, "为App打分", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_about_us:
			intent.putExtra("settingsTag", "about");
			intent.setClass(this, AboutWebActivity.class);
			this.startActivity(intent);
			break;
		case R.id.bt_set_delete:
			showLogoutDialg();
			break;
		default:
			break;
		}
	}

	private void showBindPhoneDialg() {
		AlertDialog.Builder dBuilder = new AlertDialog.Builder(this);
		dBuilder.setTitle("温馨提示");
		dBuilder.setMessage("您已经绑定过手机号，是否要进行更换？");
		dBuilder.setCancelable(false);
		dBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Runs only when the user confirms; the "02" bindTag is passed along to the
				// phone-binding screen.
				intent.setClass(MySetActivity.this, PinlessPhoneNumActivity.class);
				intent.putExtra("bindTag", "02");
				startActivityForResult(intent, R.layout.activity_pinless_phone_num);
			}
		});

		dBuilder.show();
	}

	private void showLogoutDialg() {
		AlertDialog.Builder dBuilder = new AlertDialog.Builder(this);
		dBuilder.setTitle("温馨提示");
		dBuilder.setMessage("是否要注销账号？");
		// Not cancelable, so the dialog closes only through one of its two buttons.
		dBuilder.setCancelable(false);
		dBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passes this activity and true to User.logout, which performs the actual logout.
				User.logout(MySetActivity.this, true);
			}
		});

		dBuilder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only records the result; it reaches the caller when this screen later finishes.
			this.setResult(RESULT_OK);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MySetActivity.this.finish();
		}
		// Returns false for every key, including back after finish(), so the system's default key
		// handling still runs.
		return false;

	}
}
