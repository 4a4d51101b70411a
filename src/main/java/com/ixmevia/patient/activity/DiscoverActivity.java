/*
 * Shows one of two fragments, a new-consult page and an EBH page, in one frame, and swaps them
 * when the user checks a radio button. Both fragments are added once and afterwards only hidden or
 * shown, so each keeps its views and state across switches. All setup, including the radio
 * listener, runs only on API 19 or later; below that the fragment fields stay null and nothing is
 * attached.
 */
package com.ixmevia.patient.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.fragment.EBHFragment;
import com.ixmevia.patient.activity.fragment.NewCousultFragment;
import com.ixmevia.patient.tools.AppManager;

public class DiscoverActivity extends BaseActivity {
	
	/*************** 共用字段 ***************/
	// 碎片管理器
	FragmentManager manager;
	// 当前碎片
	Fragment mCurrent;
	
		
	/*************** fragment相关 ***************/
	NewCousultFragment newCousultFragment;
	EBHFragment ebhFragment;
	
	/*************** View ***************/
	private RadioButton rd_new_consult, rb_ebh;
	private RadioGroup rdgroup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);
		AppManager.getAppManager().addActivity(this);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			manager = getFragmentManager();
			// On a recreation (e.g. rotation) the manager has restored both fragments, hidden or shown
			// as they were; they are taken back by tag and only a first start adds new ones.
			newCousultFragment = (NewCousultFragment) manager.findFragmentByTag("news");
			ebhFragment = (EBHFragment) manager.findFragmentByTag("ebh");

			rd_new_consult = (RadioButton) findViewById(R.id.rd_new_consult);
			rb_ebh = (RadioButton) findViewById(R.id.rb_ebh);
			rdgroup = (RadioGroup) findViewById(R.id.rdgroup);

			rdgroup.setOnCheckedChangeListener(checkedChangeListener);
			// Both fragments are only ever added together in initFragment, so a missing "news" tag
			// is taken to mean a first start, and both are created.
			if (newCousultFragment == null) {
				newCousultFragment = new NewCousultFragment();
				ebhFragment = new EBHFragment();
				initFragment();
			}
		}
	}
	
	// 初始化碎片
	private void initFragment() {
		//1&2 添加  3隐藏并显示
		manager.beginTransaction().add(R.id.layout_frame, newCousultFragment, "news").commit();
		// Both fragments go into the same container, R.id.layout_frame, so after these adds both
		// would be visible stacked on each other.
		manager.beginTransaction().add(R.id.layout_frame, ebhFragment, "ebh").commit();
		// Commits execute in the order they were made, so this hide and show applies after both
		// adds and leaves only the new-consult page visible.
		manager.beginTransaction().hide(ebhFragment).show(newCousultFragment).commit();				
	}
	
	// 切换碎片
	public void switchFragment(Fragment from, Fragment target) {
		// Both fragments must already be added to the manager; hide and show do not add them.
		FragmentTransaction transaction = manager.beginTransaction();
		// 隐藏掉当前的fragment，显示下一个
		transaction.hide(from).show(target).commit();
		mCurrent = target;
	}
	
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// checkedId is the id of the newly checked button, so each case hides the other
			// fragment and shows the one that was picked.
			switch (checkedId) {
			case R.id.rd_new_consult:
				switchFragment(ebhFragment, newCousultFragment);
				break;
			case R.id.rb_ebh:
				switchFragment(newCousultFragment, ebhFragment);
				break;
			default:
				break;
			}
		}
	};
}
