/*
 * Shows one hospital's details, loaded by the id passed in the launching intent, and opens a map
 * to the hospital. onCreate shows a loading dialog and requests the details. The success callback
 * parses the data object into hBeans and fills the photo, name, grade, address, description and
 * medical-insurance badge. hBeans stays null until that reply, and the distance view reads its
 * coordinates and the shown address only once it is set.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.HospitalDetailsBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout header_left;
	private TextView header_center;
	Intent intent;
	private TextView tv_hospital_details_name,tv_hospital_details_dengji,     
			tv_hospital_details_yibao,tv_hospital_details;
	private ImageView iv_hospital_details_photo;
	int hospitalId; // 医院Id
	/**
	 * Null until a successful reply; the distance tap checks it, so nothing opens before the
	 * details arrive.
	 */
	HospitalDetailsBean hBeans;// 医院详情
	DisplayImageOptions options;
	private TextView  tv_hospital_detail_address, tv_hospital_juli;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_details);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		initView();
		showDialog(this, "");
		getHospitalDetails();
	}
	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}

	private void initView() {
		// Falls back to -1 when the extra is missing; the value is substituted for {id} in the
		// request URL.
		hospitalId = getIntent().getIntExtra("hospitalId", -1);
		options = MyTools.createOptions(R.drawable.find_message_bg);
		intent = new Intent();
		header_center = (TextView) findViewById(R.id.header_center);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		
		iv_hospital_details_photo = (ImageView) findViewById(R.id.iv_hospital_details_photo);
		tv_hospital_details_name = (TextView) findViewById(R.id.tv_hospital_details_name);
		tv_hospital_details_dengji = (TextView) findViewById(R.id.tv_hospital_details_dengji);
		tv_hospital_details_yibao = (TextView) findViewById(R.id.tv_hospital_details_yibao);
		tv_hospital_detail_address = (TextView) findViewById(R.id.tv_hospital_detail_address);  
		tv_hospital_juli = (TextView) findViewById(R.id.tv_hospital_juli);  
		tv_hospital_details = (TextView) findViewById(R.id.tv_hospital_details);  

		header_left.setVisibility(View.VISIBLE);
		header_left.setOnClickListener(this);
		tv_hospital_juli.setOnClickListener(this);
		header_center.setText("医院简介");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		// When offline, this shows a toast. When online with the details loaded, it passes the
		// hospital's longitude and latitude to the map, with the displayed address text as the
		// title.
		case R.id.tv_hospital_juli :// 距离
			if (!MyTools.checkNetWorkStatus(this)) {
				Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
			} else if (hBeans != null) {
				// A fresh Intent replaces the one made in initView, so no extras carry over from
				// an earlier tap.
				intent = new Intent();
				intent.putExtra("endLongitude", hBeans.getLongitude());
				intent.putExtra("endLatitude", hBeans.getLatitude());
				intent.putExtra("title", tv_hospital_detail_address.getText().toString());
				intent.setClass(this, MapGPSActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取医院详细信息
	 */
	public void getHospitalDetails() {
		String url = AllStaticMessage.URL_GetHospitalDetails;
		String surl = url.replace("{id}", hospitalId + "");
		HttpUtil.get(surl, this, null, new HttpUtil.JsonHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The dialog opened in onCreate is closed on both reply paths.
				closeDialog();
				if (response != null) {
					try {
						String code = response.getString("code");
						// Code 0 means success; any other code shows the server's message and
						// leaves the views unfilled.
						if (Integer.valueOf(code) == 0) {
							JSONObject jsonObject = response.getJSONObject("data");
							Gson gson = new Gson();
							// Gson maps the data object onto a HospitalDetailsBean, and the views
							// below are filled from it.
							hBeans = gson.fromJson(jsonObject.toString(), new TypeToken<HospitalDetailsBean>() {}.getType());
							ImageLoader.getInstance().displayImage(hBeans.getPhoto(), iv_hospital_details_photo, options);
							tv_hospital_details_name.setText(hBeans.getName());
							tv_hospital_details_dengji.setText(hBeans.getGrade());
							tv_hospital_detail_address.setText(hBeans.getAddress());
							tv_hospital_details.setText(hBeans.getDescription());
							
							boolean medicalInsuranceEnabled = hBeans.isMedicalInsuranceEnabled();
							// Without medical insurance, the badge gets empty text and a
							// transparent background but stays visible.
							if (!medicalInsuranceEnabled) {
								tv_hospital_details_yibao.setText("");
								tv_hospital_details_yibao.setBackgroundResource(R.drawable.transparent);
							} else {
								tv_hospital_details_yibao.setText("医保");
								tv_hospital_details_yibao.setBackgroundResource(R.drawable.shap_bg_yibao);
							}
							
						} else {// 请求数据失败
							MyTools.showToast(HospitalDetailsActivity.this, response.getString("message"));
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
				// A failed request only shows a toast; the views and hBeans keep whatever they
				// held before.
				MyTools.showToast(HospitalDetailsActivity.this, "网络请求失败!");
			}
		});
	}

	/**
	 * 检查程序是否安装
	 */
	private boolean isInstallByread(String packageName) {
		// Treats the app as installed when File.exists reports that the directory
		// /data/data/<packageName> exists.
		return new File("/data/data/" + packageName).exists();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly; false is returned for every key, and the superclass
		// handler is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HospitalDetailsActivity.this.finish();
		}
		return false;
	}
}
