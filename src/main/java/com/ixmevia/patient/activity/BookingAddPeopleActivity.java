/*
 * Screen for adding a booking contact that currently shows only a titled header; the header back
 * button and the back key both finish it.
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

/**
 *@描述 预约添加联系人
 *
 */
public class BookingAddPeopleActivity extends BaseActivity implements View.OnClickListener{
	private TextView  header_center;
	private LinearLayout  header_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_addpeople);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}
	
	private void initView(){
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		// The header title is set in code here rather than coming from the layout.
		header_center.setText("添加联系人");
		
		header_left.setOnClickListener(this);
		header_left.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.header_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only finishes this screen; no result is set for the caller.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
}
