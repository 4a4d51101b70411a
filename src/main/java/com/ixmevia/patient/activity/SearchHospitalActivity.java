/*
 * Lets the user search hospitals by keyword and page through the results in a pull-to-refresh
 * list; tapping a row opens HospitalDetailsActivity with that row's id. Each edit of the search
 * box copies its text into content. The search key, the retry button, pull-down and pull-up each
 * fill the same URL template with pageNo, the coordinates from the launching Intent, a fixed order
 * of 0 and content, then pass it to getHospitalList. The response handler creates, replaces or
 * extends the adapter's rows and switches between the list and the error/empty layer. pageNo,
 * adapter and beans are shared across these paths, and reBack drops the adapter so the next
 * response builds a new one.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.SelectHospitalAdapter;
import com.ixmevia.patient.bean.SelectHospitalBean;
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
 * 看病页面选择医院
 * (点击医院  进入医院详情)
 *
 */
public class SearchHospitalActivity extends BaseActivity implements View.OnClickListener,TextView.OnEditorActionListener{

	private LinearLayout header_left;
	private TextView header_center;
	Intent intent;//初始化一个跳转
	private EditText et_hospitall_search;//搜索框
	private TextView tv_title_null;//网络层标题文本
	private TextView include_tv_agee;//点击重试按钮
	private RelativeLayout include_hospital_data_null;//网络层错误页面
	PullToRefreshScrollView mRefreshScrollView;//下拉刷新上拉加载
	InputMethodManager imm;
	/**
	 * Used only by formatDateTime to build the "last updated" label of the pull-to-refresh header.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
	ScrollView mScrollView;//下拉刷新控件内的scrollview
	private My_ListView main_list;//医院列表
	SelectHospitalAdapter adapter;
	List<SelectHospitalBean> beans;
	/**
	 * 1-based page number sent in the URL. Search, retry and pull-down reset it to 1, and pull-up
	 * raises it. getHospitalList reads it to decide between replacing and appending rows.
	 */
	private int pageNo = 1;

	String url = AllStaticMessage.URL_GetHospitalList;
	/**
	 * surl through strlongl hold the template after each successive placeholder replacement; only
	 * strlongl, the last one, is sent.
	 */
	String surl = "";
	String sturl = "";
	String strurl = "";
	String strsurl = "";
	String strstrurl = "";
	String strlong = "";
	String strlongl = "";
	/**
	 * Mirrors the search box text and is the keyword every request sends; an empty string means no
	 * keyword.
	 */
	String content = "";
	/**
	 * Set to "1" by pull-up; getHospitalList shows the "end reached" toast on an empty page only
	 * when this is "1".
	 */
	String isPullUp ="0";
	//    定位的经度和纬度
	String startLatitude = "360.0";//纬度
	/**
	 * These defaults hold only until initView, which replaces both with the launching Intent's
	 * extras.
	 */
	String startLongitude = "360.0";//经度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_hospital);
		AppManager.getAppManager().addActivity(this);
		MyTools.initSystemBar(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}
	private void initView() {
		intent = new Intent();
		// The coordinates are read once here and inserted into every request URL built afterwards.
		startLatitude = getIntent().getStringExtra("startLatitude");
		startLongitude = getIntent().getStringExtra("startLongitude");
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		et_hospitall_search = (EditText) findViewById(R.id.et_hospitall_search);
		tv_title_null = (TextView) findViewById(R.id.tv_title_null);
		include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);
		include_hospital_data_null = (RelativeLayout) findViewById(R.id.include_search_hospital_data_null);
		et_hospitall_search.setOnEditorActionListener(this);
		header_left.setVisibility(View.VISIBLE);
		header_left.setOnClickListener(this);
		include_tv_agee.setOnClickListener(this);
		header_center.setText("选择医院");
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInputFromInputMethod(et_hospitall_search.getWindowToken(), 0); //显示键盘
		//下拉刷新、上拉加载更多
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.search_hosptial_scroll);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The list is cleared before the network check, so an offline pull-down still
				// leaves the list empty.
				pageNo = 1;
				reBack();
				if (!MyTools.checkNetWorkStatus(SearchHospitalActivity.this)) {
					Toast.makeText(SearchHospitalActivity.this,"请检查网络", Toast.LENGTH_LONG).show();
					include_hospital_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
					mRefreshScrollView.onPullDownRefreshComplete();
				} else {
					// Pull-down only queries again when there is a keyword. With an empty box the
					// list just stays cleared and the pull ends at once.
					if("".equals(content)){
						mRefreshScrollView.onPullDownRefreshComplete();
					} else {
						// The whole "{index}/size/{size}" segment becomes just the page number, so
						// page 2 yields "2" there with no size part. Province and city are
						// replaced by empty strings.
						surl = url.replace("{index}/size/{size}", pageNo+"");
						sturl = surl.replace("{province}", "");
						strurl = sturl.replace("{city}", "");
						strsurl = strurl.replace("{longitude}", startLongitude);
						strstrurl = strsurl.replace("{latitude}", startLatitude);
						strlong = strstrurl.replace("{orderby}", "0");
						strlongl = strlong.replace("{keywords}", content);
						getHospitalList(strlongl);
					}
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page is raised only when the next page is requested, so an offline pull-up
				// skips none. With no list shown (no search yet, or a pull-down reloading page 1)
				// there is no next page, and the pull ends at once.
				isPullUp="1";
				if (!MyTools.checkNetWorkStatus(SearchHospitalActivity.this)) {
					Toast.makeText(SearchHospitalActivity.this,"请检查网络", Toast.LENGTH_LONG).show();
					include_hospital_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
					mRefreshScrollView.onPullUpRefreshComplete();
				} else if (adapter == null) {
					mRefreshScrollView.onPullUpRefreshComplete();
				} else {
					pageNo = pageNo + 1;
					surl = url.replace("{index}/size/{size}", pageNo+"");
					sturl = surl.replace("{province}", "");
					strurl = sturl.replace("{city}", "");
					strsurl = strurl.replace("{longitude}", startLongitude);
					strstrurl = strsurl.replace("{latitude}", startLatitude);
					strlong = strstrurl.replace("{orderby}", "0");
					strlongl = strlong.replace("{keywords}", content);
					getHospitalList(strlongl);
				}
			}

		});
		mRefreshScrollView.setPullLoadEnabled(true);
		mRefreshScrollView.setScrollLoadEnabled(true);
		mScrollView = mRefreshScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false);

		// The list is inflated into the refreshable ScrollView, so pulling that scroll view is
		// what drives the paging callbacks above.
		View contentView = LayoutInflater.from(this).inflate(R.layout.fragment_baike, null);
		main_list = (My_ListView) contentView.findViewById(R.id.main_list);
		mScrollView.addView(contentView);
		mScrollView.smoothScrollTo(0, 20);
		main_list.setFocusable(false);
		main_list.setDividerHeight(0);
		main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d("123","我点的位置："+position);
				// The single Intent field is reused, and each click overwrites the previous
				// hospitalId extra. The row is read from the adapter the list shows, as the field
				// is null while a pull-down reloads.
				intent.putExtra("hospitalId", ((SelectHospitalAdapter) parent.getAdapter()).beans.get(position).getId());
				intent.setClass(SearchHospitalActivity.this,HospitalDetailsActivity.class);
				startActivity(intent);
			}
		});

		//搜索框
		et_hospitall_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The box text is read on every edit, so a pull-up sends whatever is typed at that
				// moment, even if search was never pressed again.
				content = et_hospitall_search.getText().toString();
				Log.d("123", "onTextChanged---"+content);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	/**
	 * Empties the current row list and refreshes the view, then forgets the adapter. With adapter
	 * null, the next successful response creates a fresh adapter and sets it on the list, and a
	 * pull-up ends without sending a request.
	 */
	private void reBack() {
		if (beans != null) {
			beans.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			adapter = null;
		}
	}

	/*
	 * 根据条件查询医院列表
	 */
	public void getHospitalList(String url) {
		// Sends a GET for the prepared URL. A successful response with code 0 is turned into
		// SelectHospitalBean rows, and the view shows either the list or the error/empty layer.
		Log.d("123", "搜索医院的url---"+url);
		HttpUtil.get(url, SearchHospitalActivity.this, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if (response != null) {
					Log.d("123", "response------" + response.toString());
					try {
						String code = response.getString("code");
						if (Integer.parseInt(code) == 0){
							String jsonarr = response
									.getJSONObject("data").getJSONArray("PageContent")
									.toString();
							// beans now holds only this page's rows, not the accumulated list.
							beans = MyTools.getListFromJSON(SelectHospitalBean.class, jsonarr);
							// No adapter: build one from this page. Page above 1: append, so a
							// pull-up to page 3 returning 10 rows onto 20 shown leaves 30. Page 1
							// with an existing adapter (a new search): replace the rows.
							if(adapter == null){
								adapter = new SelectHospitalAdapter(SearchHospitalActivity.this, beans);
								main_list.setAdapter(adapter);
							}else{
								if (pageNo > 1){
									adapter.beans.addAll(beans);
								}else{
									adapter.beans = beans;
								}
								adapter.notifyDataSetChanged();
								
							}
							
							// 数据全部加载完毕的标志就是size返回为0  
							if (beans.size() != 0) {
								include_hospital_data_null.setVisibility(View.GONE);
								mRefreshScrollView.setVisibility(View.VISIBLE);
							} else {
								// adapter is non-null here because the branch above either created
								// it or kept it.
								if(adapter.beans.size()==0){
									include_hospital_data_null.setVisibility(View.VISIBLE);
									mRefreshScrollView.setVisibility(View.GONE);
									include_tv_agee.setVisibility(View.GONE);
									tv_title_null.setText("暂无数据");
								}else{
									include_hospital_data_null.setVisibility(View.GONE);
									mRefreshScrollView.setVisibility(View.VISIBLE);
									if(isPullUp.equals("1")){
										Toast.makeText(SearchHospitalActivity.this,"已经结束了哦",500).show();
									}
								}

							}
						} else {
							// A non-zero code shows the server's message and leaves the current
							// rows and layers unchanged.
							Toast.makeText(SearchHospitalActivity.this, response.getString("message"), 500).show();
						}
					} catch (JSONException e) {
						// JSON errors are only printed; onFinish still ends any pending pull.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(SearchHospitalActivity.this, "网络请求失败!", 500).show();
				// On failure the error layer replaces the list; the retry button there starts page
				// 1 again.
				include_hospital_data_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			// Runs after both success and failure, so both pull indicators are always ended here
			// and the header label gets the current time.
			@Override
			public void onFinish() {
				super.onFinish();
				setLastUpdateTime();
				mRefreshScrollView.onPullDownRefreshComplete();
				mRefreshScrollView.onPullUpRefreshComplete();
			}

		});
	}

	private String formatDateTime(long time) {
		// A time of 0 yields an empty label; any other value is formatted with mDateFormat.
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
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action is handled, but true is returned for every action, so
		// all editor actions are consumed.
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			InputMethodManager imm = (InputMethodManager) et_hospitall_search
			.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// reBack is not called here, so an existing adapter is kept and the page-1 response
			// replaces its rows instead of building a new adapter.
			pageNo = 1;
					// With no keyword only a prompt is shown and no request is sent.
					if (TextUtils.isEmpty(content)) {
						Toast.makeText(SearchHospitalActivity.this, "请输入搜索条件", Toast.LENGTH_SHORT).show();
					} else {
						// Offline, the error layer is shown without the toast the pull handlers
						// use.
						if (!MyTools.checkNetWorkStatus(SearchHospitalActivity.this)) {
							include_hospital_data_null.setVisibility(View.VISIBLE);
							mRefreshScrollView.setVisibility(View.GONE);
							tv_title_null.setText("网络出现故障，请检查您的网络");
						} else {
							include_hospital_data_null.setVisibility(View.GONE);
							mRefreshScrollView.setVisibility(View.VISIBLE);
							surl = url.replace("{index}/size/{size}", pageNo+"");
							sturl = surl.replace("{province}", "");
							strurl = sturl.replace("{city}", "");
							strsurl = strurl.replace("{longitude}", startLongitude);
							strstrurl = strsurl.replace("{latitude}", startLatitude);
							strlong = strstrurl.replace("{orderby}", "0");
							strlongl = strlong.replace("{keywords}", content);
							getHospitalList(strlongl);
						}

					}
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		// Retry clears the list and queries page 1 even when content is empty, sending an empty
		// keyword, unlike pull-down, which skips the request in that case.
		case R.id.include_tv_agee:
			pageNo = 1;
			reBack();
			if (!MyTools.checkNetWorkStatus(SearchHospitalActivity.this)) {
				include_hospital_data_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			} else {
				include_hospital_data_null.setVisibility(View.GONE);
				mRefreshScrollView.setVisibility(View.VISIBLE);
				// The dialog opened here is closed by closeDialog in both the success and failure
				// callbacks.
				showDialog(this, "");
				surl = url.replace("{index}/size/{size}", pageNo+"");
				sturl = surl.replace("{province}", "");
				strurl = sturl.replace("{city}", "");
				strsurl = strurl.replace("{longitude}", startLongitude);
				strstrurl = strsurl.replace("{latitude}", startLatitude);
				strlong = strstrurl.replace("{orderby}", "0");
				strlongl = strlong.replace("{keywords}", content);
				getHospitalList(strlongl);
			}
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly; false is returned for every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
