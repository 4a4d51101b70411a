/*
 * Lets the user give a disease name, either typed in or picked on the illness-store screen, and
 * returns it to the calling activity as the "diseaseinfo" extra with RESULT_OK. The submit button
 * checks the typed text. A pick made on the other screen is forwarded at once, without returning
 * to the text field. Leaving by the header back button or the back key ends the screen without
 * setting a result.
 */
package com.ixmevia.patient.activity;

import android.app.Activity;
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

public class DiseaseInfoActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_disease_info;
	private TextView header_center, header_right,tv_select;
	private LinearLayout header_left;
	
	String name = "";
	/**
	 *  共用属性字段
	 */
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disease_info);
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
		intent = new Intent();
		
		header_center = (TextView) findViewById(R.id.header_center);
		header_right = (TextView) findViewById(R.id.header_right);		
		header_left = (LinearLayout) findViewById(R.id.header_left);
		
		et_disease_info = (EditText) findViewById(R.id.et_disease_info);
		tv_select = (TextView) findViewById(R.id.tv_select);
		
		header_left.setVisibility(View.VISIBLE);		
		header_right.setVisibility(View.VISIBLE);
		
		header_left.setOnClickListener(this);
		header_right.setOnClickListener(this);
		tv_select.setOnClickListener(this);
		
		header_center.setText("疾病信息");
		header_right.setText("提交");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
		case R.id.header_left: 
			finish();			
			break;
		case R.id.tv_select:
			intent.putExtra("illnessTag", "02");
			intent.setClass(DiseaseInfoActivity.this, IllnessStoreActivity.class);
			// Request code 1 is not checked when the result comes back; any OK result from a
			// screen this activity started is forwarded.
			startActivityForResult(intent, 1);
			break;
		case R.id.header_right:
			name = et_disease_info.getText().toString();
			// getText().toString() is not null here, so only an empty field is rejected; a name
			// made of spaces passes.
			if (name ==null || "".equals(name)) {
				Toast.makeText(DiseaseInfoActivity.this, "疾病名称不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}else{
				intent.putExtra("diseaseinfo", name);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel the user stays on this screen. On OK the picked name is passed straight to
		// this screen's caller; if the extra is missing, the forwarded value is null.
		if (resultCode == Activity.RESULT_OK) {
			intent.putExtra("diseaseinfo", data.getStringExtra("diseaseinfo"));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// finish() is called without setResult, so the caller gets RESULT_CANCELED. Returning
			// false leaves every key unconsumed here.
			finish();
			break;
		}
		return false;
	}
}
