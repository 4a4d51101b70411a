/*
 * Shows the articles collected by the user in User.user_id, one server page at a time, inside a
 * pull-to-refresh scroll view. onStart, pull-down and the retry button set pageNo to 1 and call
 * getCollectList. Pull-up adds one to pageNo first. When a reply arrives, the shared adapter field
 * and pageNo decide whether the page builds a new adapter, replaces the rows or is appended to
 * them. Tapping a row opens WebViewActivity with that article's fields. With no network, or when a
 * request fails, the scroll view is hidden and the empty view shows a network message.
 */
package com.ixmevia.patient.activity;

import android.annotation.SuppressLint;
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
import com.ixmevia.patient.adapter.MyCollectAdapter;
import com.ixmevia.patient.bean.CollectBean;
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
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements
		View.OnClickListener {
	PullToRefreshScrollView mRefreshScrollView;
	/**
	 * The refreshable ScrollView inside mRefreshScrollView; findView adds the inflated list layout
	 * as its only child.
	 */
	ScrollView mScrollView;
	private LinearLayout header_left;
	private RelativeLayout include_collect_data_null;
	private TextView tv_title_null, include_tv_agee;
	private My_ListView lv_comment;
	/**
	 * When null, the next successful reply builds a new adapter from that page alone; pull-down
	 * sets it to null on purpose.
	 */
	MyCollectAdapter adapter;
	/**
	 * Holds only the page parsed last, while adapter.beans holds every row shown.
	 */
	List<CollectBean> beans;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
	/**
	 * 1-based page index put into the request URL; in a reply, a value above 1 means append.
	 */
	private int pageNo = 1;
	/**
	 * One Intent is reused for every row tap; each tap overwrites its extras.
	 */
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect_scrollview);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
        BaseActivity.currActivity = this;
	}

	@Override
	protected void onStart() {
		// Runs on every start, so coming back from the article page reloads the list from page 1.
		// With no network, only the empty view and its message are shown.
		super.onStart();
		pageNo = 1;
		//判断当前手机网络是否连接
		if(!MyTools.checkNetWorkStatus(this)){
			include_collect_data_null.setVisibility(View.VISIBLE);
			mRefreshScrollView.setVisibility(View.GONE);
			tv_title_null.setText("网络出现故障，请检查您的网络");
		}else{
			showDialog(this, "");
			getCollectList();
		}				
	}
	
	private void findView() {
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.comment_scroll);
		mRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Dropping the adapter makes the reply call setAdapter with a fresh
						// adapter holding page 1 only, not merge into the old rows.
						pageNo = 1;
						if(adapter != null){
							adapter.notifyDataSetChanged();
							adapter = null;
						}
						if(!MyTools.checkNetWorkStatus(MyCollectActivity.this)){
							include_collect_data_null.setVisibility(View.VISIBLE);
							mRefreshScrollView.setVisibility(View.GONE);
							tv_title_null.setText("网络出现故障，请检查您的网络");
						}else{
							getCollectList();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Incremented before the request, so the reply sees pageNo > 1 and appends
						// to adapter.beans.
						pageNo += 1;
						if(!MyTools.checkNetWorkStatus(MyCollectActivity.this)){
							include_collect_data_null.setVisibility(View.VISIBLE);
							mRefreshScrollView.setVisibility(View.GONE);
							tv_title_null.setText("网络出现故障，请检查您的网络");
						}else{
							getCollectList();
						}
					}
				});
		// Both flags let a pull-up, or a scroll to the bottom, trigger onPullUpToRefresh for the
		// next page.
		mRefreshScrollView.setPullLoadEnabled(true);
		mRefreshScrollView.setScrollLoadEnabled(true);
		mScrollView = mRefreshScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false);
		
		// Inflated with no parent, then added to the ScrollView, so the list scrolls with the
		// pull-to-refresh content.
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_my_collect, null);
		lv_comment = (My_ListView) view.findViewById(R.id.lv_comment);
		mScrollView.addView(view);
		mScrollView.smoothScrollTo(0, 20);
		lv_comment.setFocusable(false);
		lv_comment.setDividerHeight(0);
		
		// Must run after lv_comment is assigned, because initData sets the item listener on it.
		initData();
		
	}

	private void initData() {
		intent = new Intent();
		beans = new ArrayList<CollectBean>();
		tv_title_null = (TextView) findViewById(R.id.tv_title_null);
		include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);
		include_collect_data_null = (RelativeLayout) findViewById(R.id.include_collect_data_null);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_left.setOnClickListener(this);
		
		include_tv_agee.setOnClickListener(this);
		
		lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes adapter.beans, which holds every page loaded so far. The adapter
				// is the one the list shows: a pull-down nulls the field while the old rows are
				// still on screen.
				MyCollectAdapter adapter = (MyCollectAdapter) parent.getAdapter();
				intent.putExtra("contenId", adapter.beans.get(position).getContent_Id());
				intent.putExtra("detailUrl", adapter.beans.get(position).getContentSourceUri());
				intent.putExtra("urlTitle" , adapter.beans.get(position).getContentTitle());
				intent.putExtra("urlContent" , adapter.beans.get(position).getContentAbstract());
				intent.putExtra("urlImage" , adapter.beans.get(position).getContentImage());
				intent.putExtra("webTag", "02");
				intent.setClass(MyCollectActivity.this, WebViewActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	//获取我的收藏文章列表
	private void getCollectList() {
		String url = AllStaticMessage.URL_CollectList;
		// The two placeholders are replaced one after the other; for example, user 42 on page 3
		// gives the template with {userid} as 42 and {Index} as 3.
		String surl = url.replace("{userid}", User.user_id+"");
		String strurl = surl.replace("{Index}", pageNo + "");
		HttpUtil.get(strurl, this, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The dialog opened by onStart or the retry button is closed here on success and
				// in onFailure on error.
				closeDialog();
				try {
					if(response != null){
						String code = response.getString("code");
						// Only code 0 is taken as success; any other code shows the server's
						// message field as a toast.
						if(Integer.parseInt(code) == 0){
							String str = response.getJSONObject("data").getJSONArray("PageContent").toString();
							beans = MyTools.getListFromJSON(CollectBean.class, str);
							
							// Trace: after a pull-down the adapter is null and is rebuilt from
							// page 1; on pull-up with pageNo 2 and 10 rows already shown, 10 more
							// make 20; onStart and retry reuse the adapter and replace its list.
							if(adapter == null){
								adapter = new MyCollectAdapter(MyCollectActivity.this, beans);
								lv_comment.setAdapter(adapter);
							}else {
								if(pageNo > 1){
									adapter.beans.addAll(beans);										
								}else{
									adapter.beans = beans;
								}
								adapter.notifyDataSetChanged();
							}
							// A non-empty page shows the list; an empty page with no rows at all
							// shows the empty view and hides the retry button; an empty page after
							// earlier rows means there are no more pages.
							if(beans.size() != 0){
								include_collect_data_null.setVisibility(View.GONE);
								mRefreshScrollView.setVisibility(View.VISIBLE);
							}else{
								if(adapter.beans.size() == 0){
									include_collect_data_null.setVisibility(View.VISIBLE);
									mRefreshScrollView.setVisibility(View.GONE);
									include_tv_agee.setVisibility(View.GONE);
								}else{
									include_collect_data_null.setVisibility(View.GONE);
									mRefreshScrollView.setVisibility(View.VISIBLE);
									Toast.makeText(MyCollectActivity.this, "已经结束了哦" ,500).show();
								}
							}
						}else{
							Toast.makeText(MyCollectActivity.this, response.getString("message"),500).show();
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
				Toast.makeText(MyCollectActivity.this, "网络请求失败!", 500).show();
				include_collect_data_null.setVisibility(View.VISIBLE);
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
				// onFinish runs after both success and failure, so the label is updated and both
				// refresh animations end either way.
				setLastUpdateTime();
				mRefreshScrollView.onPullDownRefreshComplete();
				mRefreshScrollView.onPullUpRefreshComplete();
			}
		});
	}
	
	@SuppressLint("SimpleDateFormat") 
	private String formatDateTime(long time) {
		// A time of 0 gives an empty label; the only caller passes the current time.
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
		case R.id.include_tv_agee://刷新
			// Unlike onStart, this also shows the list before the request, so the reply decides
			// again between list and empty view.
			pageNo = 1;
			if(!MyTools.checkNetWorkStatus(this)){
				include_collect_data_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			}else{
				showDialog(this, "");
				include_collect_data_null.setVisibility(View.GONE);
				mRefreshScrollView.setVisibility(View.VISIBLE);
				getCollectList();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// Back closes the page; returning false leaves every key, back included, not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
}
