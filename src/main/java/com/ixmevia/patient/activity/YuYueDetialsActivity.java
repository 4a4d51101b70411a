/*
 * Shows the details of one appointment and lets the user delete it or go on to pay for it.
 * initView reads the reservation id and status from the launching intent, and getYuYueDetials then
 * fetches the record and fills the text views from the parsed bean. The delete button sends a
 * second request built the same way and closes the screen when the server answers with code 0. The
 * pay button forwards the amount and reservation code from the fetched bean to OrderPayActivity.
 * Each request opens a progress dialog first, and both the success and failure callbacks close it.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.YuYueListBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详情
 * 
 */
public class YuYueDetialsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Detail fields, each filled from one getter of the parsed bean in getYuYueDetials;
	 * header_center only holds the fixed title.
	 */
	private TextView header_center, tv_yuyue_order_status, tv_yuyue_order_num,
			tv_yuyue_order_time, tv_yuyue_order_doctor, tv_yuyue_order_hospital,
			tv_yuyue_order_address, tv_yuyue_order_keshi,
			tv_yuyue_create_time, tv_yuyue_order_type, tv_yuyue_order_money,
			tv_order_patient_name, tv_order_patient_phone,
			tv_order_patient_time;
	private LinearLayout header_left, ll_order_ui;
	private Button bt_order_delete, bt_order_pay;
	/**
	 * Created empty in initView and reused by the pay button, which adds the extras and the target
	 * class to it.
	 */
	Intent intent;
	/**
	 * Both come from intent extras and are -1 when the extra is missing; reservationID is put into
	 * both the detail URL and the delete URL.
	 */
	int reservationID,orderStatus;
	/**
	 * Set only when the detail response carries code 0; the pay button reads its amount and
	 * reservation code, so paying needs a successful detail load first.
	 */
	YuYueListBean beans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuyue_detials);
		// 设置状态栏颜色
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		// initView must run before getYuYueDetials, because the request URL uses the reservationID
		// it reads; the dialog shown next is closed by the request's callbacks.
		initView();
		showDialog(this, "");
		getYuYueDetials();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this screen as currActivity each time it comes back to the foreground.
		currActivity = this;
	}

	private void initView() {
		intent = new Intent();
		// 获取预约id和预约状态
		Intent mintent = getIntent();
		// A missing extra gives -1, which is still put into the request URLs as "-1".
		reservationID = mintent.getIntExtra("reservationID", -1);
		orderStatus = mintent.getIntExtra("orderStatus", -1);

		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);

		tv_yuyue_order_status = (TextView) findViewById(R.id.tv_yuyue_order_status);// 预约状态
		tv_yuyue_order_num = (TextView) findViewById(R.id.tv_yuyue_order_num);// 从诊单号
		tv_yuyue_order_time = (TextView) findViewById(R.id.tv_yuyue_order_time);// 创建时间
		tv_yuyue_order_doctor = (TextView) findViewById(R.id.tv_yuyue_order_doctor);// 医生
		tv_yuyue_order_hospital = (TextView) findViewById(R.id.tv_yuyue_order_hospital);// 医院
		tv_yuyue_order_address = (TextView) findViewById(R.id.tv_yuyue_order_address);// 详细地址
		tv_yuyue_order_keshi = (TextView) findViewById(R.id.tv_yuyue_order_keshi);// 任诊科室
		tv_yuyue_create_time = (TextView) findViewById(R.id.tv_yuyue_create_time);// 预约日期
		tv_yuyue_order_type = (TextView) findViewById(R.id.tv_yuyue_order_type);// 专家类型
		tv_yuyue_order_money = (TextView) findViewById(R.id.tv_yuyue_order_money);// 专家挂号费
		tv_order_patient_name = (TextView) findViewById(R.id.tv_order_patient_name);// 从诊人姓名
		tv_order_patient_phone = (TextView) findViewById(R.id.tv_order_patient_phone);// 从诊人手机
		tv_order_patient_time = (TextView) findViewById(R.id.tv_order_patient_time);// 从诊时间段

		bt_order_delete = (Button) findViewById(R.id.bt_order_delete);// 删除按钮
		bt_order_pay = (Button) findViewById(R.id.bt_order_pay);// 支付按钮
		ll_order_ui = (LinearLayout) findViewById(R.id.ll_order_ui);// 根据预约状态显示和隐藏的按钮布局
		header_center.setText("预约详情");

		header_left.setOnClickListener(this);
		bt_order_delete.setOnClickListener(this);
		bt_order_pay.setOnClickListener(this);

		header_left.setVisibility(View.VISIBLE);
		// The button row is shown only for status 0 and hidden for 1; any other value, including
		// the -1 default, keeps the layout's own visibility.
		if(orderStatus==0){//待支付
			ll_order_ui.setVisibility(View.VISIBLE);
		}else if(orderStatus==1){//待就诊
			ll_order_ui.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left: // 头部返回按钮
			finish();
			break;
		case R.id.bt_order_delete://删除
			showDialog(this, "");
			getDeleteYuYue();
			break;
		case R.id.bt_order_pay://支付
			// beans is still null until the detail response arrives with code 0.
			intent.putExtra("price", beans.getAmount());
			intent.putExtra("ordernum", beans.getReservationCode());
			intent.setClass(this, OrderPayActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 网络请求预约详情
	 */
	public void getYuYueDetials() {
		String url = AllStaticMessage.URL_GetYuYueDetials;
		// Placeholders in the template are replaced with plain text; for user 12 and reservation
		// 5, "{UserID}" becomes "12" and "{ReservationID}" becomes "5".
		String surl = url.replace("{UserID}", User.user_id + "");
		final String sturl = surl.replace("{ReservationID}", reservationID + "");
		Log.d("123", "预约详情的url---" + sturl.toString());
		HttpUtil.get(sturl, YuYueDetialsActivity.this, null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						closeDialog();
						try {
							if (response != null) {
								String code = response.getString("code");
								// The code arrives as a string and is parsed here; a non-numeric
								// value throws NumberFormatException, which the JSONException
								// handler below does not catch.
								int number = Integer.valueOf(code);
								if (number == 0) {
									JSONObject jsonObject = response
											.getJSONObject("data");
									Gson gson = new Gson();
									// The "data" object is re-serialized and mapped onto
									// YuYueListBean by Gson.
									beans = gson.fromJson(jsonObject.toString(),
											new TypeToken<YuYueListBean>() {
											}.getType());
									
									// Status 0 and 1 get their own text colours; any other status
									// keeps the view's existing colour but still shows the status
									// text.
									if(beans.getStatus()==0){
										//待支付
										tv_yuyue_order_status.setTextColor(0xffe85066);
									}else if(beans.getStatus()==1){
										//待就诊
										tv_yuyue_order_status.setTextColor(0xff08cc88);
									}
									tv_yuyue_order_status.setText(beans.getStatusString());
									tv_yuyue_order_num.setText(beans.getReservationCode());
									tv_yuyue_order_time.setText(beans.getCreateTime());
									//如果医生名字是空，显示（暂无），否则显示医生名字
									if("".equals(beans.getDoctorName())){
										tv_yuyue_order_doctor.setText("(暂无)");
									}else{
										tv_yuyue_order_doctor.setText(beans.getDoctorName());
									}
									
									tv_yuyue_order_hospital.setText(beans.getHospitalName());
									tv_yuyue_order_address.setText(beans.getHospitalAddress());
									tv_yuyue_order_keshi.setText(beans.getDepartmentName());
									tv_yuyue_create_time.setText(beans.getDate());
									tv_yuyue_order_type.setText(beans.getDoctorType());
									tv_yuyue_order_money.setText(beans.getAmount());
									tv_order_patient_name.setText(beans.getPatientName());
									tv_order_patient_phone.setText(beans.getPatientMobile());
									tv_order_patient_time.setText(beans.getPeriodName());
								} else {
									// A non-zero code leaves the fields as laid out and shows the
									// server's message instead.
									MyTools.showToast(YuYueDetialsActivity.this, response.getString("message"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// The failure path also closes the dialog, so it does not stay up after a
						// network error.
						closeDialog();
						MyTools.showToast(YuYueDetialsActivity.this, "网络请求失败!");
					}
				});
	}

	/**
	 * 删除预约订单
	 */
	public void getDeleteYuYue() {
		String url = AllStaticMessage.URL_DeleteYuYue;
		String surl = url.replace("{UserID}", User.user_id + "");
		// Same substitution as the detail request, so it deletes the reservation this screen was
		// opened for.
		final String sturl = surl.replace("{ReservationID}", reservationID + "");
		Log.d("123", "删除预约订单的url---" + sturl.toString());
		HttpUtil.get(sturl, YuYueDetialsActivity.this, null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						closeDialog();
						try {
							if (response != null) {
								String code = response.getString("code");
								int number = Integer.valueOf(code);
								// On success a toast confirms the delete and the screen closes,
								// returning to whatever opened it.
								if (number == 0) {
									Toast.makeText(YuYueDetialsActivity.this, "订单删除成功", Toast.LENGTH_SHORT).show();
									finish();
								} else {
									// Deletion refused by the server keeps the screen open and
									// shows its message.
									MyTools.showToast(YuYueDetialsActivity.this, response.getString("message"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						closeDialog();
						MyTools.showToast(YuYueDetialsActivity.this, "网络请求失败!");
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly; the method returns false for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
