/*
 * Hosts the app's four main screens as tabs of a TabActivity, and each tab's content is a separate
 * Activity started from an Intent. A RadioGroup in the maintabs layout acts as the switcher, and
 * onCheckedChanged maps each radio id to a tab tag.
 */
package com.ixmevia.patient.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import com.ixmevia.patient.R;
import com.ixmevia.patient.rongyun.ConversationListActivity;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;

/**
 * 主界面：首页、消息、发现、我的 四个标签
 */
public class TabHostActivity extends TabActivity implements OnCheckedChangeListener {
	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintabs);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		mTabHost = getTabHost();
		// These tag strings must match the ones in onCheckedChanged exactly; the first tab added
		// is the one shown at start.
		addTab("shouye", ShouyeActivity2.class);
		addTab("bingli", ConversationListActivity.class);
		addTab("shangcheng", NewFindActivity.class);
		addTab("myself", MeActivity.class);
		((RadioGroup) findViewById(R.id.main_radio)).setOnCheckedChangeListener(this);
	}

	private void addTab(String tag, Class<?> cls) {
		// The indicator is just the tag text, and all switching goes through setCurrentTabByTag.
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, cls)));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checked id with no matching case leaves the current tab unchanged.
		switch (checkedId) {
		case R.id.radio_btn_shouye:
			mTabHost.setCurrentTabByTag("shouye");
			break;
		case R.id.radio_btn_bingli:
			mTabHost.setCurrentTabByTag("bingli");
			break;
		case R.id.radio_btn_shangcheng:
			mTabHost.setCurrentTabByTag("shangcheng");
			break;
		case R.id.radio_btn_myself:
			mTabHost.setCurrentTabByTag("myself");
			break;
		}
	}
}
