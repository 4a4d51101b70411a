/*
 * Takes an age typed by the user, checks that it is between 0 and 150, and posts it as "Age". It
 * goes to the user-data URL with User.user_id in place of {userid}. A progress dialog is shown
 * before the request and closed in both callbacks. A response code of 0 shows a success toast,
 * sets RESULT_OK and finishes. Other codes show the server's message, and a failed request shows a
 * network error toast.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 修改年龄
 */
public class ModificationAgeActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout header_left;
	private TextView header_center;
	private TextView header_right;
	private EditText tv_age;
	/**
	 * Holds the text last read from the input. commitAgeData parses it again, so it must keep the
	 * value validated in onClick.
	 */
	String age = "";
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification_age);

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
		intent=new Intent();
		header_center = (TextView) findViewById(R.id.header_center);
		header_right = (TextView) findViewById(R.id.header_right);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		tv_age = (EditText) findViewById(R.id.tv_age);

		header_left.setVisibility(View.VISIBLE);
		header_right.setVisibility(View.VISIBLE);
		header_left.setOnClickListener(this);
		header_right.setOnClickListener(this);
		header_center.setText("修改资料");
		header_right.setText("保存");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left://返回
			this.finish();
			break;
		case R.id.header_right://提交保存
			age = tv_age.getText().toString();
			if (age != null && !"".equals(age)) {
				// Integer.valueOf throws on text that is not a whole number, so this step relies
				// on the field holding digits. The range is inclusive: 0 and 150 pass, while -1
				// and 151 are refused.
				if(Integer.valueOf(age)>150||Integer.valueOf(age)<0){
					Toast.makeText(ModificationAgeActivity.this, "请输入的年龄有误，请重新输入", Toast.LENGTH_SHORT).show();
				}else{
					// The dialog stays up until one of the callbacks in commitAgeData closes it.
					showDialog(this, "");
					commitAgeData();
				}
			} else {
				Toast.makeText(ModificationAgeActivity.this, "请输入年龄", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	// 提交修改后的数据至服务器
	private void commitAgeData() {
		// The placeholder {userid} is replaced with the current user's id. For example, id 42
		// gives a URL ending in that number where {userid} stood.
		String surl = AllStaticMessage.URL_ModificationUserData.replace("{userid}", User.user_id + "");
		RequestParams params = new RequestParams();
		params.put("Age", Integer.valueOf(age));
		HttpUtil.post(surl, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if (response != null) {
					try {
						String code = response.getString("code");
						// The code is sent as a string and compared as an integer; 0 means the
						// update was accepted.
						if (Integer.parseInt(code) == 0) {
							Toast.makeText(ModificationAgeActivity.this,
									"修改成功", Toast.LENGTH_SHORT).show();
							
							// No data intent is attached, so the caller only learns that the
							// change succeeded and must fetch the new age itself.
							setResult(RESULT_OK);
							ModificationAgeActivity.this.finish();
						} else {
							Toast.makeText(ModificationAgeActivity.this,
									response.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(ModificationAgeActivity.this, "网络请求失败!",
						500).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without a result, so the caller receives RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return false;
		}
		return false;
	}
}
