/*
 * Collects the details of an appointment booking and posts them to the server. The chosen
 * hospital, department, doctor, date, period and price arrive as intent extras and are shown on
 * screen. The user fills in the patient name, phone and condition description through child
 * activities started for result. Three two-option choices go through one shared popup, whose
 * clicks post a Message to the handler, and the handler writes the chosen text into the matching
 * row. On submit, onClick reads every row back as text, validates it, turns the labels into flags
 * and sends the request. On server code 0 it closes all tracked activities and opens
 * TabHostActivity.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingDetialsActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout header_left;
	private TextView header_center;
	private TextView header_right;
	private TextView tv_yuyue_center;
	private TextView tv_yuyue_top;
	private TextView tv_yuyue_cencel;
	private TextView tv_yuyue_doctor;
	private TextView tv_yuyue_hospital;
	private TextView tv_yuyue_hospital_address;
	private TextView tv_yuyue_keshi;
	private TextView tv_yuyue_date;
	private TextView tv_yuyue_type;
	private TextView tv_yuyue_money;
	private TextView tv_jizhen_name;
	private TextView tv_jizhen_date;
	private TextView tv_jizhen_chu;
	private TextView tv_jizhen_details;
	private TextView tv_jizhen_paytype;
	private TextView tv_jizhen_peihu;
	private TextView tv_jizhen_phonenum;

	private RelativeLayout rl_jiuzhen_name;
	private RelativeLayout rl_jiuzhen_phone;
	private RelativeLayout rl_jiezhen_chu;
	private RelativeLayout rl_jiuzhen_detials;
	private RelativeLayout rl_jiuzhen_pay;
	private RelativeLayout rl_jiuzhen_peihu;

	/**
	 * Created on the first choicePopwindow call and reused after that; each call replaces its
	 * content view with a newly inflated layout.
	 */
	PopupWindow popupWindow;

	String datetime = "";
	String patientName = "";
	String patientPhone = "";
	String description = "";
	/**
	 * These flags start true and change only at submit time, when the row text equals one of the
	 * two known labels; a row the user never set keeps the earlier value.
	 */
	boolean isFirstTime = true;
	boolean isOnlinePay = true;
	boolean isNeedAccompany = true;
	/**
	 * doctorType keeps the int default 0 unless getBundleDate matches one of its two labels; the
	 * other ids come straight from the extras.
	 */
	int periodId, hospitalId, departmentId, doctorId, doctorType;
	String price;

	/**
	 * One Intent is reused for every child activity and for the final TabHostActivity launch, so
	 * extras put on it, such as yuyueTag, stay on it for later launches.
	 */
	Intent intent;
	/**
	 * Records which choice row opened the popup, so putMsgWhat can route the selected option back
	 * to that row.
	 */
	int listTag ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_detials);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stores this instance in the currActivity field inherited from BaseActivity.
		currActivity = this;
	}

	/**
	 * Must run after setContentView, because every findViewById here looks in the inflated layout;
	 * the popup option views are bound later in choicePopwindow.
	 */
	private void initView() {

		intent = new Intent();
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		header_right = (TextView) findViewById(R.id.header_right);
		tv_yuyue_doctor = (TextView) findViewById(R.id.tv_yuyue_doctor);
		tv_yuyue_hospital = (TextView) findViewById(R.id.tv_yuyue_hospital);
		tv_yuyue_hospital_address = (TextView) findViewById(R.id.tv_yuyue_hospital_address);
		tv_yuyue_keshi = (TextView) findViewById(R.id.tv_yuyue_keshi);
		tv_yuyue_date = (TextView) findViewById(R.id.tv_yuyue_date);
		tv_yuyue_type = (TextView) findViewById(R.id.tv_yuyue_type);
		tv_yuyue_money = (TextView) findViewById(R.id.tv_yuyue_money);
		tv_jizhen_name = (TextView) findViewById(R.id.tv_jizhen_name);
		tv_jizhen_date = (TextView) findViewById(R.id.tv_jizhen_date);
		tv_jizhen_chu = (TextView) findViewById(R.id.tv_jizhen_chu);
		tv_jizhen_details = (TextView) findViewById(R.id.tv_jizhen_details);
		tv_jizhen_paytype = (TextView) findViewById(R.id.tv_jizhen_paytype);
		tv_jizhen_peihu = (TextView) findViewById(R.id.tv_jizhen_peihu);
		tv_jizhen_phonenum = (TextView) findViewById(R.id.tv_jizhen_phonenum);

		rl_jiuzhen_name = (RelativeLayout) findViewById(R.id.rl_jiuzhen_name);
		rl_jiuzhen_phone = (RelativeLayout) findViewById(R.id.rl_jiuzhen_phone);
		rl_jiezhen_chu = (RelativeLayout) findViewById(R.id.rl_jiezhen_chu);
		rl_jiuzhen_detials = (RelativeLayout) findViewById(R.id.rl_jiuzhen_detials);
		rl_jiuzhen_pay = (RelativeLayout) findViewById(R.id.rl_jiuzhen_pay);
		rl_jiuzhen_peihu = (RelativeLayout) findViewById(R.id.rl_jiuzhen_peihu);

		header_center.setText("预约信息");
		header_right.setText("提交");
		header_right.setTextColor(Color.WHITE);
		header_right.setOnClickListener(this);
		header_left.setOnClickListener(this);

		rl_jiuzhen_name.setOnClickListener(this);
		rl_jiuzhen_phone.setOnClickListener(this);
		rl_jiezhen_chu.setOnClickListener(this);
		rl_jiuzhen_detials.setOnClickListener(this);
		rl_jiuzhen_pay.setOnClickListener(this);
		rl_jiuzhen_peihu.setOnClickListener(this);

		header_left.setVisibility(View.VISIBLE);
		header_right.setVisibility(View.VISIBLE);

		// Called last because it writes into the views found above and sets the ids that the
		// submit request reads.
		getBundleDate();
	}

	/**
	 * 获取传递过来的数据
	 */
	private void getBundleDate() {

		Bundle bundle = getIntent().getExtras();
		datetime = bundle.getString("datetime");
		periodId = bundle.getInt("periodId");
		hospitalId = bundle.getInt("hospitalId");
		departmentId = bundle.getInt("departmentId");
		doctorId = bundle.getInt("doctorId");
		price = bundle.getString("price");

		tv_yuyue_hospital.setText(bundle.getString("hospitalname"));
		tv_yuyue_keshi.setText(bundle.getString("doctorkeshi"));
		// The date row joins datetime and the time extra with no separator; for example, "A" and
		// "B" show as "AB".
		tv_yuyue_date.setText(datetime + bundle.getString("time"));
		tv_yuyue_type.setText(bundle.getString("doctorType"));
		tv_yuyue_money.setText(price);
		tv_yuyue_hospital_address.setText(bundle.getString("hostipalAddress"));

		// Maps the doctor-type label to the numeric DoctorType sent to the server: one label gives
		// 0, the other gives 1, and any other text leaves the previous value.
		if ("普通".equals(bundle.getString("doctorType"))) {
			doctorType = 0;
		} else if ("专家".equals(bundle.getString("doctorType"))) {
			doctorType = 1;
		}

		// An empty doctor name shows a placeholder instead of a blank row.
		if ("".equals(bundle.getString("doctorname"))) {
			tv_yuyue_doctor.setText("(无)");
		}else {
			tv_yuyue_doctor.setText(bundle.getString("doctorname"));
		}

		tv_jizhen_date.setText(bundle.getString("time"));
	}

	@Override
	public void onClick(View v) {

		// A message is obtained on every click, but only the two popup option cases set it up and
		// send it.
		Message message = handler.obtainMessage();

		switch (v.getId()) {

		case R.id.header_left:
			this.finish();
			break;

		case R.id.header_right:
			patientName = tv_jizhen_name.getText().toString();
			patientPhone = tv_jizhen_phonenum.getText().toString();
			description = tv_jizhen_details.getText().toString();
			String chufu = tv_jizhen_chu.getText().toString();
			String pay = tv_jizhen_paytype.getText().toString();
			String peihu = tv_jizhen_peihu.getText().toString();

			// The checks run in the order name, phone, description; the first empty field shows a
			// toast and stops the submit before any request is made.
			if ("".equals(patientName) || patientName == null) {
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			if ("".equals(patientPhone) || patientPhone == null) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			if ("".equals(description) || description == null) {
				Toast.makeText(this, "病情描述不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			// Each choice row is read back as its displayed label; text matching neither label
			// leaves the flag unchanged.
			if ("初诊".equals(chufu)) {
				isFirstTime = true;
			} else if ("复诊".equals(chufu)) {
				isFirstTime = false;
			}

			if ("在线支付".equals(pay)) {
				isOnlinePay = true;
			} else if ("到院支付".equals(pay)) {
				isOnlinePay = false;
			}

			if ("是".equals(peihu)) {
				isNeedAccompany = true;
			} else if ("否".equals(peihu)) {
				isNeedAccompany = false;
			}

			// The progress dialog opened here is closed in both the success and failure callbacks
			// of addYuyueDetials.
			showDialog(this, "");
			addYuyueDetials(patientName, patientPhone, description,
					isFirstTime, isOnlinePay, isNeedAccompany);

			break;
		// Popup option: putMsgWhat sets what from listTag, obj carries the option text, and the
		// handler then writes it into the row that opened the popup.
		case R.id.tv_yuyue_top:
			putMsgWhat(message);
			message.obj = tv_yuyue_top.getText().toString();
			message.sendToTarget();
			popupWindow.dismiss();
			break;
		case R.id.tv_yuyue_center:
			putMsgWhat(message);
			message.obj = tv_yuyue_center.getText().toString();
			message.sendToTarget();
			popupWindow.dismiss();
			break;
		// Cancel only dismisses the popup; no message is sent, so the row keeps its current text.
		case R.id.tv_yuyue_cencel:
			popupWindow.dismiss();
			break;
		// Request codes 1, 2 and 3 here match the cases in onActivityResult that fill the name,
		// phone and description rows.
		case R.id.rl_jiuzhen_name:
			intent.setClass(this, ModificationYueyuDetialsActivity.class);
			intent.putExtra("yuyueTag", "01");
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_jiuzhen_phone:
			intent.setClass(this, ModificationYueyuDetialsActivity.class);
			intent.putExtra("yuyueTag", "02");
			startActivityForResult(intent, 2);
			break;
		// listTag is set right after the popup is shown; this still works because it is read only
		// when an option is clicked later.
		case R.id.rl_jiezhen_chu:
			choicePopwindow(1);
			listTag = 1;
			break;
		case R.id.rl_jiuzhen_pay:
			choicePopwindow(2);
			listTag = 2;
			break;
		case R.id.rl_jiuzhen_peihu:
			choicePopwindow(3);
			listTag = 3;
			break;
		case R.id.rl_jiuzhen_detials:
			intent.setClass(this, DiseaseInfoActivity.class);
			startActivityForResult(intent, 3);
			break;

		}
	}

	/**
	 * 提交预约信息
	 */
	private void addYuyueDetials(String name, String phonenum,
			String description, boolean isFirstTime, boolean isOnlinePay,
			boolean isNeedAccompany) {

		// Ids, date and period come from the launch extras; the three flags are sent as booleans
		// and UserId is sent as a string.
		String url = AllStaticMessage.URL_AddYuyueDetials;
		RequestParams params = new RequestParams();
		params.put("UserId", User.user_id + "");
		params.put("HospitalId", hospitalId);
		params.put("DepartmentId", departmentId);
		params.put("DoctorId", doctorId);
		params.put("Date", datetime);
		params.put("PeriodId", periodId);
		params.put("DoctorType", doctorType);
		params.put("Description", description);
		params.put("PatientName", name);
		params.put("PatientMobile", phonenum);
		params.put("IsFirstTime", isFirstTime);
		params.put("IsOnlinePay", isOnlinePay);
		params.put("IsNeedAccompany", isNeedAccompany);

		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				closeDialog();
				if (response != null) {
					try {
						String code = response.getString("code");
						// The server reports success as a code field that parses to 0; any other
						// code shows the server's message text.
						if (Integer.parseInt(code) == 0) {
							Toast.makeText(BookingDetialsActivity.this, "预约成功", Toast.LENGTH_SHORT).show();
							JSONObject item = response.getJSONObject("data");
							String OrderCode = item.getString("OrderCode");

							// All activities tracked by AppManager are finished before
							// TabHostActivity starts, so this booking screen and the screens
							// before it leave the back stack.
							AppManager.getAppManager().finishAllActivity();
							intent.setClass(BookingDetialsActivity.this,
									TabHostActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(BookingDetialsActivity.this,
									response.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// On a failed request the dialog is closed and a toast is shown; the entered data
				// stays in the rows, so the user can submit again.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(BookingDetialsActivity.this, "网络请求失败!", 500)
						.show();

			}

		});
	}
	/**
	 * Copies listTag 1 to 3 into message.what; any other value leaves what unset, and the handler
	 * has no case for that.
	 */
	private void putMsgWhat(Message message) {
		if (listTag == 1) {
			message.what = 1; // 设置结果码
		} else if (listTag == 2) {
			message.what = 2; // 设置结果码
		} else if (listTag == 3) {
			message.what = 3;
		}
	}
	/**
	 * Each call inflates a new popup layout, rebinds the three option fields to it, shows it
	 * centred over ll_allview, and then sets the two option labels according to type.
	 */
	private void choicePopwindow(int type) {
		View view = getLayoutInflater().inflate(R.layout.pop_yuyue_detials,
				null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(BookingDetialsActivity.this);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// Setting a background drawable lets the focusable, outside-touchable popup close when
			// the user touches outside it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		}
		// 初始化弹出窗
		tv_yuyue_top = (TextView) view.findViewById(R.id.tv_yuyue_top);
		tv_yuyue_center = (TextView) view.findViewById(R.id.tv_yuyue_center);
		tv_yuyue_cencel = (TextView) view.findViewById(R.id.tv_yuyue_cencel);
		tv_yuyue_top.setOnClickListener(BookingDetialsActivity.this);
		tv_yuyue_center.setOnClickListener(BookingDetialsActivity.this);
		tv_yuyue_cencel.setOnClickListener(BookingDetialsActivity.this);
		// 显示窗口

		popupWindow.setContentView(view); // 设置布局视图
		popupWindow.showAtLocation((View) findViewById(R.id.ll_allview),
				Gravity.CENTER, 0, 0); // 设置布局在屏幕中显示
		popupWindow.update();
		// Type 1, 2 and 3 give the visit-type, payment-method and accompany label pairs; these are
		// the same strings that onClick compares at submit time.
		if (type == 1) {
			tv_yuyue_top.setText("初诊");
			tv_yuyue_center.setText("复诊");

		} else if (type == 2) {
			tv_yuyue_top.setText("在线支付");
			tv_yuyue_center.setText("到院支付");

		} else if (type == 3) {
			tv_yuyue_top.setText("是");
			tv_yuyue_center.setText("否");
		}
	}

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread, where
	 * updating the row TextViews is allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 1:
				tv_jizhen_chu.setText((String) msg.obj);
				break;
			case 2:
				tv_jizhen_paytype.setText((String) msg.obj);
				break;
			case 3:
				tv_jizhen_peihu.setText((String) msg.obj);
				break;
			}
		};
	};
	/**
	 * Only a non-null result intent updates a row; a child that returns none leaves the row as it
	 * was, and resultCode is not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:

			if (data != null) {
				tv_jizhen_name.setText(data.getStringExtra("patientname"));
			}
			break;
		case 2:

			if (data != null) {
				tv_jizhen_phonenum.setText(data.getStringExtra("phonenum"));
			}
			break;
		case 3:

			if (data != null) {
				tv_jizhen_details.setText(data.getStringExtra("diseaseinfo"));
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key finishes the screen, and the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.finish();
		}

		return false;
	}

}
