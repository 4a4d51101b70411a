/*
 * Lists the doctors the user in User.user_id follows, one server page at a time, inside a
 * pull-to-refresh scroll view. onStart, pull-down and the retry button set pageNo to 1 and call
 * getMyAttentionList. Pull-up adds one to pageNo first. When a reply arrives, the adapter field
 * and pageNo decide whether the page starts a new adapter, replaces the rows or is appended.
 * Tapping a row opens DoctorDetailsActivity with that doctor's id. Offline or on a failed request,
 * the list is hidden and the empty view shows a network message.
 */
package com.ixmevia.patient.activity;

import android.annotation.SuppressLint;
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
import com.ixmevia.patient.adapter.MyDoctorListAdapter;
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

/**
 * 我的关注--医生列表
 */
public class MyDoctorListActivity extends BaseActivity implements
		View.OnClickListener {
	PullToRefreshScrollView mRefreshScrollView;
	ScrollView mScrollView;
	private LinearLayout header_left;
	private TextView header_center;
	private RelativeLayout include_attention_data_null;
	private TextView tv_title_null, include_tv_agee;
	private My_ListView lv_comment;
	/**
	 * Null means the next successful reply creates a new adapter for that page and sets it on the
	 * list.
	 */
	MyDoctorListAdapter adapter;
	/**
	 * Only the page parsed last; adapter.beans carries every row on screen.
	 */
	List<ShouyeDoctorBean> beans;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
	/**
	 * 1-based page index sent in the URL; in a reply, a value over 1 appends rather than replaces.
	 */
	private int pageNo = 1;
	/**
	 * Reused for every tap; the doctorId extra is overwritten each time.
	 */
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_doctor_list);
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
		// Runs on every start, so returning from a doctor's details reloads the list from page 1,
		// which replaces what was loaded. Offline shows only the empty view with the network message.
		super.onStart();
		// Reset before the request so the reply replaces the adapter's rows rather than appending.
		pageNo = 1;
		//判断当前手机网络是否连接
		if(!MyTools.checkNetWorkStatus(this)){
			include_attention_data_null.setVisibility(View.VISIBLE);
			mRefreshScrollView.setVisibility(View.GONE);
			tv_title_null.setText("网络出现故障，请检查您的网络");
		}else{
			// Closed by closeDialog in onSuccess or onFailure.
			showDialog(this, "");
			getMyAttentionList();
		}				
	}
	
	private void findView() {
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.my_hospital_scroll);
		mRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Nulling the adapter forces the reply to build and set a new adapter
						// holding page 1 only.
						pageNo = 1;
						if(adapter != null){
							adapter.notifyDataSetChanged();
							adapter = null;
						}
						if(!MyTools.checkNetWorkStatus(MyDoctorListActivity.this)){
							include_attention_data_null.setVisibility(View.VISIBLE);
							mRefreshScrollView.setVisibility(View.GONE);
							tv_title_null.setText("网络出现故障，请检查您的网络");
						}else{
							getMyAttentionList();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Raised before the request so the reply takes the append branch.
						pageNo += 1;
						if(!MyTools.checkNetWorkStatus(MyDoctorListActivity.this)){
							include_attention_data_null.setVisibility(View.VISIBLE);
							mRefreshScrollView.setVisibility(View.GONE);
							tv_title_null.setText("网络出现故障，请检查您的网络");
						}else{
							getMyAttentionList();
						}
					}
				});
		// Lets pull-up, or scrolling to the bottom, call onPullUpToRefresh.
		mRefreshScrollView.setPullLoadEnabled(true);
		mRefreshScrollView.setScrollLoadEnabled(true);
		mScrollView = mRefreshScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false);
		
		// Uses the same list layout as the collection page; it is inflated without a parent and
		// becomes the ScrollView's single child.
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_my_collect, null);
		lv_comment = (My_ListView) view.findViewById(R.id.lv_comment);
		mScrollView.addView(view);
		mScrollView.smoothScrollTo(0, 20);
		lv_comment.setFocusable(false);
		
		// Needs lv_comment set first, because initData attaches the item listener to it.
		initData();
	}

	private void initData() {
		intent = new Intent();
		beans = new ArrayList<ShouyeDoctorBean>();
		tv_title_null = (TextView) findViewById(R.id.tv_title_null);
		include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);
		include_attention_data_null = (RelativeLayout) findViewById(R.id.include_attention_data_null);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		// The shared header layout gets its title and a visible back area here.
		header_center.setText("我的医生");
		header_left.setOnClickListener(this);
		
		include_tv_agee.setOnClickListener(this);
		header_left.setVisibility(View.VISIBLE);
		
		lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position refers to the beans of the adapter the list shows, the full list of all
				// pages loaded so far (the field is null after a pull-down until a reply succeeds).
				intent.putExtra("doctorId", ((MyDoctorListAdapter) parent.getAdapter()).beans.get(position).getId());
				intent.setClass(MyDoctorListActivity.this, DoctorDetailsActivity.class);
				startActivity(intent);
				
			}
		});
	}
	
	//获取我关注的医生列表
	private void getMyAttentionList() {
		String url = AllStaticMessage.URL_GetAttentionList;
		// Placeholders {UserId} and {PageIndex} are filled in turn; user 7 on page 2 gives the
		// template with 7 and 2 in those places.
		String surl = url.replace("{UserId}", User.user_id+"");
		String strurl = surl.replace("{PageIndex}", pageNo + "");
		// Logs the final request URL under the tag "123".
		Log.d("123", "获取我的关注医生列表---"+strurl.toString());
		HttpUtil.get(strurl, this, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				try {
					if(response != null){
						String code = response.getString("code");
						// Code 0 means success; any other code shows the server's message field as
						// a toast.
						if(Integer.parseInt(code) == 0){
							String str = response.getJSONObject("data").getJSONArray("PageContent").toString();
							beans = MyTools.getListFromJSON(ShouyeDoctorBean.class, str);
							// Trace: the first reply after a pull-down builds a new adapter from
							// page 1; with pageNo 3 and 20 rows shown, 10 more make 30; onStart
							// and retry replace adapter.beans.
							if(adapter == null){
								adapter = new MyDoctorListAdapter(MyDoctorListActivity.this, beans);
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
							// shows the empty view with the no-followed-doctors text and hides
							// retry; an empty later page shows the end toast.
							if(beans.size() != 0){
								include_attention_data_null.setVisibility(View.GONE);
								mRefreshScrollView.setVisibility(View.VISIBLE);
							}else{
								if(adapter.beans.size() == 0){
									include_attention_data_null.setVisibility(View.VISIBLE);
									mRefreshScrollView.setVisibility(View.GONE);
									include_tv_agee.setVisibility(View.GONE);
									tv_title_null.setText("你还没有关注医生，请先关注！");
								}else{
									include_attention_data_null.setVisibility(View.GONE);
									mRefreshScrollView.setVisibility(View.VISIBLE);
									Toast.makeText(MyDoctorListActivity.this, "已经结束了哦" ,500).show();
								}
							}
						}else{
							Toast.makeText(MyDoctorListActivity.this, response.getString("message"),500).show();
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
				Toast.makeText(MyDoctorListActivity.this, "网络请求失败!", 500).show();
				include_attention_data_null.setVisibility(View.VISIBLE);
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
				// onFinish follows both success and failure, so the label is refreshed and both
				// pull indicators are reset.
				setLastUpdateTime();
				mRefreshScrollView.onPullDownRefreshComplete();
				mRefreshScrollView.onPullUpRefreshComplete();
			}
		});
	}
	
	@SuppressLint("SimpleDateFormat") 
	private String formatDateTime(long time) {
		// Zero yields an empty label; setLastUpdateTime always passes the current time.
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
			// Retry restarts at page 1 and shows the list before requesting; the reply settles
			// which view stays visible.
			pageNo = 1;
			if(!MyTools.checkNetWorkStatus(this)){
				include_attention_data_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			}else{
				showDialog(this, "");
				include_attention_data_null.setVisibility(View.GONE);
				mRefreshScrollView.setVisibility(View.VISIBLE);
				getMyAttentionList();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the page; false is returned for every key, so none is marked as
			// handled.
			finish();
		}
		return false;
	}
	
}
