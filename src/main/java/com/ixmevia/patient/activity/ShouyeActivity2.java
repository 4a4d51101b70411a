/*
 * Home screen that shows a five-digit question counter and sends taps on to question asking,
 * hospital lookup, self-inspection, expert search and QR scanning. onStart fetches the count and
 * draws it digit by digit from imgNum. The hospital tap and a returned scan each make an
 * asynchronous HttpUtil request; its JSON callback closes the loading dialog and, on code 0, opens
 * the next screen with the parsed beans as extras. Taps that need an account send users without a
 * positive User.user_id to the login screen first.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.HospitalBigCityBean;
import com.ixmevia.patient.bean.HospitalSmallCityBean;
import com.ixmevia.patient.bean.MyAttentionBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouyeActivity2 extends BaseActivity implements View.OnClickListener {

	private ImageView iv_hospital;
	private ImageView iv_doctor;
	private ImageView iv_tiwen;
	private ImageView iv_zizhen;
	/**新首页计数**/
	private ImageView iv_one;
	private ImageView iv_two;
	private ImageView iv_three;
	private ImageView iv_four;
	private ImageView iv_five;
	/** 构造意图 **/
	Intent intent;
	MyAttentionBean beans;
	/**
	 * The login screen and the scanner are both started with this request code, so
	 * onActivityResult treats a RESULT_OK from either one as a scan.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	HospitalSmallCityBean bean;
	List<HospitalBigCityBean> ctiybean;
	List<HospitalSmallCityBean> smctiybean;
	private ImageView iv_shouye_saoma;
	/**0-9的图片**/
	int [] imgNum = new int [] {R.drawable.new_shouye_zero,R.drawable.new_shouye_one ,R.drawable.new_shouye_two ,
			R.drawable.new_shouye_three ,R.drawable.new_shouye_four ,R.drawable.new_shouye_five ,
			R.drawable.new_shouye_six,R.drawable.new_shouye_seven ,R.drawable.new_shouye_eight ,
			R.drawable.new_shouye_nine} ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_shouye);
		AppManager.getAppManager().addActivity(this);
		initView();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, so the counter is fetched again on
		// every return. Both callbacks in getNumber close the dialog opened here.
		if (!MyTools.checkNetWorkStatus(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
		} else {
			/** 获取问答数及其他 **/
			showDialog(this, "");
			getNumber();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen in the inherited currActivity field each time it comes to the
		// foreground.
		currActivity = this;
	}

	private void initView() {
		// Most launches reuse this one Intent. Extras and flags set for one launch, such as the
		// "length" extra, FLAG_ACTIVITY_CLEAR_TOP or the bean bundles, stay on it for later
		// launches until startActivity(Class) replaces it.
		intent = new Intent();
		ctiybean = new ArrayList<HospitalBigCityBean>();
		smctiybean = new ArrayList<HospitalSmallCityBean>();
		/** 问答 **/
		iv_tiwen = (ImageView) findViewById(R.id.iv_tiwen);
		/** 找医院 **/
		iv_hospital = (ImageView) findViewById(R.id.iv_hospital);
		/** 自我检查 **/
		iv_doctor = (ImageView) findViewById(R.id.iv_doctor);
		/** 找专家 **/
		iv_zizhen = (ImageView) findViewById(R.id.iv_zizhen);
		
		/**0-9计数的图片**/
		iv_one= (ImageView) findViewById(R.id.iv_one);
		iv_two= (ImageView) findViewById(R.id.iv_two);
		iv_three= (ImageView) findViewById(R.id.iv_three);
		iv_four= (ImageView) findViewById(R.id.iv_four);
		iv_five= (ImageView) findViewById(R.id.iv_five);
		
		/** 二维码扫描 **/
		iv_shouye_saoma = (ImageView) findViewById(R.id.iv_shouye_saoma);
		iv_shouye_saoma.setOnClickListener(this);
		iv_tiwen.setOnClickListener(this);
		iv_hospital.setOnClickListener(this);
		iv_doctor.setOnClickListener(this);
		iv_zizhen.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shouye_saoma:
			// A user_id of zero or less means nobody is logged in; the login screen is then
			// started under the scan request code instead of the scanner.
			if (User.user_id <= 0) {
				intent.setClass(ShouyeActivity2.this, Activity_Login.class);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			} else {
				intent.setClass(ShouyeActivity2.this, MipcaActivityCapture.class);
				// 清除目标Activity之上的Activity
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
			break;
		case R.id.iv_tiwen:
			AllStaticMessage.gobackTag="1";
			if (User.user_id <= 0) {
				intent.setClass(ShouyeActivity2.this, Activity_Login.class);
				// The layout resource id serves as the request code here, and onActivityResult has
				// no case for it, so this login result is not acted on.
				startActivityForResult(intent, R.layout.activity_login);
			} else {
				intent.putExtra("length","1");
				intent.setClass(ShouyeActivity2.this, ForWhoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.iv_hospital:
			// The Baidu map SDK is initialized with the application context before the hospital
			// city list is fetched and its screen opened.
			SDKInitializer.initialize(getApplicationContext());
			showDialog(this, "");
			GetHospitalCityList();
			break;
		case R.id.iv_doctor:
			startActivity(SelfInspectionActivity.class);
			break;
		case R.id.iv_zizhen:
			startActivity(FindProfessorActivity.class);
			break;
		}
	}
	PopupWindow pWindow;

	private void messsagePopWindow() {
		View view = getLayoutInflater().inflate(R.layout.popwindow_message,null);
		// The window is built once and reused, while its content view is inflated again on each
		// call. The background drawable is what PopupWindow relies on to dismiss on outside
		// touches.
		if (pWindow == null) {
			pWindow = new PopupWindow(ShouyeActivity2.this);
			pWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			pWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			pWindow.setBackgroundDrawable(new BitmapDrawable());
			pWindow.setFocusable(true);
			pWindow.setOutsideTouchable(true);
		}
		pWindow.setContentView(view);
		// Anchored below iv_five, the units digit of the counter.
		pWindow.showAsDropDown(iv_five);
		pWindow.update();
	}

	
	private void getNumber(){
		String url = AllStaticMessage.URL_GetQuestionNum;
		HttpUtil.get(url,this,null,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The dialog is closed before parsing, so it goes away even when code is not 0 or
				// parsing fails.
				closeDialog();
				if (response != null) {
					try {
						String code = response.getString("code");
						// A non-numeric code or Count throws NumberFormatException, which the
						// JSONException catch does not handle.
						if(Integer.valueOf(code) == 0){
							String countText = response.getJSONObject("data").getString("Count");
							int num = Integer.valueOf(countText);
							//一般的五位数以内
							int num1 = num%10;
							int num2 = num/10%10;
							int num3 = num/100%10;
							int num4 = num/1000%10;
							int num5 = num/10000%10;
							iv_five.setImageResource(imgNum[num1]);
							iv_four.setImageResource(imgNum[num2]);
							iv_three.setImageResource(imgNum[num3]);
							iv_two.setImageResource(imgNum[num4]);
							iv_one.setImageResource(imgNum[num5]);
						}else{
							Toast.makeText(ShouyeActivity2.this, response.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(ShouyeActivity2.this,"网络请求失败!", 500).show();
			}
		});
	}
	
	/**
	 * Replaces the shared intent with a fresh one, which drops the extras and flags left by
	 * earlier launches.
	 */
	public void startActivity(Class activityClass) {
		intent = new Intent();
		intent.setClass(ShouyeActivity2.this, activityClass);
		startActivity(intent);
	}

	/**
	 * 提交二维码扫描结果，打开对应医生页面
	 */
	private void getScanBefore(String codeurl) {
		String url = AllStaticMessage.URL_GetScanQode;
		RequestParams params = new RequestParams();
		// The user id goes as a decimal string next to the raw scan text. On code 0 the data
		// object is parsed into a MyAttentionBean and passed as the Serializable extra "beans".
		params.put("UserID", User.user_id + "");
		params.put("ScanResult", codeurl);
		Log.d("123", "二维码---" + url.toString());
		HttpUtil.post(url, params,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if (response != null) {
					try {
						String code = response.getString("code");
						if(Integer.parseInt(code) == 0){
							JSONObject jsonObject = response.getJSONObject("data");
							Gson gson=new Gson();
							beans = gson.fromJson(jsonObject.toString(), new TypeToken<MyAttentionBean>(){}.getType());
							
							Bundle mBundle=new Bundle();
							
							mBundle.putSerializable("beans",beans);
							intent.putExtras(mBundle);
							intent.setClass(ShouyeActivity2.this, MyAttentionDoctorActivity.class);
							startActivity(intent);
						}else{
							Toast.makeText(ShouyeActivity2.this, response.getString("message"), 500).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(ShouyeActivity2.this,"网络请求失败!",500).show();
			}
		});
	}

	/** 二维码返回 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// data is read without a null check, so the result must come with an Intent whose
				// extras hold a "result" string.
				Bundle bundle = data.getExtras();
				Log.d("123", "----saoma---" + bundle.getString("result"));
				String result = bundle.getString("result");
				showDialog(this, "");
				getScanBefore(result);
			}
			break;
		}
	}

	/** 获取医院城市列表 **/
	private void GetHospitalCityList() {
		String url = AllStaticMessage.URL_GetHospitalCity;
		HttpUtil.get(url,this,null,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if (response != null) {
					try {
						String code = response.getString("code");
						if(Integer.parseInt(code) == 0){
							// data must be a JSON array. It is parsed into HospitalBigCityBean
							// objects and passed under the extra key "beas", cast to Serializable
							// for the Bundle.
							String cityJson = response.getJSONArray("data").toString();	
							ctiybean = MyTools.getListFromJSON(HospitalBigCityBean.class, cityJson);
							Bundle bundle = new Bundle();
							bundle.putSerializable("beas",(Serializable) ctiybean);
							intent.putExtras(bundle);
							intent.setClass(ShouyeActivity2.this, HospitalListActivity.class);
							startActivity(intent);
						}else{
							Toast.makeText(ShouyeActivity2.this, response.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(ShouyeActivity2.this,"网络请求失败!", 500).show();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes every activity tracked by AppManager. The method returns false for every
			// key without calling super, so it reports the key as not handled.
			AppManager.getAppManager().finishAllActivity();
		}
		return false;
	}
}
