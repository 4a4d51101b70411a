/*
 * Registration screen where the user enters a phone number, requests an SMS code, then submits
 * phone, code and password. getSMS calls the SMS endpoint and, when the response code is zero,
 * starts a 120-second countdown on the code button. A background thread drives that countdown and
 * posts each text update through a handler. doRegist sends the form with the device ID through
 * Server.request, and on success returns RESULT_OK to the caller and closes.
 */
package com.ixmevia.patient.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.almelix.fengbase.HttpUtils;
import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;
import com.almelix.fengbase.http.callback.RequestCallBack;
import com.almelix.fengbase.http.client.HttpRequest;
import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Regist extends BaseActivity implements View.OnClickListener{
	private View back_bt;
	private Button regist_bt,sms_bt;
	private EditText loading_username_et,loading_password1_et,loading_sms_et;
	/**
	 * Hold the last values read from the fields by onClick.
	 */
	private String username,password1,sms;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
		MyTools.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}
	
	private void initView () {
		loading_username_et = (EditText) findViewById(R.id.loading_username_et);
		loading_password1_et = (EditText) findViewById(R.id.loading_password1_et);
		loading_sms_et = (EditText) findViewById(R.id.loading_sms_et);
		
		regist_bt = (Button) findViewById(R.id.regist_bt);
		regist_bt.setOnClickListener(this);
		
		sms_bt = (Button) findViewById(R.id.btn_sms);
		sms_bt.setOnClickListener(this);
		
		back_bt= findViewById(R.id.header_back);
		back_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) { 
		boolean isLock=false;
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.btn_sms:
			username = loading_username_et.getText().toString().trim();
			// The number is trimmed, so one made only of spaces counts as empty and focus moves
			// back to the field.
			if (username == null || username.equals("")) {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                loading_username_et.requestFocus();
            } else {
				getSMS(username);
            }
			break;
		case R.id.regist_bt:
			
			if (!isLock){
				username = loading_username_et.getText().toString().trim();
				password1 = loading_password1_et.getText().toString().trim();
				sms = loading_sms_et.getText().toString().trim();
				// Checked in the order phone, code, password; only the first empty one is reported
				// and focused.
				if (username == null || username.equals("")) {
					Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					loading_username_et.requestFocus();
                } else if (sms == null || sms.equals("")) {
                	Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                	loading_sms_et.requestFocus();
                }else if (password1 == null || password1.equals("")) {
                	Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                	loading_password1_et.requestFocus();
                } else {
                	if(MyTools.checkNetWorkStatus(Activity_Regist.this)){
                		showDialog(this, "");
                		doRegist(username,password1,sms);
                	}else{
                		Toast.makeText(this, "请检查网络", 500).show();
                	}
                	
                }
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Posts the label change to the handler's thread, so the button is only touched there and
	 * never by the countdown thread.
	 */
	void updateMsg(Handler h, final String msg){
		h.post(new Runnable() {
			@Override
			public void run() {sms_bt.setText(msg);
				
			}
		});
	}
	private void startCounter(final int seconds){
		// Created on the calling thread, so every label update runs there; startCounter is called
		// from the SMS success callback.
		final Handler h = new Handler();

		Thread t = new Thread(new Runnable() {
		    @Override
		    public void run()
		    {
		        for(int i = 0; i < seconds; ++i) {
		        	
		        	// For example, with 120 seconds, i = 0 shows "119秒" and i = 119 shows "0秒",
		        	// one second apart.
		        	final int remain = seconds - i - 1;
		        	updateMsg(h, String.format("%d秒", remain));
		            try
		            {
		                Thread.sleep(1000);
		            } catch(InterruptedException e)
		            {
		                e.printStackTrace();
		            }
		        }
		        
		        // After the loop the label goes back to the prompt text; this runnable posts once
		        // more through updateMsg.
		        h.post(new Runnable(){

		        	@Override
		        	public void run(){ updateMsg(h, "获取验证码");}
		        	
		        });  
		    }
		});

		t.start();
	}
	
	private void getSMS(final String phone){
		TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		TelephonyMgr.getDeviceId();   
		// The phone number is appended as the last path segment of the SMS URL.
		String url =MyApp.URl_SMS + "/app/"+phone;
		HttpUtils http = new HttpUtils();
		showDialog(this,"");
		http.send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				try { 
					JSONObject jobj = new JSONObject(responseInfo.result); 
					int code = jobj.getInt("code");
					// A non-zero code shows the server message and starts no countdown; the dialog
					// closes in every case below.
					if (code != 0){
						Toast.makeText(Activity_Regist.this, jobj.getString("message"), Toast.LENGTH_LONG).show();
					}else{
					JSONObject data = jobj.getJSONObject("data");
					Toast.makeText(getApplicationContext(), "短信已发送至您的手机", Toast.LENGTH_LONG).show();
					startCounter(120);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				closeDialog();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// The toast text joins the failure message and the exception code with a space.
				String toast=String.format("%s %d", msg, error.getExceptionCode());	
				Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
				closeDialog();
			}
		},"YOUR_APP_KEY");
	}
	
 
	private void doRegist(String username,String password,String sms){
		// 获取设备ID
		TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		// The device ID is sent with the form as DeviceId.
		String szImei = TelephonyMgr.getDeviceId();   
        // The array alternates field names and values. The phone number doubles as SecurityMobile,
        // and the password is sent twice, as Password and Repassword.
        Server.request(MyApp.URl_Regist,//注册
                new String[]{ "Username", username, 
			    "ValidCode", sms, 
			    "Password", password, 
			    "Repassword", password, 
			    "SecurityMobile", username, 
			    "Channel", "APK", 
			    "DeviceId",szImei },
			    false, new IAsyncWaitor() {
			
			@Override
			public void onResponse(CallResult cr) {
				closeDialog();
				// On success, RESULT_OK goes back to the caller before finishing; failure keeps
				// the screen open and shows cr.getError().
				if (cr.isOK()) {
					Toast.makeText(getApplicationContext(), "注册成功.", Toast.LENGTH_LONG).show();
					setResult(Activity.RESULT_OK);
				    finish();
				} else {
                    Toast.makeText(getApplicationContext(), "注册失败！\n" + cr.getError(), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public Context getContext() {
				return Activity_Regist.this;
			}
        });
    }

	@Override
	protected void onDestroy() {
	
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 捕捉返回键
			// Back finishes the screen directly; super.onKeyDown is never called.
			finish();
		}

		return false;
	}
   
}
