/*
 * Shows a paged list of ear, nose and throat encyclopedia articles under four tag tabs, with
 * pull-down refresh, pull-up paging, a retry button and a tap-to-open detail page. Each trigger
 * (start, tab change, pull, retry) rebuilds the request URL from the shared tag and pageNo fields
 * and calls getBaiKeList. The response handler either creates the adapter or replaces or appends
 * its rows, depending on pageNo. reBack nulls the adapter so the next successful response builds a
 * new one. A shared loading dialog and an empty/error panel are toggled around each request.
 */
package com.ixmevia.patient.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.activity.WebViewActivity;
import com.ixmevia.patient.adapter.BaiKeAdapter;
import com.ixmevia.patient.bean.BaiKeBean;
import com.ixmevia.patient.pulltorefresh.PullToRefreshBase;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;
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
 * 百科--耳鼻喉Fragment
 */
public class EBHFragment extends Fragment implements View.OnClickListener {
	/**
	 * Host activity saved in onAttach; used as the Context for network checks, the loading dialog,
	 * toasts, inflation and starting the detail page.
	 */
	private Activity mActivity;
	private RadioButton rd_choiceness, rb_ear, rb_neck, rb_nose;
	private RadioGroup rdgroup;
	private RelativeLayout tl_1, tl_2, tl_3, tl_4;
	private TextView tv_title_null;
	private RelativeLayout include_baike_data_null;
	private TextView include_tv_agee;
	/**
	 * Created once in onAttach and reused for every item click; each click sets the same extra
	 * keys again, so earlier values are overwritten rather than mixed.
	 */
	Intent intent;
	/**
	 * Rows parsed from the latest response; after a page-1 replace this is the same list object as
	 * adapter.beans, so clearing it in reBack empties what the list shows.
	 */
	List<BaiKeBean> beans;
	BaiKeAdapter adapter;
	/**
	 * Intermediate stages of URL building: template, tag filled, page filled, user id filled;
	 * strurl is the one requested.
	 */
	String url,surl,sturl,strurl;
	/**
	 * Held only while shown: closeDialog dismisses it and sets it to null, so the next showDialog
	 * builds a fresh one.
	 */
	private Dialog dialog; // 加载对话框
	PullToRefreshScrollView mRefreshScrollView;
	private My_ListView main_list;
	ScrollView mScrollView;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
	/**
	 * 1-based page to request; pages above 1 are appended to the adapter, page 1 replaces its
	 * rows.
	 */
	private int pageNo = 1;
	/**
	 * Current tab's tag, substituted into the URL; starts on the first tab's value to match the
	 * initial tab.
	 */
	String tag="精选";
	/**
	 * Set to "1" by a pull-up so an empty later page shows an end-of-list toast instead of the
	 * empty panel.
	 */
	String isPullUp = "0";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.d("123", "百科---onCreateView");
		// initView runs here rather than in onAttach because it needs the inflated view, and it
		// relies on mActivity already being set by onAttach.
		View view = inflater.inflate(R.layout.fragment_ebh, container, false);
		initView(view);
		return view;
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity); 
        Log.d("123", "百科---onAttach");
        mActivity = activity;
        intent = new Intent();
    }
	
	/**
	 * Runs each time the fragment starts, reloading page 1 of the current tag; reBack is not
	 * called, so an existing adapter gets its rows replaced via the pageNo == 1 branch.
	 */
	@Override
    public void onStart() {
        super.onStart(); 
        Log.d("123", "百科---onStart");
        pageNo = 1;
        url=AllStaticMessage.URL_BaiKeList;
		surl=url.replace("{tag}", tag);
		// With pageNo 1 the text "{index}?size={size}&" becomes "1?", so the page number is
		// written into that position and the size parameter and its "&" are removed; this only
		// takes effect if the template contains that exact text.
		sturl=surl.replace("{index}?size={size}&", ""+pageNo+"?");
		strurl=sturl.replace("{userid}", ""+User.user_id);
		// 这里是开始自动读取一次数据，json数据解析的处理放在了里面的JsonHttpResponseHandler里面
		
		if (!MyTools.checkNetWorkStatus(mActivity)) {
			// Without a network no request is made; the list is hidden and the empty panel shows a
			// network message.
			include_baike_data_null.setVisibility(View.VISIBLE);
			mRefreshScrollView.setVisibility(View.GONE);
			tv_title_null.setText("网络出现故障，请检查您的网络");
		} else {
			showDialog(mActivity, "");
			getBaiKeList(strurl);
		}
    }

	/**
	 * Binds the tabs, the four tab indicators, the empty panel with its retry text and the
	 * pull-to-refresh container, then fills the scroll view with the list layout; initData must
	 * run last because it uses main_list.
	 */
	private void initView(View view) {
		rd_choiceness = (RadioButton) view.findViewById(R.id.rd_choiceness);
		rb_ear = (RadioButton) view.findViewById(R.id.rb_ear);
		rb_neck = (RadioButton) view.findViewById(R.id.rb_neck);
		rb_nose = (RadioButton) view.findViewById(R.id.rb_nose);
		rdgroup = (RadioGroup) view.findViewById(R.id.rdgroup);
		rdgroup.setOnCheckedChangeListener(checkedChangeListener);

		tl_1 = (RelativeLayout) view.findViewById(R.id.tl_1);
		tl_2 = (RelativeLayout) view.findViewById(R.id.tl_2);
		tl_3 = (RelativeLayout) view.findViewById(R.id.tl_3);
		tl_4 = (RelativeLayout) view.findViewById(R.id.tl_4);

		tv_title_null = (TextView) view.findViewById(R.id.tv_title_null);
		include_tv_agee = (TextView) view.findViewById(R.id.include_tv_agee);
		include_baike_data_null = (RelativeLayout) view.findViewById(R.id.include_baike_data_null);
		include_tv_agee.setOnClickListener(this);
		// 作用在scrollview 就是从上滑动到底部还可以再上滑
		mRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.baike_scroll);
		// Both pull handlers run without the loading dialog; the refresh header serves as the
		// indicator and is cleared in onFinish.
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
				pageNo = 1;
				// Clears rows and nulls the adapter before requesting, so page 1 of the result is
				// shown through a newly created adapter.
				reBack();
				url=AllStaticMessage.URL_BaiKeList;
				surl=url.replace("{tag}", tag);
				sturl=surl.replace("{index}?size={size}&", ""+pageNo+"?");
				strurl=sturl.replace("{userid}", ""+User.user_id);
				
				// 这里是开始自动读取新的数据，json数据解析的处理放在了里面的JsonHttpResponseHandler里面
				if (!MyTools.checkNetWorkStatus(mActivity)) {
					include_baike_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					getBaiKeList(strurl);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

				// The page advances before the request, so the URL built below asks for the next
				// page, for example 2 after the first load.
				pageNo = pageNo + 1; // 页码加1
				
				

				// 上拉刷新 加载更多数据标记
				isPullUp = "1";
				
				// The tag is left unchanged, so paging continues within the currently selected
				// tab.
				url=AllStaticMessage.URL_BaiKeList;
				surl=url.replace("{tag}", tag);
				sturl=surl.replace("{index}?size={size}&", ""+pageNo+"?");
				strurl=sturl.replace("{userid}", ""+User.user_id);
				
				// 这里是开始自动读取更多的数据，json数据解析的处理放在了里面的JsonHttpResponseHandler里面
				if (!MyTools.checkNetWorkStatus(mActivity)) {
					include_baike_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					getBaiKeList(strurl);
				}
			}
		});
		// 设置 下拉和上拉 都可用
		mRefreshScrollView.setPullLoadEnabled(true);
		// Enables loading more when the scroll view is scrolled to the bottom, in addition to
		// pulling.
		mRefreshScrollView.setScrollLoadEnabled(true);

		// 隐藏垂直滚动条
		mScrollView = mRefreshScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false);
		// 获取fragment_baike布局
		View view2 = LayoutInflater.from(mActivity).inflate(R.layout.fragment_baike, null);

		main_list = (My_ListView) view2.findViewById(R.id.main_list);
		// The list is placed inside the refreshable ScrollView, which does the scrolling; the list
		// itself is made non-focusable just below.
		mScrollView.addView(view2);
		mScrollView.smoothScrollTo(0, 20);
		main_list.setFocusable(false);

		initData();
	}

	/**
	 * Starts with an empty row list and attaches the click handler; no adapter is set here, as the
	 * first successful response creates it.
	 */
	private void initData() {
		beans = new ArrayList<BaiKeBean>();
		main_list.setDividerHeight(0);

		// 单击某个item的消息
		main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Extras carry the tapped article's id, favourite flag, detail URL, title,
				// abstract and image to WebViewActivity.
				intent.putExtra("webTag", "03");
				// Rows are read from adapter.beans of the adapter the ListView displays (a pull-down
				// or tab switch nulls the field while old rows can still be shown), so positions
				// match what was tapped.
				BaiKeAdapter adapter = (BaiKeAdapter) parent.getAdapter();
				intent.putExtra("contenId", adapter.beans.get(position).getId());
				intent.putExtra("isFavorited", adapter.beans.get(position).isIsFavorited());
				intent.putExtra("detailUrl", adapter.beans.get(position).getDetailUrl());
				intent.putExtra("urlTitle", adapter.beans.get(position).getTitle());
				intent.putExtra("urlContent", adapter.beans.get(position).getAbstract());
				intent.putExtra("urlImage", adapter.beans.get(position).getImage());
				intent.setClass(mActivity, WebViewActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Each case sets its tag, resets to page 1, shows only that tab's indicator, then requests;
	 * reBack runs after the call but before the asynchronous response arrives, so the response
	 * finds no adapter and creates a new one.
	 */
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_ear:
				tag = "耳部";
				pageNo = 1;
				tl_1.setVisibility(View.INVISIBLE);
				tl_2.setVisibility(View.VISIBLE);
				tl_3.setVisibility(View.INVISIBLE);
				tl_4.setVisibility(View.INVISIBLE);

				url = AllStaticMessage.URL_BaiKeList;
				surl = url.replace("{tag}", tag);
				sturl=surl.replace("{index}?size={size}&", ""+pageNo+"?");
				strurl=sturl.replace("{userid}", ""+User.user_id);

				if (!MyTools.checkNetWorkStatus(mActivity)) {
					include_baike_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					showDialog(mActivity, "");
					getBaiKeList(strurl);
				}
				reBack();
				break;
			case R.id.rd_choiceness:

				tag = "精选";
				pageNo = 1;
				tl_1.setVisibility(View.VISIBLE);
				tl_2.setVisibility(View.INVISIBLE);
				tl_3.setVisibility(View.INVISIBLE);
				tl_4.setVisibility(View.INVISIBLE);

				url = AllStaticMessage.URL_BaiKeList;
				surl = url.replace("{tag}", tag);
				sturl=surl.replace("{index}?size={size}&", ""+pageNo+"?");
				strurl=sturl.replace("{userid}", ""+User.user_id);

				if (!MyTools.checkNetWorkStatus(mActivity)) {
					include_baike_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					showDialog(mActivity, "");
					getBaiKeList(strurl);
				}
				reBack();
				break;
			case R.id.rb_neck:

				tag = "咽喉";
				pageNo = 1;
				tl_1.setVisibility(View.INVISIBLE);
				tl_2.setVisibility(View.INVISIBLE);
				tl_3.setVisibility(View.INVISIBLE);
				tl_4.setVisibility(View.VISIBLE);

				url = AllStaticMessage.URL_BaiKeList;
				surl = url.replace("{tag}", tag);
				sturl=surl.replace("{index}?size={size}&", ""+pageNo+"?");
				strurl=sturl.replace("{userid}", ""+User.user_id);
				

				if (!MyTools.checkNetWorkStatus(mActivity)) {
					include_baike_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					showDialog(mActivity, "");
					getBaiKeList(strurl);
				}
				reBack();
				break;
			case R.id.rb_nose:
				tag = "鼻部";
				pageNo = 1;
				tl_1.setVisibility(View.INVISIBLE);
				tl_2.setVisibility(View.INVISIBLE);
				tl_3.setVisibility(View.VISIBLE);
				tl_4.setVisibility(View.INVISIBLE);

				url = AllStaticMessage.URL_BaiKeList;
				surl = url.replace("{tag}", tag);
				sturl=surl.replace("{index}?size={size}&", ""+pageNo+"?");
				strurl=sturl.replace("{userid}", ""+User.user_id);
				

				if (!MyTools.checkNetWorkStatus(mActivity)) {
					include_baike_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					showDialog(mActivity, "");
					getBaiKeList(strurl);
				}
				reBack();
				break;
			default:
				break;
			}
		}
	};

	// 请求百科列表数据
	private void getBaiKeList(String url) {

		// Asynchronous GET; the callbacks below run after this method returns, and they read
		// pageNo and isPullUp as they are at that moment, not as they were when the request was
		// sent.
		HttpUtil.get(url, mActivity, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("123", "百科的url---" + url.toString());
				// The dialog is closed first, so it goes away even if parsing fails or the
				// response is null.
				closeDialog();
				if (response != null) {
					Log.d("123", "response---" + response.toString());
					try {
						String code = response.getString("code");
						// code=0表示成功 ，非0表示数据错误
						if (Integer.parseInt(code) == 0) {
							// Only data.PageContent is used; a missing key throws JSONException,
							// which the catch below only prints.
							String str = response.getJSONObject("data").getJSONArray("PageContent").toString();
							
							beans = MyTools.getListFromJSON(BaiKeBean.class, str);
							// First success, or the first after reBack: the adapter is built from
							// this page and attached.
							if (adapter == null) {
								adapter = new BaiKeAdapter(mActivity, beans);
								main_list.setAdapter(adapter);
							} else {
								// Page 2 onward appends to the shown rows; page 1 makes the
								// adapter hold this same list object.
								if (pageNo > 1) {
									adapter.beans.addAll(beans);
								} else {
									adapter.beans = beans;
								}
								adapter.notifyDataSetChanged();
							}

							// An empty page shows the empty panel (with retry hidden) only when
							// nothing at all is displayed; otherwise the list stays visible.
							if (beans.size() == 0) {

								if (adapter.beans.size() == 0) {

									include_baike_data_null.setVisibility(View.VISIBLE);
									mRefreshScrollView.setVisibility(View.GONE);
									include_tv_agee.setVisibility(View.GONE);
									tv_title_null.setText("暂无数据");
								} else {
									include_baike_data_null.setVisibility(View.GONE);
									mRefreshScrollView.setVisibility(View.VISIBLE);
									// 上拉刷新加入 吐丝标记
									if (isPullUp.equals("1")) {
										// Example: after page 3 returns no rows while earlier rows
										// remain, a pull-up shows this toast and the list remains
										// as it was.
										Toast.makeText(mActivity, "已经结束了哦", 500).show();
									}
								}

							} else {
								include_baike_data_null.setVisibility(View.GONE);
								mRefreshScrollView.setVisibility(View.VISIBLE);
							}
						} else {
							// A nonzero code leaves the adapter and views unchanged and shows the
							// server's message.
							String message = response.getString("message");
							Toast.makeText(mActivity, message, 500).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);

				// Any failure hides the list and shows the network message, even when rows are
				// already loaded.
				closeDialog();
				Toast.makeText(mActivity, "网络请求失败!", 500).show();
				include_baike_data_null.setVisibility(View.VISIBLE);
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
				// onFinish follows both success and failure, so the update time is stamped and
				// both refresh indicators close on every request.
				setLastUpdateTime();
				mRefreshScrollView.onPullDownRefreshComplete();
				mRefreshScrollView.onPullUpRefreshComplete();
			}
		});
	}

	private String formatDateTime(long time) {
		// 0 means no time and returns an empty label; any other value is formatted with the
		// "yy-MM-dd HH:mm" pattern.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mRefreshScrollView.setLastUpdatedLabel(text);
	}

	private void reBack() {
		// Empties the current row list; when adapter.beans is the same object, the notify below
		// redraws an empty list.
		if (beans != null) {
			beans.clear();
		}
		if (adapter != null) {

			adapter.notifyDataSetChanged();
			// Nulling here makes the next successful response take the create-and-setAdapter
			// branch.
			adapter = null;
		}
	}

	protected void showDialog(final Context mContext, final String str) {
		// Reuses an existing dialog, so repeated calls before closeDialog show the same one.
		if (dialog == null)
			dialog = MyTools.createLoadingDialog(mContext, str);
		dialog.show();
	}

	protected void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Nulled after dismissing, so a second call does nothing.
			dialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_tv_agee:
			// The retry reloads page 1 of the current tag; the list is made visible before the
			// response arrives, and the response handler adjusts it again.
			pageNo=1;
			if (!MyTools.checkNetWorkStatus(mActivity)) {
				include_baike_data_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			} else {
				showDialog(mActivity, "");
				include_baike_data_null.setVisibility(View.GONE);
				mRefreshScrollView.setVisibility(View.VISIBLE);
				
				url=AllStaticMessage.URL_BaiKeList;
				surl=url.replace("{tag}", tag);
				sturl=surl.replace("{index}?size={size}&", ""+pageNo+"?");
				strurl=sturl.replace("{userid}", ""+User.user_id);
				
				getBaiKeList(strurl);
			}
			break;

		default:
			break;
		}
	}
}
