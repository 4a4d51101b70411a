/*
 * Lets the user choose between two registration types and passes on the department and hospital
 * ids it was started with. The "zhiding" row opens GuaHaoDoctorListrActivity and also forwards
 * huahaoTag. The "random" row opens BookingRegisterActivity with the two ids only.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;

public class SelectiveGuahaoTypeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout header_left;
	private TextView header_center;
	private RelativeLayout rl_type_zhiding,rl_type_random;
	/**
	 * Each of these falls back to -1 when its extra is missing and is forwarded unchanged.
	 */
	int departmentId,hospitalId,huahaoTag;
	Intent mIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selective_guahao_type);
		MyTools.initSystemBar(SelectiveGuahaoTypeActivity.this);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	private void initView() {
		// One Intent is reused for both rows, and extras put on it stay there. If the user taps
		// the "zhiding" row, returns and taps the other row, BookingRegisterActivity also receives
		// huahaoTag.
		mIntent=new Intent();
		huahaoTag = getIntent().getIntExtra("huahaoTag",-1);
		departmentId = getIntent().getIntExtra("departmentId",-1);
		hospitalId = getIntent().getIntExtra("hospitalId",-1);
		header_center=(TextView)findViewById(R.id.header_center);
		header_left=(LinearLayout)findViewById(R.id.header_left);
		rl_type_zhiding=(RelativeLayout)findViewById(R.id.rl_type_zhiding);
		rl_type_random=(RelativeLayout)findViewById(R.id.rl_type_random);
		header_left.setVisibility(View.VISIBLE);
		header_left.setOnClickListener(this);
		rl_type_zhiding.setOnClickListener(this);
		rl_type_random.setOnClickListener(this);
		header_center.setText("选择挂号类型");
	}
	@Override
	protected void onResume() {
		super.onResume();
		currActivity=this;

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_left:
				finish();
				break;
			case R.id.rl_type_zhiding:
				mIntent.putExtra("departmentId",departmentId);
				mIntent.putExtra("hospitalId",hospitalId);
				mIntent.putExtra("huahaoTag",huahaoTag);
				mIntent.setClass(this,GuaHaoDoctorListrActivity.class);
				startActivity(mIntent);
				break;
			case R.id.rl_type_random:
				mIntent.putExtra("departmentId",departmentId);
				mIntent.putExtra("hospitalId",hospitalId);
				mIntent.setClass(this,BookingRegisterActivity.class);
				startActivity(mIntent);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen. False is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
