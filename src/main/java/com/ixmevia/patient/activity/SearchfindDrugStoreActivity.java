/*
 * Searches drugs by name against a remote list endpoint and shows the results, a page at a time,
 * in a list inside a pull-to-refresh scroll view. The text watcher copies the typed keyword into
 * content. The search key, pull-down, pull-up and retry button each set or advance pageNo and then
 * call getDrugList, which builds the request URL from content and pageNo. Its success handler
 * creates the adapter, appends to it or replaces its rows, then switches between the list and the
 * empty/error panel. onFinish ends both pull animations and stamps the last-updated label.
 */
package com.ixmevia.patient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.DrugStoreAdapter;
import com.ixmevia.patient.bean.DrugStoreItemBean;
import com.ixmevia.patient.pulltorefresh.PullToRefreshBase;
import com.ixmevia.patient.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.ixmevia.patient.view.My_ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchfindDrugStoreActivity extends BaseActivity implements OnClickListener,OnEditorActionListener{
	private TextView header_center;
	private LinearLayout header_left;
	private EditText et_find_search;
	private My_ListView main_list;
	PullToRefreshScrollView mRefreshScrollView;
	ScrollView mScrollView;
	private TextView tv_title_null;
	private RelativeLayout include_search_find_null;
	private TextView include_tv_agee;
	Intent intent;
	/**
	 * Formats only the last-updated label on the pull header; a two-digit year, for example
	 * "24-03-05 14:30".
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
	/**
	 * 1-based page index sent as PageIndex. Search, pull-down and retry set it to 1; pull-up
	 * increments it before the network check.
	 */
	private int pageNo = 1;
	/**
	 * Null means the next successful response builds a new adapter and attaches it to the list;
	 * reBack sets it back to null.
	 */
	DrugStoreAdapter adapter;
	/**
	 * Holds only the page parsed from the latest response, not every row shown.
	 */
	List<DrugStoreItemBean>beans;
	/**
	 * Mirrors the edit text through the TextWatcher; the search key and pull-down skip the request
	 * while it is empty.
	 */
	String content = "";
	InputMethodManager imm;
	/**
	 * 判断是否是上拉加载还是下拉刷新
	 * 0表示下拉刷新，1表示上拉加载
	 */
	String isPullUp = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_find);
		AppManager.getAppManager().addActivity(this);
		MyTools.initSystemBar(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}
	//初始化布局
	private void initView() {
		intent = new Intent();
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		et_find_search = (EditText) findViewById(R.id.et_find_search);
		tv_title_null = (TextView) findViewById(R.id.tv_title_null);
		include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);
		include_search_find_null = (RelativeLayout) findViewById(R.id.include_search_find_null);
		et_find_search.setOnEditorActionListener(this);
		header_left.setVisibility(View.VISIBLE);
		header_left.setOnClickListener(this);
		include_tv_agee.setOnClickListener(this);
		header_center.setText("选择药品");
		et_find_search.setHint("请输入要搜索的药品的名称");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInputFromInputMethod(et_find_search.getWindowToken(), 0);

		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.search_find_scroll);
		// Every path that does not start a request must end the pull animation itself, because
		// only the request's onFinish ends it otherwise.
		mRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Page 1 plus reBack makes the next response create a fresh adapter instead of
				// appending to the old rows.
				pageNo = 1;
				reBack();
				if (!MyTools.checkNetWorkStatus(SearchfindDrugStoreActivity.this)) {
					Toast.makeText(SearchfindDrugStoreActivity.this, "请检查网络",
							Toast.LENGTH_LONG).show();
					include_search_find_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
					mRefreshScrollView.onPullDownRefreshComplete();
				}else{
					// With no keyword there is nothing to search, so the pull-down only ends its
					// animation.
					if (!"".equals(content)) {
						
						getDrugList();
					} else {
						mRefreshScrollView.onPullDownRefreshComplete();
					}
				}
				
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Unlike pull-down, nothing checks content here; the request goes out with
				// whatever keyword is held.
				pageNo++;
				isPullUp = "1";
				if  (!MyTools.checkNetWorkStatus(SearchfindDrugStoreActivity.this)) {
					Toast.makeText(SearchfindDrugStoreActivity.this, "请检查网络",
							Toast.LENGTH_LONG).show();
					include_search_find_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
					mRefreshScrollView.onPullUpRefreshComplete();
				}else{
					getDrugList();
				}

			}

		});
		// 开启上拉加载功能
		mRefreshScrollView.setPullLoadEnabled(true);
		// 开启滚动到底部自动加载
		mRefreshScrollView.setScrollLoadEnabled(true);
		// The inner ScrollView hosts the inflated list layout added below.
		mScrollView = mRefreshScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false);

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.fragment_baike, null);
		main_list  = (My_ListView) view.findViewById(R.id.main_list);;
		main_list.setDividerHeight(0);

		mScrollView.addView(view);
		//滚动到ScrollView顶部附近
		mScrollView.smoothScrollTo(0, 20);
		// Keeps the list from taking focus inside the ScrollView.
		main_list.setFocusable(false);
		//药品列表点击事件
		main_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the rows of the adapter the list shows (a pull-down may have
				// dropped the adapter field already). The shared intent is reused, and each click
				// overwrites both extras.
				intent.putExtra("detailUrl", ((DrugStoreAdapter) parent.getAdapter()).beans.get(position).getDetailURL());
				intent.putExtra("detailTag", "02");
				intent.setClass(SearchfindDrugStoreActivity.this, WebViewIllnessDetialsActivity.class);
				startActivity(intent);


			}
		});
		et_find_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field rather than s; both hold the same text after the change.
				content = et_find_search.getText().toString();
				Log.d("123","onTextChanged---"+content);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	//清空页面
	private void reBack() {
		// Empties the last page list and redraws the adapter before it is dropped. The next
		// success then passes through the adapter == null branch and calls setAdapter again.
		if(beans!=null){
			beans.clear();
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
			adapter = null;
		}
	}
	//搜索药品
	private void getDrugList() {
		//搜索药品接口
		String url = AllStaticMessage.URL_GetDrugList;
		// The keyword replaces the {Keywords} placeholder exactly as typed; the page asked for is
		// pageNo.
		String surl =  url.replace("{Keywords}", content) + "&PageIndex=" + pageNo;
		Log.d("123", "搜索药品的surl------" + surl.toString());
		//网络请求
		HttpUtil.get(surl, this,null, new HttpUtil.JsonHandler() {
			//JSONobject,在网络请求成功后的操作
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				//关闭对话框
				closeDialog();

				try {
					//如果json数据不为空
					if (response != null) {
						//得到code的值
						String code = response.getString("code");
						//如果Code为0，说明成功得到数据了
						if(Integer.parseInt(code) == 0){
							String str = response.getJSONObject("data").getJSONArray("Drugs").toString();

							// Parses the Drugs array into beans, which then hold just this page.
							beans = MyTools.getListFromJSON(DrugStoreItemBean.class, str);
							if(adapter ==null){
								adapter = new DrugStoreAdapter(SearchfindDrugStoreActivity.this, beans);
								main_list.setAdapter(adapter);
							}else{
								// Later pages append, page 1 replaces. For example, page 1 gives
								// 10 rows and a pull-up fetches page 2 with 10 more, so the
								// adapter holds 20. A new search from the keyboard keeps the
								// adapter, so its pageNo of 1 replaces the rows here.
								if (pageNo > 1) {
									adapter.beans.addAll(beans);
								} else {
									adapter.beans = beans;
								}
								adapter.notifyDataSetChanged();
							}
							// Three cases follow. A non-empty page shows the list. An empty page
							// with no rows at all shows "暂无数据" and hides the retry button. An
							// empty page after earlier pages keeps the list, and on a pull-up it
							// also shows the end-of-list toast. For example, with 20 rows loaded,
							// an empty page 3 takes the third branch.
							if (beans.size() != 0) {
								include_search_find_null.setVisibility(View.GONE);
								mRefreshScrollView.setVisibility(View.VISIBLE);
							}else if (adapter.beans.size() == 0) {
								include_search_find_null.setVisibility(View.VISIBLE);
								mRefreshScrollView.setVisibility(View.GONE);
								include_tv_agee.setVisibility(View.GONE);
								tv_title_null.setText("暂无数据");
							}else {
								include_search_find_null.setVisibility(View.GONE);
								mRefreshScrollView.setVisibility(View.VISIBLE);
								if (isPullUp.equals("1")) {
									Toast.makeText(SearchfindDrugStoreActivity.this, "已经结束了哦", 500).show();
								}
							}
						}else{
							Toast.makeText(SearchfindDrugStoreActivity.this, response.getString("message"), 500).show();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Any failed request swaps the list for the network-error panel, even if rows were
				// already loaded.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(SearchfindDrugStoreActivity.this, "网络请求失败!",
						500).show();
				include_search_find_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");


			}

			@Override
			public void onStart() {
				//用于在连接开始前做一些操作
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so both pull animations end
				// whichever gesture started the request.
				setLastUpdateTime();
				// 下拉结束
				mRefreshScrollView.onPullDownRefreshComplete();
				// 上拉加载结束
				mRefreshScrollView.onPullUpRefreshComplete();
			}
		});
	}

	// 装换上次刷新时间
	private String formatDateTime(long time) {
		// A time of 0 gives an empty label; the only caller passes the current time.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	//刷新时获取时间
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mRefreshScrollView.setLastUpdatedLabel(text);
	}

	//==================编辑框中对软键盘的反应事件=========================
	/*
	 * 直接点击搜索键之后的结果
	 * */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action is handled. The method returns true for every action,
		// so the editor treats each one as consumed.
		switch(actionId){
		case EditorInfo.IME_ACTION_SEARCH:
			InputMethodManager inputManager = (InputMethodManager) et_find_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			// reBack is not called here, so an existing adapter stays and the page-1 branch of the
			// success handler replaces its rows.
			pageNo = 1;

			if (TextUtils.isEmpty(content)) {
				Toast.makeText(SearchfindDrugStoreActivity.this,"请输入搜索条件",Toast.LENGTH_SHORT).show();
			}else if (!MyTools.checkNetWorkStatus(SearchfindDrugStoreActivity.this)) {
				include_search_find_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			}else{
				include_search_find_null.setVisibility(View.GONE);
				mRefreshScrollView.setVisibility(View.VISIBLE);
				getDrugList();
			}
			break;
		}
		return true;
	}

	//=====================================================================
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		//无网络时再次点击按钮
		case R.id.include_tv_agee:
			// The retry button resets to page 1 and clears the list the same way pull-down does.
			// It also shows a progress dialog, which closeDialog in either callback hides.
			pageNo = 1;
			reBack();
			if (!MyTools.checkNetWorkStatus(SearchfindDrugStoreActivity.this)) {
				include_search_find_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			}else{
				include_search_find_null.setVisibility(View.GONE);
				mRefreshScrollView.setVisibility(View.VISIBLE);
				showDialog(SearchfindDrugStoreActivity.this,"");
				getDrugList();
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity. Every key returns false, and super.onKeyDown is never
		// called.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();

		return false;
	}
}
