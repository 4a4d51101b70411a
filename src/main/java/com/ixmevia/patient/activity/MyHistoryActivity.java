/*
 * Shows the signed-in user's paged question history in a pull-to-refresh list and opens a record's
 * details on tap. onStart, retry and pull-down all load page 1, and pull-up loads the next page.
 * Each load goes through getHistoryList. Its response either builds a new adapter or replaces or
 * appends that adapter's rows, depending on pageNo. When the network check fails, the request
 * fails, or the history is empty, the list is swapped for the include_history_data_null panel. The
 * gobank extra decides how the back button and back key close the screen.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.ixmevia.patient.adapter.MyHistoryAdapter;
import com.ixmevia.patient.bean.MyHistoryBean;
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

/**
 * 
 * 历史记录
 */
public class MyHistoryActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout header_left;

	private RelativeLayout include_history_data_null;
	private TextView tv_title_null;
	private TextView include_tv_agee; // 重试

	/**
	 * Format for the pull-to-refresh "last updated" label, e.g. two-digit year, month and day
	 * followed by 24-hour hours and minutes.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
	PullToRefreshScrollView mRefreshScrollView;
	ScrollView mScrollView;
	// 显示历史记录的listView
	private com.ixmevia.patient.view.My_ListView lv_comment;

	/** 历史记录list集合 */
	List<MyHistoryBean> beans;

	MyHistoryAdapter adapter;
	int doctorId;
	Intent intent;
	/**
	 * One-based page index. onStart, pull-down and retry reset it to 1, and pull-up increments it
	 * before requesting. getHistoryList reads it both to build the URL and to choose between
	 * appending and replacing rows.
	 */
	private int pageNo = 1;
	/**
	 * "01" makes back close this screen through AppManager, which also finishes every tracked
	 * instance of this class. Any other value uses a plain finish().
	 */
	String gobank = "00";// 用来记录该页面做什么用 点击头部返回按钮的时候来区分用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_history);
		AppManager.getAppManager().addActivity(this);
		MyTools.initSystemBar(this);
		if(getIntent().getStringExtra("gobank") != null){
			gobank = getIntent().getStringExtra("gobank");
		}
		findView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}
	@Override
	protected void onStart() {

		super.onStart();
		// Runs on every start, so the list is fetched again from page 1 each time the screen
		// becomes visible, e.g. on returning from the details screen, replacing what was loaded.
		pageNo = 1;
		if (!MyTools.checkNetWorkStatus(this)) {
			include_history_data_null.setVisibility(View.VISIBLE);
			mRefreshScrollView.setVisibility(View.GONE);
			tv_title_null.setText("网络出现故障，请检查您的网络");

		} else {
			showDialog(this, "");
			// 加载网络数据
			getHistoryList();

		}

	}
	private void initView() {

		intent = new Intent();
		tv_title_null = (TextView) findViewById(R.id.tv_title_null);
		include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);
		include_history_data_null = (RelativeLayout) findViewById(R.id.include_history_data_null);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_left.setOnClickListener(this);
		include_tv_agee.setOnClickListener(this);
		
		
	}
	private void findView() {

		// 获取下拉刷新控制器
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.history_scroll);
		// 为下拉刷新控制器设置滑动监听器
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
				
				// The adapter is dropped so the next response builds a new one from page 1,
				// instead of appending to or reusing the old rows.
				pageNo = 1;
				if (adapter != null){
					adapter.notifyDataSetChanged();
					adapter = null;
				}
				if (!MyTools.checkNetWorkStatus(MyHistoryActivity.this)) {
					include_history_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					getHistoryList();
				}
			}

			// 上拉刷新
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// pageNo is raised before the request, so pageNo > 1 in the response and the new
				// page is appended. If the network check fails, the increment is kept.
				pageNo++;
				if (!MyTools.checkNetWorkStatus(MyHistoryActivity.this)) {
					include_history_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");

				} else {
					getHistoryList();
				}

			}
		});

		// 设置上拉加载和下拉刷新有效状态
		mRefreshScrollView.setPullLoadEnabled(true);
		mRefreshScrollView.setScrollLoadEnabled(true);

		// 初始化一个scrolView
		mScrollView = mRefreshScrollView.getRefreshableView();
		// 设置滚动条不显示
		mScrollView.setVerticalScrollBarEnabled(false);

		// 将历史记录的布局填充到scrolView 中
		View view = LayoutInflater.from(this).inflate(R.layout.activity_my_collect, null);
		// 加载历史记录展示的listView
		lv_comment = (com.ixmevia.patient.view.My_ListView) view.findViewById(R.id.lv_comment);
		lv_comment.setDividerHeight(0);
		// 将历史记录布局，加载到scrlloView 中
		mScrollView.addView(view);
		mScrollView.smoothScrollTo(0, 20);
		lv_comment.setFocusable(false);
		lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The shown adapter's beans hold every loaded page in load order, so the clicked
				// position indexes the combined list. It is taken from the list, since a pull-down
				// drops the adapter field while the old rows stay shown. The doctor id and name go
				// through static fields; only the record id travels in the intent.
				MyHistoryBean bean = ((MyHistoryAdapter) parent.getAdapter()).beans.get(position);
				doctorId = bean.getDoctorId();
				// 将医生的id传到另一个页面中 
				AllStaticMessage.doctorId = doctorId;
				AllStaticMessage.doctorName = bean.getDoctorName();
				intent.setClass(MyHistoryActivity.this, MyHistoryDetailsActivity.class);
				intent.putExtra("histotyId", bean.getId());
				startActivity(intent);

			}
		});

	}

	/**
	 * 下拉更新的进行控制
	 */

	private String formatDateTime(long time) {
		// A zero time yields an empty label instead of a formatted epoch.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	private void setLastUpdateTime() {
		// This runs from onFinish after every request, successful or not, so the label shows when
		// the last attempt finished.
		String text = formatDateTime(System.currentTimeMillis());
		mRefreshScrollView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			// A header tap follows the same gobank rule as the back key in onKeyDown.
			if(gobank.equals("01")){
				AppManager.getAppManager().finishActivity(this);
				AppManager.getAppManager().finishActivity(MyHistoryActivity.class);
			}else{
				finish();
			}
			break;
		case R.id.include_tv_agee:
			// Retry reloads from page 1. It hides the empty panel before loading, and the response
			// then decides what stays visible.
			pageNo = 1;
			if (!MyTools.checkNetWorkStatus(MyHistoryActivity.this)) {
				include_history_data_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			} else {
				showDialog(this, "");
				// 加载网络数据
				include_history_data_null.setVisibility(View.GONE);
				mRefreshScrollView.setVisibility(View.VISIBLE);
				getHistoryList();

			}
			break;

		default:
			break;
		}
	}

	// 获取历史记录
	private void getHistoryList() {

		String url = AllStaticMessage.URL_HistoryList;
		// "index":{index},				当前索引
		// "size":{size}                  每一页的数据量
		String surl = url.replace("{userid}", User.user_id + "");
		// The whole "{index}/size/{size}" segment becomes just the page number, e.g. pageNo 2
		// turns ".../{index}/size/{size}" into ".../2".
		String strurl = surl.replace("{index}/size/{size}", pageNo + "");
		HttpUtil.get(strurl, this, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				try {
					if (response != null) {
						String code = response.getString("code");
						// Only code 0 is treated as success. Any other code shows the server's
						// message and leaves the list untouched.
						if (Integer.parseInt(code) == 0) {

							String str = response.getJSONObject("data").getJSONArray("PageContent").toString();
							beans = MyTools.getListFromJSON(MyHistoryBean.class, str);
							// With no adapter (first load or after pull-down), the page becomes a
							// new adapter. Otherwise page 1 replaces the rows and later pages are
							// appended.
							if (adapter == null) {
								adapter = new MyHistoryAdapter(MyHistoryActivity.this, beans);
								lv_comment.setAdapter(adapter);

							} else {
								if (pageNo > 1) {
									adapter.beans.addAll(beans);
								} else {
									adapter.beans = beans;
								}

								adapter.notifyDataSetChanged();
							}

							// An empty page has two meanings. If no rows are loaded at all, the
							// empty-history panel shows without its retry button. If earlier pages
							// exist (e.g. page 3 returns nothing after pages 1–2), the rows stay
							// and a toast reports the end of the list.
							if (beans.size() != 0) {
								include_history_data_null.setVisibility(View.GONE);
								mRefreshScrollView.setVisibility(View.VISIBLE);
							} else {
								if (adapter.beans.size() == 0) {
									include_history_data_null.setVisibility(View.VISIBLE);
									mRefreshScrollView.setVisibility(View.GONE);
									include_tv_agee.setVisibility(View.GONE);
									tv_title_null.setText("您的问题空空如也");
								} else {
									include_history_data_null.setVisibility(View.GONE);
									mRefreshScrollView.setVisibility(View.VISIBLE);
									Toast.makeText(MyHistoryActivity.this, "已经结束了哦", 500).show();
								}

							}
						} else {
							Toast.makeText(MyHistoryActivity.this, response.getString("message"), 500).show();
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
				Toast.makeText(MyHistoryActivity.this, "网络请求失败!", 500).show();
				// Any request failure, including on a pull-up, hides the list behind the offline
				// panel.
				include_history_data_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");

			}
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so both pull indicators are always
				// released, whichever pull started the request.
				super.onFinish();
				// 关闭加载条
				setLastUpdateTime();
				mRefreshScrollView.onPullDownRefreshComplete();
				mRefreshScrollView.onPullUpRefreshComplete();

			}

		});

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key follows the same gobank rule as the header. The method returns false for
		// every key and never calls super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(gobank.equals("01")){
				AppManager.getAppManager().finishActivity(this);
				AppManager.getAppManager().finishActivity(MyHistoryActivity.class);
			}else{
				finish();
			}
		}
		
		return false;
	}
}
