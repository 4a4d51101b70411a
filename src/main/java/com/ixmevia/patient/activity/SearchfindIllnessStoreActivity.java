/*
 * Lets the user search a disease list by keyword and pick a result, paging through results inside
 * a pull-to-refresh scroll view. A text watcher keeps `content` in step with the search box. The
 * keyboard search key, the include_tv_agee button and the two pull gestures each reset or advance
 * `pageNo` and then call getIllnessList, which builds the request from `content` and `pageNo`. The
 * response either creates the adapter or replaces or appends its rows, depending on `pageNo`, and
 * switches between the list and the empty/error panel. What a tapped row does depends on the
 * `illnessTag` extra the screen was started with.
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
import com.ixmevia.patient.adapter.IllnessStoreAdapter;
import com.ixmevia.patient.bean.IllnessStoreListItemBean;
import com.ixmevia.patient.pulltorefresh.PullToRefreshBase;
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

public class SearchfindIllnessStoreActivity extends BaseActivity implements View.OnClickListener,TextView.OnEditorActionListener{
	private LinearLayout header_left;
	private TextView header_center;
	Intent intent;
	private EditText et_find_search;
	private TextView tv_title_null,include_tv_agee;
	private RelativeLayout  include_search_find_null;

	/**
	 * Pattern for the pull-to-refresh "last updated" label: two-digit year, month, day, hours and
	 * minutes.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
	/**
	 * One-based page index sent as PageIndex. Pull-down, the search key and the retry button reset
	 * it to 1, and pull-up adds one. A response for a page above 1 appends to the adapter's rows
	 * instead of replacing them.
	 */
	private int pageNo = 1;
	private My_ListView main_list;
	IllnessStoreAdapter adapter;
	List<IllnessStoreListItemBean> beans;

	String content = "";
	/**
	 * Set to "1" only by pull-up and never set back in this class. After the first pull-up, any
	 * later empty page that leaves older rows on screen shows the end-of-list toast.
	 */
	String isPullUp="0";
	PullToRefreshScrollView mRefreshScrollView;
	ScrollView mScrollView;
	InputMethodManager imm;
	/**
	 * Read from the starting intent's "illnessTag" extra. The row click handler calls equals on
	 * it, so the caller has to supply it.
	 */
	String illnessTag="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_find);
		AppManager.getAppManager().addActivity(this);
		MyTools.initSystemBar(SearchfindIllnessStoreActivity.this);
		initView();

	}
	@Override
	protected void onResume() {
		super.onResume();
		currActivity=this;

	}
	private void initView() {
		intent = new Intent();
		illnessTag = getIntent().getStringExtra("illnessTag");
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center=(TextView) findViewById(R.id.header_center);
		et_find_search = (EditText) findViewById(R.id.et_find_search);
		tv_title_null=(TextView) findViewById(R.id.tv_title_null);
		include_tv_agee=(TextView) findViewById(R.id.include_tv_agee);
		include_search_find_null = (RelativeLayout) findViewById(R.id.include_search_find_null);
		et_find_search.setOnEditorActionListener(this);
		header_left.setVisibility(View.VISIBLE);
		header_left.setOnClickListener(this);
		include_tv_agee.setOnClickListener(this);
		header_center.setText("选择疾病");
		imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.showSoftInputFromInputMethod(et_find_search.getWindowToken(), 0);
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.search_find_scroll);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Page and list are cleared before the network check, so an offline pull-down
				// still empties the shown results.
				pageNo=1;
				reBack();
				if(!MyTools.checkNetWorkStatus(SearchfindIllnessStoreActivity.this)) {
					Toast.makeText(SearchfindIllnessStoreActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
					include_search_find_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
					mRefreshScrollView.onPullDownRefreshComplete();
				}else {
					// With no keyword typed, a pull-down only ends the refresh animation and sends
					// no request.
					if(!"".equals(content)){
						getIllnessList();
					}else {
						mRefreshScrollView.onPullDownRefreshComplete();
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page advances before the network check. If a pull-up fails offline, the next
				// pull-up asks for the page after the one that was skipped.
				pageNo++;
				isPullUp="1";
				if(!MyTools.checkNetWorkStatus(SearchfindIllnessStoreActivity.this)) {
					Toast.makeText(SearchfindIllnessStoreActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
					include_search_find_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
					mRefreshScrollView.onPullUpRefreshComplete();
				}else {
					// Unlike pull-down, pull-up sends the request even when `content` is empty.
					getIllnessList();
				}
			}
		});
		mRefreshScrollView.setPullLoadEnabled(true);
		mRefreshScrollView.setScrollLoadEnabled(true);
		mScrollView = mRefreshScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false);
		// The list layout is inflated and placed inside the refreshable ScrollView, so the scroll
		// view's pull gestures drive paging.
		View view = LayoutInflater.from(this).inflate(R.layout.fragment_baike, null);
		main_list = (My_ListView) view.findViewById(R.id.main_list);
		main_list.setDividerHeight(0);
		mScrollView.addView(view);
		mScrollView.smoothScrollTo(0, 20);
		main_list.setFocusable(false);
		main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// "01" opens the detail screen. "02" returns the chosen disease name to the caller
				// and closes this one. Any other tag does nothing. The row comes from the adapter
				// the list shows (a pull-down may have dropped the adapter field already).
				IllnessStoreListItemBean bean = (IllnessStoreListItemBean) parent.getItemAtPosition(position);
				if(illnessTag.equals("01")){
					intent.setClass(SearchfindIllnessStoreActivity.this, IllnessDetailsActivity.class);
					intent.putExtra("titleName",bean.getDiseaseName());
					intent.putExtra("diseaseID", bean.getDiseaseID());
					startActivity(intent);
				}else if(illnessTag.equals("02")){
					// The same Intent field is reused for both tags. Here it carries no target
					// class and serves only as result data for the caller.
					intent.putExtra("diseaseinfo",bean.getDiseaseName());
					setResult(RESULT_OK,intent);
					finish();
				}
			}
		});
		//搜索框实时监听搜索关键词
		et_find_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				content = et_find_search.getText().toString();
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
	//重置list
	private void reBack() {
		// Dropping the adapter reference makes the next successful response build a new adapter
		// and set it on the list, instead of merging into the old one.
		if(beans!=null)beans.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
			adapter=null;
		}
	}
	private void getIllnessList(){
		//按关键词搜索疾病列表
		String url = AllStaticMessage.URL_GetIllnessList;
		// The typed text is put in place of the "{Keywords}" placeholder exactly as entered.
		// Callers skip the request when content is empty, except on pull-up. The page asked for is
		// pageNo.
		String surl = url.replace("{Keywords}",content) + "&PageIndex=" + pageNo;
		Log.d("123", "搜索疾病的surl------"+surl.toString());
		HttpUtil.get(surl, this, null, new HttpUtil.JsonHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				try {
					if(response!=null){
						String code = response.getString("code");
						// Only code 0 counts as success. Any other code shows the server's
						// "message" text and leaves the list as it was.
						if( Integer.parseInt(code) == 0) {
							JSONObject object =response.getJSONObject("data");
							String levelJson=object.getJSONArray("Diseases").toString();
							// `beans` always holds just the page from this response, not the
							// accumulated list.
							beans = MyTools.getListFromJSON(IllnessStoreListItemBean.class, levelJson);

							// The adapter is null on the first response or after reBack, and is
							// then built from this page. Otherwise page 1 replaces adapter.beans
							// and later pages append. For example, 10 rows on page 1 followed by
							// 10 on page 2 leaves 20 rows.
							if(adapter==null) {
								adapter = new IllnessStoreAdapter(SearchfindIllnessStoreActivity.this, beans);
								main_list.setAdapter(adapter);
							}else{
								if (pageNo > 1) {
									adapter.beans.addAll(beans);
								} else {
									adapter.beans = beans;
								}
								adapter.notifyDataSetChanged();
							}

							// A non-empty page shows the list. An empty page with no earlier rows
							// shows "暂无数据" and hides the retry button. An empty page with earlier
							// rows keeps the list visible.
							if(beans.size()!=0){
								include_search_find_null.setVisibility(View.GONE);
								mRefreshScrollView.setVisibility(View.VISIBLE);
							}else{
								if (adapter.beans.size()==0){
									include_search_find_null.setVisibility(View.VISIBLE);
									mRefreshScrollView.setVisibility(View.GONE);
									include_tv_agee.setVisibility(View.GONE);
									tv_title_null.setText("暂无数据");
								}else {
									include_search_find_null.setVisibility(View.GONE);
									mRefreshScrollView.setVisibility(View.VISIBLE);
									if(isPullUp.equals("1")){
										Toast.makeText(SearchfindIllnessStoreActivity.this, "已经结束了哦", 500).show();
									}
								}
							}
						}else {
							Toast.makeText(SearchfindIllnessStoreActivity.this, response.getString("message"), 500).show();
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
				// On failure the error panel replaces the list whatever page was asked for. The
				// retry button's visibility is not changed here.
				Toast.makeText(SearchfindIllnessStoreActivity.this, "网络请求失败!", 500).show();
				include_search_find_null.setVisibility(View.VISIBLE);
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
				// onFinish follows success and failure alike. It stamps the label and ends both
				// refresh animations, because either gesture, or neither, may have started the
				// request.
				setLastUpdateTime();
				mRefreshScrollView.onPullDownRefreshComplete();
				mRefreshScrollView.onPullUpRefreshComplete();
			}
		});
	}
	private String formatDateTime(long time) {
		// A zero timestamp yields an empty label.
		if (0 == time) return "";
		return mDateFormat.format(new Date(time));
	}
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mRefreshScrollView.setLastUpdatedLabel(text);
	}
	/**
	 * 点击键盘搜索键以后触发事件
	 */
	@Override
	public boolean onEditorAction(TextView v,int actionId, KeyEvent event){
		switch(actionId){
			case EditorInfo.IME_ACTION_SEARCH:
				// This local shadows the `imm` field and is looked up again from the edit text's
				// context.
				InputMethodManager imm = (InputMethodManager) et_find_search.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The page is reset without reBack, so the kept adapter has its rows replaced by
				// the page-1 response instead of being rebuilt.
				pageNo=1;
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(SearchfindIllnessStoreActivity.this, "请输入搜索条件", Toast.LENGTH_SHORT).show();
				} else {
					if(!MyTools.checkNetWorkStatus(SearchfindIllnessStoreActivity.this)) {
						include_search_find_null.setVisibility(View.VISIBLE);
						mRefreshScrollView.setVisibility(View.GONE);
						tv_title_null.setText("网络出现故障，请检查您的网络");
					}else {
						include_search_find_null.setVisibility(View.GONE);
						mRefreshScrollView.setVisibility(View.VISIBLE);
						getIllnessList();
					}
				}
				break;
			default:
				break;
		}
		// Returns true for every action ID, so any editor action is reported as handled, not only
		// search.
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_left:
				finish();
				break;
			// The retry button clears the list and shows a progress dialog before requesting. It
			// does not check for an empty keyword, so an empty `content` is sent as is.
			case R.id.include_tv_agee:
				pageNo=1;
				reBack();
				if(!MyTools.checkNetWorkStatus(SearchfindIllnessStoreActivity.this)) {
					include_search_find_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				}else {
					include_search_find_null.setVisibility(View.GONE);
					mRefreshScrollView.setVisibility(View.VISIBLE);
					showDialog(SearchfindIllnessStoreActivity.this,"");
					getIllnessList();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// The back key finishes the screen. Every key, back included, returns false.
		return false;
	}
}
