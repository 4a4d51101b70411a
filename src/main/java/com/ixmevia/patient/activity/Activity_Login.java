/*
 * Login screen offering phone-number and password login plus QQ, Sina and WeChat login. Phone
 * login checks both fields and the network before handing off to User.loginByMethod with the
 * method "phone". The third-party buttons start an OtherLogin call that reports back through
 * mHandler, which then calls User.login with the matching provider name. A static THIS reference
 * lets other code close this screen's progress dialog through closeCricle while the activity is
 * alive.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.tools.OtherLogin;
import com.ixmevia.patient.url.AllStaticMessage;

public class Activity_Login extends BaseActivity implements View.OnClickListener{
    private EditText  loading_username_et,loading_password_et;
    private Button  loading_bt;
    private TextView loading_newusername_tv,forgect_password_tv;
    private Intent mIntent;
    private ImageView login_qq,login_wb,login_wx;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no login screen exists.
     */
    public static Activity_Login THIS;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MyTools.initSystemBar(this);
        ShareSDK.initSDK(this);
        THIS = this;
        AppManager.getAppManager().addActivity(this);
        // Resets the shared login flag each time the screen is created.
        AllStaticMessage.loginFlag = false;
        initView();
        initData();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	currActivity = this;
    }

    private void initView() {
        loading_username_et = (EditText) findViewById(R.id.loading_username_et);
        loading_password_et = (EditText) findViewById(R.id.loading_password_et);
        loading_bt = (Button) findViewById(R.id.loading_bt);
        loading_newusername_tv =(TextView) findViewById(R.id.loading_newusername_tv);
        forgect_password_tv = (TextView) findViewById(R.id.forgect_password_tv);
        
        login_qq = (ImageView) findViewById(R.id.login_qq);
        login_wb = (ImageView) findViewById(R.id.login_wb);
        login_wx = (ImageView) findViewById(R.id.login_wx);

        login_qq.setOnClickListener(this);
        login_wb.setOnClickListener(this);
        login_wx.setOnClickListener(this);
        loading_bt.setOnClickListener(this);
        loading_newusername_tv.setOnClickListener(this);
        forgect_password_tv.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String username = User.user_name;
        if (username == null) {
            username = "";
        }
        // The saved username is prefilled only when the stored login method is "token"; the
        // password field is always cleared.
        if(User.login_method.equalsIgnoreCase("token")){
            loading_username_et.setText(username);

        }

        loading_password_et.setText("");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.loading_bt://登陆按键
                boolean isLock=false;
                if (!isLock){
                    String username = loading_username_et.getText().toString().trim();
                    String password = loading_password_et.getText().toString().trim();
                    // Fields are trimmed first, so input made only of spaces counts as empty.
                    if (username.equals("") || username == null) {
                        Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    } else if (password.equals("") || password == null) {
                        Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        if (MyTools.checkNetWorkStatus(Activity_Login.this)){
                            showDialog(this, "");
                            // The progress dialog is left open here; closeCricle gives other code
                            // a way to close it.
                            User.loginByMethod(this,username, password,"phone");
                        }else{
                            Toast.makeText(Activity_Login.this, "请检查网络", Toast.LENGTH_LONG).show();
                            closeDialog();
                        }

                    }

                }

                break;
            case R.id.loading_newusername_tv://用户注册按键
                startActivity(new Intent(this, Activity_Regist.class));
                break;

            case R.id.forgect_password_tv:
            	startActivity(new Intent(this, Activity_Reset_Pswd.class));
            	break;
            case R.id.login_qq:
            	showDialog(this, "");
            	// A new OtherLogin is built with this activity and not kept. The static call then
            	// receives mHandler and the what code 2, which mHandler maps to "qq".
            	new OtherLogin(Activity_Login.this);
            	OtherLogin.QQ_login(mHandler, 2);
            	break;
            case R.id.login_wb:
            	showDialog(this, "");
            	new OtherLogin(Activity_Login.this);
            	OtherLogin.Sina_login(mHandler, 4);
            	break;
            case R.id.login_wx:
            	showDialog(this, "");
            	new OtherLogin(Activity_Login.this);
            	OtherLogin.WeiXin_login(mHandler, 3);
            	break;
        }
    }
    
    public void close()
    {
    	closeDialog();
    }
    /**
     * Static entry point for other classes; it does nothing when no login screen is alive.
     */
    public static void closeCricle()
    {
    	if(THIS!=null){
    		THIS.close();
    	}
    }
    /**
     * The what codes match those passed to the OtherLogin calls: 2 is QQ, 3 is WeChat and 4 is
     * Sina, each logging in with the shared OpenId. Code 5 only closes the dialog.
     */
    private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// msg.obj is turned into a string, so a null becomes the text "null".
				User.login(Activity_Login.this, AllStaticMessage.OpenId, "qq", String.valueOf(msg.obj));
				break;
			case 3:
				User.login(Activity_Login.this, AllStaticMessage.OpenId, "wx", String.valueOf(msg.obj));
				break;
			case 4:
				User.login(Activity_Login.this, AllStaticMessage.OpenId, "sina", String.valueOf(msg.obj));
				break;
			case 5:
				closeDialog();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Cleared before super so that closeCricle cannot reach a destroyed activity.
		THIS=null;
		super.onDestroy();
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly; super.onKeyDown is never called.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 捕捉返回键
            finish();
        }

        return false;
    }
    
    
}
