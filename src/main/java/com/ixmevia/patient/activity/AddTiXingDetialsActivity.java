/*
 * Shows a form for creating or editing one reminder of one of three kinds: medication (code
 * "01"/1), visit (code "02"/2) or other (code "03"/3). initView reads the intent extras and hides
 * the rows that do not apply to the kind. Each row tap opens a picker activity, and
 * onActivityResult writes the chosen value back into a TextView. Submit reads those TextViews,
 * checks the fields for the kind and posts through addTixing; delete goes through deleteTixing.
 * Leaving by the header back button, the back key or a submit that passes its checks resets
 * AllStaticMessage.commitTag and calls ModificationAddTxingTimesActivity.clearDate.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.MyTixingBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.ixmevia.patient.view.DateTimeDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTiXingDetialsActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rl_fuyao_title,rl_fuyao_time,rl_kanzhen_time,rl_fuyao_name,rl_fuyao_date,rl_kanzhen_address;
	private TextView tv_fuyao_title,tv_fuyao_time,tv_kanzhen_time,tv_fuyao_name,tv_fuyao_date,tv_kanzhen_address,tv_delete_tixing;
	private EditText et_add_tixing_beizhu;
	private TextView header_center,header_right;
	private LinearLayout header_left;
	
	DateTimeDialog dTimeDialog;
	/**
	 * addTag holds the two-digit kind code; submit parses it with Integer.parseInt, so it must
	 * stay numeric ("01" becomes 1).
	 */
	String addTag,nowtime;
	/**
	 * One Intent object is reused for every picker launch and as the result data, so extras put
	 * for one launch are still present on later launches.
	 */
	Intent intent;
	/**
	 * Filled from the stored reminder in edit mode or from the time picker (request 5), then sent
	 * as JSON in AlertTimeListString.
	 */
	List<String> times;//服药时间
	String detilasTag;//"1" 创建提醒，"2" 编辑提醒
	List<MyTixingBean> beans;//详情列表，编辑提醒时拿到
	/**
	 * Defaults to -1 when the extra is absent; it is only used to index beans in edit mode.
	 */
	int position;//详情数据索引
	/**
	 * The stored reminder's times split into an array, handed back to the time picker as
	 * "lookbeas".
	 */
	String[] sdata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tixing_detials);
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
		// addTag stays null when this extra is missing, yet create mode calls addTag.equals in
		// getTagTitle, so creators must pass it.
		if(getIntent().getStringExtra("addTag") != null){
			addTag= getIntent().getStringExtra("addTag");
		}
		// The reminder list sent as "beas"; only edit mode reads it, together with position.
		beans = (List)getIntent().getSerializableExtra("beas");
		position = getIntent().getIntExtra("position", -1);
		
		detilasTag = getIntent().getStringExtra("detilasTag");
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		header_right = (TextView) findViewById(R.id.header_right);
		et_add_tixing_beizhu = (EditText) findViewById(R.id.et_add_tixing_beizhu);
		rl_fuyao_title = (RelativeLayout) findViewById(R.id.rl_fuyao_title);
		rl_fuyao_time = (RelativeLayout) findViewById(R.id.rl_fuyao_time);
		rl_kanzhen_time = (RelativeLayout) findViewById(R.id.rl_kanzhen_time);
		rl_fuyao_name= (RelativeLayout) findViewById(R.id.rl_fuyao_name);
		rl_fuyao_date = (RelativeLayout) findViewById(R.id.rl_fuyao_date);
		rl_kanzhen_address= (RelativeLayout) findViewById(R.id.rl_kanzhen_address);
		tv_fuyao_title= (TextView) findViewById(R.id.tv_fuyao_title);
		tv_fuyao_time= (TextView) findViewById(R.id.tv_fuyao_time);
		tv_kanzhen_time= (TextView) findViewById(R.id.tv_kanzhen_time);
		tv_fuyao_name= (TextView) findViewById(R.id.tv_fuyao_name);
		tv_fuyao_date= (TextView) findViewById(R.id.tv_fuyao_date);
		tv_kanzhen_address= (TextView) findViewById(R.id.tv_kanzhen_address);
		tv_delete_tixing= (TextView) findViewById(R.id.tv_delete_tixing);
		header_left.setOnClickListener(this);
		rl_fuyao_title.setOnClickListener(this);
		rl_fuyao_time.setOnClickListener(this);
		rl_kanzhen_time.setOnClickListener(this);
		rl_fuyao_name.setOnClickListener(this);
		rl_fuyao_date.setOnClickListener(this);
		rl_kanzhen_address.setOnClickListener(this);
		header_right.setOnClickListener(this);
		tv_delete_tixing.setOnClickListener(this);
		
		header_left.setVisibility(View.VISIBLE);
		header_right.setVisibility(View.VISIBLE);
		header_right.setText("提交");
		
		// detilasTag must be non-null. With any value other than "1" or "2", every row stays
		// visible and no header title is set.
		if(detilasTag.equals("1")){//创建跳转
			tv_delete_tixing.setVisibility(View.GONE);
			getTagTitle();
		}else if(detilasTag.equals("2")){//编辑跳转
			tv_delete_tixing.setVisibility(View.VISIBLE);
			getdetilasTagTitle();
		}
		
	}

	/**
	 * Edit mode: maps the stored businessType 1/2/3 back to addTag "01"/"02"/"03", so submit and
	 * the pickers use the same codes as create mode.
	 */
	private void getdetilasTagTitle(){
		if(beans.get(position).getBusinessType()== 1){
			addTag = "01";
			header_center.setText("服药提醒");
			rl_kanzhen_time.setVisibility(View.GONE);
			rl_kanzhen_address.setVisibility(View.GONE);
			tv_fuyao_name.setText(beans.get(position).getPlace());
			// A stored day length of 0 is shown as "长期"; for example 7 is shown as "7天". Submit
			// parses this text back into the number.
			if(beans.get(position).getDayLength() == 0){
				tv_fuyao_date.setText("长期");
			}else{
				tv_fuyao_date.setText(beans.get(position).getDayLength()+"天");
			}
			String ss = beans.get(position).getAlertTimeListString();
			sdata = MyTools.getAry(ss);
			// Arrays.asList gives a fixed-size list backed by sdata.
			times = java.util.Arrays.asList(sdata);
			tv_fuyao_time.setText("服药时间  "+ss);
		}else if(beans.get(position).getBusinessType()== 2){
			addTag="02";
			header_center.setText("看诊提醒");
			tv_fuyao_title.setText("去医院看诊");
			rl_fuyao_name.setVisibility(View.GONE);
			rl_fuyao_time.setVisibility(View.GONE);
			rl_fuyao_date.setVisibility(View.GONE);
			tv_kanzhen_time.setText(beans.get(position).getBeginTime());
			tv_kanzhen_address.setText(beans.get(position).getPlace());
		}else if(beans.get(position).getBusinessType()== 3){
			addTag="03";
			header_center.setText("其他提醒");
			tv_fuyao_title.setText("其他事件");
			rl_fuyao_time.setVisibility(View.GONE);
			rl_fuyao_date.setVisibility(View.GONE);
			rl_fuyao_name.setVisibility(View.GONE);
			rl_kanzhen_address.setVisibility(View.GONE);
			tv_kanzhen_time.setText(beans.get(position).getBeginTime());
		}
		// Runs after the kind branches, so the stored title replaces the default title set for
		// kinds 2 and 3.
		tv_fuyao_title.setText(beans.get(position).getTitle());
		et_add_tixing_beizhu.setText(beans.get(position).getContent());
	}

	/**
	 * Create mode: applies the same row layout per kind as edit mode but fills in no stored
	 * values.
	 */
	private void getTagTitle(){
		if(addTag.equals("01")){
			header_center.setText("服药提醒");
			rl_kanzhen_time.setVisibility(View.GONE);
			rl_kanzhen_address.setVisibility(View.GONE);
		}else if(addTag.equals("02")){
			header_center.setText("看诊提醒");
			tv_fuyao_title.setText("去医院看诊");
			rl_fuyao_name.setVisibility(View.GONE);
			rl_fuyao_time.setVisibility(View.GONE);
			rl_fuyao_date.setVisibility(View.GONE);
		}else if(addTag.equals("03")){
			header_center.setText("其他提醒");
			tv_fuyao_title.setText("其他事件");
			rl_fuyao_time.setVisibility(View.GONE);
			rl_fuyao_date.setVisibility(View.GONE);
			rl_fuyao_name.setVisibility(View.GONE);
			rl_kanzhen_address.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left://返回
			AllStaticMessage.commitTag = "";
			ModificationAddTxingTimesActivity.clearDate();
			finish();
			break;
		case R.id.header_right://提交
			int businessType = Integer.parseInt(addTag);//主题的标识
			String title = tv_fuyao_title.getText().toString();//主题
			String content = et_add_tixing_beizhu.getText().toString();//备注
			String ytime = tv_kanzhen_time.getText().toString();//看诊时间，非服药时间
			String days = tv_fuyao_date.getText().toString();//设置天数
			String place = "";//地点
			int dayLength = 0;
			String beginTime = "";
			// The timestamp is formatted to minute precision and becomes the begin time for
			// medication reminders.
			Date date =new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			nowtime = sdf.format(date);
			
			if(businessType == 1){//服药
				place = tv_fuyao_name.getText().toString();
				// times comes from the stored reminder when editing, or from the time-picker result.
				if("".equals(times)||times==null){
					Toast.makeText(this, "请设置提醒时间", Toast.LENGTH_LONG).show();
					break;
				}
				if("".equals(days)||days == null){
					Toast.makeText(this, "请设置提醒天数", Toast.LENGTH_LONG).show();
					break;
				}
				// "长期" maps to 0. Otherwise the text before "天" is parsed, so "7天" gives 7.
				if("长期".equals(days)){
					dayLength = 0;
				}else{
					dayLength = Integer.parseInt(days.split("天")[0]);
				}
				beginTime = sdf.format(date);
			}else if(businessType == 2){//看诊
				if("".equals(ytime)||ytime == null){
					Toast.makeText(this, "请设置提醒日期", Toast.LENGTH_LONG).show();
					break;
				}
				beginTime = ytime;
				place = tv_kanzhen_address.getText().toString();
			}else if(businessType == 3){//其他
				if("".equals(ytime)||ytime == null){
					Toast.makeText(this, "请设置提醒日期", Toast.LENGTH_LONG).show();
					break;
				}
				beginTime = ytime;
			}
			// These shared resets run only after the checks pass; a failed check stops at a break
			// and leaves the state for another attempt.
			AllStaticMessage.commitTag = "";
			ModificationAddTxingTimesActivity.clearDate();
			showDialog(this, "");
			Gson gson = new Gson();
			// Gson turns the times list into a JSON array string such as ["08:00","20:00"]; for
			// visit and other reminders in create mode the list may never have been set.
			String reslut = gson.toJson(times);
			
			addTixing(businessType,dayLength,title,content,place,reslut,beginTime);
			break;
		case R.id.rl_fuyao_title://选择主题
			// Request codes: 1 title, 2 drug name, 3 place, 4 day count, 5 times. onActivityResult
			// dispatches on these codes.
			intent.setClass(this, ModificationAddTxingActivity.class);
			intent.putExtra("addTag", addTag);
			intent.putExtra("addtitle", tv_fuyao_title.getText().toString());
			startActivityForResult(intent,1);
			break;
		case R.id.rl_fuyao_time://选择时间
			// In edit mode while commitTag is empty, the stored times are passed so the picker
			// starts from them; otherwise an empty string is passed.
			if(detilasTag.equals("2")&&AllStaticMessage.commitTag.equals("")){
				intent.putExtra("lookbeas",sdata);
			}else{
				intent.putExtra("lookbeas","");
			}
			intent.setClass(this, ModificationAddTxingTimesActivity.class);
			startActivityForResult(intent,5);
			break;
		case R.id.rl_kanzhen_time://选择看诊时间
			showDateTimeDialog();
			break;
		case R.id.rl_fuyao_name://药品名称
			intent.setClass(this, ModificationAddTxingActivity.class);
			// "04" tells the shared text picker that it is editing the drug name rather than the
			// title or the place.
			intent.putExtra("addTag", "04");
			intent.putExtra("addtitle", tv_fuyao_name.getText().toString());
			startActivityForResult(intent,2);
			break;
		case R.id.rl_kanzhen_address://选择地点
			intent.setClass(this, ModificationAddTxingActivity.class);
			intent.putExtra("addTag", addTag);
			intent.putExtra("addtitle", tv_kanzhen_address.getText().toString());
			startActivityForResult(intent,3);
			break;
		case R.id.rl_fuyao_date://限制天数
			intent.setClass(this, ModificationAddTxingdayActivity.class);
			startActivityForResult(intent,4);
			break;
		case R.id.tv_delete_tixing:
			showDialog(this, "");
			deleteTixing();
			break;
		default:
			break;
		}
	}
	private void deleteTixing(){
		String url = AllStaticMessage.URL_DeleteTixing;
		// Fills the {UserId} and {Id} placeholders of the URL template with the user and the
		// reminder being edited.
		String sul = url.replace("{UserId}", User.user_id+"");
		String strurl = sul.replace("{Id}", beans.get(position).getId()+"");
		// The loading dialog is closed in both callbacks. Response code 0 returns RESULT_OK to the
		// caller and finishes; any other code shows the server message; a response without a code
		// only logs the exception.
		HttpUtil.get(strurl, this, null, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if(response != null ){
					try {
						String code = response.getString("code");
						if (Integer.parseInt(code) == 0) {
							Toast.makeText(AddTiXingDetialsActivity.this, "删除成功",
									Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK, intent);
							finish();
						}else{
							Toast.makeText(AddTiXingDetialsActivity.this,response.getString("message"), 500).show();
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
					Toast.makeText(AddTiXingDetialsActivity.this, "网络请求失败!", 500).show();
				}
			});
	}
	/**
	 * Sends the form fields; the add or modify URL is chosen by detilasTag, and the Id is included
	 * only when editing. Success handling matches deleteTixing.
	 */
	private void addTixing(int businessType,int dayLength,String title,String content,String place,String reslut,String beginTime){
		String url = "";
		RequestParams params = new RequestParams();
		if(detilasTag.equals("1")){//创建跳转
			url = AllStaticMessage.URL_AddTiXing;
		}else if(detilasTag.equals("2")){//编辑跳转
			url = AllStaticMessage.URL_ModificationTixing;
			params.put("Id", beans.get(position).getId()+"");
		}
		params.put("User_Id", User.user_id+"");
		params.put("BusinessType", businessType);
		params.put("BeginTime", beginTime);
		
		params.put("DayLength", dayLength);
		params.put("AlertTimeListString", reslut);
		params.put("Title", title);
		params.put("Content", content);
		params.put("Place", place);
		Log.d("123", "提醒--params"+params.toString());
		
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if(response != null ){
					try {
						String code = response.getString("code");
						if (Integer.parseInt(code) == 0) {
							Toast.makeText(AddTiXingDetialsActivity.this, "添加成功",
									Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK, intent);
							finish();
						}else{
							Toast.makeText(AddTiXingDetialsActivity.this,response.getString("message"), Toast.LENGTH_SHORT).show();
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
				Toast.makeText(AddTiXingDetialsActivity.this, "网络请求失败!", 500).show();
			}
		});
	}
	/* 选择看诊时间 */
	private void showDateTimeDialog() {
		// The time chosen in the dialog goes into tv_kanzhen_time, which submit reads as beginTime
		// for visit and other reminders.
		dTimeDialog = new DateTimeDialog(this, "") {
			@Override
			public void onEnsure(String time) {
				tv_kanzhen_time.setText(time);
			}
		};
		dTimeDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		 // A result is applied only when data is non-null; resultCode is not checked.
		 switch (requestCode) {
		case 1://主题
			if(data!=null){
				tv_fuyao_title.setText(data.getStringExtra("detials"));
			}
			break;
		case 2://药品名称
			if(data!=null){
				tv_fuyao_name.setText(data.getStringExtra("detials"));
			}
			break;
		case 3://看诊地点
			if(data!=null){
				tv_kanzhen_address.setText(data.getStringExtra("detials"));
			}
			break;
		case 4://限制天数
			if(data!=null){
				tv_fuyao_date.setText(data.getStringExtra("days"));
			}
			break;
		case 5://提醒时间
			if(data!=null){
				// Joins the picked times with two spaces for display, for example
				// ["08:00","20:00"] becomes "08:00  20:00  ".
				times = data.getStringArrayListExtra("times");
				String ss = "";
				for(int i=0;i<times.size();i++){
					ss = ss+times.get(i).toString()+"  ";
				}
				tv_fuyao_time.setText("服药时间  "+ss);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears the same shared state as the header back button before finishing.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			AllStaticMessage.commitTag = "";
			ModificationAddTxingTimesActivity.clearDate();
			finish();
		}
		return false;
	}
}
