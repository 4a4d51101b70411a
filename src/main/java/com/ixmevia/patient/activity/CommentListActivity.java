/*
 * Shows one doctor's reviews, 15 per page, in a list inside a pull-to-refresh scroll view, and
 * opens DoctorEvaluateActivity when a review is tapped. onCreate wires the header in initView,
 * builds the refresh view and the list in findView, then either shows the network-error panel or
 * requests the first page. The pageNo field ties the flow together. Pull-down and the retry button
 * reset it to 1, and pull-up increments it. getUserPinlunList writes it into the URL and, on
 * success, replaces or appends the adapter's rows. Each request's onFinish ends both refresh
 * indicators and stamps the last-update label.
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
import com.ixmevia.patient.adapter.DoctorEvaluateAdapter;
import com.ixmevia.patient.bean.DoctorEvaluateBean;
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
 * 页面名称：查看所有评论列表
 */
public class CommentListActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout header_left;
	private TextView tv_title_null;
	private RelativeLayout include_commentlist_data_null;
	private TextView include_tv_agee;
	Intent intent;
	private My_ListView main_list;
	/**
	 * Null until the first successful response; pull-down sets it back to null so that the next
	 * response builds a new adapter holding only page 1.
	 */
	DoctorEvaluateAdapter adapter;

	/**
	 * Holds only the most recently fetched page, not the whole list shown on screen.
	 */
	List<DoctorEvaluateBean> beans;
	/**
	 * -1 when the intent lacks it; the value is written into the request URL unchanged.
	 */
	int doctorId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comme_list);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		initView();
		findView();
		// The error panel takes the scroll view's place, and no request or dialog starts when
		// there is no network.
		if (!MyTools.checkNetWorkStatus(this)) {
			include_commentlist_data_null.setVisibility(View.VISIBLE);
			mRefreshScrollView.setVisibility(View.GONE);
			tv_title_null.setText("网络出现故障，请检查您的网络");
		} else {
			showDialog(CommentListActivity.this, "");
			getUserPinlunList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}

	private void initView() {
		intent = new Intent();
		doctorId = getIntent().getIntExtra("doctorId", -1);

		header_left = (LinearLayout) findViewById(R.id.header_left);
		tv_title_null = (TextView) findViewById(R.id.tv_title_null);
		include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);
		include_commentlist_data_null = (RelativeLayout) findViewById(R.id.include_commentlist_data_null);

		header_left.setOnClickListener(this);
		include_tv_agee.setOnClickListener(this);
	}

	PullToRefreshScrollView mRefreshScrollView;
	ScrollView mScrollView;
	/**
	 * Two-digit year with a 24-hour clock, used only for the pull-to-refresh last-updated label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
	/**
	 * A 1-based page index sent as {index}.
	 */
	private int pageNo = 1;

	private void findView() {
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.comment_list_scroll);
		mRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Resetting to page 1 and dropping the adapter makes the next success take
						// the adapter == null path rather than the append path.
						pageNo = 1;
						if (adapter != null) {
							adapter.notifyDataSetChanged();
							adapter = null;
						}
						if (!MyTools.checkNetWorkStatus(CommentListActivity.this)) {
							include_commentlist_data_null.setVisibility(View.VISIBLE);
							mRefreshScrollView.setVisibility(View.GONE);
							tv_title_null.setText("网络出现故障，请检查您的网络");
						} else {
							getUserPinlunList();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// pageNo is advanced before the request, and a failed or non-zero response
						// leaves it at the new value.
						pageNo = pageNo + 1;
						if (!MyTools.checkNetWorkStatus(CommentListActivity.this)) {
							include_commentlist_data_null.setVisibility(View.VISIBLE);
							mRefreshScrollView.setVisibility(View.GONE);
							tv_title_null.setText("网络出现故障，请检查您的网络");
						} else {
							getUserPinlunList();
						}
					}
				});
		mRefreshScrollView.setPullLoadEnabled(true);
		mRefreshScrollView.setScrollLoadEnabled(true);

		mScrollView = mRefreshScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false);

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.fragment_newcouslt, null);
		main_list = (My_ListView) contentView.findViewById(R.id.main_list);
		main_list.setDividerHeight(0);
		mScrollView.addView(contentView);
		mScrollView.smoothScrollTo(0, 20);
		main_list.setFocusable(false);

		// 点击某条评论，进入评价详情
		main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The shown adapter's beans hold every loaded page, so position matches the visible
				// row, not just the last page (the field is null while a pull-down reloads).
				intent.putExtra("evaluateId", ((DoctorEvaluateAdapter) parent.getAdapter()).beans.get(position).getId());
				intent.putExtra("pjList", "03");
				intent.setClass(CommentListActivity.this,
						DoctorEvaluateActivity.class);
				startActivity(intent);
			}
		});
	}

	// 获取医生评论列表
	private void getUserPinlunList() {
		// For example, doctorId 7 and pageNo 2 fill {doctorid} with "7", {index} with "2" and
		// {size} with "15".
		String strsurl = AllStaticMessage.URL_DoctorPinJiaList;
		strsurl = strsurl.replace("{doctorid}", doctorId + "");
		strsurl = strsurl.replace("{index}", pageNo + "");
		strsurl = strsurl.replace("{size}", "15");
		HttpUtil.get(strsurl, this, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				try {
					if (response != null) {
						String code = response.getString("code");
						if (Integer.parseInt(code) == 0) {
							JSONObject jObject = response
									.getJSONObject("data");
							String pageContentJson = jObject.getJSONArray(
									"PageContent").toString();
							beans = MyTools.getListFromJSON(
									DoctorEvaluateBean.class, pageContentJson);
							if (adapter == null) {
								adapter = new DoctorEvaluateAdapter(
										CommentListActivity.this, beans);
								main_list.setAdapter(adapter);
							} else {
								// Later pages are appended to the adapter's list, and page 1
								// replaces it. For example, two full pages leave 30 rows shown
								// while beans holds only the last 15.
								if (pageNo > 1) {
									adapter.beans.addAll(beans);
								} else {
									adapter.beans = beans;
								}
								adapter.notifyDataSetChanged();
							}

							// 判断是否有评论数据
							if (beans.size() != 0) {
								include_commentlist_data_null
										.setVisibility(View.GONE);
								mRefreshScrollView.setVisibility(View.VISIBLE);
							} else {
								if (adapter.beans.size() == 0) {
									include_commentlist_data_null
											.setVisibility(View.VISIBLE);
									mRefreshScrollView
											.setVisibility(View.GONE);
									// In the no-reviews state the retry text is hidden, since
									// reloading is not offered.
									include_tv_agee.setVisibility(View.GONE);
									tv_title_null.setText("该医生暂无评论");
								} else {
									include_commentlist_data_null
											.setVisibility(View.GONE);
									mRefreshScrollView
											.setVisibility(View.VISIBLE);
									Toast.makeText(CommentListActivity.this,
											"已经结束了哦", 500).show();
								}
							}
						} else {
							Toast.makeText(CommentListActivity.this,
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
				Toast.makeText(CommentListActivity.this, "网络请求失败!", 500).show();
				// Any failure, including one on a later page, hides the loaded list behind the
				// network-error panel.
				include_commentlist_data_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				// onFinish follows both success and failure, so the pull-down and pull-up
				// indicators are always reset here.
				super.onFinish();
				setLastUpdateTime();
				mRefreshScrollView.onPullDownRefreshComplete();
				mRefreshScrollView.onPullUpRefreshComplete();
			}
		});
	}

	private String formatDateTime(long time) {

		// 0 yields an empty label; setLastUpdateTime always passes the current time, so it never
		// takes this path.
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
			finish();
			break;
		// Retry resets the page but keeps the adapter, so a successful reply replaces its rows
		// through the pageNo == 1 branch.
		case R.id.include_tv_agee:
			// 刷新
			pageNo = 1;
			if (!MyTools.checkNetWorkStatus(this)) {
				include_commentlist_data_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			} else {
				showDialog(CommentListActivity.this, "");
				include_commentlist_data_null.setVisibility(View.GONE);
				mRefreshScrollView.setVisibility(View.VISIBLE);
				getUserPinlunList();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly; returning false reports no key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
