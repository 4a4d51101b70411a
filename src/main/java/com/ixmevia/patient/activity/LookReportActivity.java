/*
 * Lists the user's report sheets in a pull-to-refresh scroll view, fetching them page by page from
 * a JSON endpoint. onCreate builds the views through findView, which ends by calling initView, so
 * the header and the empty-state panel exist before onStart, the pull gestures or the retry button
 * call getReportList. Each of those paths first resets or advances the shared pageNo, and the
 * response handler uses pageNo to decide whether new rows replace or extend the adapter's list.
 * With no network, or when a request fails, the list is hidden and an empty-state panel with a
 * network error message is shown instead.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.LookReprotAdapter;
import com.ixmevia.patient.bean.LookReprotBean;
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

/**
 * 查看报告页面
 * 
 */
public class LookReportActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Formats the pull-to-refresh "last updated" label as two-digit year, month, day, hours and
	 * minutes.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
	PullToRefreshScrollView mRefreshScrollView;
	ScrollView mScrollView;

	Intent intent;
	/**
	 * Holds only the most recently parsed page from the server; the rows shown so far live in
	 * adapter.beans.
	 */
	List<LookReprotBean> beans;
	LookReprotAdapter adapter;

	private LinearLayout header_left;// header的返回键
	private TextView header_center;
	/**
	 * One-based page index put into the request URL; pull-up increments it, while onStart,
	 * pull-down and the retry button all reset it to 1.
	 */
	private int pageNo = 1;
	private My_ListView lv_comment;
	/**
	 * Empty-state panel, shown in place of the scroll view when there are no reports or the
	 * network fails.
	 */
	private RelativeLayout include_reportlist_null;

	private TextView tv_title_null;
	private TextView include_tv_agee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_reprot);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		findView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!MyTools.checkNetWorkStatus(this)) {
			include_reportlist_null.setVisibility(View.VISIBLE);
			mRefreshScrollView.setVisibility(View.GONE);
			tv_title_null.setText("网络出现故障，请检查您的网络");
		} else {
			// This runs every time the screen comes back to the front, so the list is requested
			// again from page 1, which replaces what was loaded. The dialog is closed in both the
			// success and the failure callback.
			pageNo = 1;
			showDialog(this, "");
			getReportList();
		}
	}

	private void findView() {
		mRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.reportlist_scroll);
		mRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down reloads from page 1, and dropping the adapter makes the next
						// success build a new adapter around the fresh page instead of merging
						// into the old rows.
						pageNo = 1;
						if (adapter != null) {
							adapter.notifyDataSetChanged();
							adapter = null;
						}
						if (!MyTools.checkNetWorkStatus(LookReportActivity.this)) {
							include_reportlist_null.setVisibility(View.VISIBLE);
							mRefreshScrollView.setVisibility(View.GONE);
							tv_title_null.setText("网络出现故障，请检查您的网络");
						} else {

							getReportList();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-up asks for the next page; the handler appends it because pageNo is
						// now above 1.
						pageNo++;
						if (!MyTools.checkNetWorkStatus(LookReportActivity.this)) {
							include_reportlist_null.setVisibility(View.VISIBLE);
							mRefreshScrollView.setVisibility(View.GONE);
							tv_title_null.setText("网络出现故障，请检查您的网络");
						} else {
							getReportList();
						}
					}
				});
		mRefreshScrollView.setPullLoadEnabled(true);
		mRefreshScrollView.setScrollLoadEnabled(true);
		mScrollView = mRefreshScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false);
		// The list lives in a separately inflated layout, added as the ScrollView's one direct
		// child.
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_my_collect, null);
		lv_comment = (My_ListView) view.findViewById(R.id.lv_comment);
		mScrollView.addView(view);
		mScrollView.smoothScrollTo(0, 20);
		// Keeping the list unfocusable stops it from taking focus inside the scroll view.
		lv_comment.setFocusable(false);
		lv_comment.setDividerHeight(0);
		// initView runs here, at the end of findView, so the header and empty-state views are
		// bound during onCreate.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseActivity.currActivity = this;
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		intent = new Intent();
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		tv_title_null = (TextView) findViewById(R.id.tv_title_null);
		include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);
		include_reportlist_null = (RelativeLayout) findViewById(R.id.include_reportlist_null);
		header_center.setText("报告单");
		header_left.setOnClickListener(this);
		include_tv_agee.setOnClickListener(this);
		header_left.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		beans = new ArrayList<LookReprotBean>();
		beans.add(new LookReprotBean());
		beans.add(new LookReprotBean());
		beans.add(new LookReprotBean());
		beans.add(new LookReprotBean());
		beans.add(new LookReprotBean());
		beans.add(new LookReprotBean());
		beans.add(new LookReprotBean());
		beans.add(new LookReprotBean());
	}

	/**
	 * 调用报告单的接口
	 */
	private void getReportList() {
		// The URL template has {UserID} and {PageIndex} placeholders; for user 7 on page 3 they
		// become 7 and 3.
		String url = AllStaticMessage.URL_ReportList;
		String surl = url.replace("{UserID}", User.user_id + "");
		String strurl = surl.replace("{PageIndex}", pageNo + "");
		Log.d("123", "报告单列表的url---" + strurl.toString());
		HttpUtil.get(strurl, this, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				try {
					// Only a code of "0" counts as success; any other code shows the server's
					// message text in a toast and leaves the list as it was.
					if (response != null) {
						String code = response.getString("code");
						if (Integer.parseInt(code) == 0) {
							// The rows come from the PageContent array inside data, parsed into
							// LookReprotBean objects.
							String str = response.getJSONObject("data")
									.getJSONArray("PageContent").toString();
							beans = MyTools
									.getListFromJSON(LookReprotBean.class, str);
							if (adapter == null) {
								adapter = new LookReprotAdapter(
										LookReportActivity.this, beans);
								lv_comment.setAdapter(adapter);
							} else {
								// With an existing adapter, page 1 replaces its list and later
								// pages are appended, so pulling up from page 2 to 3 adds page 3's
								// rows after the earlier ones.
								if (pageNo > 1) {
									adapter.beans.addAll(beans);
								} else {
									adapter.beans = beans;
								}
								adapter.notifyDataSetChanged();
							}
							// An empty page brings up the empty panel, with the "no reports" text
							// and the retry button hidden, only if nothing was loaded before;
							// otherwise the rows stay and a toast says the end was reached.
							if (beans.size() != 0) {
								include_reportlist_null
										.setVisibility(View.GONE);
								mRefreshScrollView.setVisibility(View.VISIBLE);
							} else {
								if (adapter.beans.size() == 0) {
									include_reportlist_null
											.setVisibility(View.VISIBLE);
									mRefreshScrollView
											.setVisibility(View.GONE);
									include_tv_agee.setVisibility(View.GONE);
									tv_title_null.setText("您的报告单空空如也");
								} else {
									include_reportlist_null
											.setVisibility(View.GONE);
									mRefreshScrollView
											.setVisibility(View.VISIBLE);
									Toast.makeText(LookReportActivity.this,
											"已经结束了哦", 500).show();
								}
							}
						} else {
							Toast.makeText(LookReportActivity.this,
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
				closeDialog();
				Toast.makeText(LookReportActivity.this, "网络请求失败!", 500).show();
				include_reportlist_null.setVisibility(View.VISIBLE);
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
				// onFinish follows both success and failure, so both refresh indicators stop and
				// the last-updated label is refreshed however the request ended.
				setLastUpdateTime();
				mRefreshScrollView.onPullDownRefreshComplete();
				mRefreshScrollView.onPullUpRefreshComplete();
			}
		});
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label rather than a formatted epoch.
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
			LookReportActivity.this.finish();
			break;
		// The retry button on the empty panel reloads page 1; the adapter is kept, so the result
		// replaces its list rather than adding to it.
		case R.id.include_tv_agee:
			pageNo = 1;
			if (!MyTools.checkNetWorkStatus(this)) {
				include_reportlist_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			} else {
				include_reportlist_null.setVisibility(View.GONE);
				mRefreshScrollView.setVisibility(View.VISIBLE);
				showDialog(this, "");
				getReportList();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back simply finishes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
