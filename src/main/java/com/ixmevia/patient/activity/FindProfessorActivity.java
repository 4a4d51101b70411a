/*
 * Shows a paged list of doctors fetched from a URL template whose page, city, expertise and
 * keyword placeholders are filled from fields, with two drop-down popups that pick a city (loaded
 * by a second request) and a body-part expertise. Every filter change, retry or pull-down resets
 * the page to 1 and rebuilds the URL, while pull-up raises the page by one. getDoctorList then
 * builds the adapter, replaces its rows or appends to them. A shared Handler and one reused
 * Message update the two filter labels, and the back key and header back button share one exit
 * path through AppManager.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.FindDoctorCityAdapter;
import com.ixmevia.patient.adapter.ShouyeDoctorAdapter;
import com.ixmevia.patient.bean.HospitalBigCityBean;
import com.ixmevia.patient.bean.ShouyeDoctorBean;
import com.ixmevia.patient.pulltorefresh.PullToRefreshBase;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.ixmevia.patient.view.My_ListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindProfessorActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout header_left;
	private TextView header_center;
	private RelativeLayout rl_all_diqu, rl_all_buwei;
	private View view_line;
	private LinearLayout ll_diqu;
	private ImageView iv_qiqu_jiantou_buttom, iv_qiqu_jiantou_top;
	private ImageView iv_buwei_jiantou_buttom, iv_buwei_jiantou_top;
	private TextView textView1, textView2;
	private My_ListView main_list;
	ListView lv;
	PopupWindow buweiWindow;
	PopupWindow diquWindow;
	Intent intent;
	Message message;
	private TextView et_doctor_search;

	ScrollView mScrollView;
	FindDoctorCityAdapter findAdapter;
	ShouyeDoctorAdapter adapter;
	List<HospitalBigCityBean> ctiybean;
	private PullToRefreshScrollView mRefreshScrollView;

	/**
	 * Pattern for the pull-to-refresh last-updated label: two-digit year, month and day, then
	 * 24-hour hours and minutes.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
	/**
	 * Page index substituted into {index}. Filter changes, pull-down and retry reset it to 1, and
	 * each pull-up raises it by one. getDoctorList reads it to choose between replacing rows (1)
	 * and appending them (above 1).
	 */
	private int pageNo = 1;
	/**
	 * Selected city and expertise, substituted into {city} and {expertness}; picking the first
	 * expertise entry sets zhangchang to the literal 全部 ("all") rather than back to its initial
	 * value.
	 */
	String city = "";
	String zhangchang = "";
	/**
	 * URL template; each request rebuilds surl, sturl, strurl and strurll from it in that order,
	 * each replace working on the previous result, and url itself is not reassigned in this class.
	 */
	String url = AllStaticMessage.URL_DoctorList;
	String surl, sturl, strurl, strurll;
	/**
	 * Holds only the most recently received page; after appends the adapter's sbBeans holds more
	 * rows than this list.
	 */
	List<ShouyeDoctorBean> beans;
	private RelativeLayout include_hospital_data_null;
	private TextView tv_title_null;
	private TextView include_tv_agee;
	/**
	 * Launch mode taken from the gobank extra; "01" makes back close the tracked activities
	 * through AppManager, any other value just finishes.
	 */
	String gobank = "00";
	/**
	 * Set to "1" by a pull-up; while it is "1", an empty reply with rows already shown produces
	 * the end-of-list toast.
	 */
	String isPullUp = "0";
	/**
	 * Keyword for {keywords}; nothing in this class assigns it after declaration.
	 */
	String content = "";

	/**
	 * what 0 writes the city label and what 1 the expertise label. Callers use dispatchMessage,
	 * which runs handleMessage at once on the calling thread instead of queueing, so the shared
	 * Message is read before it can be overwritten.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String buwei;
			String diqu;
			switch (msg.what) {
			case 0:
				diqu = (String) msg.obj;
				textView1.setText(diqu);

				break;
			case 1:
				buwei = (String) msg.obj;
				textView2.setText(buwei);

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_proessor);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		initView();
		// The extra only overrides the default "00" when it is present.
		if (getIntent().getStringExtra("gobank") != null) {
			gobank = getIntent().getStringExtra("gobank");
		}

		// Offline at start: show the error panel with the network-fault text and send no request.
		if (!MyTools.checkNetWorkStatus(this)) {
			include_hospital_data_null.setVisibility(View.VISIBLE);
			mRefreshScrollView.setVisibility(View.GONE);
			tv_title_null.setText("网络出现故障，请检查您的网络");
		} else {
			showDialog(this, "");

			// Fills the placeholders in a fixed order; with pageNo 1, {index} becomes 1 and the
			// filter placeholders take the current field values.
			surl = url.replace("{index}", pageNo + "");
			sturl = surl.replace("{city}", city);
			strurl = sturl.replace("{expertness}", zhangchang);
			strurll = strurl.replace("{keywords}", content);
			getDoctorList(strurll);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this instance in the currActivity field inherited from BaseActivity.
		currActivity = this;
	}

	@SuppressWarnings("deprecation")
	private void initView() {

		// One Intent is reused for the detail and search screens; setClass is called before each
		// start, and a doctorId extra from an earlier tap stays on it.
		intent = new Intent();
		// Obtained once; every filter selection overwrites what and obj on this same Message.
		message = handler.obtainMessage();
		ctiybean = new ArrayList<HospitalBigCityBean>();
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		rl_all_diqu = (RelativeLayout) findViewById(R.id.rl_all_diqu);
		rl_all_buwei = (RelativeLayout) findViewById(R.id.rl_all_buwei);

		view_line = findViewById(R.id.view_line);
		ll_diqu = (LinearLayout) findViewById(R.id.ll_diqu);
		iv_qiqu_jiantou_buttom = (ImageView) findViewById(R.id.iv_qiqu_jiantou_buttom);
		iv_qiqu_jiantou_top = (ImageView) findViewById(R.id.iv_qiqu_jiantou_top);
		iv_buwei_jiantou_buttom = (ImageView) findViewById(R.id.iv_buwei_jiantou_buttom);
		iv_buwei_jiantou_top = (ImageView) findViewById(R.id.iv_buwei_jiantou_top);

		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		tv_title_null = (TextView) findViewById(R.id.tv_title_null);
		include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);

		include_hospital_data_null = (RelativeLayout) findViewById(R.id.include_hospital_data_null);
		et_doctor_search = (TextView) findViewById(R.id.et_doctor_search);
		et_doctor_search.setOnClickListener(this);

		rl_all_diqu.setOnClickListener(this);
		rl_all_buwei.setOnClickListener(this);
		header_left.setOnClickListener(this);
		include_tv_agee.setOnClickListener(this);
		header_left.setVisibility(View.VISIBLE);
		header_center.setText("推荐医生");

		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.fufei_scroll);

		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down restarts from page 1 and discards the adapter via reBack, so the next
				// successful response builds a fresh adapter.
				pageNo = 1;
				reBack();
				if (!MyTools.checkNetWorkStatus(FindProfessorActivity.this)) {
					include_hospital_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					// Unlike the startup offline path, this one also shows the retry view, which
					// an earlier empty result may have hidden.
					include_tv_agee.setVisibility(View.VISIBLE);
					tv_title_null.setText("网络出现故障，请检查您的网络");

				} else {

					surl = url.replace("{index}", pageNo + "");
					sturl = surl.replace("{city}", city);
					strurl = sturl.replace("{expertness}", zhangchang);
					strurll = strurl.replace("{keywords}", content);
					getDoctorList(strurll);

				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page is raised before the network check; isPullUp marks that an empty reply
				// should be announced as the end of the list.
				pageNo = pageNo + 1;
				isPullUp = "1";
				if (!MyTools.checkNetWorkStatus(FindProfessorActivity.this)) {
					include_hospital_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");

				} else {

					surl = url.replace("{index}", pageNo + "");
					sturl = surl.replace("{city}", city);
					strurl = sturl.replace("{expertness}", zhangchang);
					strurll = strurl.replace("{keywords}", content);
					getDoctorList(strurll);

				}

			}

		});

		// Enables both pull-up loading and loading once scrolling reaches the bottom.
		mRefreshScrollView.setPullLoadEnabled(true);
		mRefreshScrollView.setScrollLoadEnabled(true);

		mScrollView = mRefreshScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false);
		// The list sits in an inflated layout added as the scroll view's single child, so pulling
		// drags the whole list.
		View view = LayoutInflater.from(this).inflate(R.layout.fragment_baike, null);
		main_list = (My_ListView) view.findViewById(R.id.main_list);
		main_list.setDividerHeight(0);

		mScrollView.addView(view);

		mScrollView.smoothScrollTo(0, 20);

		main_list.setFocusable(false);
		main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map into the sbBeans of the adapter the list shows (the field is null
				// while a pull-down reloads). That list includes every page appended since the last
				// reset.
				intent.putExtra("doctorId", ((ShouyeDoctorAdapter) parent.getAdapter()).sbBeans.get(position).getId());
				intent.setClass(FindProfessorActivity.this, DoctorDetailsActivity.class);
				startActivity(intent);

			}
		});

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			// Same exit logic as onKeyDown: with "01", AppManager is asked to finish this instance
			// and the tracked DoctorDetailsActivity and FindProfessorActivity entries.
			if (!gobank.equals("01")) {
				finish();
			} else {
				AppManager.getAppManager().finishActivity(this);
				AppManager.getAppManager().finishActivity(DoctorDetailsActivity.class);
				AppManager.getAppManager().finishActivity(FindProfessorActivity.class);
			}
			break;
		// The four expertise entries share one flow: reset the page, store the expertise, update
		// the label through the handler, reload page 1 behind a dialog, then close the popup.
		// buweiWindow exists here because these views are only shown inside it.
		case R.id.tv_alldiqu:
			pageNo = 1;
			zhangchang = "全部";
			message.what = 1;
			message.obj = "全部";
			handler.dispatchMessage(message);

			surl = url.replace("{index}", pageNo + "");
			sturl = surl.replace("{city}", city);
			strurl = sturl.replace("{expertness}", zhangchang);
			showDialog(this, "");
			strurll = strurl.replace("{keywords}", content);
			getDoctorList(strurll);
			buweiWindow.dismiss();
			break;
		case R.id.tv_ear:
			pageNo = 1;
			zhangchang = "耳部";
			message.what = 1;
			message.obj = "耳部";
			handler.dispatchMessage(message);

			surl = url.replace("{index}", pageNo + "");
			sturl = surl.replace("{city}", city);
			strurl = sturl.replace("{expertness}", zhangchang);
			showDialog(this, "");
			strurll = strurl.replace("{keywords}", content);
			getDoctorList(strurll);
			buweiWindow.dismiss();

			break;
		case R.id.tv_nose:
			pageNo = 1;
			zhangchang = "鼻部";
			message.what = 1;
			message.obj = "鼻部";
			handler.dispatchMessage(message);

			surl = url.replace("{index}", pageNo + "");
			sturl = surl.replace("{city}", city);
			strurl = sturl.replace("{expertness}", zhangchang);
			showDialog(this, "");
			strurll = strurl.replace("{keywords}", content);
			getDoctorList(strurll);
			buweiWindow.dismiss();

			break;
		case R.id.tv_neck:
			pageNo = 1;
			zhangchang = "咽喉";
			message.what = 1;
			message.obj = "咽喉";
			handler.dispatchMessage(message);
			surl = url.replace("{index}", pageNo + "");
			sturl = surl.replace("{city}", city);
			strurl = sturl.replace("{expertness}", zhangchang);
			showDialog(this, "");
			strurll = strurl.replace("{keywords}", content);
			getDoctorList(strurll);
			buweiWindow.dismiss();

			break;
		// The popup must be built first: it assigns lv, which the city request's callback fills
		// with an adapter.
		case R.id.rl_all_diqu:
			diquPopWindow();
			showDialog(this, "");
			GetDoctorCityList();
			break;
		case R.id.rl_all_buwei:
			buweiPopWindow(rl_all_buwei);
			break;

		// Retry view: restores the list area before reloading page 1; the adapter is kept, so the
		// response replaces its rows.
		case R.id.include_tv_agee:
			pageNo = 1;
			if (!MyTools.checkNetWorkStatus(FindProfessorActivity.this)) {
				include_hospital_data_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");

			} else {
				showDialog(this, "");
				include_hospital_data_null.setVisibility(View.GONE);
				mRefreshScrollView.setVisibility(View.VISIBLE);
				surl = url.replace("{index}", pageNo + "");
				sturl = surl.replace("{city}", city);
				strurl = sturl.replace("{expertness}", zhangchang);
				strurll = strurl.replace("{keywords}", content);
				getDoctorList(strurll);
			}
			break;
		case R.id.et_doctor_search:// 搜索

			intent.setClass(FindProfessorActivity.this, SearchDoctorActivity.class);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	/**
	 * Empties the current page list and refreshes the adapter before dropping it; with adapter
	 * null, getDoctorList creates and sets a new adapter instead of merging.
	 */
	private void reBack() {
		if (beans != null) {
			beans.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			adapter = null;
		}
	}

	// 部位选择 ---右
	private void buweiPopWindow(View parent) {
		// Content is inflated on every opening and gets fresh click listeners, while the window
		// itself is created once and reused.
		View view = getLayoutInflater().inflate(R.layout.popwindow_tuijian_doctor_rigt, null);
		@SuppressWarnings("deprecation")
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Half the screen width is both the popup width and its horizontal offset, so the popup
		// covers the right half below the anchor; on a 1080-pixel screen it is 540 wide and
		// shifted 540 right.
		int newwidth = width / 2;
		if (buweiWindow == null) {
			buweiWindow = new PopupWindow(FindProfessorActivity.this);

			buweiWindow.setWidth(newwidth);
			buweiWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			buweiWindow.setBackgroundDrawable(new BitmapDrawable());
			buweiWindow.setFocusable(true);
			buweiWindow.setOutsideTouchable(true);
		}

		view.findViewById(R.id.tv_ear).setOnClickListener(this);
		view.findViewById(R.id.tv_nose).setOnClickListener(this);
		view.findViewById(R.id.tv_neck).setOnClickListener(this);
		view.findViewById(R.id.tv_alldiqu).setOnClickListener(this);
		buweiWindow.setContentView(view);
		buweiWindow.showAsDropDown(parent, newwidth, 0);
		buweiWindow.update();

		// Highlights the selector (green text, up arrow) while open; the dismiss listener restores
		// the grey text and down arrow.
		if (buweiWindow.isShowing()) {

			iv_buwei_jiantou_buttom.setVisibility(View.GONE);
			iv_buwei_jiantou_top.setVisibility(View.VISIBLE);
			textView2.setTextColor(0xff08cc88);
		}
		buweiWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				iv_buwei_jiantou_buttom.setVisibility(View.VISIBLE);
				iv_buwei_jiantou_top.setVisibility(View.GONE);
				textView2.setTextColor(0xff333333);
			}
		});

	}

	// 地区选择---左
	private void diquPopWindow() {
		// The left popup is anchored under view_line with no offset, so it covers the left half of
		// the screen.
		View view = getLayoutInflater().inflate(R.layout.popwindow_tuijian_doctor_left, null);
		@SuppressWarnings("deprecation")
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int newwidth = width / 2;
		if (diquWindow == null) {
			diquWindow = new PopupWindow(FindProfessorActivity.this);

			diquWindow.setWidth(newwidth);
			diquWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			diquWindow.setBackgroundDrawable(new BitmapDrawable());
			diquWindow.setFocusable(true);
			diquWindow.setOutsideTouchable(true);
		}

		// lv points at the list in the freshly inflated content and stays empty until
		// GetDoctorCityList sets its adapter.
		lv = (ListView) view.findViewById(R.id.lv_doctor_listview);
		lv.setDividerHeight(0);

		diquWindow.setContentView(view);
		diquWindow.showAsDropDown(view_line);
		diquWindow.update();
		if (diquWindow.isShowing()) {

			iv_qiqu_jiantou_buttom.setVisibility(View.GONE);
			iv_qiqu_jiantou_top.setVisibility(View.VISIBLE);
			textView1.setTextColor(0xff08cc88);
		}
		diquWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				iv_qiqu_jiantou_buttom.setVisibility(View.VISIBLE);
				iv_qiqu_jiantou_top.setVisibility(View.GONE);
				textView1.setTextColor(0xff333333);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pageNo = 1;
				// Positions index ctiybean, the list last returned by GetDoctorCityList and handed
				// to the adapter on lv.
				city = ctiybean.get(position).getName();
				message.what = 0;
				message.obj = ctiybean.get(position).getName();
				handler.dispatchMessage(message);

				surl = url.replace("{index}", pageNo + "");
				sturl = surl.replace("{city}", city);
				strurl = sturl.replace("{expertness}", zhangchang);

				showDialog(FindProfessorActivity.this, "");
				strurll = strurl.replace("{keywords}", content);
				getDoctorList(strurll);
				diquWindow.dismiss();

			}
		});

	}

	/**
	 * Sends one GET and merges the result: with no adapter one is built on this page; otherwise
	 * page 1 replaces sbBeans and later pages are appended. Only a code of 0 counts as success;
	 * any other code toasts the server message.
	 */
	private void getDoctorList(String url) {
		Log.d("123", "url------" + url.toString());
		HttpUtil.get(url, this, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				try {
					if (response != null) {
						String code = response.getString("code");
						if (Integer.parseInt(code) == 0) {
							// Rows are read from data.PageContent.
							String list = response.getJSONObject("data").getJSONArray("PageContent").toString();
							beans = MyTools.getListFromJSON(ShouyeDoctorBean.class, list);
							if (adapter == null) {
								adapter = new ShouyeDoctorAdapter(FindProfessorActivity.this, beans);
								main_list.setAdapter(adapter);
							} else {
								if (pageNo > 1) {
									adapter.sbBeans.addAll(beans);
								} else {
									adapter.sbBeans = beans;
								}
								adapter.notifyDataSetChanged();

							}
							// Empty page: if the adapter holds no rows at all, show the no-data
							// panel and hide retry; if earlier pages are shown, keep them and,
							// after a pull-up, toast that the list has ended.
							if (beans.size() != 0) {
								include_hospital_data_null.setVisibility(View.GONE);
								mRefreshScrollView.setVisibility(View.VISIBLE);
							} else {
								if (adapter.sbBeans.size() == 0) {
									include_hospital_data_null.setVisibility(View.VISIBLE);
									mRefreshScrollView.setVisibility(View.GONE);
									include_tv_agee.setVisibility(View.GONE);
									tv_title_null.setText("暂无数据");
								} else {
									include_hospital_data_null.setVisibility(View.GONE);
									mRefreshScrollView.setVisibility(View.VISIBLE);

									if (isPullUp.equals("1")) {
										Toast.makeText(FindProfessorActivity.this, "已经结束了哦", 500).show();
									}

								}

							}
						} else {
							Toast.makeText(FindProfessorActivity.this, response.getString("message"), 500).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(FindProfessorActivity.this, "网络请求失败!", 500).show();
				// A failure on any page, later pages included, hides the list and shows the
				// network-fault panel.
				include_hospital_data_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				// Runs after either success or failure, so both pull states are completed and the
				// last-update label refreshed each time.
				super.onFinish();
				setLastUpdateTime();
				mRefreshScrollView.onPullDownRefreshComplete();
				mRefreshScrollView.onPullUpRefreshComplete();
			}
		});
	}

	/**
	 * Zero yields an empty label; any other value is formatted with mDateFormat.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mRefreshScrollView.setLastUpdatedLabel(text);
	}

	/**
	 * Loads the city list for the left popup; on code 0 the data array replaces ctiybean and a new
	 * adapter is set on lv. A failure only toasts, leaving the popup list empty.
	 */
	private void GetDoctorCityList() {
		String url = AllStaticMessage.URL_GetDoctorCity;
		HttpUtil.get(url, this, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if (response != null) {
					try {
						String code = response.getString("code");
						if (Integer.parseInt(code) == 0) {
							String list = response.getJSONArray("data").toString();
							ctiybean = MyTools.getListFromJSON(HospitalBigCityBean.class, list);
							findAdapter = new FindDoctorCityAdapter(FindProfessorActivity.this, ctiybean);
							lv.setAdapter(findAdapter);

						} else {
							Toast.makeText(FindProfessorActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(FindProfessorActivity.this, "网络请求失败!", 500).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the back key, with the same exit logic as the header button; it returns
		// false for every key, the back key included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (!gobank.equals("01")) {
				finish();
			} else {
				AppManager.getAppManager().finishActivity(this);
				AppManager.getAppManager().finishActivity(DoctorDetailsActivity.class);
				AppManager.getAppManager().finishActivity(FindProfessorActivity.class);
			}

		}
		return false;
	}

}
