/*
 * Shows the 发现 menu screen, whose five rows each open another screen, start a scan, or show a
 * notice. The scan row starts a QR-code scan. onActivityResult hands the scanned text to
 * getScanBefore, which posts it with the user id. On success, the returned record is passed on to
 * MyAttentionDoctorActivity. A single shared mIntent carries the target class and extras for every
 * launch, and the back key closes every activity registered with AppManager rather than only this
 * one.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.MyAttentionBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 发现
 * 
 * 
 */
public class NewFindActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * One Intent is reused for every launch and never cleared, so extras and flags set by an
	 * earlier tap stay on it for later launches.
	 */
	Intent mIntent;
	private TextView header_center;
	private RelativeLayout rl_find_zixun, rl_find_yaopin, rl_find_jibing,
			rl_find_saoma, rl_find_ceshi;

	/**
	 * Both launches in the scan branch use this code, so onActivityResult reads a "result" extra
	 * from whichever of the two screens returns RESULT_OK.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Holds the record parsed from the last successful scan response; getScanBefore sets it and
	 * then puts it into mIntent.
	 */
	MyAttentionBean beans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_find);
		// Registering here lets finishAllActivity in onKeyDown close this screen along with the
		// others.
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	private void initView() {
		mIntent = new Intent();
		header_center = (TextView) findViewById(R.id.header_center);

		rl_find_zixun = (RelativeLayout) findViewById(R.id.rl_find_zixun);
		rl_find_yaopin = (RelativeLayout) findViewById(R.id.rl_find_yaopin);
		rl_find_jibing = (RelativeLayout) findViewById(R.id.rl_find_jibing);
		rl_find_saoma = (RelativeLayout) findViewById(R.id.rl_find_saoma);
		rl_find_ceshi = (RelativeLayout) findViewById(R.id.rl_find_ceshi);

		rl_find_zixun.setOnClickListener(this);
		rl_find_yaopin.setOnClickListener(this);
		rl_find_jibing.setOnClickListener(this);
		rl_find_saoma.setOnClickListener(this);
		rl_find_ceshi.setOnClickListener(this);

		header_center.setText("发现");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume so the inherited currActivity names this screen while it is in
		// front.
		currActivity = NewFindActivity.this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_find_zixun:// 咨询
			mIntent.setClass(NewFindActivity.this, NewCousultActivity.class);
			startActivity(mIntent);
			break;
		case R.id.rl_find_yaopin:// 药品
			mIntent.setClass(NewFindActivity.this, DrugStoreActivity.class);
			startActivity(mIntent);
			break;
		case R.id.rl_find_jibing:// 疾病
			// The value 01 stays on the shared mIntent, so it is also present on any later launch
			// from this screen.
			mIntent.putExtra("illnessTag", "01");// 标识
			mIntent.setClass(NewFindActivity.this, IllnessStoreActivity.class);
			startActivity(mIntent);
			break;
		case R.id.rl_find_saoma:// 扫码绑定
			// A user_id above zero counts as logged in; otherwise the login screen opens instead
			// of the scanner.
			if (User.user_id > 0) {
				mIntent.setClass(NewFindActivity.this, MipcaActivityCapture.class);
				// setFlags replaces any earlier flags, and CLEAR_TOP then remains on mIntent for
				// later launches too.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(mIntent, SCANNIN_GREQUEST_CODE);
			} else {
				mIntent.setClass(NewFindActivity.this, Activity_Login.class);
				startActivityForResult(mIntent, SCANNIN_GREQUEST_CODE);
			}
			break;
		case R.id.rl_find_ceshi:// 测试
			Toast.makeText(NewFindActivity.this, "该功能暂未开通,敬请期待!",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	
	/*** 提交扫码结果，成功后跳转到医生页面 */
	private void getScanBefore(String codeurl) {
		// The caller must show the loading dialog first, because both callbacks close it. The
		// request posts the user id and the raw scan text.
		String url = AllStaticMessage.URL_GetScanQode;
		RequestParams params = new RequestParams();
		// The id is sent as its decimal text, so user 42 is sent as "42".
		params.put("UserID", User.user_id + "");
		params.put("ScanResult", codeurl);

		Log.d("123", "二维码---" + url.toString());
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			// 判断成功
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if (response != null) {
					try {
						String code = response.getString("code");
						// getString returns "0" for either a numeric 0 or the string "0", so both
						// count as success. Any other code shows the server's message instead.
						if (Integer.parseInt(code) == 0) {
							JSONObject jsonObject = response
									.getJSONObject("data");
							Gson gson = new Gson();
							// The data object is mapped field by field onto MyAttentionBean.
							beans = gson.fromJson(jsonObject.toString(),
									new TypeToken<MyAttentionBean>() {
									}.getType());

							// 传递对象到下个页面
							Bundle mBundle = new Bundle();
							// putSerializable requires MyAttentionBean to be Serializable, and the
							// receiving screen reads it back under the key beans.
							mBundle.putSerializable("beans", beans);
							mIntent.putExtras(mBundle);
							mIntent.setClass(NewFindActivity.this,
									MyAttentionDoctorActivity.class);
							startActivity(mIntent);

						} else {
							Toast.makeText(NewFindActivity.this,
									response.getString("message"), 500).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// 网络请求失败时调用
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				// A transport failure only closes the dialog and shows a toast, so the user stays
				// on this screen.
				Toast.makeText(NewFindActivity.this, "网络请求失败!", 500).show();
			}
		});
	}

	/***
	 * 
	 * 当打开其他界面返回时调用，通过请求代号和处理的结果代号来区分是哪个界面返回
	 * 
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Only RESULT_OK is handled, so a cancelled scan or login leaves the screen unchanged.
			// The dialog is opened before the post so that the callbacks in getScanBefore have one
			// to close.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				Log.d("123", "----saoma---" + bundle.getString("result"));
				String result = bundle.getString("result");
				showDialog(NewFindActivity.this, "");
				getScanBefore(result);
			}

			break;
		}

	}

	// 重写back
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends every registered activity, so this screen acts as the app's root.
			// Returning false leaves the event unconsumed.
			AppManager.getAppManager().finishAllActivity();
		}
		return false;
	}

}
