/*
 * Paged list of the user's reminders with pull-to-refresh. getNotificationList fetches the page
 * held in pageNo. The JSON rows either start a new adapter, replace its rows when pageNo is 1, or
 * are appended to them for later pages. pageNo is shared state: it is reset to 1 by onStart,
 * pull-down and the retry button, and raised by pull-up. A panel with a message replaces the list
 * when there is no network, a request fails, or there are no reminders at all. Returning from the
 * add or detail screens fetches the list again.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.MyTixingListAdapter;
import com.ixmevia.patient.bean.MyTixingBean;
import com.ixmevia.patient.pulltorefresh.PullToRefreshBase;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.ixmevia.patient.view.My_ListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTiXingActivity extends BaseActivity implements View.OnClickListener {
	Intent intent;
	private LinearLayout header_left;
	private TextView header_center;
	private Button bt_add_tixing;
	private My_ListView lv_comment;
	List<MyTixingBean> beans;
	ScrollView mScrollView;
	MyTixingListAdapter adapter;
	/**
	 * Pattern gives a two-digit year, month, day and 24-hour time to the minute, used for the
	 * pull-to-refresh "last updated" label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
	PullToRefreshScrollView mRefreshScrollView;
	/**
	 * One-based page index put into the request URL; 1 means the response replaces the shown rows,
	 * above 1 means it is appended.
	 */
	private int pageNo = 1;
	private RelativeLayout include_tixing_data_null;
	private TextView tv_title_null;
	public static MyTiXingActivity THIS;
	private TextView include_tv_agee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tixing_lsit);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground, so the list reloads each time from page 1, which
		// replaces what was loaded.
		pageNo = 1;
		// With no network, shows the panel with a network message instead of the list and sends no
		// request.
		if (!MyTools.checkNetWorkStatus(this)) {
			include_tixing_data_null.setVisibility(View.VISIBLE);
			mRefreshScrollView.setVisibility(View.GONE);
			tv_title_null.setText("网络出现故障，请检查您的网络");
		} else {
			// The progress dialog opened here is closed by closeDialog in the request's onSuccess
			// or onFailure.
			this.showDialog(this, "");
			getNotificationList();

		}
	}

	private void findView() {
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.my_tixing_scroll);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageNo = 1;
				// Dropping the adapter makes the next successful response build a new adapter from
				// page 1 instead of merging into the old one.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					adapter = null;
				}
				if (!MyTools.checkNetWorkStatus(MyTiXingActivity.this)) {
					include_tixing_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					getNotificationList();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Raised before the request, so the response is appended to the rows already
				// shown.
				pageNo++;
				if (!MyTools.checkNetWorkStatus(MyTiXingActivity.this)) {
					include_tixing_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					getNotificationList();
				}
			}

		});
		mRefreshScrollView.setPullLoadEnabled(true);
		mRefreshScrollView.setScrollLoadEnabled(true);

		mScrollView = mRefreshScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false);
		// The list lives inside the refreshable ScrollView, so the scroll view's pull gestures
		// drive paging rather than the list itself.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_my_collect, null);
		lv_comment = (My_ListView) view.findViewById(R.id.lv_comment);

		mScrollView.addView(view);
		mScrollView.smoothScrollTo(0, 20);
		// 解决抢占焦点
		lv_comment.setFocusable(false);
		lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle mBundle = new Bundle();
				// Passes the list the rows show (a pull-down drops the adapter field before its
				// page arrives) plus the tapped position. Request code 2 makes onActivityResult
				// reload the list on return.
				mBundle.putSerializable("beas", (Serializable) ((MyTixingListAdapter) parent.getAdapter()).beans);
				intent.putExtras(mBundle);
				intent.putExtra("detilasTag", "2");
				intent.putExtra("position", position);
				intent.setClass(MyTiXingActivity.this, AddTiXingDetialsActivity.class);
				startActivityForResult(intent, 2);
			}
		});
		// Binds the header and empty-state views and creates the shared Intent, so it must finish
		// before onStart touches tv_title_null or include_tixing_data_null.
		initData();
	}

	private void initData() {
		intent = new Intent();
		beans = new ArrayList<MyTixingBean>();
		tv_title_null = (TextView) findViewById(R.id.tv_title_null);
		include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);
		include_tixing_data_null = (RelativeLayout) findViewById(R.id.include_tixing_data_null);

		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		bt_add_tixing = (Button) findViewById(R.id.bt_add_tixing);
		header_center.setText("我的提醒");

		header_left.setOnClickListener(this);
		include_tv_agee.setOnClickListener(this);
		bt_add_tixing.setOnClickListener(this);
		header_left.setVisibility(View.VISIBLE);
	}

	public void getNotificationList() {
		String url = AllStaticMessage.URL_GetNotificationList;
		// Fills the URL template's placeholders; with pageNo 3, for example, "{PageIndex}" becomes
		// "3".
		String surl = url.replace("{userid}", User.user_id + "");
		final String strurl = surl.replace("{PageIndex}", pageNo + "");
		HttpUtil.get(strurl, this, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("123", "获取列表" + strurl.toString());
				closeDialog();
				try {
					if (response != null) {
						String code = response.getString("code");
						// A code of 0 means success; any other code shows the server's message as
						// a toast and leaves the list as it is.
						if (Integer.parseInt(code) == 0) {
							JSONObject js_data = response.getJSONObject("data");
							String pageContent = js_data.getJSONArray("PageContent").toString();
							// The beans field now holds only this page's rows, while adapter.beans
							// holds everything shown.
							beans = MyTools.getListFromJSON(MyTixingBean.class, pageContent);
							if (adapter == null) {
								adapter = new MyTixingListAdapter(MyTiXingActivity.this,beans);
								lv_comment.setAdapter(adapter);
							} else {

								// With 10 rows shown and a second page of 10, pageNo 2 appends to
								// give 20; a page-1 response instead replaces them with the new
								// 10.
								if (pageNo > 1) {
									adapter.beans.addAll(beans);
								} else {
									adapter.beans = beans;
								}
								adapter.notifyDataSetChanged();
							}

							if (beans.size() != 0) {
								include_tixing_data_null.setVisibility(View.GONE);
								mRefreshScrollView.setVisibility(View.VISIBLE);
							} else {
								// An empty page with nothing shown at all means the user has no
								// reminders, so the retry link is hidden. If rows are already
								// shown, an empty page only means the last page was passed, so a
								// toast reports the end.
								if (adapter.beans.size() == 0) {
									include_tixing_data_null.setVisibility(View.VISIBLE);
									mRefreshScrollView.setVisibility(View.GONE);
									include_tv_agee.setVisibility(View.GONE);
									tv_title_null.setText("你还没有提醒，请先添加！");
								} else {
									include_tixing_data_null.setVisibility(View.GONE);
									mRefreshScrollView.setVisibility(View.VISIBLE);
									Toast.makeText(MyTiXingActivity.this, "已经结束了哦", 500).show();
								}
							}
						} else {
							Toast.makeText(MyTiXingActivity.this, response.getString("message"), 500).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// On failure the progress dialog is closed and the list is swapped for the network
				// message panel.
				closeDialog();
				Toast.makeText(MyTiXingActivity.this, "网络请求失败!", 500).show();
				include_tixing_data_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				// Runs after success or failure; both refresh indicators are completed so
				// whichever gesture started the load stops, and the last-updated label is stamped.
				super.onFinish();
				setLastUpdateTime();
				mRefreshScrollView.onPullDownRefreshComplete();
				mRefreshScrollView.onPullUpRefreshComplete();
			}

		});
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mRefreshScrollView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			MyTiXingActivity.this.finish();
			break;
		case R.id.bt_add_tixing:
			intent.setClass(MyTiXingActivity.this, AddTiXingActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.include_tv_agee:
			// The retry link in the empty-state panel reloads from page 1 and shows the list area
			// again before the request.
			pageNo = 1;
			if (!MyTools.checkNetWorkStatus(this)) {
				include_tixing_data_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			} else {
				this.showDialog(this, "");
				include_tixing_data_null.setVisibility(View.GONE);
				mRefreshScrollView.setVisibility(View.VISIBLE);
				getNotificationList();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取闹钟列表
	 */
	public void getAlarmList() {
		// Delegates to getNotificationList, so it fetches whatever page pageNo holds.
		getNotificationList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 comes from the add screen and 2 from the detail screen; both fetch the list
		// again whatever resultCode is, using pageNo as it stands.
		switch (requestCode) {
		case 1:
			getNotificationList();
			break;
		case 2:
			getNotificationList();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyTiXingActivity.this.finish();
		}
		// Returns false for every key, so default handling also runs after back has called
		// finish().
		return false;

	}

}
