/*
 * Lets the user search doctors by keyword, shows the paged results in a list inside a
 * pull-to-refresh scroll view, and opens the doctor detail screen when a row is tapped. A text
 * watcher keeps the typed term in content. The keyboard search action, pull-down, pull-up and the
 * retry button each put the page number and term into the list URL template and pass the result to
 * getDoctorList. Its response handler parses one page of doctors, then creates the adapter or
 * appends to or replaces the adapter's list depending on pageNo, and switches between the list and
 * the empty-state layout. pageNo, content, beans and adapter are shared by all these paths, so
 * pageNo must be set before the URL is built, and reBack called where a fresh list is wanted.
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
import com.ixmevia.patient.adapter.ShouyeDoctorAdapter;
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
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索医生
 */
public class SearchDoctorActivity extends BaseActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {
	private LinearLayout header_left;
	private TextView header_center;
	private EditText et_doctor_search;// 搜索框
	/**
	 * Formats the last-update label as a two-digit year, month and day followed by 24-hour hours
	 * and minutes.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
	private TextView tv_title_null;
	/**
	 * Shown in place of the scroll view when a search returns nothing or the network check or
	 * request fails.
	 */
	private RelativeLayout include_search_doctor_data_null;// 空的背景布局
	private TextView include_tv_agee;
	
	private My_ListView main_list;
	Intent intent;
	/**
	 * 1-based page sent as {index}; page 1 replaces the shown list, and higher pages are appended
	 * to it.
	 */
	private int pageNo = 1;
	/**
	 * Template with {index}, {city}, {expertness} and {keywords} placeholders; every build in this
	 * class fills city and expertness with empty text.
	 */
	String url = AllStaticMessage.URL_DoctorList;// 搜索的url连接
	/**
	 * Intermediate results of the four successive replace calls; only strurll is sent.
	 */
	String surl, sturl, strurl, strurll;
	InputMethodManager imm;
	/**
	 * Holds only the page parsed from the latest response; the accumulated rows live in
	 * adapter.sbBeans.
	 */
	List<ShouyeDoctorBean> beans;
	PullToRefreshScrollView mRefreshScrollView;
	ScrollView mScrollView;
	/**
	 * Kept in sync by the text watcher; while it is empty, the search action and pull-down send no
	 * request.
	 */
	String content = "";// 搜索的内容
	/**
	 * Starts as "0"; only pull-up writes it, and the handler reads it to decide on the end-of-list
	 * toast.
	 */
	String isPullUp = "0";// 上拉加载
	/**
	 * Null until the first successful load and again after reBack, which makes the next success
	 * build a new adapter.
	 */
	ShouyeDoctorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_doctor);// 搜索医生界面
		AppManager.getAppManager().addActivity(this);
		MyTools.initSystemBar(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}

	// --------------------------------------
	private void initView() {
		intent = new Intent();
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		et_doctor_search = (EditText) findViewById(R.id.et_doctor_search);// 搜索框
		tv_title_null = (TextView) findViewById(R.id.tv_title_null);
		include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);
		include_search_doctor_data_null = (RelativeLayout) findViewById(R.id.include_search_doctor_data_null);
		et_doctor_search.setOnEditorActionListener(this);// 当键盘上回车键
		// 显示左上角返回键
		header_left.setVisibility(View.VISIBLE);
		header_left.setOnClickListener(this);
		include_tv_agee.setOnClickListener(this);// 点击后重新加载
		header_center.setText("选择医生");// 设置中间标题
		// 打开键盘
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInputFromInputMethod(et_doctor_search.getWindowToken(), 0);

		// 刷新
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.search_docotor_scroll);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down always reloads from page 1 and drops the loaded rows before
						// sending anything.
						pageNo = 1;
						reBack();// 清空数据

						// 判断是否有网络
						if (!MyTools.checkNetWorkStatus(SearchDoctorActivity.this)) {
							Toast.makeText(SearchDoctorActivity.this, "请检查网络",
									Toast.LENGTH_LONG).show();
							include_search_doctor_data_null.setVisibility(View.VISIBLE);
							mRefreshScrollView.setVisibility(View.GONE);
							tv_title_null.setText("网络出现故障，请检查您的网络");
						} else {
							if (!"".equals(content)) {
								// E.g. pageNo 1 and content "heart" give {index}=1, empty {city}
								// and {expertness}, and {keywords}=heart.
								surl = url.replace("{index}", pageNo + "");
								sturl = surl.replace("{city}", "");
								strurl = sturl.replace("{expertness}", "");
								strurll = strurl.replace("{keywords}", content);

								// 刷新
								getDoctorList(strurll);
							}
						}
					}

					public void onPullUpToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
						// Incremented before the network check, so pageNo stays advanced even when
						// no request goes out.
						pageNo++;
						isPullUp = "1";// 上拉

						// 判断是否有网络
						if (!MyTools.checkNetWorkStatus(SearchDoctorActivity.this)) {
							Toast.makeText(SearchDoctorActivity.this, "请检查网络",
									Toast.LENGTH_LONG).show();
							include_search_doctor_data_null.setVisibility(View.VISIBLE);
							mRefreshScrollView.setVisibility(View.GONE);
							tv_title_null.setText("网络出现故障，请检查您的网络");
						} else {
							// Unlike pull-down, this builds and sends the request even when
							// content is empty.
							surl = url.replace("{index}", pageNo + "");
							sturl = surl.replace("{city}", "");
							strurl = sturl.replace("{expertness}", "");
							strurll = strurl.replace("{keywords}", content);
							getDoctorList(strurll);
						}
					}
				});
		// 允许上拉下拉刷新
		mRefreshScrollView.setPullLoadEnabled(true);
		mRefreshScrollView.setScrollLoadEnabled(true);
		mScrollView = mRefreshScrollView.getRefreshableView();
		// 隐藏垂直滚动条
		mScrollView.setVerticalScrollBarEnabled(false);
		// The inflated list becomes the scroll view's child, so the pull-to-refresh wrapper
		// scrolls the list together with its container.
		View listContainer = LayoutInflater.from(this).inflate(R.layout.fragment_baike, null);// 填充一个列表
		main_list = (My_ListView) listContainer.findViewById(R.id.main_list);
		
		main_list.setDividerHeight(0);
		mScrollView.addView(listContainer);
		// 把滚动条滚动到指定某个位置
		mScrollView.smoothScrollTo(0, 20);
		// ----------------------
		main_list.setFocusable(false);
		main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the list of the adapter the list shows, which holds every
				// loaded page (the field is null while a pull-down reloads). The same Intent is
				// reused, so doctorId is overwritten on each click.
				intent.putExtra("doctorId", ((ShouyeDoctorAdapter) parent.getAdapter()).sbBeans.get(position).getId());// 传医生ID
				intent.setClass(SearchDoctorActivity.this,DoctorDetailsActivity.class);
				startActivity(intent);// 进入医生详情界面
			}
		});

		et_doctor_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field's whole text on each change, so content always matches what is
				// typed.
				content = et_doctor_search.getText().toString();
				Log.d("123", "onTextChanged---" + content);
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
	 * Empties the last parsed page and notifies the adapter before dropping it, so the next
	 * successful response creates a fresh adapter.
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

	// 获取医生列表
	private void getDoctorList(String url) {
		Log.d("123", "搜索的医院里列表url------" + url.toString());
		HttpUtil.get(url, SearchDoctorActivity.this, null,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						closeDialog();
						if (response != null) {
							Log.d("123", "response------" + response.toString());
							try {
								String code = response.getString("code");
								// A code of 0 means success; any other code shows the server's
								// message and leaves the list as it was.
								if (Integer.parseInt(code) == 0) {
									String pageContentJson = response
											.getJSONObject("data")
											.getJSONArray("PageContent")
											.toString();
									beans = MyTools.getListFromJSON(
											ShouyeDoctorBean.class,
											pageContentJson);
									// E.g. page 1 with 10 doctors creates an adapter of 10; a
									// pull-up page 2 with 10 more appends them for 20; a new
									// search on page 1 while an adapter exists replaces its list.
									if (adapter == null) {
										adapter = new ShouyeDoctorAdapter(SearchDoctorActivity.this, beans);
										main_list.setAdapter(adapter);
									} else {
										if (pageNo > 1) {
											adapter.sbBeans.addAll(beans);
										} else {
											adapter.sbBeans = beans;
										}
										adapter.notifyDataSetChanged();
									}

									// A non-empty page shows the list. An empty page with no rows
									// loaded shows "no data" and hides the retry button. An empty
									// page after earlier rows keeps the list visible.
									if (beans.size() != 0) {// 缺省页
										include_search_doctor_data_null.setVisibility(View.GONE);
										mRefreshScrollView.setVisibility(View.VISIBLE);
									} else {
										if (adapter.sbBeans.size() == 0) {
											include_search_doctor_data_null.setVisibility(View.VISIBLE);
											mRefreshScrollView.setVisibility(View.GONE);
											include_tv_agee.setVisibility(View.GONE);
											tv_title_null.setText("暂无数据");
										} else {
											include_search_doctor_data_null.setVisibility(View.GONE);
											mRefreshScrollView.setVisibility(View.VISIBLE);
											if (isPullUp.equals("1")) {
												// Reached when a later page comes back empty while
												// earlier rows remain, i.e. the results are
												// exhausted.
												Toast.makeText(SearchDoctorActivity.this, "已经结束了哦", 500).show();
											}
										}
									}

								} else {
									Toast.makeText(SearchDoctorActivity.this,
											response.getString("message"), 500)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// On failure the dialog is closed and the empty layout shows the network
						// message instead of the list.
						closeDialog();
						Toast.makeText(SearchDoctorActivity.this, "网络请求失败!",
								500).show();
						include_search_doctor_data_null.setVisibility(View.VISIBLE);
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

						// Runs after success or failure, stamps the update time and ends both
						// refresh animations, whichever one started the request.
						setLastUpdateTime();
						mRefreshScrollView.onPullDownRefreshComplete();
						mRefreshScrollView.onPullUpRefreshComplete();
					}
				});
	}

	private String formatDateTime(long time) {
		// A zero time yields an empty label; this class only passes the current time.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mRefreshScrollView.setLastUpdatedLabel(text);
	}

	// -------------------------------------------------------------------------------
	// listener
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard search action does work, but true is returned for every action, so all
		// editor actions are consumed.
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			InputMethodManager imm = (InputMethodManager) et_doctor_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard before searching so the results are not covered.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			pageNo = 1;
			// With an empty term only a prompt is shown; the current list is left untouched.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(SearchDoctorActivity.this, "请输入搜索条件", Toast.LENGTH_SHORT).show();
			} else {// 有内容
				// 判断是否有网络
				if (!MyTools.checkNetWorkStatus(SearchDoctorActivity.this)) {
					include_search_doctor_data_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					include_search_doctor_data_null.setVisibility(View.GONE);
					mRefreshScrollView.setVisibility(View.VISIBLE);
					surl = url.replace("{index}", pageNo + "");
					sturl = surl.replace("{city}", "");
					strurl = sturl.replace("{expertness}", "");
					strurll = strurl.replace("{keywords}", content);
					getDoctorList(strurll);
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
			finish();// 关闭本界面
			break;
		// The retry button on the empty view reloads page 1 with the current search term. The
		// dialog is shown only when the request is sent, and its response handlers close it.
		case R.id.include_tv_agee:
			pageNo = 1;
			reBack();// 清空

			// 判断是否有网络
			if (!MyTools.checkNetWorkStatus(SearchDoctorActivity.this)) {
				include_search_doctor_data_null.setVisibility(View.VISIBLE);
				mRefreshScrollView.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			} else {
				include_search_doctor_data_null.setVisibility(View.GONE);
				mRefreshScrollView.setVisibility(View.VISIBLE);
				showDialog(SearchDoctorActivity.this, "");
				surl = url.replace("{index}", pageNo + "");
				sturl = surl.replace("{city}", "");
				strurl = sturl.replace("{expertness}", "");
				strurll = strurl.replace("{keywords}", content);
				getDoctorList(strurll);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; false is returned for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
}
