/*
 * Shows a pageable hospital list that is filtered by region and sort order and starts from the
 * device location. onCreate copies the province and city tree passed in the intent into two SQLite
 * tables and reads them back as bCityBeans and sCityBeans. It then either shows the offline view
 * or starts a location fix. Location, the region panel, the sort popup, the retry text and both
 * pull gestures fill the same URL template from the shared fields pageNo, provice, city, the
 * coordinates, hospitalSort and content, then call getHospitalList. Its response handler replaces
 * or appends rows and chooses between the list and the empty view.
 */
package com.ixmevia.patient.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.BigCityAdapter;
import com.ixmevia.patient.adapter.SelectHospitalAdapter;
import com.ixmevia.patient.adapter.SmallCityAdapter;
import com.ixmevia.patient.bean.BigCityBean;
import com.ixmevia.patient.bean.HospitalBigCityBean;
import com.ixmevia.patient.bean.SelectHospitalBean;
import com.ixmevia.patient.bean.SmallCityBean;
import com.ixmevia.patient.pulltorefresh.PullToRefreshBase;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.DBManager;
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
 * Serves as the click listener for the header, both filter bars, the retry text, the search text
 * and the two rows of the sort popup, and onClick switches on the view id.
 */
public class HospitalListActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Region tree read from the intent extra "beas"; only addBean reads it.
	 */
	List<HospitalBigCityBean> ctiybean;

	private TextView header_center;// 标题
	private LinearLayout header_left;// 返回按钮
	private RelativeLayout rl_all_sort, rl_all_city;
	private TextView tv_sort, tv_city,include_tv_agee;
	private LinearLayout ll_all_title;
	/**
	 * Its visibility also acts as state: onClick for the region bar treats a visible scroll view
	 * as a closed region panel.
	 */
	PullToRefreshScrollView mRefreshScrollView;//下拉刷新ScrollView
	ScrollView mScrollView;
	/**
	 * Lives in the fragment_baike layout that initView inflates and adds to the scroll view, not
	 * in the activity layout.
	 */
	private My_ListView main_list;
	private LinearLayout ll_add_address_classify_list;
	private ListView list_small, list_big;
	private ImageView iv_sort_jiantou_buttom, iv_qiqu_jiantou_top,
			iv_city_jiantou_buttom, iv_buwei_jiantou_top, iv_list_line;
	private RelativeLayout include_hospitallist_null;
	private TextView tv_title_null;
	private TextView tv_hospitall_search;
	Intent intent;

	private BigCityAdapter bAdapter;


	// data
	public DBManager dbHelper;//数据库
	/**
	 * Opened by path in onCreate, written by addBean, read by getBigCity and getSmallCity, then
	 * closed before any other code runs.
	 */
	private SQLiteDatabase database;// 数据接口
	/**
	 * Provinces in T_Province row order, each id taken from ProSort; its indices match the rows of
	 * list_big, so bigposition indexes it.
	 */
	List<BigCityBean> bCityBeans;//省
	/**
	 * Every city of every province; filtering by ProID builds smallCityList.
	 */
	List<SmallCityBean> sCityBeans;//市
	ArrayList<BigCityBean> bigCityList;//省
	/**
	 * Rebuilt on each province tap and each opening of the panel, with a 全省 entry inserted at
	 * index 0 so that real cities start at index 1.
	 */
	ArrayList<SmallCityBean> smallCityList;//当前省下的市
	SelectHospitalAdapter adapter;
	/**
	 * Holds the page parsed from the latest successful response; getHospitalList checks its size
	 * to tell whether that page was empty.
	 */
	List<SelectHospitalBean> beans;
	/**
	 * Built once in sortPopWindow and reused; the two sort cases in onClick dismiss it.
	 */
	PopupWindow sortWindow;




	/**
	 * Messages sent with sendToTarget are queued and handled later on this handler's looper. The
	 * two sort cases in onClick call dispatchMessage, which runs handleMessage at once on the
	 * calling thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Cases 1 and 2 have the same effect: tv_sort gets the region or failure text and the
			// colour 0xff333333, which sortPopWindow's dismiss listener also restores. Case 3 puts
			// the sort mode on tv_city.
			switch (msg.what) {
                case 1:
                    tv_sort.setText((String) msg.obj);
                    tv_sort.setTextColor(0xff333333);
                    break;
                case 2:
                    tv_sort.setText((String) msg.obj);
                    tv_sort.setTextColor(0xff333333);
                    break;
                case 3:
                    tv_city.setText((String) msg.obj);
                    break;
                case 4:
                    // obj is the city found by location, which is "" when no database city
                    // matched.
                    if (!msg.obj.equals("")) {
                        tv_sort.setText((String) msg.obj);
                    } else {
                        tv_sort.setText("地区选择");
                    }

                    break;

                default:
                    break;
            }

		}
	};
	/**
	 * Read only through formatDateTime: a two-digit year, then the time down to minutes.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
	/**
	 * Starts at 1. Pull-up is the only step that increments it, and every other request first sets
	 * it back to 1.
	 */
	private int pageNo = 1;
	// 360 表示尚未定位
	double startLatitude = 360;
	/**
	 * The coordinates are appended to the URL as text, so a request made before any fix carries
	 * "360.0" for both.
	 */
	double startLongitude = 360;
	LocationClient mLocClient = null;
	/**
	 * Replaces {orderby}: 0 after the 综合排序 row and 2 after the 按距离排序 row.
	 */
	int hospitalSort = 0;
	/**
	 * Both stay empty until a location fix or a panel tap sets them. An empty city, as set by the
	 * 全省 row, asks for the whole province.
	 */
	String provice = "", city = "";
	/**
	 * Template with the placeholders {index}/size/{size}, {province}, {city}, {longitude},
	 * {latitude}, {orderby} and {keywords}.
	 */
	String url = AllStaticMessage.URL_GetHospitalList;
	/**
	 * Successive stages of the placeholder replacement. Every builder rewrites all seven in the
	 * same order, and only strlongl is passed on.
	 */
	String surl = "";
	String sturl = "";
	String strurl = "";
	String strsurl = "";
	String strstrurl = "";
	String strlong = "";
	String strlongl = "";
	/**
	 * bigposition marks the chosen province row. scrollPosition is the first visible row of
	 * list_big, saved when scrolling stops. Reopening the panel restores both.
	 */
	private int bigposition,scrollPosition;
	/**
	 * 0 marks the 全省 row.
	 */
	private int smallposition = 0;//市位置

	/**
	 * Selects the cities shown when the panel opens before a location fix or a province tap has
	 * set it.
	 */
	private int proviceId = 3;



	/**
	 * Set to "1" by onPullUpToRefresh and not set back in this class; only the toast for an empty
	 * extra page reads it.
	 */
	String isPullUp = "0";

	/**
	 * Fills {keywords}; this class only ever assigns "", so that placeholder is removed.
	 */
	String content="";
	/**
	 * Order matters: the database must be open before initView, because initView calls addBean.
	 * The two reads must follow addBean, and the close must come after both reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_hosptial);

		MyTools.initSystemBar(HospitalListActivity.this);
		AppManager.getAppManager().addActivity(this);

		// openDatabase and closeDatabase on the helper run first; all of this activity's queries
		// then use the handle opened from DB_PATH and DB_NAME.
		dbHelper = new DBManager(HospitalListActivity.this);
		dbHelper.openDatabase();
		dbHelper.closeDatabase();
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
						+ DBManager.DB_NAME,
				null);

		initView();

		bCityBeans = getBigCity();

		sCityBeans = getSmallCity();
		database.close();

		// Offline, neither location nor a request starts; a later pull-down or the retry text can
		// start one.
		if (!MyTools.checkNetWorkStatus(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
			include_hospitallist_null.setVisibility(View.VISIBLE);
			mRefreshScrollView.setVisibility(View.GONE);
			tv_title_null.setText("网络出现故障，请检查您的网络");
			tv_sort.setText("定位失败");
		} else {
			// The first page is requested from the location callback, not from here.
			myLocation();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Binds the views, refills the region tables, and wires the pull, list, scroll and click
	 * listeners, all once per activity instance.
	 */
	private void initView() {
		intent = new Intent();
		// Unchecked cast of the serialized extra; addBean iterates it without a null check.
		ctiybean = (List<HospitalBigCityBean>) getIntent()//地址集合
				.getSerializableExtra("beas");
		smallCityList = new ArrayList<SmallCityBean>();// 二级数组
		bigCityList = new ArrayList<BigCityBean>();// 一级数组
		beans = new ArrayList<SelectHospitalBean>();
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		rl_all_sort = (RelativeLayout) findViewById(R.id.rl_all_sort);
		rl_all_city = (RelativeLayout) findViewById(R.id.rl_all_city);
		tv_sort = (TextView) findViewById(R.id.tv_sort);
		tv_city = (TextView) findViewById(R.id.tv_city);
		ll_add_address_classify_list = (LinearLayout) findViewById(R.id.ll_add_address_classify_list);
		list_small = (ListView) findViewById(R.id.list_small);
		list_big = (ListView) findViewById(R.id.list_big);
		tv_title_null = (TextView) findViewById(R.id.tv_title_null);
		include_tv_agee=(TextView) findViewById(R.id.include_tv_agee);
		include_hospitallist_null = (RelativeLayout) findViewById(R.id.include_hospitallist_null);
		iv_sort_jiantou_buttom = (ImageView) findViewById(R.id.iv_sort_jiantou_buttom);
		iv_qiqu_jiantou_top = (ImageView) findViewById(R.id.iv_qiqu_jiantou_top);
		iv_city_jiantou_buttom = (ImageView) findViewById(R.id.iv_city_jiantou_buttom);
		iv_buwei_jiantou_top = (ImageView) findViewById(R.id.iv_buwei_jiantou_top);
		ll_all_title = (LinearLayout) findViewById(R.id.ll_all_title);
		iv_list_line = (ImageView) findViewById(R.id.iv_list_line);
		tv_hospitall_search = (TextView) findViewById(R.id.tv_hospitall_search);
		header_left.setVisibility(View.VISIBLE);

		header_left.setOnClickListener(this);
		rl_all_sort.setOnClickListener(this);
		rl_all_city.setOnClickListener(this);
		include_tv_agee.setOnClickListener(this);
		tv_hospitall_search.setOnClickListener(this);

		header_center.setText("选择医院");

		addBean();

		mRefreshScrollView= (PullToRefreshScrollView) findViewById(R.id.select_hosptial_scroll);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// reBack empties the rows and drops the adapter, so the next successful response
				// builds a fresh adapter for page 1.
				pageNo = 1;
				reBack();
				if (!MyTools.checkNetWorkStatus(HospitalListActivity.this)) {

					Toast.makeText(HospitalListActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
					include_hospitallist_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);

					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					// Example: with pageNo 1, "{index}/size/{size}" collapses to "1". Before any
					// fix, longitude and latitude become "360.0".
					surl = url.replace("{index}/size/{size}", pageNo+"");
					sturl = surl.replace("{province}", provice);
					strurl = sturl.replace("{city}", city);
					strsurl = strurl.replace("{longitude}", startLongitude + "");
					strstrurl = strsurl.replace("{latitude}", startLatitude + "");
					strlong = strstrurl.replace("{orderby}", hospitalSort + "");
					strlongl = strlong.replace("{keywords}", content);
					getHospitalList(strlongl);
				}
			}


			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// No reBack here: pageNo is now above 1, so a successful response appends to the
				// rows already shown.
				pageNo++;
				isPullUp="1";
				if (!MyTools.checkNetWorkStatus(HospitalListActivity.this)) {
					Toast.makeText(HospitalListActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
					include_hospitallist_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);

					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					surl = url.replace("{index}/size/{size}", pageNo+"");
					sturl = surl.replace("{province}", provice);
					strurl = sturl.replace("{city}", city);
					strsurl = strurl.replace("{longitude}", startLongitude + "");
					strstrurl = strsurl.replace("{latitude}", startLatitude + "");
					strlong = strstrurl.replace("{orderby}", hospitalSort + "");
					strlongl = strlong.replace("{keywords}", content);
					getHospitalList(strlongl);
				}
			}
		});
		//初始化下拉刷新ScrollView
		mRefreshScrollView.setPullLoadEnabled(true);			// 上拉加载更多
		mRefreshScrollView.setScrollLoadEnabled(true);
		mScrollView = mRefreshScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false);
		// The hospital list is inflated from a separate layout and becomes the only child of the
		// refreshable ScrollView.
		View view = LayoutInflater.from(this).inflate(R.layout.fragment_baike,
				null);
		main_list = (My_ListView) view.findViewById(R.id.main_list);
		mScrollView.addView(view);
		mScrollView.smoothScrollTo(0, 20);

		main_list.setFocusable(false);
		list_big.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,

									int position, long id) {

				// Remembered so that reopening the panel marks the same province.
				bigposition = position;
				bAdapter.initDate(bCityBeans);
				bAdapter.getIsSelected().put(position, true);
				bAdapter.notifyDataSetChanged();

				if (!smallCityList.equals("")) {
					smallCityList.clear();
				}
				// The province changes now, but no request is made until a city row is tapped. If
				// the panel is closed from the bar instead, later pulls still use this province.
				proviceId = bCityBeans.get(position).getId();
				provice = bCityBeans.get(position).getName();

				int proId=bCityBeans.get(position).getId();
				// Copies every city whose ProID equals the tapped province's id, in table order.
				for (int i = 0; i < sCityBeans.size(); i++) {
					if (proId == sCityBeans.get(i).getProID()) {
						SmallCityBean city = new SmallCityBean();
						city.name = sCityBeans.get(i).getName();
						city.id = sCityBeans.get(i).getId();
						city.ProID = sCityBeans.get(i).getProID();
						smallCityList.add(city);
					}
				}
				// The 全省 entry has no id or ProID set; only its name is checked when tapped.
				SmallCityBean city = new SmallCityBean();
				city.name = "全省";
				smallCityList.add(0, city);
				sAdapter = new SmallCityAdapter(smallCityList, HospitalListActivity.this);
				list_small.setAdapter(sAdapter);
				sAdapter.initDate(smallCityList);
				smallposition = 0;
				sAdapter.getIsSelected().put(smallposition, true);
				sAdapter.notifyDataSetChanged();
			}
		});


		list_small.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,

									int position, long id) {
				// position indexes smallCityList, so 0 is the 全省 entry.
				smallposition = position;
				city = smallCityList.get(position).getName();
				Message message = handler.obtainMessage();
				// For 全省 the label shows the province name and city becomes "", so the request
				// filters by province only.
				if (city.equals("全省")) {
					message.what = 1;
					message.obj = provice;
					message.sendToTarget();
					city="";
				} else {
					message.what = 1;
					message.obj = city;
					message.sendToTarget();
				}
				// Closes the panel and shows the list area again before the request starts.
				iv_sort_jiantou_buttom.setVisibility(View.VISIBLE);
				iv_qiqu_jiantou_top.setVisibility(View.GONE);
				mRefreshScrollView.setVisibility(View.VISIBLE);
				ll_add_address_classify_list.setVisibility(View.GONE);
				iv_list_line.setVisibility(View.GONE);

				// The chosen region starts again at the first page, which replaces the shown rows.
				pageNo = 1;
				surl = url.replace("{index}/size/{size}", pageNo+"");
				sturl = surl.replace("{province}", provice);
				strurl = sturl.replace("{city}", city);
				strsurl = strurl.replace("{longitude}", startLongitude + "");
				strstrurl = strsurl.replace("{latitude}", startLatitude + "");
				strlong = strstrurl.replace("{orderby}", hospitalSort + "");
				strlongl = strlong.replace("{keywords}", content);

				// Offline, the retry text is made visible so that include_tv_agee can rebuild the
				// URL and try again.
				if (!MyTools.checkNetWorkStatus(HospitalListActivity.this)) {
					Toast.makeText(HospitalListActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
					include_hospitallist_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);

					include_tv_agee.setVisibility(View.VISIBLE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					// The dialog shown here is closed in onSuccess or onFailure.
					showDialog(HospitalListActivity.this, "");
					getHospitalList(strlongl);
				}
			}
		});
		list_big.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Only the idle state records a position, so the saved row is where scrolling
				// stopped.
				if (scrollState == SCROLL_STATE_IDLE) {
					scrollPosition=list_big.getFirstVisiblePosition();

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		main_list.setDividerHeight(0);
		main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d("123","我点的位置："+position);
				// Positions index the beans of the adapter the list shows (every loaded page; the
				// field is null while a pull-down reloads). The same intent field is reused for
				// the search screen, so extras set in either place stay on it.
				intent.putExtra("hospitalId",((SelectHospitalAdapter) parent.getAdapter()).beans.get(position).getId());
				intent.setClass(HospitalListActivity.this,
						HospitalShouYeActivity.class);
				startActivity(intent);
			}
		});

	}

	//数据库添加信息
	private void addBean() {
		// Both tables are wiped first, so each creation of this activity leaves exactly the passed
		// tree. ProSort stores the province id, CitySort the city id, and ProID the city's
		// province id. The readers map these back to id and ProID.
		database.execSQL("DELETE FROM T_Province");
		database.execSQL("DELETE FROM T_City");
		for (int i = 0; i < ctiybean.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("ProName", ctiybean.get(i).getName());
			values.put("ProSort", ctiybean.get(i).getId());
			database.insert("T_Province", null, values);
			for (int a = 0; a < ctiybean.get(i).getTb_c_city().size(); a++) {
				ContentValues cityValues = new ContentValues();
				cityValues.put("CityName",
						ctiybean.get(i).getTb_c_city().get(a).getName());
				cityValues.put("ProID", ctiybean.get(i).getTb_c_city().get(a)
						.getProvinceId());
				cityValues.put("CitySort",
						ctiybean.get(i).getTb_c_city().get(a).getId());
				database.insert("T_City", null, cityValues);

			}
		}
	}
/**
 * Clears the rows and drops the adapter so that the next onSuccess creates a new adapter and sets
 * it on main_list.
 */
private void reBack(){
	if(beans!=null){
		beans.clear();

	}

	if(adapter!=null){
		adapter.notifyDataSetChanged();

		adapter=null;
	}
}
	@Override
	protected void onResume() {
		super.onResume();
		// Records this activity as the current one in BaseActivity's static field.
		BaseActivity.currActivity=this;
	}

	/**
	 * 读取一级数据库中的地区信息
	 */
	private List<BigCityBean> getBigCity() {

		// Stays null if rawQuery returns null. On an exception the method returns the current
		// bCityBeans, which is still null during onCreate. An empty table gives an empty list.
		List<BigCityBean> bigList = null;

		Cursor cur = null;
		try {



			cur = database.rawQuery(
					"select * from T_Province",
					null);

			if (cur != null) {

				bigList = new ArrayList<BigCityBean>();

				if (cur.moveToFirst()) {

					do {

						String cityName = cur.getString(cur.getColumnIndex("ProName"));

						int cityId = cur.getInt(cur.getColumnIndex("ProSort"));

						BigCityBean city = new BigCityBean();
						city.name = cityName;
						city.id = cityId;
						bigList.add(city);

					} while (cur.moveToNext());

				}

			}

		} catch (Exception e) {

			return bCityBeans;

		} finally {

			cur.close();

		}

		return bigList;

	}


	/**
	 * 读取二级数据库中的地区信息
	 */
	private List<SmallCityBean> getSmallCity() {

		// Same pattern as getBigCity, with sCityBeans returned on an exception and ProID read for
		// each city.
		List<SmallCityBean> smallList = null;


		Cursor cur = null;
		try {


			cur = database.rawQuery(
					"select * from T_City",
					null);

			if (cur != null) {

				smallList = new ArrayList<SmallCityBean>();

				if (cur.moveToFirst()) {

					do {

						String cityName = cur.getString(cur
								.getColumnIndex("CityName"));

						int cityId = cur.getInt(cur.getColumnIndex("CitySort"));

						int proId = cur.getInt(cur.getColumnIndex("ProID"));

						SmallCityBean city = new SmallCityBean();
						city.name = cityName;
						city.id = cityId;
						city.ProID = proId;
						smallList.add(city);

					} while (cur.moveToNext());

				}

			}

		} catch (Exception e) {

			return sCityBeans;

		} finally {

			cur.close();

		}

		return smallList;

	}

	/**
	 * 获取医院信息
	 */
	public void getHospitalList(String url) {
		Log.d("123", "url------" + url.toString());
		// The callbacks change views directly and read pageNo and isPullUp as they are when the
		// response arrives, not when the request was made.
		HttpUtil.get(url, this, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Runs even for pull requests, which show no dialog.
				closeDialog();
				try {
					if (response != null) {
						String code = response.getString("code");

						// A code of 0 means data.PageContent holds the page; any other code only
						// shows the server's message and leaves the rows unchanged.
						if(Integer.parseInt(code)==0){
							String str=response.getJSONObject("data").getJSONArray("PageContent").toString();
							// Replaces the beans field with this page alone.
							beans = MyTools.getListFromJSON(SelectHospitalBean.class,str);

							if (adapter == null) {
								adapter = new SelectHospitalAdapter(HospitalListActivity.this,beans);
								main_list.setAdapter(adapter);
							} else {
								// Page 2 or later appends to the rows shown. Page 1, as sent from
								// a region, sort or retry request, replaces them.
								if(pageNo>1){
									adapter.beans.addAll(beans);
								}else{
									adapter.beans = beans;
								}
								adapter.notifyDataSetChanged();
							}
							// Example: page 3 returns 0 rows while 40 are shown, so the third
							// branch keeps the list and shows the end toast if a pull-up has
							// happened. If the first page is empty, the empty view shows 暂无数据.
							if (beans.size() != 0) {
								include_hospitallist_null
										.setVisibility(View.GONE);
								mRefreshScrollView.setVisibility(View.VISIBLE);

							} else if (adapter.beans.size() == 0) {
								include_hospitallist_null
										.setVisibility(View.VISIBLE);
								mRefreshScrollView.setVisibility(View.GONE);
								include_tv_agee.setVisibility(View.GONE);
								tv_title_null.setText("暂无数据");
							}else{
								include_hospitallist_null
										.setVisibility(View.GONE);
								mRefreshScrollView.setVisibility(View.VISIBLE);
								if (isPullUp.equals("1")){
									Toast.makeText(HospitalListActivity.this, "已经结束了哦", 500).show();

								}
							}
						}else{
							Toast.makeText(HospitalListActivity.this,response.getString("message"), 500).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject errorResponse) {
				// Any failed request, including a pull-up, hides the list and shows the
				// network-failure view.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(HospitalListActivity.this, "网络请求失败!", 500).show();
				include_hospitallist_null.setVisibility(View.VISIBLE);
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
				//更新时间
				setLastUpdateTime();
				//关闭正在刷新动画
				mRefreshScrollView.onPullDownRefreshComplete();
				mRefreshScrollView.onPullUpRefreshComplete();

			}
		});
	}
	private String formatDateTime(long time) {
		// 0 gives the empty string; any other time is formatted with mDateFormat.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	/**
	 * 刷新时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mRefreshScrollView.setLastUpdatedLabel(text);
	}
	/**
	 * 获取当前位置信息
	 */
	private void myLocation() {

		// A new client is created and started each time this method runs; onCreate calls it only
		// when the network is available.
		mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类()获取当前位置经纬度和地址信息
		mLocClient.registerLocationListener(new BDLocationListener() {// 必要的定位事件回调监听

			@Override
			public void onReceiveLocation(BDLocation location) {// 接收定位回调
				// A message of its own for each report: a sent message is recycled once handled.
				Message message = handler.obtainMessage();

				// 4.9E-324 表示定位无效
				if (null != location
						&& !(""+location.getLatitude()).equals("4.9E-324")
						&& !(""+location.getLongitude()).equals("4.9E-324")) {
					// A valid fix stores the coordinates, which later requests send to the server.
					startLatitude = location.getLatitude();
					startLongitude = location.getLongitude();

					Log.d("123", "我的位置：：" + location.getAddrStr());
					if (null != location.getProvince()) {
						String spro = location.getProvince();
						// Only the first two characters are compared. The loop doesn't break, so
						// if several database names contain them, the last one wins and sets
						// provice, proviceId and bigposition.
						spro=spro.substring(0,2);
						for (int i = 0; i < bCityBeans.size(); i++) {
							if(bCityBeans.get(i).getName().contains(spro)){
								provice = bCityBeans.get(i).getName();
								proviceId = bCityBeans.get(i).getId();
								bigposition=i;
							}
						}

					}
					if (null != location.getCity()) {
						// The city search covers all cities, not only those of the matched
						// province, and again keeps the last match.
						String spro = location.getCity();
						spro=spro.substring(0,2);
						for (int i = 0; i < sCityBeans.size(); i++) {
							if(sCityBeans.get(i).getName().contains(spro)){
								city = sCityBeans.get(i).getName();
							}
						}

					}

					Log.d("123", "la  " + startLatitude);
					Log.d("123", "lo  " + startLongitude);

					// what 4 shows the city, or "地区选择" when city is empty.
					message.what = 4;
					// city may still be "" here, in which case case 4 shows the default 地区选择
					// label.
					message.obj = city;
					message.sendToTarget();

					surl = url.replace("{index}/size/{size}", pageNo+"");
					sturl = surl.replace("{province}", provice);
					strurl = sturl.replace("{city}", city);
					strsurl = strurl.replace("{longitude}", startLongitude + "");
					strstrurl = strsurl.replace("{latitude}", startLatitude + "");
					strlong = strstrurl.replace("{orderby}", hospitalSort + "");
					strlongl = strlong.replace("{keywords}", content);

					if (!MyTools.checkNetWorkStatus(HospitalListActivity.this)) {
						Toast.makeText(HospitalListActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
						include_hospitallist_null.setVisibility(View.VISIBLE);
						mRefreshScrollView.setVisibility(View.GONE);
						tv_title_null.setText("网络出现故障，请检查您的网络");
					} else {
						showDialog(HospitalListActivity.this, "");
						getHospitalList(strlongl);
					}

					// Only a valid fix stops the client.
					mLocClient.stop();

				} else {
					// Without a valid fix the label shows the failure text, and the request uses
					// the current provice, city and the 360 coordinates, with no network check or
					// dialog.
					message.what = 2;
					message.obj = "定位失败";
					message.sendToTarget();

					surl = url.replace("{index}/size/{size}", pageNo+"");
					sturl = surl.replace("{province}", provice);
					strurl = sturl.replace("{city}", city);
					strsurl = strurl.replace("{longitude}", startLongitude + "");
					strstrurl = strsurl.replace("{latitude}", startLatitude + "");
					strlong = strstrurl.replace("{orderby}", hospitalSort + "");
					strlongl = strlong.replace("{keywords}", content);

					getHospitalList(strlongl);
				}
			}
		});// 注册监听函数


		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		mLocClient.setLocOption(option);// 设置定位参数
		mLocClient.start();// 调用此方法开始定位
		// start begins the client, and requestLocation asks for a fix that arrives in
		// onReceiveLocation.
		mLocClient.requestLocation();

	}

	/**
	 * 弹窗 排序
	 *
	 * @param parent
	 */
	@SuppressWarnings("deprecation")
	private void sortPopWindow(View parent) {
		// A new content view is inflated on each call, so the listeners are attached to fresh rows
		// every time.
		View view = getLayoutInflater().inflate(R.layout.popwindow_sort, null);
		WindowManager windowManager = getWindowManager();

		Display display = windowManager.getDefaultDisplay();
		// Sized to the whole display, so its root layout covers the screen below the anchor and a
		// tap on it dismisses the popup.
		if (sortWindow == null) {
			sortWindow = new PopupWindow(this);
			sortWindow.setWidth(display.getWidth());
			sortWindow.setHeight(display.getHeight());
			sortWindow.setBackgroundDrawable(new BitmapDrawable());
			sortWindow.setFocusable(true);
			sortWindow.setOutsideTouchable(true);
		}

		RelativeLayout rlparent = (RelativeLayout) view.findViewById(R.id.parent);

		TextView tvzonghe = (TextView) view.findViewById(R.id.tv_zonghe);
		TextView tvjuli = (TextView) view.findViewById(R.id.tv_juli);
		tvjuli.setOnClickListener(this);
		tvzonghe.setOnClickListener(this);

		sortWindow.setContentView(view);
		sortWindow.showAsDropDown(parent, 0, 0);
		sortWindow.update();
if(sortWindow.isShowing()){


	// tv_city holds the current sort label, and the matching row is highlighted.
	if(tv_city.getText().toString().equals("综合排序")){
		tvzonghe.setTextColor(0xff08cc88);
	}else if(tv_city.getText().toString().equals("按距离排序")){
		tvjuli.setTextColor(0xff08cc88);

	}
	iv_city_jiantou_buttom.setVisibility(View.GONE);
	iv_buwei_jiantou_top.setVisibility(View.VISIBLE);
	tv_city.setTextColor(0xff08cc88);
}
		// Re-registered on each call. Dismissal restores both arrows and colours, hides the region
		// panel and shows the list, which the sort cases in onClick rely on.
		sortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_city_jiantou_buttom.setVisibility(View.VISIBLE);
				iv_buwei_jiantou_top.setVisibility(View.GONE);
				tv_city.setTextColor(0xff333333);
				iv_sort_jiantou_buttom.setVisibility(View.VISIBLE);
				iv_qiqu_jiantou_top.setVisibility(View.GONE);
				mRefreshScrollView.setVisibility(View.VISIBLE);
				ll_add_address_classify_list.setVisibility(View.GONE);
				iv_list_line.setVisibility(View.GONE);
			}
		});
		rlparent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sortWindow.dismiss();
			}
		});

	}

	private SmallCityAdapter sAdapter;

	@Override
	public void onClick(View v) {
		// Only the two sort cases use this message.
		Message message = handler.obtainMessage();
		switch (v.getId()) {
			case R.id.header_left:
				finish();

				break;
			case R.id.tv_hospitall_search:
				intent.setClass(HospitalListActivity.this,
						SearchHospitalActivity.class);
				// Passed as text, so without a fix the search screen receives "360.0".
				intent.putExtra("startLatitude", startLatitude + "");
				intent.putExtra("startLongitude", startLongitude + "");
				startActivity(intent);

				break;
			case R.id.rl_all_sort:
				// The panel toggles. With the list visible it opens, resets the keyword, and
				// restores the last province, city and scroll selection. Otherwise it closes
				// without a request, and a later pull-up goes on from the page reached.
				if (mRefreshScrollView.getVisibility() != View.GONE) {
					// Opening the panel clears the keyword, so the next request from the panel
					// sends an empty {keywords}.
					content="";
					tv_sort.setTextColor(0xff08cc88);
					iv_sort_jiantou_buttom.setVisibility(View.GONE);
					iv_qiqu_jiantou_top.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					include_hospitallist_null.setVisibility(View.GONE);
					ll_add_address_classify_list.setVisibility(View.VISIBLE);
					iv_list_line.setVisibility(View.VISIBLE);



					// A new adapter on each opening; bigposition is marked and list_big scrolls
					// back to scrollPosition.
					bAdapter = new BigCityAdapter(bCityBeans,HospitalListActivity.this);
					list_big.setAdapter(bAdapter);
					bAdapter.initDate(bCityBeans);
					bAdapter.getIsSelected().put(bigposition, true);
					bAdapter.notifyDataSetChanged();
					list_big.setSelection(scrollPosition);


					if (!smallCityList.equals("")) {
						smallCityList.clear();
					}
					// Cities come from proviceId, which reflects the last province tapped or found
					// by location even if no city was chosen.
					for (int i = 0; i < sCityBeans.size(); i++) {
						if (proviceId == sCityBeans.get(i).getProID()) {
							SmallCityBean city = new SmallCityBean();
							city.name = sCityBeans.get(i).getName();
							city.id = sCityBeans.get(i).getId();
							city.ProID = sCityBeans.get(i).getProID();
							smallCityList.add(city);
						}
					}
					SmallCityBean scity = new SmallCityBean();
					scity.name = "全省";
					smallCityList.add(0, scity);
					sAdapter = new SmallCityAdapter(smallCityList, HospitalListActivity.this);
					list_small.setAdapter(sAdapter);
					sAdapter.initDate(smallCityList);
					// Marks the previously chosen city; smallposition is 0 after a province tap.
					sAdapter.getIsSelected().put(smallposition, true);
					sAdapter.notifyDataSetChanged();


				} else {
					iv_sort_jiantou_buttom.setVisibility(View.VISIBLE);
					iv_qiqu_jiantou_top.setVisibility(View.GONE);
					mRefreshScrollView.setVisibility(View.VISIBLE);
					ll_add_address_classify_list.setVisibility(View.GONE);
					iv_list_line.setVisibility(View.GONE);

				}
				break;
			case R.id.rl_all_city:
				// Closes the region panel without showing the list; the popup's dismiss listener
				// shows it again.
				ll_add_address_classify_list.setVisibility(View.GONE);
				iv_list_line.setVisibility(View.GONE);
				tv_sort.setTextColor(0xff333333);
				iv_sort_jiantou_buttom.setVisibility(View.VISIBLE);
				iv_qiqu_jiantou_top.setVisibility(View.GONE);
				sortPopWindow(ll_all_title);
				break;
			case R.id.include_tv_agee:
				// Retry keeps the current adapter; with pageNo 1, a successful response replaces
				// its rows.
				pageNo=1;
				if (!MyTools.checkNetWorkStatus(HospitalListActivity.this)) {
					include_hospitallist_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);

					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					include_hospitallist_null.setVisibility(View.GONE);
					mRefreshScrollView.setVisibility(View.VISIBLE);
					showDialog(this, "");
					surl = url.replace("{index}/size/{size}", pageNo+"");
					sturl = surl.replace("{province}", provice);
					strurl = sturl.replace("{city}", city);
					strsurl = strurl.replace("{longitude}", startLongitude + "");
					strstrurl = strsurl.replace("{latitude}", startLatitude + "");
					strlong = strstrurl.replace("{orderby}", hospitalSort + "");
					strlongl = strlong.replace("{keywords}", content);
					getHospitalList(strlongl);
				}
				break;
			case R.id.tv_zonghe:
				// 0 fills {orderby}. dispatchMessage updates tv_city before sortPopWindow's next
				// call reads it.
				hospitalSort = 0;
				message.what = 3;
				message.obj = "综合排序";
				handler.dispatchMessage(message);

				pageNo=1;
				if (!MyTools.checkNetWorkStatus(this)) {
					Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
					include_hospitallist_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					surl = url.replace("{index}/size/{size}", pageNo+"");

					sturl = surl.replace("{province}", provice);
					strurl = sturl.replace("{city}", city);
					strsurl = strurl.replace("{longitude}", startLongitude + "");
					strstrurl = strsurl.replace("{latitude}", startLatitude + "");
					strlong = strstrurl.replace("{orderby}", hospitalSort + "");
					showDialog(this, "");

					strlongl = strlong.replace("{keywords}", content);
					getHospitalList(strlongl);
				}
				// Dismissal runs the popup's listener, which shows the list area again.
				sortWindow.dismiss();
				break;
			case R.id.tv_juli:
				// Same flow as 综合排序 with {orderby} set to 2.
				hospitalSort = 2;
				message.what = 3;
				message.obj = "按距离排序";
				handler.dispatchMessage(message);
				pageNo=1;
				if (!MyTools.checkNetWorkStatus(this)) {
					Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
					include_hospitallist_null.setVisibility(View.VISIBLE);
					mRefreshScrollView.setVisibility(View.GONE);
					tv_title_null.setText("网络出现故障，请检查您的网络");
				} else {
					surl = url.replace("{index}/size/{size}", pageNo+"");
					sturl = surl.replace("{province}", provice);
					strurl = sturl.replace("{city}", city);
					strsurl = strurl.replace("{longitude}", startLongitude + "");
					strstrurl = strsurl.replace("{latitude}", startLatitude + "");
					strlong = strstrurl.replace("{orderby}", hospitalSort + "");
					showDialog(this, "");
					strlongl = strlong.replace("{keywords}", content);
					getHospitalList(strlongl);
				}

				sortWindow.dismiss();

				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

   			finish();
		}
		return false;
	}
}
