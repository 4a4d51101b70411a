/*
 * First step of adding a reminder: the user picks one of three types, and the header's next button
 * opens AddTiXingDetialsActivity with that choice. addTag holds the choice as 01, 02 or 03. It
 * starts empty, which blocks the next step. When the detail screen returns RESULT_OK, this screen
 * passes RESULT_OK to its own caller and closes, so both steps end together.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;

public class AddTiXingActivity extends BaseActivity implements View.OnClickListener {
	private TextView header_center,header_right;
	private LinearLayout header_left;
	private RelativeLayout rl_chick_fuyao,rl_chick_kanzhzen,rl_chick_qita;
	Intent intent ;
	private ImageView iv_fuyao_chick,iv_kanzhen_chick,iv_qita_chick;
	String addTag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tixing);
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
		intent = new Intent();
		rl_chick_fuyao = (RelativeLayout) findViewById(R.id.rl_chick_fuyao);
		rl_chick_kanzhzen = (RelativeLayout) findViewById(R.id.rl_chick_kanzhzen);
		rl_chick_qita = (RelativeLayout) findViewById(R.id.rl_chick_qita);
		iv_fuyao_chick = (ImageView) findViewById(R.id.iv_fuyao_chick);
		iv_kanzhen_chick = (ImageView) findViewById(R.id.iv_kanzhen_chick);
		iv_qita_chick = (ImageView) findViewById(R.id.iv_qita_chick);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		header_right = (TextView) findViewById(R.id.header_right);
		header_center.setText("选择类型");
		header_right.setText("下一步");
		rl_chick_fuyao.setOnClickListener(this);
		rl_chick_kanzhzen.setOnClickListener(this);
		rl_chick_qita.setOnClickListener(this);
		header_left.setOnClickListener(this);
		header_right.setOnClickListener(this);
		header_left.setVisibility(View.VISIBLE);
		header_right.setVisibility(View.VISIBLE);
		// All three marks start grey, which matches the empty addTag.
		iv_fuyao_chick.setBackgroundResource(R.drawable.tixing_chick_hui);
		iv_kanzhen_chick.setBackgroundResource(R.drawable.tixing_chick_hui);
		iv_qita_chick.setBackgroundResource(R.drawable.tixing_chick_hui);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each row sets addTag and highlights only its own mark, turning the other two grey, so
		// the mark shown always matches addTag.
		case R.id.rl_chick_fuyao:
			addTag = "01";
			iv_fuyao_chick.setBackgroundResource(R.drawable.for_who_chick);
			iv_kanzhen_chick.setBackgroundResource(R.drawable.tixing_chick_hui);
			iv_qita_chick.setBackgroundResource(R.drawable.tixing_chick_hui);
			break;
		case R.id.rl_chick_kanzhzen:
			addTag = "02";
			iv_fuyao_chick.setBackgroundResource(R.drawable.tixing_chick_hui);
			iv_kanzhen_chick.setBackgroundResource(R.drawable.for_who_chick);
			iv_qita_chick.setBackgroundResource(R.drawable.tixing_chick_hui);
			break;
		case R.id.rl_chick_qita:
			addTag = "03";
			iv_fuyao_chick.setBackgroundResource(R.drawable.tixing_chick_hui);
			iv_kanzhen_chick.setBackgroundResource(R.drawable.tixing_chick_hui);
			iv_qita_chick.setBackgroundResource(R.drawable.for_who_chick);
			break;
		case R.id.header_left:
			finish();
			break;
		case R.id.header_right:
			// An empty addTag means no row has been tapped yet, so the toast stops the next step.
			if ("".equals(addTag)) {
				Toast.makeText(this, "请选择要添加的事件类型", Toast.LENGTH_LONG).show();
				break;
			}
			// The same Intent is reused on each press, and its extras are overwritten. detilasTag
			// is always 1 from this screen. onActivityResult checks only the result code, not
			// request code 1.
			intent.setClass(this, AddTiXingDetialsActivity.class);
			intent.putExtra("addTag", addTag);
			intent.putExtra("detilasTag", "1");
			startActivityForResult(intent, 1);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	/**
	 * Back closes the screen; false is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
