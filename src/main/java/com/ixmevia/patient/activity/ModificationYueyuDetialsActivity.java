/*
 * Edits one profile value on the device, either a name or a phone number, chosen by the "yuyueTag"
 * extra, and hands it back to the caller without any network request. Only the matching input is
 * shown. The header's save action validates it and returns it as an extra with RESULT_OK.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;

/**
 * 修改电话或姓名的页面
 */
public class ModificationYueyuDetialsActivity extends BaseActivity implements View.OnClickListener{

	private TextView header_center;
	private TextView header_right;
	private LinearLayout header_left;
	private EditText tv_phone;
	private EditText tv_name;
	
	/**
	 * The caller must supply this extra: "01" edits the name and "02" the phone. It is read again
	 * on save to choose the same branch.
	 */
	String yuyueTag;
	String phonenum = "";
	String name = "";

	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification_yuyue);
		MyTools.initSystemBar(this);
		//添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity=this;
	}

	private void initView() {
		intent = new Intent();
		yuyueTag = getIntent().getStringExtra("yuyueTag");
		
		header_center = (TextView) findViewById(R.id.header_center);
		header_right = (TextView) findViewById(R.id.header_right);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		tv_phone = (EditText) findViewById(R.id.tv_phone);
		tv_name = (EditText) findViewById(R.id.tv_name);

		header_left.setVisibility(View.VISIBLE);
		header_right.setVisibility(View.VISIBLE);

		header_left.setOnClickListener(this);
		header_right.setOnClickListener(this);

		header_center.setText("修改资料");
		header_right.setText("保存");
		
		// Hides the input not being edited, so the screen shows a single field.
		if(yuyueTag.equals("01")) {
			tv_phone.setVisibility(View.GONE);
			tv_name.setVisibility(View.VISIBLE);
		}else if(yuyueTag.equals("02")) {
			tv_phone.setVisibility(View.VISIBLE);
			tv_name.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.header_right:
			if(yuyueTag.equals("01")) {//修改的是姓名
				name = tv_name.getText().toString();
				// An empty name returns early, keeping the screen open without setting a result.
				if(name == null || "".equals(name)) {
					Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else {
					intent.putExtra("patientname", name);
				}
			}else if(yuyueTag.equals("02")) {//修改的是手机
				phonenum = tv_phone.getText().toString();
				if(phonenum == null || "".equals(phonenum)) {
					Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else {
					// Only the length is checked. For example, "1380013" (7 characters) is
					// rejected, while any value of 11 or more characters is accepted.
					if(phonenum.length() < 11) {
						Toast.makeText(this, "手机号格式不对", Toast.LENGTH_SHORT).show();
						return;
					}else {
						intent.putExtra("phonenum", phonenum);
					}
				}
			}

			// For a tag other than "01" or "02" neither branch adds an extra, so the caller gets
			// RESULT_OK with an empty intent.
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen directly, and returning false leaves the event
		// unconsumed.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return false;
	}
}
