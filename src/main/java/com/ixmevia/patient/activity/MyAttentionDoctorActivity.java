/*
 * Shows one doctor's profile and lets the user follow that doctor. The profile arrives as a
 * serialized MyAttentionBean under the "beans" extra. initView fills the name, title, hospital,
 * department, expertise and portrait from the bean, then decides whether the follow button
 * responds. A tap shows a progress dialog, and AddAttention sends a GET to a URL built from the
 * user id and the doctor id. A zero "code" closes the screen, and any other code shows the server
 * message.
 */
package com.ixmevia.patient.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.MyAttentionBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.ixmevia.patient.view.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注医生的页面
 */
public class MyAttentionDoctorActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Filled once in initView and read both by the view setup and by AddAttention for the doctor
	 * id.
	 */
	MyAttentionBean beans; //传过来的数据
	private LinearLayout header_left;
	private TextView header_center;
	private CircleImageView ri_attention_doctor_bg;
	private TextView tv_attention_doctor_name;
	private TextView tv_attention_doctor_dengji;
	private TextView tv_attention_hospital_name;
	private TextView tv_attention_doctor_keshi;
	private TextView tv_attention_doctor_shanchang;
	private Button bt_attention_doctor;
	//图片加载
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attention);
		MyTools.initSystemBar(this);
		//添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	private void initView() {
		// The default doctor photo is used by the image loader as the placeholder while the
		// portrait loads.
		options = MyTools.createOptions(R.drawable.doctor_photo_bg);
		if(getIntent().getSerializableExtra("beans") != null){
			beans = (MyAttentionBean) getIntent().getSerializableExtra("beans");
		}
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		ri_attention_doctor_bg = (CircleImageView) findViewById(R.id.ri_attention_doctor_bg);
		tv_attention_doctor_name = (TextView) findViewById(R.id.tv_attention_doctor_name);
		tv_attention_doctor_dengji = (TextView) findViewById(R.id.tv_attention_doctor_dengji);
		tv_attention_hospital_name = (TextView) findViewById(R.id.tv_attention_hospital_name);
		tv_attention_doctor_keshi = (TextView) findViewById(R.id.tv_attention_doctor_keshi);
		tv_attention_doctor_shanchang = (TextView) findViewById(R.id.tv_attention_doctor_shanchang);
		bt_attention_doctor = (Button) findViewById(R.id.bt_attention_doctor);
		header_center.setText("关注医生");
		header_left.setOnClickListener(this);
		header_left.setVisibility(View.VISIBLE);

		//数据的设置
		tv_attention_doctor_name.setText(beans.getName());
		tv_attention_doctor_dengji.setText(beans.getTitle());
		tv_attention_hospital_name.setText(beans.getHospitalName());
		tv_attention_doctor_keshi.setText(beans.getDepartmentName());
		tv_attention_doctor_shanchang.setText(beans.getExpertnessDescription());
		ImageLoader.getInstance().displayImage(beans.getPortrait(), ri_attention_doctor_bg , options);
		// Only a doctor not yet followed gets a click listener. A followed one gets the grey
		// background and the followed label, and tapping it does nothing.
		if(!beans.isIsFollowed()) {//没有关注
			bt_attention_doctor.setOnClickListener(this);
		}else {
			bt_attention_doctor.setBackgroundResource(R.drawable.shap_color_hui);
			bt_attention_doctor.setText("已关注");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity=this;
	}

	//添加关注
	private void AddAttention() {
		// Fills the {UserId} and {DoctorUid} placeholders in turn. For example, user 12 and doctor
		// 34 give a URL with 12 and 34 in those slots. No request parameters are passed.
		String url = AllStaticMessage.URL_AddAttention;
		String surl = url.replace("{UserId}", String.valueOf(User.user_id));
		String strurl = surl.replace("{DoctorUid}", String.valueOf(beans.getId()));
		HttpUtil.get(strurl, this,  null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if(response != null) {
					try {
						String code = response.getString("code");
						// Success closes the screen without setting a result, so the caller is not
						// told the follow succeeded.
						if(Integer.parseInt(code) == 0) {
							Toast.makeText(MyAttentionDoctorActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
							finish();
						}else {
							Toast.makeText(MyAttentionDoctorActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// On failure the screen and its active button stay in place, so the user can tap
				// follow again.
				closeDialog();
				Toast.makeText(MyAttentionDoctorActivity.this, "网络请求失败!", 500).show();
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen directly, and returning false leaves the event
		// unconsumed.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.bt_attention_doctor:
			// The dialog opened here is closed by whichever callback of AddAttention runs.
			showDialog(this, "");
			AddAttention();//添加关注
			break;

		default:
			break;
		}
		
	}
}
