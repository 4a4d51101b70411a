/*
 * Loads a paged list of consultation items from the server into a grid inside a pull-to-refresh
 * scroll view. Pulling down reloads from page 1, pulling up asks for the next page, and each
 * success either builds a new adapter, appends to its list, or replaces its list. The page counter
 * and the adapter are shared by onStart, both pull handlers, the retry text and the response
 * handler. When the device is offline, a request fails or no data exists, an overlay replaces the
 * scroll view. One Intent is reused for every screen this activity opens.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.DiscoverAdapter;
import com.ixmevia.patient.bean.NewCousultBean;
import com.ixmevia.patient.pulltorefresh.PullToRefreshBase;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.ixmevia.patient.view.MyGridView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverActivity2 extends BaseActivity implements View.OnClickListener {

    PullToRefreshScrollView mRefreshScrollView;
    ScrollView mScrollView;
    MyGridView gv_faxian;
    private RelativeLayout rl_drug_store,rl_illness_store;
    private RelativeLayout include_faxian_null;
    private TextView tv_title_null;
    private TextView include_tv_agee;
    private TextView header_center;

    /**
     * Two-digit year with minutes, used only for the pull-to-refresh "last updated" label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");

    /**
     * 1-based page index put into the request URL. onStart, pull-down and the retry text reset it
     * to 1, and pull-up raises it by one.
     */
    private int pageNo = 1;

    /**
     * Holds only the most recently parsed page. The grid's full list is adapter.beans.
     */
    List<NewCousultBean> beans;
    /**
     * 共用属性字段
     */
    Intent intent;

    /**
     * 使用的adapter
     */
    DiscoverAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_discover);
        AppManager.getAppManager().addActivity(this);

        initView();
        findView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        currActivity = this;
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the first page is fetched again.
        // Because the adapter is usually kept, that page replaces adapter.beans instead of being
        // added to it.
        pageNo = 1;
        if (!MyTools.checkNetWorkStatus(DiscoverActivity2.this)) {
            include_faxian_null.setVisibility(View.VISIBLE);
            mRefreshScrollView.setVisibility(View.GONE);
            tv_title_null.setText("网络出现故障，请检查您的网络");
        } else {
            // 加载圈
            showDialog(DiscoverActivity2.this, "");
            getNewCousultList();
        }
    }

    // ******************************************************************************************
    // **********************************     主要操作方法      **********************************
    // ******************************************************************************************
    private void findView() {
        mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.my_faxian_scroll);
        mRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Setting the adapter to null makes the next successful response build a
                        // fresh adapter and set it on the grid, which drops the pages loaded
                        // earlier.
                        pageNo = 1;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            adapter = null;
                        }
                        if (!MyTools.checkNetWorkStatus(DiscoverActivity2.this)) {
                            include_faxian_null.setVisibility(View.VISIBLE);
                            mRefreshScrollView.setVisibility(View.GONE);
                            tv_title_null.setText("网络出现故障，请检查您的网络");
                        } else {
                            getNewCousultList();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // The page number goes up before the network check, so when offline it
                        // stays raised until the next reset to 1.
                        pageNo += 1;
                        if (!MyTools.checkNetWorkStatus(DiscoverActivity2.this)) {
                            include_faxian_null.setVisibility(View.VISIBLE);
                            mRefreshScrollView.setVisibility(View.GONE);
                            tv_title_null.setText("网络出现故障，请检查您的网络");
                        } else {
                            getNewCousultList();
                        }
                    }
                });
        mRefreshScrollView.setPullLoadEnabled(true);
        mRefreshScrollView.setScrollLoadEnabled(true);

        mScrollView = mRefreshScrollView.getRefreshableView();
        mScrollView.setVerticalScrollBarEnabled(false);

        // ScrollView takes a single direct child, so the grid layout is inflated as one view and
        // added whole.
        View view = LayoutInflater.from(this).inflate(
                R.layout.activity_item_faxian, null);

        mScrollView.addView(view);
        mScrollView.smoothScrollTo(0, 20);

        gv_faxian = (MyGridView) view.findViewById(R.id.gv_faxian);
        gv_faxian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same Intent is reused for all navigation, so extras set earlier remain on
                // it. Each click overwrites these keys. The position indexes adapter.beans, which
                // holds every page loaded so far. The adapter is the one the grid shows: a
                // pull-down nulls the field while the old items are still on screen.
                DiscoverAdapter adapter = (DiscoverAdapter) parent.getAdapter();
                intent.putExtra("webTag", "01");
                intent.putExtra("contenId",adapter.beans.get(position).getId());
                intent.putExtra("detailUrl",adapter.beans.get(position).getDetailUrl());
                intent.putExtra("isFavorited",adapter.beans.get(position).isIsFavorited());
                intent.putExtra("urlTitle",adapter.beans.get(position).getTitle());
                intent.putExtra("urlContent",adapter.beans.get(position).getAbstract());
                intent.putExtra("urlImage",adapter.beans.get(position).getImage());
                intent.setClass(DiscoverActivity2.this, WebViewActivity.class);
                startActivity(intent);
            }
        });
    }
    // ******************************************************************************************
    // **********************************     工具方法      ***************************************
    // ******************************************************************************************
    private void initView() {
        intent = new Intent();
        tv_title_null = (TextView) findViewById(R.id.tv_title_null);
        include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);
        include_faxian_null = (RelativeLayout) findViewById(R.id.include_faxian_null);

        header_center = (TextView)findViewById(R.id.header_center);
        rl_drug_store = (RelativeLayout)findViewById(R.id.rl_drug_store);
        rl_illness_store = (RelativeLayout)findViewById(R.id.rl_illness_store);

        header_center.setText("发现");
        include_tv_agee.setOnClickListener(this);
        rl_drug_store.setOnClickListener(this);
        rl_illness_store.setOnClickListener(this);

    }
    // ******************************************************************************************
    // **********************************     网络请求      **********************************
    // ******************************************************************************************
    private void getNewCousultList() {
        String url = AllStaticMessage.URL_NewCousultList;
        // Replaces the literal text "{index}?size={size}&" with the page number and "?", which
        // drops the size parameter; for example pageNo 3 turns that part into "3?".
        String surl = url.replace("{index}?size={size}&", pageNo + "?");
        // Fills in the user id. strurl is final so the handler below can log it.
        final String strurl = surl.replace("{userid}", User.user_id + "");
        HttpUtil.get(strurl, DiscoverActivity2.this, null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.d("123","咨询的url"+strurl);
                        // Runs on every success, including pull refreshes that never opened the
                        // dialog.
                        closeDialog();

                        try {
                            if (response != null) {
                                String code = response.getString("code");
                                // Only code 0 means success. Any other code shows the server's
                                // "message" text and leaves the list unchanged.
                                if (Integer.parseInt(code) == 0) {
                                    //获取json的data
                                    JSONObject data = response.getJSONObject("data");
                                    //获取json的data列表
                                    JSONArray jsonArray = data.getJSONArray("PageContent");
                                    String str = jsonArray.toString();
                                    //json数据解析类
                                    beans = MyTools.getListFromJSON(
                                            NewCousultBean.class, str);
                                    // The adapter is null on the first load and after a pull-down.
                                    // Otherwise, a page above 1 is appended, and page 1 (from
                                    // onStart or the retry text) replaces the list.
                                    if (adapter == null) {
                                        adapter = new DiscoverAdapter(DiscoverActivity2.this, beans);
                                        gv_faxian.setAdapter(adapter);
                                    } else {
                                        if (pageNo > 1) {
                                            adapter.beans.addAll(beans);
                                        } else {
                                            adapter.beans = beans;
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                    //注意 ！方法调用有顺序 要先判断beans为空不为空 在判断有没beans的数据
                                    if (beans.size() != 0) {
                                        include_faxian_null.setVisibility(View.GONE);
                                        mRefreshScrollView.setVisibility(View.VISIBLE);
                                    } else {
                                        if(adapter.beans.size() == 0){
                                            include_faxian_null.setVisibility(View.VISIBLE);
                                            mRefreshScrollView.setVisibility(View.GONE);
                                            // Hides the retry text, because an empty result is not
                                            // a network problem.
                                            include_tv_agee.setVisibility(View.GONE);
                                            tv_title_null.setText("暂无数据");
                                        }else{
                                            include_faxian_null.setVisibility(View.GONE);
                                            mRefreshScrollView.setVisibility(View.VISIBLE);
                                            Toast.makeText(DiscoverActivity2.this, "已经结束了哦", 500).show();
                                        }
                                    }

                                } else {
                                    Toast.makeText(DiscoverActivity2.this, response.getString("message"), 500).show();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        closeDialog();
                        Toast.makeText(DiscoverActivity2.this, "网络请求失败!", 500).show();
                        // Any failure replaces the grid with the offline overlay, even when pages
                        // were already loaded.
                        include_faxian_null.setVisibility(View.VISIBLE);
                        mRefreshScrollView.setVisibility(View.GONE);
                        tv_title_null.setText("网络出现故障，请检查您的网络");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onFinish() {
                        // onFinish follows both success and failure, so both pull indicators are
                        // reset here whichever direction started the load.
                        super.onFinish();
                        setLastUpdateTime();
                        mRefreshScrollView.onPullDownRefreshComplete();
                        mRefreshScrollView.onPullUpRefreshComplete();
                    }
                });
    }

    private String formatDateTime(long time) {
        // A time of 0 gives an empty label. The only caller passes the current time.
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
        switch (v.getId()){
            case R.id.rl_drug_store:
                intent.setClass(DiscoverActivity2.this,DrugStoreActivity.class);
                startActivity(intent);
                break;
                case R.id.rl_illness_store:
                    // The value "01" differs from the "02" that DiseaseInfoActivity puts under the
                    // same key when it opens the same screen.
                    intent.putExtra("illnessTag", "01");
                    intent.setClass(DiscoverActivity2.this,IllnessStoreActivity.class);
                    startActivity(intent);
                break;
            case R.id.include_tv_agee:
                // Retry starts over at page 1 and shows the grid again before the request, so the
                // response's empty and failure checks decide what stays visible.
                pageNo = 1;
                if (!MyTools.checkNetWorkStatus(DiscoverActivity2.this)) {
                    include_faxian_null.setVisibility(View.VISIBLE);
                    mRefreshScrollView.setVisibility(View.GONE);
                    tv_title_null.setText("网络出现故障，请检查您的网络");
                } else {
                    showDialog(DiscoverActivity2.this, "");
                    include_faxian_null.setVisibility(View.GONE);
                    mRefreshScrollView.setVisibility(View.VISIBLE);
                    getNewCousultList();
                }
                break;
        }
    }
}
