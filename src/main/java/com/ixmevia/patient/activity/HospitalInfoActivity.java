/*
 * Shows a hospital introduction passed in by the launching intent, with a back button and no
 * network request; the text comes from the info extra and the heading from infotitle.
 */
package com.ixmevia.patient.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;

public class HospitalInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout header_left;
	private TextView header_center;
	
	private TextView tv_hospital_info_title, tv_hospital_info;
	
	/**
	 * Both start empty and are overwritten by the intent extras in initView.
	 */
	String info="",infotitle="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_info);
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
		info = getIntent().getStringExtra("info");
		infotitle = getIntent().getStringExtra("infotitle");
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		tv_hospital_info = (TextView) findViewById(R.id.tv_hospital_info);
		tv_hospital_info_title = (TextView) findViewById(R.id.tv_hospital_info_title);

		header_center.setText("医院简介");
		header_left.setOnClickListener(this);
		header_left.setVisibility(View.VISIBLE);
		// An empty info shows the placeholder "暂无简介". An empty infotitle leaves the heading blank;
		// otherwise "概况" is appended, so a title X shows as "X概况".
		if ("".equals(info)) {
			tv_hospital_info.setText("暂无简介");
		} else {
		tv_hospital_info.setText(info);
		}
		if ("".equals(infotitle)) {
			tv_hospital_info_title.setText("");
		} else {
		tv_hospital_info_title.setText(infotitle + "概况");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly; false is returned for every key, and super is not
		// called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HospitalInfoActivity.this.finish();
		}
		return false;
	}
}
