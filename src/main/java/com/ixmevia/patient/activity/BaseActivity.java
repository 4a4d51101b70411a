/*
 * Base for the app's screens. It stores the most recently resumed screen in a static field,
 * reports resume and pause to MobclickAgent, applies slide transitions, and keeps one loading
 * dialog that subclasses open with showDialog and close with closeDialog.
 */
package com.ixmevia.patient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.MyTools;
import com.umeng.analytics.MobclickAgent;

/**
 *@描述 app基类
 *
 */
public class BaseActivity extends Activity {
	/**
	 * Overwritten on every onResume, so it points to the screen that resumed last.
	 */
	public static Activity currActivity;
	private Dialog dialog;
	/**
	 * The first resume keeps the entry animation; each later resume plays the leftright
	 * transition.
	 */
	private boolean firstIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(10);
		}
		overridePendingTransition(R.anim.in_rightleft, R.anim.out_rightleft);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
		MobclickAgent.onResume(this);
		if (firstIn) {
			overridePendingTransition(R.anim.in_leftright,
					R.anim.out_leftright);
		} else {
			firstIn = true;
		}
	}

	/**
	 * 说明:显示等待框
	 * 
	 * @param mContext
	 * @param text
	 */
	protected void showDialog(Context mContext, String text) {
		// The dialog is created once; text only matters when it is first created.
		if (dialog == null) {
			dialog = MyTools.createLoadingDialog(mContext, text);
		}
		dialog.show();
	}

	/**
	 * 说明:关闭提示框
	 */
	protected void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Cleared so that the next showDialog builds a new dialog.
			dialog = null;
		}
	}

	protected Dialog returnDialog() {
		return dialog;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
