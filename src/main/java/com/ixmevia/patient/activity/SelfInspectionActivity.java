/*
 * Shows one of three body-part fragments (boy, girl, kid) chosen through a radio group. initView
 * creates all three fragments once. initFragment adds them all to the same container and shows
 * only the boy fragment. The radio listener then repaints the three buttons and calls
 * switchFragment to hide two fragments and show the third. `mCurrent` records which fragment is
 * currently shown.
 */
package com.ixmevia.patient.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.fragment.BuWeiBoyFragment;
import com.ixmevia.patient.activity.fragment.BuWeiGrilFragment;
import com.ixmevia.patient.activity.fragment.BuWeiKidFragment;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;

public class SelfInspectionActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout header_left;
	private TextView header_center;
	Intent intent;
	private RadioGroup radiogroup;
	private RadioButton rb_man, rb_kid,rb_woman;
	BuWeiBoyFragment boyFragment;
	BuWeiGrilFragment grilFragment;
	BuWeiKidFragment kidFragment;
	Fragment mCurrent;
	FragmentManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_inspection);
		AppManager.getAppManager().addActivity(this);
		MyTools.initSystemBar(SelfInspectionActivity.this);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		currActivity=this;
	}

	private void initView() {
		intent = new Intent();
		header_center = (TextView) findViewById(R.id.header_center);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		rb_man= (RadioButton) findViewById(R.id.rb_man);
		rb_kid = (RadioButton) findViewById(R.id.rb_kid);
		rb_woman= (RadioButton) findViewById(R.id.rb_woman);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(checkedChangeListener);
		manager = getFragmentManager();
		boyFragment = new BuWeiBoyFragment();
		grilFragment = new BuWeiGrilFragment();
		kidFragment = new BuWeiKidFragment();
		header_left.setVisibility(View.VISIBLE);
		header_left.setOnClickListener(this);
		header_center.setText("部位选择");
		initFragment();
	}

	private void initFragment() {
		// Each add is its own committed transaction, all into layout_frame. The fourth
		// transaction, committed after them, hides the girl and kid fragments so only the boy
		// fragment stays visible at start.
		manager.beginTransaction().add(R.id.layout_frame, boyFragment).commit();
		manager.beginTransaction().add(R.id.layout_frame, grilFragment).commit();
		manager.beginTransaction().add(R.id.layout_frame, kidFragment).commit();
		manager.beginTransaction().hide(grilFragment).hide(kidFragment).show(boyFragment)
				.commit();
		mCurrent = boyFragment;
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

	/**
	 * Each case gives the checked button its highlighted drawable and the other two buwei_nochick,
	 * then shows the matching fragment. An ID not listed does nothing.
	 */
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
				case R.id.rb_man:
					rb_man.setBackgroundResource(R.drawable.buwei_boy_chick);
					rb_woman.setBackgroundResource(R.drawable.buwei_nochick);
					rb_kid.setBackgroundResource(R.drawable.buwei_nochick);
					switchFragment(grilFragment,kidFragment,boyFragment);
					break;
				case R.id.rb_woman:
					rb_man.setBackgroundResource(R.drawable.buwei_nochick);
					rb_kid.setBackgroundResource(R.drawable.buwei_nochick);
					rb_woman.setBackgroundResource(R.drawable.buwei_girl_chick);
					switchFragment(boyFragment,kidFragment,grilFragment);
					break;
				case R.id.rb_kid:
					rb_man.setBackgroundResource(R.drawable.buwei_nochick);
					rb_woman.setBackgroundResource(R.drawable.buwei_nochick);
					rb_kid.setBackgroundResource(R.drawable.buwei_kid_chick);
					switchFragment(boyFragment,grilFragment,kidFragment);
					break;
			}
		}
	};
	 /**
	  * The first two arguments are hidden and the last is shown, all in one transaction. Hiding
	  * instead of replacing keeps all three fragment instances and their views attached, so
	  * switching back does not recreate them.
	  */
	 public void switchFragment(Fragment from1,Fragment from2,Fragment target) {
	        FragmentTransaction transaction = manager.beginTransaction();
	        transaction.hide(from1).hide(from2).show(target).commit();
	        mCurrent = target;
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
