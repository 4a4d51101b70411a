/*
 * Shows a paged list of news items loaded from a JSON web endpoint, with pull-down to reload from
 * page 1 and pull-up to append the next page. onAttach stores the host activity and one Intent,
 * onCreateView wires the pull-to-refresh scroll view that wraps the list, and onStart, both pull
 * handlers and the reload button set pageNo before calling getNewCousultList. The callback of that
 * request either creates the adapter or replaces or extends its rows, depending on whether the
 * adapter field is null and on pageNo. Offline and empty states swap the list for a panel with a
 * message, and tapping a row opens WebViewActivity with that row's fields.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.activity.WebViewActivity;
import com.ixmevia.patient.adapter.NewCousultAdapter;
import com.ixmevia.patient.bean.NewCousultBean;
import com.ixmevia.patient.pulltorefresh.PullToRefreshBase;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.ixmevia.patient.view.My_ListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻资讯
 *
 */
public class NewCousultFragment extends Fragment implements View.OnClickListener{
/**
 * Host activity set in onAttach and used as the context for requests, dialogs, toasts and
 * inflation.
 */
private Activity mActivity;
private My_ListView main_list;
private RelativeLayout include_zixun_data_null;
private TextView include_tv_agee,tv_title_null;
/**
 * Null until the first successful load, and set back to null by pull-down so the next result
 * builds a fresh adapter.
 */
NewCousultAdapter adapter;
/**
 * Created once in onAttach and reused for every row click.
 */
Intent intent;
ScrollView mScrollView;
/**
 * Holds only the rows of the latest response; the adapter's own beans list holds the accumulated
 * rows.
 */
List<NewCousultBean> beans;
private Dialog dialog;
/**
 * Set to "1" by a pull-up; it only decides whether an empty later page shows the end-of-list
 * toast.
 */
String isPullUp="0";
/**
 * Two-digit year, month, day, 24-hour hour and minutes, used for the pull header's last-updated
 * label.
 */
private SimpleDateFormat mDateFormat=new SimpleDateFormat("yy-MM-dd HH:mm");
 PullToRefreshScrollView mRefreshScrollView;
/**
 * Page number sent to the server, starting at 1; a successful result for a page above 1 is
 * appended instead of replacing the rows.
 */
private int pageNo =1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        Log.d("123","新闻---onCreateView");
		View view = inflater.inflate(R.layout.fragment_new_cousult, container, false);
		findView(view);
		return view;
	
	}
	
	@Override
	public void onAttach(Activity activity) {
       super.onAttach(activity);
       Log.d("123","新闻---onAttach");
        // onAttach runs before onCreateView, so findView can already inflate with this activity.
        mActivity = activity;
        intent=new Intent();
    }
	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the fragment starts again, so the list reloads page 1 and
		// replaces its rows rather than appending.
		pageNo = 1;
		 // When offline, the error panel replaces the list and neither the dialog nor the request
		 // is started.
		 if(!MyTools.checkNetWorkStatus(mActivity)){
    	 	include_zixun_data_null.setVisibility(View.VISIBLE);
			mRefreshScrollView.setVisibility(View.GONE);
			tv_title_null.setText("网络出现故障，请检查您的网络");
			return;
    	 }
    	 // Only this path and the reload button show the loading dialog; pull refreshes rely on
    	 // the pull header, and closeDialog does nothing when no dialog exists.
    	 showDialog(mActivity, "");
		getNewCousultList();
	}
	private void findView(View mView){
		tv_title_null=(TextView) mView.findViewById(R.id.tv_title_null);
		include_tv_agee=(TextView) mView.findViewById(R.id.include_tv_agee);
		include_zixun_data_null=(RelativeLayout) mView.findViewById(R.id.include_zixun_data_null);
		mRefreshScrollView=(PullToRefreshScrollView)mView.findViewById(R.id.new_couslt_scroll);
		include_tv_agee.setOnClickListener(this);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageNo=1;
				// The adapter is notified and then dropped, so the next successful response sees
				// null and puts a new adapter on the list with page 1 rows.
				if(adapter!=null){
					adapter.notifyDataSetChanged();					
					adapter=null;
				}
				if(!MyTools.checkNetWorkStatus(mActivity)){
		    	 	include_zixun_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				}else {
					getNewCousultList();	
				}	
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A successful response for this page is appended, because pageNo is now above 1.
				pageNo=pageNo+1;
				isPullUp="1";
				if(!MyTools.checkNetWorkStatus(mActivity)){
		    	 	include_zixun_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				}else {
					getNewCousultList();
				}
			}
		});
		mRefreshScrollView.setPullLoadEnabled(true);
		mRefreshScrollView.setScrollLoadEnabled(true);
		mScrollView=mRefreshScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false);
		// The list sits in a separately inflated layout that becomes the scroll view's content, so
		// the pull wrapper scrolls it.
		View child=LayoutInflater.from(mActivity).inflate(R.layout.fragment_newcouslt, null);
		main_list=(My_ListView) child.findViewById(R.id.main_list);
		mScrollView.addView(child);
		mScrollView.smoothScrollTo(0, 20);
		main_list.setFocusable(false);
		main_list.setDividerHeight(0);
		main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				    // The same Intent is reused for every click. Each click overwrites the same
				    // keys, so no values from an earlier item remain. The adapter is the one the
				    // list shows: a pull-down nulls the field while the old rows are still on screen.
				    NewCousultAdapter adapter = (NewCousultAdapter) parent.getAdapter();
				    intent.putExtra("webTag", "01");
					intent.putExtra("contenId", adapter.beans.get(position).getId());
					intent.putExtra("detailUrl", adapter.beans.get(position).getDetailUrl());
					intent.putExtra("isFavorited", adapter.beans.get(position).isIsFavorited());
					intent.putExtra("urlTitle", adapter.beans.get(position).getTitle());
					intent.putExtra("urlContent", adapter.beans.get(position).getAbstract());
					intent.putExtra("urlImage", adapter.beans.get(position).getImage());
					intent.setClass(mActivity, WebViewActivity.class);
					startActivity(intent);
			}
		});
	}
	private void getNewCousultList() {
       String url = AllStaticMessage.URL_NewCousultList;
	   // With pageNo 3, the literal segment "{index}?size={size}&" becomes "3?", putting the page
	   // in the path and sending no size parameter; "{userid}" is then filled with the current
	   // user id.
	   String surl = url.replace("{index}?size={size}&", pageNo+"?");
	   String strurl = surl.replace("{userid}", User.user_id+"");
		HttpUtil.get(strurl, mActivity, null,new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.d("123", "咨询的url"+strurl);
					// Closed before parsing, so the dialog goes away even when the JSON handling
					// throws.
					closeDialog();
					  try {
						if(response!=null){
							String code = response.getString("code");
							// A code of 0 means success; any other code shows the server's message
							// and leaves the list unchanged.
							if(Integer.parseInt(code)==0){
								JSONObject data = response.getJSONObject("data");
							    // Rows come from data.PageContent; a missing key throws
							    // JSONException, which is caught below and leaves the list as it
							    // was.
							    JSONArray jsonArray = data.getJSONArray("PageContent");
							    String listJson = jsonArray.toString();
								beans = MyTools.getListFromJSON(NewCousultBean.class, listJson);	
						        if (adapter==null){
							    	adapter = new NewCousultAdapter(mActivity, beans);
							    	main_list.setAdapter(adapter);
							    }else {
							    	// Page 1 with an existing adapter, as after onStart or the
							    	// reload button, replaces the rows; for example a pull-up to
							    	// page 2 appends page 2's rows after page 1's.
							    	if(pageNo > 1){
							    		adapter.beans.addAll(beans);
							    	}else{
							    		adapter.beans = beans;
							    	}
							    	adapter.notifyDataSetChanged();
							    }
							    
							 	// A non-empty page always shows the list and hides the empty
							 	// panel.
							 	if(beans.size()!=0){
							 	    include_zixun_data_null.setVisibility(View.GONE);
									mRefreshScrollView.setVisibility(View.VISIBLE);
							 	}else {
							 		 //如果第一页数据为空，显示暂无数据
							 		if(adapter.beans.size() == 0){
							 			 include_zixun_data_null.setVisibility(View.VISIBLE);
									     mRefreshScrollView.setVisibility(View.GONE);
									     include_tv_agee.setVisibility(View.GONE);
									     tv_title_null.setText("暂无数据");
							 		}else{
							 			// An empty page after earlier rows means nothing more to
							 			// load, so the list stays visible.
							 			include_zixun_data_null.setVisibility(View.GONE);
										mRefreshScrollView.setVisibility(View.VISIBLE);
										if(isPullUp.equals("1")){
											Toast.makeText(mActivity, "已经结束了哦", 500).show();
										}  									 	
							 		}
							 	}
							}else{
								Toast.makeText(mActivity,response.getString("message"), 500).show();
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
					// Any request failure replaces the list with the network-error panel.
					Toast.makeText(mActivity, "网络请求失败!", 500).show();
					include_zixun_data_null.setVisibility(View.VISIBLE);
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
					// onFinish runs after both success and failure, so the label updates and both
					// pull indicators are released either way.
					setLastUpdateTime();
	        		// 结束的时候调用
					mRefreshScrollView.onPullDownRefreshComplete();
					mRefreshScrollView.onPullUpRefreshComplete();
				}
			});
	}
	
	
	private String formatDateTime(long time) {
		// A zero time gives an empty label, though setLastUpdateTime always passes the current
		// time.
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
	 *  打开dialog
	 * @param mContext
	 * @param message
	 */
	protected  void showDialog(Context mContext,String message){
		// Created lazily with the given context and reused while it exists.
		if(dialog==null){
			dialog= MyTools.createLoadingDialog(mContext, message);
		}
		dialog.show();
	}
	/**
	 * 关闭dialog
	 */
	protected  void closeDialog(){
		if(dialog!=null){
			dialog.dismiss();
			// Nulled so the next showDialog builds a new dialog.
			dialog=null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry button on the empty panel; it is hidden once the server has returned no rows at
		// all.
		case R.id.include_tv_agee://重新加载
			 pageNo =1;
			if(!MyTools.checkNetWorkStatus(mActivity)){
	    	 	include_zixun_data_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			}else {
				showDialog(mActivity, "");
				// The list is shown before the request, and an empty or failed result hides it
				// again.
				include_zixun_data_null.setVisibility(View.GONE);
				mRefreshScrollView.setVisibility(View.VISIBLE);
				getNewCousultList();	
			}		
			break;
		default:
			break;
		}
	}
}
