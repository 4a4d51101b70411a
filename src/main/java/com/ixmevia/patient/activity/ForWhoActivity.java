/*
 * Lets the user pick the person a consultation is for, from a list the server returns for the
 * current user, and add or delete people in that list. onStart checks the network and reloads the
 * list each time the screen becomes visible, and every successful load replaces `beans` and hands
 * the new list to the adapter. The confirm button sends the checked person's name, sex and age,
 * plus the doctor and symptom extras this screen received, on to QuestionDescriptionActivity. One
 * Intent field is reused for every navigation, so extras put on it earlier stay on it. The header
 * back button and the hardware back key both read and then clear the shared
 * AllStaticMessage.gobackTag to decide where to go.
 */
package com.ixmevia.patient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.ForWhoAdapter;
import com.ixmevia.patient.bean.ForWhoBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all of its own view clicks through onClick, which switches on the clicked view's id.
 */
public class ForWhoActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView header_center,tv_title_null,tv_add_user,include_tv_agee;
	private ImageView iv_header_right;
	private LinearLayout header_left;
	private Button bt_ok_add;
	ListView listView;
	List<ForWhoBean> beans = new ArrayList<ForWhoBean>();
	ForWhoAdapter adapter;
	/**
	 * Counts unchecked entries during one click. If it ends equal to beans.size(), nothing was
	 * checked: with 3 entries and none checked, 3 == 3 and a toast shows. An empty list also gives
	 * 0 == 0.
	 */
	private int listsize=0;
	/**
	 * Stays 0 when the launching intent has no "DoctorId" extra.
	 */
	int DoctorId;
	String DoctorName;
	String length;
	/**
	 * Built once in initView and reused by every navigation below, so extras accumulate across
	 * calls.
	 */
	Intent intent;
	String tag;
	ArrayList<String> symptoms;//传过来的病症
	String buweiId;//部位Id
	String zhuName;//需要的主诉
	/**
	 * Panel shown in place of the list when the network is down or the request fails; its
	 * include_tv_agee child retries the load.
	 */
	private RelativeLayout include_peoplelist_data_null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_question1);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		initView();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Running in onStart means the list is fetched again whenever the activity returns to the
		// foreground, for example after AddOthersActivity or PersonalDataActivity close.
		if(!MyTools.checkNetWorkStatus(this))
		{
			include_peoplelist_data_null.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			tv_title_null.setText("网络出现故障，请检查您的网络");
		}else
		{
			// The progress dialog opened here is closed in both callbacks of getUserList.
			showDialog(this, "");
			getUserList();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}
	private void initView() 
	{
		// Extras are read once; a missing string extra stays null and is forwarded as null to the
		// next screen.
		DoctorName=getIntent().getStringExtra("DoctorName");
		DoctorId=getIntent().getIntExtra("DoctorId", 0);
		length=getIntent().getStringExtra("length");
		tag = getIntent().getStringExtra("tag");
		symptoms=getIntent().getStringArrayListExtra("symptoms");
		buweiId=getIntent().getStringExtra("buweiId");
		zhuName=getIntent().getStringExtra("zhuName");
		intent=new Intent();
		
		
		header_center=(TextView) findViewById(R.id.header_center);
		header_left=(LinearLayout) findViewById(R.id.header_left);
		iv_header_right=(ImageView) findViewById(R.id.iv_header_right);
		tv_add_user= (TextView) findViewById(R.id.tv_add_user);
		bt_ok_add= (Button) findViewById(R.id.bt_ok_add);
		listView=(ListView) findViewById(R.id.listview);
		tv_title_null= (TextView) findViewById(R.id.tv_title_null);
		include_tv_agee= (TextView) findViewById(R.id.include_tv_agee);
		include_peoplelist_data_null= (RelativeLayout) findViewById(R.id.include_peoplelist_data_null);
		header_left.setVisibility(View.VISIBLE);
		iv_header_right.setVisibility(View.VISIBLE);
		bt_ok_add.setOnClickListener(this);
		tv_add_user.setOnClickListener(this);
		header_left.setOnClickListener(this);
		iv_header_right.setOnClickListener(this);
		include_tv_agee.setOnClickListener(this);
		header_center.setText("为谁问诊");
		iv_header_right.setBackgroundResource(R.drawable.delete);
	}
	
	private void getUserList()
	{
		
		String url=AllStaticMessage.URL_UserPeopleList;
		// The list URL holds a {userid} placeholder, which is replaced with the current user's id.
		String surl=url.replace("{userid}", User.user_id+"");
		
		HttpUtil.get(surl, this, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The dialog is closed before the null check, so it is dismissed even when the
				// response body is null.
				closeDialog();
				if(response == null)
				{
					return;
				}
				
				Log.d("123", "获取人员列表---" + response.toString());
				try {
					String code = response.getString("code");
					// A "code" of 0 means success; any other code shows the server's "message"
					// instead.
					if (Integer.parseInt(code) == 0) {
						String str=response.getJSONArray("data")
								.toString();
						// This assigns a new list to the field, so the adapter has to be given the
						// new reference as well, which the branch below does.
						beans = MyTools.getListFromJSON(ForWhoBean.class, str);
						
						// The first successful load builds the adapter; later loads put the new
						// list into it and tell the adapter to redraw.
						if(adapter==null)
						{
							adapter=new ForWhoAdapter(ForWhoActivity.this, beans);
							listView.setAdapter(adapter);
							
						}else
						{
							adapter.forWhoBeans=beans;
							adapter.notifyDataSetChanged();
						}
						include_peoplelist_data_null.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						
					}else
					{
						Toast.makeText(ForWhoActivity.this, response.getString("message"), 500).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(ForWhoActivity.this, "网络请求失败!", 500).show();
				// On failure the list is hidden and the network error panel is shown.
				include_peoplelist_data_null.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			}
		});
	}
	private void deleteUserPeople()
	{
		RequestParams params = new RequestParams();
		// The person to delete is taken from the shared AllStaticMessage.peopelId, not from any
		// entry in `beans`.
		params.put("personid", AllStaticMessage.peopelId);

		String url=AllStaticMessage.URL_DeletePeopleMsg;
		String surl=url.replace("{userid}", User.user_id+"");
		HttpUtil.post(surl, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if(response==null)
				{
					return ;
				}
				try {
					String code=response.getString("code");
					if(Integer.parseInt(code)==0)
					{
						Toast.makeText(ForWhoActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
						// After a successful delete the list is reloaded from the server, so the
						// screen shows what the server now holds.
						getUserList();
						
						
					}else
					{
						Toast.makeText(ForWhoActivity.this, response.getString("message"), 500).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(ForWhoActivity.this, "网络请求失败!", 500).show();
			}

		});

	}
	@Override
	public void onClick(final View v) 
	{
		
		switch (v.getId()) {
		case R.id.bt_ok_add:
		{
			// count of unchecked entries for this click
			listsize=0;
			for(int i=0;i<beans.size();i++)
			{
				// Each checked entry either opens the incomplete-info prompt or starts
				// QuestionDescriptionActivity. If two entries are checked, both are handled in
				// turn.
				if(beans.get(i).checked)
				{
					String name=beans.get(i).getCallName();
					int sex=beans.get(i).getGender();
					int age=beans.get(i).getAge();
					// An age below 0 or a gender below 1 counts as incomplete: age -1 or gender 0
					// opens the prompt instead of moving on.
					if(age<0 || sex<1)
					{
						showUserInfoDialog();
					}else
					{
						intent.putExtra("name", name);
						intent.putExtra("sex", sex);
						intent.putExtra("age", age);
						intent.putExtra("length", length);
						intent.putExtra("DoctorId", DoctorId);
						intent.putExtra("DoctorName", DoctorName);//有医生名字的话就传给下个页面
						//传给下个页面常规病症种类，病症信息，主诉
						intent.putExtra("buweiId", buweiId);
						intent.putExtra("zhuName", zhuName);
						intent.putStringArrayListExtra("symptoms", symptoms); 
						intent.setClass(ForWhoActivity.this, QuestionDescriptionActivity.class);
						startActivity(intent);
					}
					
				}else
				{
					listsize++;
				}
			}
			if(listsize==beans.size())
			{
				Toast.makeText(ForWhoActivity.this, "请选择为谁问诊", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case R.id.header_left:
			// Tag "1" just finishes. Tag "2" closes every tracked activity and opens
			// TabHostActivity. Any other value just finishes. The tag is reset to "" after use.
			if(AllStaticMessage.gobackTag.equals("1"))
			{
				finish();
				AllStaticMessage.gobackTag="";
			}else if(AllStaticMessage.gobackTag.equals("2"))
			{
				AppManager.getAppManager().finishAllActivity();
				intent.setClass(ForWhoActivity.this, TabHostActivity.class);
				startActivity(intent);
				AllStaticMessage.gobackTag="";
			}else {
				finish();
			}
			break;
		case R.id.tv_add_user:
		{
			intent.setClass(ForWhoActivity.this, AddOthersActivity.class);
			// The request code is a layout id, and onActivityResult matches on that same id.
			startActivityForResult(intent, R.layout.activity_add_others);
			break;
		}
		case R.id.include_tv_agee:
		{
			// Same network check as onStart. When the network is up, the list is shown again
			// before the request so the error panel is hidden.
			if(!MyTools.checkNetWorkStatus(this))
			{
				include_peoplelist_data_null.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			}else
			{
				showDialog(this, "");
				include_peoplelist_data_null.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				getUserList();
			}
		}
			break;
		case R.id.iv_header_right://删除
		{
			// One delete request is sent per checked entry; the toast shows only when none is
			// checked.
			listsize=0;
			for(int i=0;i<beans.size();i++)
			{
				if(beans.get(i).checked)
				{
					showDialog(this, "删除中");
					deleteUserPeople();
				}else
				{
					listsize++;
				}
			}
			if(listsize==beans.size())
			{
				Toast.makeText(this,
                        "请选择要删除对象", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		default:
			break;
		}
	}
	/**
	 * 完善个人信息的温馨提示
	 */
	private void showUserInfoDialog() {
		// The dialog cannot be cancelled, so the user must pick one of the two buttons.
		AlertDialog.Builder dBuilder = new AlertDialog.Builder(this);
		dBuilder.setTitle("温馨提示");
		dBuilder.setMessage("您的个人信息不完善，请完善个人信息");
		dBuilder.setCancelable(false);
		dBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
		dBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reused intent still carries any extras put by the confirm button;
                        // "wanshan" = "01" is added to them.
                        intent.setClass(ForWhoActivity.this, PersonalDataActivity.class);
                        intent.putExtra("wanshan", "01");
                        startActivityForResult(intent, R.layout.activity_personal_data);
                    }
                });
		dBuilder.show();
	}
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The person returned by AddOthersActivity is inserted at the top of the local list
		// without calling the server. When the extras are missing, sex defaults to 0 and age to
		// 20.
		case R.layout.activity_add_others:
			if(data!=null)
			{
				ForWhoBean b=new ForWhoBean();
				String name=data.getExtras().getString("name");
				int sex=data.getIntExtra("sex", 0);
				int age=data.getIntExtra("age", 20);
				b.setCallName(name);
				b.setAge(age);
				b.setGender(sex);
				beans.add(0, b);
			}
			// This runs even when no data came back, which just redraws the current list. Before the
			// first load there is no adapter yet; that load builds it.
			if(adapter!=null) adapter.notifyDataSetChanged();
			break;
		case R.layout.activity_personal_data:
			// After PersonalDataActivity returns, the list is fetched again so updated age or
			// gender values are used on the next confirm.
			getUserList();
		default:
			break;
		}
	}
	/**
	 * 重写物理返回键，用来判断从什么界面跳转过来的再去返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Holds the value returned for this key: false when the back key is handled here,
		// otherwise whatever the superclass returns.
		boolean flag = true;
		// The back key follows the same gobackTag rules as the header back button. The superclass
		// is not called for this key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(AllStaticMessage.gobackTag.equals("1"))
			{
				finish();
				AllStaticMessage.gobackTag="";
			}else if(AllStaticMessage.gobackTag.equals("2"))
			{
				AppManager.getAppManager().finishAllActivity();
				intent.setClass(ForWhoActivity.this, TabHostActivity.class);
				startActivity(intent);
				AllStaticMessage.gobackTag="";
			}else {
				finish();
			}
			flag = false;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
