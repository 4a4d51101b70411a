/*
 * Shows a paged list of doctors for one hospital department, fetched from a URL template, and
 * opens a doctor when tapped. The hospital id, department id and mode come from the launching
 * intent. The mode sets both the isReservable flag sent to the server and the screen a tapped
 * doctor opens. pageNo, beans and adapter are shared by the pull handlers, the retry text and the
 * response callback: pull-down resets to page 1 and drops the adapter, pull-up moves to the next
 * page, and each reply either builds a new adapter or replaces or appends the rows of the existing
 * one. An empty-state panel takes the place of the scroll view when offline, when a request fails
 * or when nothing has been returned.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.ShouyeDoctorAdapter;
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
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GuaHaoDoctorListrActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout header_left;
	private TextView header_center;
	private TextView tv_title_null;
	private TextView include_tv_agee;// 刷新
	private RelativeLayout include_hospital_data_null;
	Intent intent;
	private My_ListView main_list;
	int huahaoTag;// 1:预约挂号 2:查看医生详情
	int hospitalId, departmentId;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
	/**
	 * 1-based page sent as {PageIndex}; page 1 replaces the adapter's rows, and any higher page
	 * appends to them.
	 */
	private int pageNo = 1;
	/**
	 * Set to "1" by a pull-up and read only to decide whether an empty page shows the end-of-list
	 * toast.
	 */
	String isPullUp = "0";
	/**
	 * Holds only the rows of the latest reply; once more than one page is loaded, the full list
	 * shown is adapter.sbBeans.
	 */
	List<ShouyeDoctorBean> beans;
	/**
	 * Null before the first successful load and again after reBack; a null adapter makes the next
	 * success build a fresh one and attach it to the list.
	 */
	ShouyeDoctorAdapter adapter;
	PullToRefreshScrollView mRefreshScrollView;// 上拉刷新下拉加载
	ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guahao_doctor_list);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		initView();
		// When offline at launch, the empty-state panel is shown and no request is made; otherwise
		// the loading dialog opens and onSuccess or onFailure closes it.
		if (!MyTools.checkNetWorkStatus(this)) {
			include_hospital_data_null.setVisibility(View.VISIBLE);
			mRefreshScrollView.setVisibility(View.GONE);
			tv_title_null.setText("网络出现故障，请检查您的网络");
		}else{
			showDialog(this, "");
			getDoctorList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen in currActivity, a field inherited from BaseActivity, each time it
		// comes to the front.
		currActivity = this;
	}

	private void initView() {
		intent = new Intent();
		// Each id falls back to -1 when the launching intent lacks it; all three are later
		// substituted into the request URL.
		huahaoTag = getIntent().getIntExtra("huahaoTag", -1);
		departmentId = getIntent().getIntExtra("departmentId", -1);
		hospitalId = getIntent().getIntExtra("hospitalId", -1);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		tv_title_null = (TextView) findViewById(R.id.tv_title_null);
		include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);
		include_hospital_data_null = (RelativeLayout) findViewById(R.id.include_hospital_data_null);

		header_left.setOnClickListener(this);
		include_tv_agee.setOnClickListener(this);
		header_left.setVisibility(View.VISIBLE);
		header_center.setText("挂号医生");
		// 上拉刷新下拉加载
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.fufei_scroll);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down restarts at page 1 and drops the adapter first, so the reply builds a
				// new adapter.
				pageNo = 1;
				reBack();
				if (!MyTools.checkNetWorkStatus(GuaHaoDoctorListrActivity.this)) {
					include_hospital_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					// Unlike the other offline branches, this one also makes the retry text
					// visible again, since an earlier empty result may have hidden it.
					include_tv_agee.setVisibility(View.VISIBLE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					getDoctorList();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Example: with pages 1 and 2 shown, a pull-up requests page 3 and appends its
				// rows.
				pageNo++;
				isPullUp = "1";
				if (!MyTools.checkNetWorkStatus(GuaHaoDoctorListrActivity.this)) {
					include_hospital_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					getDoctorList();
				}
			}
		});
		mRefreshScrollView.setPullLoadEnabled(true);
		mRefreshScrollView.setScrollLoadEnabled(true);
		// The list is inflated from a separate layout and added inside the refreshable ScrollView,
		// so the pull gestures on that ScrollView drive the loading.
		mScrollView = mRefreshScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false);
		View contentView = LayoutInflater.from(this).inflate(R.layout.fragment_baike, null);
		main_list = (My_ListView) contentView.findViewById(R.id.main_list);
		main_list.setDividerHeight(0);
		mScrollView.addView(contentView);
		mScrollView.smoothScrollTo(0, 20);
		main_list.setFocusable(false);
		//item点击
		main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// One intent instance is reused for every tap; putExtra overwrites keys left from
				// an earlier tap. position indexes the sbBeans of the adapter the list shows (the
				// adapter field is null while a pull-down reloads).
				if (huahaoTag == 1) {
					intent.putExtra("departmentId", departmentId);
					intent.putExtra("hospitalId", hospitalId);
					intent.putExtra("doctorId", ((ShouyeDoctorAdapter) parent.getAdapter()).sbBeans.get(position).getId());
					intent.setClass(GuaHaoDoctorListrActivity.this, BookingRegisterActivity.class);
				} else if (huahaoTag == 2) {
					intent.putExtra("doctorId", ((ShouyeDoctorAdapter) parent.getAdapter()).sbBeans.get(position).getId());
					intent.setClass(GuaHaoDoctorListrActivity.this, DoctorDetailsActivity.class);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.include_tv_agee:
			// Retry restarts at page 1 without calling reBack, so an existing adapter has its rows
			// replaced rather than being rebuilt.
			pageNo = 1;
			if (!MyTools.checkNetWorkStatus(this)) {
				include_hospital_data_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			} else {
				include_hospital_data_null.setVisibility(View.GONE);
				mRefreshScrollView.setVisibility(View.VISIBLE);
				showDialog(this, "");
				getDoctorList();
			}
			break;
		default:
			break;
		}
	}

	// 刷新清空
	private void reBack() {
		// Empties the last fetched page and refreshes the list before the adapter is dropped;
		// either field may still be null before the first successful load.
		if (beans != null) {
			beans.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			adapter = null;
		}
	}

	/**
	 * 获取挂号医生列表
	 */
	private void getDoctorList() {
		// Fills the template's placeholders in turn; for example, pageNo 3, hospitalId 12,
		// departmentId 5 and huahaoTag 1 give {PageIndex}=3, {hospitalId}=12,
		// {hospitalDepartmentId}=5 and {isReservable}=true.
		String url = AllStaticMessage.URL_GuahaoDoctorList;
		String surl = url.replace("{PageIndex}", pageNo + "");
		String sturl = surl.replace("{hospitalId}", hospitalId + "");
		String strurl = sturl.replace("{hospitalDepartmentId}", departmentId + "");
		String strsurl = "";
		if (huahaoTag == 1) {//挂号
			strsurl = strurl.replace("{isReservable}", "true");
		} else 	if (huahaoTag == 2) {//不可预约
			strsurl = strurl.replace("{isReservable}", "false");
		}
		Log.d("123", "挂号的医生strsurl------" + strsurl.toString());
		HttpUtil.get(strsurl, this, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The dialog is closed on every reply, including one with a non-zero code, which
				// only shows the server's message as a toast.
				closeDialog();
				try {
					if (response != null) {
						String code = response.getString("code");
						// Code 0 means success. The rows sit in data.PageContent, which is turned
						// back into a JSON string for MyTools.getListFromJSON to map into
						// ShouyeDoctorBean objects.
						if (Integer.parseInt(code) == 0) {
							String pageContent = response.getJSONObject("data").getJSONArray("PageContent").toString();
							beans = MyTools.getListFromJSON(ShouyeDoctorBean.class, pageContent);
							if (adapter == null) {
								adapter = new ShouyeDoctorAdapter(GuaHaoDoctorListrActivity.this, beans);
								main_list.setAdapter(adapter);
							} else {
								// A page-1 reply, such as after retry, replaces the adapter's
								// list; later pages are appended to what is already shown.
								if (pageNo > 1) {
									adapter.sbBeans.addAll(beans);
								} else {
									adapter.sbBeans = beans;
								}
								adapter.notifyDataSetChanged();
							}

							// A non-empty page shows the list. An empty page with no rows shown at
							// all shows "暂无数据" and hides retry. An empty page after earlier rows
							// means the end was reached, reported only after a pull-up.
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
										Toast.makeText(GuaHaoDoctorListrActivity.this, "已经结束了哦", 500).show();
									}
								}
							}
						} else {
							Toast.makeText(GuaHaoDoctorListrActivity.this, response.getString("message"), 500).show();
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
				Toast.makeText(GuaHaoDoctorListrActivity.this, "网络请求失败!", 500).show();
				// A failure hides the list behind the network-error panel, whatever page was
				// requested.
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
				super.onFinish();
				// onFinish runs after either success or failure, so the last-updated label is set
				// to now and both pull indicators are collapsed.
				setLastUpdateTime();
				mRefreshScrollView.onPullDownRefreshComplete();// 下拉收起
				mRefreshScrollView.onPullUpRefreshComplete();// 上拉收起
			}
		});
	}

	/**
	 * 更新刷新时间
	 * 
	 * @param time
	 * @return
	 */
	private String formatDateTime(long time) {
		// A time of 0 gives an empty label; any other millisecond time is formatted with the
		// yy-MM-dd HH:mm pattern.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * 刷新时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mRefreshScrollView.setLastUpdatedLabel(text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly; false is returned for every key, and the superclass
		// handler is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GuaHaoDoctorListrActivity.this.finish();
		}
		return false;
	}
}
