package com.ixmevia.patient.rongyun;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.Activity_Login;
import com.ixmevia.patient.activity.BaseActivity;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.tools.AppManager;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class ConversationListActivity extends FragmentActivity implements View.OnClickListener {
	private TextView header_center;
	private RelativeLayout rl_login;
	private TextView tv_message_login;
	boolean viewFlag;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(10);
		}
		super.onCreate(savedInstanceState);
		// The login check runs only here, so logging in elsewhere does not switch an existing
		// instance to the list layout.
		if(User.user_id>0){
			viewFlag=true;
		}else{
			viewFlag=false;
		}
		setContentView(viewFlag?R.layout.conversation_list:R.layout.activity_message);
		header_center=(TextView)findViewById(R.id.header_center);
		// Both layouts must contain header_center, because the title is set whichever one was
		// inflated.
		header_center.setText("会话列表");
		
		if(User.user_id>0){
			enterFragment();
			
		}else {
			
			initView();
		}
		
		Log.d("123", "列表的              onCreate");
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		Log.d("123", "列表的 onStart");
	}

	/**
	 * Used only by the logged-out layout, which holds the login text.
	 */
	private void initView() {
		tv_message_login=(TextView)findViewById(R.id.tv_message_login);
		tv_message_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.tv_message_login:
			intent.setClass(ConversationListActivity.this, Activity_Login.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseActivity.currActivity=this;
	}
	private void enterFragment() {
		// The fragment must be declared with id conversationlist in the conversation_list layout,
		// since it is cast and used without a null check.
		ConversationListFragment fragment = (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.conversationlist);
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")// 设置私聊会话非聚合显示
				.build();
			
			fragment.setUri(uri);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from login with request code 1 is only logged; the layout is not
		// rebuilt.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1:
				Log.d("123", "列表的 onActivityResult");
				break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes every activity AppManager tracks rather than just this one.
			AppManager.getAppManager().finishAllActivity();
		}
		return false;
	}
}
