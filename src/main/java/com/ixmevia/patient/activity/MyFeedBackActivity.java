/*
 * Feedback form: tapping submit trims the text and rejects it if empty; otherwise it opens a
 * loading dialog and posts the current user id with the text. On a success code the screen toasts,
 * sets RESULT_OK and finishes. Any other code, or a network failure, toasts and leaves the form
 * open so the user can send again.
 */
package com.ixmevia.patient.activity;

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
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class MyFeedBackActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout header_left;
	private TextView header_center, header_right;
	private EditText textEditText;
	/**
	 * Holds the trimmed text captured at submit time; commitFeedBack reads it, so it must be set
	 * before that call.
	 */
	String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_feedback);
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
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		header_right = (TextView) findViewById(R.id.header_right);
		textEditText = (EditText) findViewById(R.id.textEditText);

		header_left.setVisibility(View.VISIBLE);
		header_right.setVisibility(View.VISIBLE);
		header_center.setText("意见反馈");
		header_right.setText("提交");
		header_left.setOnClickListener(this);
		header_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.header_right:// 提交
			content = textEditText.getText().toString().trim();
			// Input made only of whitespace trims to an empty string and is rejected the same way.
			if ("".equals(content)) {
				Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// Both response callbacks close this dialog.
				showDialog(this, "");
				commitFeedBack();
			}
			break;
		default:
			break;
		}
	}

	// 提交反馈至服务器
	private void commitFeedBack() {
		RequestParams params = new RequestParams();
		// UserId comes from the shared User state at the moment of sending.
		params.put("UserId", User.user_id);
		params.put("Content", content);
		HttpUtil.post(AllStaticMessage.URL_FeedBack, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				try {
					// A null body closes the dialog but otherwise does nothing, leaving the form
					// open.
					if (response != null) {
						if (Integer.parseInt(response.getString("code")) == 0) {
							Toast.makeText(MyFeedBackActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
							// Tells the calling screen the feedback was accepted before this one
							// closes.
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(MyFeedBackActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(MyFeedBackActivity.this, "网络请求失败!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back finishes the screen; false is returned for every key.
		return false;
	}
}
