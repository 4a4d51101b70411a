/*
 * Hospital home screen: onCreate reads the hospital id from the intent, wires the header and the
 * four entry rows, shows a loading dialog and requests the hospital details. The response fills
 * hBeans and the header views, and its Departments array feeds keshiList and the department list
 * adapter. The adapter reports a department tap through handler with what 2 and the row position,
 * which opens the registration-type screen for that department. The profile and navigation rows do
 * nothing until hBeans has arrived.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.SmallClassAdapter;
import com.ixmevia.patient.bean.HospitalDetailsBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.ixmevia.patient.view.My_ListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面名称：医院主页。医院信息，及医院简介、预约挂号（先选科室）、报告单、导航的入口。
 */
public class HospitalShouYeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout header_left;
	private TextView header_center;
	private ImageView iv_hospital_photo;
	private TextView tv_hospital_name, tv_hospital_dengji, tv_hospital_yibao, tv_address;
	private RelativeLayout rl_hospital_info, rl_keshi, rl_look_report, rl_gps;
	private My_ListView lv_listview;// 科室列表
	/**
	 * Defaults to -1 when the launching intent has no hospitalId; the value goes into the request
	 * URL unchanged.
	 */
	int hospitalId;// 医院Id
	/**
	 * Null until the details request succeeds; onClick checks it before reading from it.
	 */
	HospitalDetailsBean hBeans;// 医院详情
	/**
	 * Raw department objects in server order; the adapter's positions index this list, so msg.obj
	 * must refer to a row in it.
	 */
	List<JSONObject> keshiList = new ArrayList<JSONObject>();
	DisplayImageOptions options;
	Intent intent;

	/**
	 * Created on the main thread, so messages from the adapter are handled there; msg.obj must be
	 * an Integer within keshiList's range, or the cast or get throws.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// SmallClassAdapter 点击科室时发 2，obj 为位置：选挂号类型
			if (msg.what == 2) {
				try {
					intent = new Intent(HospitalShouYeActivity.this, SelectiveGuahaoTypeActivity.class);
					intent.putExtra("hospitalId", hospitalId);
					// The department Id is read from the tapped JSON object; if it is missing, the
					// JSONException is only logged and no screen opens.
					intent.putExtra("departmentId", keshiList.get((Integer) msg.obj).getInt("Id"));
					intent.putExtra("huahaoTag", 1);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_shouye);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		initView();
		// Both response callbacks in getHospitalDetails close this dialog.
		showDialog(this, "");
		getHospitalDetails();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}

	private void initView() {
		hospitalId = getIntent().getIntExtra("hospitalId", -1);
		options = MyTools.createOptions(R.drawable.new_hospital_bg);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		iv_hospital_photo = (ImageView) findViewById(R.id.iv_hospital_photo);
		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		tv_hospital_dengji = (TextView) findViewById(R.id.tv_hospital_dengji);
		tv_hospital_yibao = (TextView) findViewById(R.id.tv_hospital_yibao);
		tv_address = (TextView) findViewById(R.id.tv_address);
		rl_hospital_info = (RelativeLayout) findViewById(R.id.rl_hospital_info);
		rl_keshi = (RelativeLayout) findViewById(R.id.rl_keshi);
		rl_look_report = (RelativeLayout) findViewById(R.id.rl_look_report);
		rl_gps = (RelativeLayout) findViewById(R.id.rl_gps);
		lv_listview = (My_ListView) findViewById(R.id.lv_listview);

		header_left.setVisibility(View.VISIBLE);
		header_center.setText("医院主页");
		header_left.setOnClickListener(this);
		rl_hospital_info.setOnClickListener(this);
		rl_keshi.setOnClickListener(this);
		rl_look_report.setOnClickListener(this);
		rl_gps.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.rl_hospital_info:// 医院简介
			if (hBeans != null) {
				intent = new Intent(this, HospitalInfoActivity.class);
				intent.putExtra("info", hBeans.getDescription());
				intent.putExtra("infotitle", hBeans.getName());
				startActivity(intent);
			}
			break;
		case R.id.rl_keshi:// 展开/收起科室
			// Toggles the list: VISIBLE becomes GONE, and any other state becomes VISIBLE.
			lv_listview.setVisibility(lv_listview.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.rl_look_report:// 报告单
			startActivity(new Intent(this, LookReportActivity.class));
			break;
		case R.id.rl_gps:// 导航
			if (hBeans != null) {
				intent = new Intent(this, MapGPSActivity.class);
				intent.putExtra("title", hBeans.getAddress());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取医院详情（含科室）
	 */
	private void getHospitalDetails() {
		// Fills the {id} placeholder: for example, hospitalId 12 puts 12 where {id} was.
		String url = AllStaticMessage.URL_GetHospitalDetails.replace("{id}", hospitalId + "");
		HttpUtil.get(url, this, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				try {
					// The body's code is parsed as an integer; 0 means success, and any other
					// value shows the server's message instead.
					if (Integer.parseInt(response.getString("code")) == 0) {
						JSONObject data = response.getJSONObject("data");
						hBeans = MyTools.fromJSON(HospitalDetailsBean.class, data.toString());
						ImageLoader.getInstance().displayImage(hBeans.getPhoto(), iv_hospital_photo, options);
						tv_hospital_name.setText(hBeans.getName());
						tv_hospital_dengji.setText(hBeans.getGrade());
						tv_address.setText(hBeans.getAddress());
						// The insurance badge text and background are set only when the flag is
						// true; otherwise the layout's defaults stay.
						if (hBeans.isMedicalInsuranceEnabled()) {
							tv_hospital_yibao.setText("医保");
							tv_hospital_yibao.setBackgroundResource(R.drawable.shap_bg_yibao);
						}
						// Every department is appended to keshiList before the adapter is built,
						// so the list shows all rows.
						JSONArray keshi = data.getJSONArray("Departments");
						for (int i = 0; i < keshi.length(); i++) {
							keshiList.add(keshi.getJSONObject(i));
						}
						lv_listview.setAdapter(new SmallClassAdapter(HospitalShouYeActivity.this, keshiList, handler, "yiyuan"));
					} else {
						MyTools.showToast(HospitalShouYeActivity.this, response.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A transport failure only closes the dialog and toasts; the views keep whatever
				// they showed before.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				MyTools.showToast(HospitalShouYeActivity.this, "网络请求失败!");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back finishes the screen; false is returned for every key, so none is reported as
		// consumed.
		return false;
	}
}
