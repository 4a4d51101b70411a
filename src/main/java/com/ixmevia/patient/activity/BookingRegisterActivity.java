/*
 * Shows the booking screen for one hospital department, either for a named doctor or for any
 * doctor in that department, and opens BookingDetialsActivity when a slot is tapped. onCreate runs
 * initView, which reads the ids from the launching intent. It then shows a progress dialog and
 * calls getGuahaoDetials. That method picks one of two URLs by whether doctorId is -1, fills
 * either the doctor panel or the hospital panel from the response, and gives the ReservList
 * entries to a MovieAdapter on movieLayout. The adapter's onDateClick builds the detail screen's
 * extras from that response and from the beans field.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.MovieAdapter;
import com.ixmevia.patient.bean.RiliBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.ixmevia.patient.view.MovieLayout;
import com.ixmevia.patient.view.RECRoundRectImageView2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面名称：预约挂号页面
 */
public class BookingRegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout header_left;
	private TextView header_center;
	private MovieLayout movieLayout;
	private RelativeLayout rl_yuyue_rule;
	private RECRoundRectImageView2 iv_yuyue_photo;
	private TextView tv_yuyue_name;
	private TextView tv_yuyue_addrdss;
	private TextView tv_yuyue_keshi;
	private TextView tv_yuyue_chenghu;
	/**
	 * Replaced with a fresh explicit Intent on every slot click, so the empty one created in
	 * initView is never started.
	 */
	Intent intent;
	DisplayImageOptions options;
	private MovieAdapter adapter;
	private RelativeLayout rl_doctor;
	private RelativeLayout rl_hospital;
	private RECRoundRectImageView2 iv_hospital_photo;
	private TextView tv_hospital_name;
	private TextView tv_hospital_kehsi;
	/**
	 * Holds the days parsed from the latest successful response; onDateClick indexes this field at
	 * click time.
	 */
	List<RiliBean> beans;
	/**
	 * All three ids are -1 when the launching intent lacks them; doctorId alone decides which URL
	 * and which panel are used.
	 */
	int departmentId;
	int hospitalId;
	int doctorId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_register);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		initView();
		// The dialog is closed in both onSuccess and onFailure, so a failed request does not leave
		// it showing.
		showDialog(BookingRegisterActivity.this, "");
		getGuahaoDetials();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}

	private void initView() {
		intent = new Intent();
		options = MyTools.createOptions(R.drawable.find_message_bg);
		// A missing extra becomes -1, and -1 is written into the URL as the text "-1".
		departmentId = getIntent().getIntExtra("departmentId", -1);
		hospitalId = getIntent().getIntExtra("hospitalId", -1);
		doctorId = getIntent().getIntExtra("doctorId", -1);

		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);

		movieLayout = (MovieLayout) findViewById(R.id.movieLayout);
		rl_yuyue_rule = (RelativeLayout) findViewById(R.id.rl_yuyue_rule);
		iv_yuyue_photo = (RECRoundRectImageView2) findViewById(R.id.iv_yuyue_photo);
		tv_yuyue_name = (TextView) findViewById(R.id.tv_yuyue_name);
		tv_yuyue_addrdss = (TextView) findViewById(R.id.tv_yuyue_addrdss);
		tv_yuyue_keshi = (TextView) findViewById(R.id.tv_yuyue_keshi);
		tv_yuyue_chenghu = (TextView) findViewById(R.id.tv_yuyue_chenghu);

		rl_doctor = (RelativeLayout) findViewById(R.id.rl_doctor);
		rl_hospital = (RelativeLayout) findViewById(R.id.rl_hospital);
		iv_hospital_photo = (RECRoundRectImageView2) findViewById(R.id.iv_hospital_photo);
		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		tv_hospital_kehsi = (TextView) findViewById(R.id.tv_hospital_kehsi);

		header_center.setText("预约挂号");
		header_left.setOnClickListener(this);
		rl_yuyue_rule.setOnClickListener(this);

		header_left.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the chosen URL template by plain text replacement; for example, doctorId 12 uses
	 * URL_GetZhidingGuahao with {DoctorUid} replaced by "12", while doctorId -1 uses
	 * URL_GetRandomGuahao, which gets no doctor placeholder.
	 */
	private void getGuahaoDetials() {
		String strsurl = "";
		if (doctorId != -1) {
			// 直接指定医生预约
			strsurl = AllStaticMessage.URL_GetZhidingGuahao;
			strsurl = strsurl.replace("{UserId}", User.user_id + "");
			strsurl = strsurl.replace("{HospitalId}", hospitalId + "");
			strsurl = strsurl.replace("{HospitalDepartmentId}", departmentId
					+ "");
			strsurl = strsurl.replace("{DoctorUid}", doctorId + "");

		} else {
			strsurl = AllStaticMessage.URL_GetRandomGuahao;
			strsurl = strsurl.replace("{UserId}", User.user_id + "");
			strsurl = strsurl.replace("{HospitalId}", hospitalId + "");
			strsurl = strsurl.replace("{HospitalDepartmentId}", departmentId
					+ "");
		}

		Log.d("123", "挂号信息url---" + strsurl.toString());
		HttpUtil.get(strsurl, this, null, new HttpUtil.JsonHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				final JSONObject jObject;
				try {
					if (response != null) {
						String code = response.getString("code");
						// The code arrives as a string and is parsed to an int; any value other
						// than 0 shows the server's message instead of the slots.
						if (Integer.parseInt(code) == 0) {
							jObject = response.getJSONObject("data");

							// The same doctorId test as the URL choice selects which keys are
							// read. A missing key throws JSONException, which skips the rest of
							// this block, including the adapter setup.
							if (doctorId != -1) {
								// 预约具体医生
								rl_doctor.setVisibility(View.VISIBLE);
								rl_hospital.setVisibility(View.GONE);
								ImageLoader.getInstance().displayImage(
										jObject.getString("DoctorPortrait"),
										iv_yuyue_photo);
								tv_yuyue_addrdss.setText(jObject
										.getString("HospitalName"));
								tv_yuyue_keshi.setText(jObject
										.getString("HospitalDepartmentName"));
								tv_yuyue_name.setText(jObject
										.getString("DoctorName"));
								tv_yuyue_chenghu.setText(jObject
										.getString("DoctorTitle"));
							} else {
								// 预约同科室医生
								rl_doctor.setVisibility(View.GONE);
								rl_hospital.setVisibility(View.VISIBLE);

								ImageLoader.getInstance().displayImage(
										jObject.getString("HospitalPicture"),
										iv_hospital_photo);
								tv_hospital_name.setText(jObject
										.getString("HospitalName"));
								tv_hospital_kehsi.setText(jObject
										.getString("HospitalDepartmentName"));
							}

							// ReservList is turned back into text so MyTools.getListFromJSON can
							// map each entry to a RiliBean.
							String reservListJson = jObject.getJSONArray(
									"ReservList").toString();
							beans = MyTools.getListFromJSON(RiliBean.class,
									reservListJson);
							// The adapter is built only on the first successful response; later
							// responses only call notifyDataSetChanged on the existing one.
							if (adapter == null) {
								adapter = new MovieAdapter(
										BookingRegisterActivity.this, beans) {

									// type 2 reads the second day-part reservation of the tapped
									// day and labels it "下午"; every other type reads the first and
									// labels it "上午". For example, type 1 at location 3 sends the
									// date, doctor type, price and first period id of
									// beans.get(3).getDayPartReservations().get(0).
									@Override
									public void onDateClick(int type,
											int location) {
										Bundle bundle = new Bundle();
										intent = new Intent(
												BookingRegisterActivity.this,
												BookingDetialsActivity.class);
										// jObject is the response captured when the adapter was
										// built. The doctor's name and id may be absent (any doctor
										// of the department): they read as "" and 0, as the detail
										// screen takes them. If another key is missing, the remaining
										// puts are skipped, but the detail screen still opens with
										// the extras added so far.
										try {
											bundle.putString("doctorname",
													jObject.optString("DoctorName"));
											bundle.putString("hospitalname",
													jObject.getString("HospitalName"));
											bundle.putString(
													"doctorkeshi",
													jObject.getString("HospitalDepartmentName"));
											bundle.putInt("hospitalId", jObject
													.getInt("Hospital_Id"));
											bundle.putInt("departmentId",
													jObject.getInt("HospitalDepartment_Id"));
											bundle.putInt("doctorId", jObject
													.optInt("Doctor_Uid"));
											bundle.putString("hostipalAddress",
													jObject.getString("HospitalAddress"));
											
											if (type != 2) {
												bundle.putString(
														"datetime",
														beans.get(location).getDayPartReservations().get(0).getDate());
												bundle.putString(
														"doctorType",
														beans.get(location).getDayPartReservations().get(0).getDoctorType());
												bundle.putString(
														"price", beans.get(location).getDayPartReservations().get(0).getPrice());
												bundle.putInt("periodId", beans
														.get(location)
														.getDayPartReservations()
														.get(0).getPeriods()
														.get(0).getId());
												bundle.putString("time", "上午");
											} else {
												bundle.putString(
														"datetime",
														beans.get(location).getDayPartReservations().get(1).getDate());
												bundle.putString(
														"doctorType",
														beans.get(location).getDayPartReservations().get(1).getDoctorType());
												bundle.putString(
														"price", beans.get(location).getDayPartReservations().get(1).getPrice());
												bundle.putInt("periodId", beans
														.get(location)
														.getDayPartReservations()
														.get(1).getPeriods()
														.get(0).getId());
												bundle.putString("time", "下午");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// The extras are attached after the try block, so the
										// detail screen opens even when a JSONException cut the
										// bundle short.
										intent.putExtras(bundle);
										startActivity(intent);
									}
								};
								movieLayout.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}

						} else {
							Toast.makeText(BookingRegisterActivity.this,
									response.getString("message"), 500).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// On failure, neither panel's visibility is changed; only the dialog is closed and
				// a toast is shown.
				closeDialog();
				Toast.makeText(BookingRegisterActivity.this, "网络请求失败!", 500)
						.show();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 产看预约规则
		case R.id.rl_yuyue_rule:
			// Tapping the rule row only shows a toast; no rule screen is opened.
			Toast.makeText(this, "产看预约规则", Toast.LENGTH_SHORT).show();
			break;
		case R.id.header_left:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly. The method returns false for every key, so no key
		// event is reported as consumed and the superclass handler is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
