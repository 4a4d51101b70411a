/*
 * Shows the appointment list of the user in User.user_id, fetched from the server one page at a
 * time and displayed in a list inside a pull-to-refresh scroll view. onCreate builds the views
 * through findView and then initData. onStart, a pull-down and the retry button reload page 1,
 * while a pull-up fetches the next page. getYuyueList fills the page into the URL, and its
 * callback replaces or extends the adapter's rows or swaps in an empty-state panel with a message.
 * The refresh listener, the retry click and the response handler all share pageNo and adapter.
 */
package com.ixmevia.patient.activity;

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
import com.ixmevia.patient.adapter.YuyueListAdapter;
import com.ixmevia.patient.bean.YuYueListBean;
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
 *
 * @description: 预约列表
 */
public class MyYuYueListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout header_left;
    private TextView header_center;
    private My_ListView lv_comment;
    /**
     * Null until the first successful response creates it. A pull-down sets it back to null, so
     * the next response builds a new adapter from the fresh page.
     */
    YuyueListAdapter adapter;
    /**
     * Reassigned on every successful response, so it holds only the rows of the latest page, not
     * everything on screen.
     */
    List<YuYueListBean> beans;
    Intent intent;
    private RelativeLayout include_orderlist_null;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
    PullToRefreshScrollView mRefreshScrollView;
    ScrollView mScrollView;
    /**
     * 1-based page index sent to the server. It is reset to 1 for every full reload and
     * incremented by a pull-up.
     */
    private int pageNo = 1;
    private TextView tv_title_null;
    private TextView include_tv_agee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_lsit);
        MyTools.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        // Must follow setContentView, since every lookup in findView and initData searches that
        // layout or a child inflated from it.
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores this activity in the base class's currActivity field each time the screen returns
        // to the foreground.
        currActivity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible again, including on return from the detail
        // screen, so the list is requested again from page 1, which replaces what was loaded.
        pageNo = 1;
        if (!MyTools.checkNetWorkStatus(this)) {
            include_orderlist_null.setVisibility(View.VISIBLE);
            mRefreshScrollView.setVisibility(View.GONE);
            tv_title_null.setText("网络出现故障，请检查您的网络");

        } else {
            // Only this load and the retry button open the progress dialog. Pull refreshes do not,
            // and both response callbacks call closeDialog.
            showDialog(this, "");
            getYuyueList();
        }
    }

    private void findView() {
        mRefreshScrollView = (PullToRefreshScrollView) findViewById(com.ixmevia.patient.R.id.orderlist_scroll);
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageNo = 1;
                // 清除原adapter
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    // Until the new response arrives, the old adapter stays attached, so its rows
                    // remain visible and clickable. Clearing the field makes the success branch
                    // create a fresh adapter and set it on the list.
                    adapter = null;
                }
                if (!MyTools.checkNetWorkStatus(MyYuYueListActivity.this)) {
                    include_orderlist_null.setVisibility(View.VISIBLE);
                    mRefreshScrollView.setVisibility(View.GONE);
                    tv_title_null.setText("网络出现故障，请检查您的网络");

                } else {
                    getYuyueList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Advanced before the request so getYuyueList asks for the following page. The
                // response then appends, because pageNo is above 1.
                pageNo++;
                if (!MyTools.checkNetWorkStatus(MyYuYueListActivity.this)) {
                    include_orderlist_null.setVisibility(View.VISIBLE);
                    mRefreshScrollView.setVisibility(View.GONE);
                    tv_title_null.setText("网络出现故障，请检查您的网络");

                } else {
                    getYuyueList();

                }
            }
        });
        // 设置可以下拉和上拉
        mRefreshScrollView.setPullLoadEnabled(true);
        mRefreshScrollView.setScrollLoadEnabled(true);
        mScrollView = mRefreshScrollView.getRefreshableView();
        mScrollView.setVerticalScrollBarEnabled(false);
        // The list lives in a separately inflated layout that becomes the scroll view's single
        // child, since a ScrollView holds only one direct child.
        View view = LayoutInflater.from(this).inflate(com.ixmevia.patient.R.layout.activity_my_collect, null);
        lv_comment = (My_ListView) view.findViewById(com.ixmevia.patient.R.id.lv_comment);

        mScrollView.addView(view);
        mScrollView.smoothScrollTo(0, 20);
        lv_comment.setFocusable(false);
        lv_comment.setDividerHeight(0);
        initData();

    }

    private void initData() {
        intent = new Intent();
        beans = new ArrayList<>();
        // These lookups search the activity's content view, whereas lv_comment was found in the
        // inflated child layout.
        tv_title_null = (TextView) findViewById(com.ixmevia.patient.R.id.tv_title_null);
        include_tv_agee = (TextView) findViewById(com.ixmevia.patient.R.id.include_tv_agee);

        include_orderlist_null = (RelativeLayout) findViewById(com.ixmevia.patient.R.id.include_orderlist_null);

        header_left = (LinearLayout) findViewById(com.ixmevia.patient.R.id.header_left);

        header_center = (TextView) findViewById(com.ixmevia.patient.R.id.header_center);
        header_left.setOnClickListener(this);
        include_tv_agee.setOnClickListener(this);
        header_left.setVisibility(View.VISIBLE);
        header_center.setText("预约列表");
        lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the beans of the adapter the list shows, not the beans field. After
                // appends the field holds only the last fetched page, while position indexes the
                // whole shown list; the adapter field is null while a pull-down reloads.
                YuYueListBean bean = ((YuyueListAdapter) parent.getAdapter()).beans.get(position);
                intent.putExtra("reservationID", bean.getId());
                intent.putExtra("orderStatus", bean.getStatus());
                intent.setClass(MyYuYueListActivity.this, YuYueDetialsActivity.class);
                startActivity(intent);
            }

        });
    }

    /**
     * Fills the {UserID} and {PageIndex} placeholders in the URL template. For example, user id 7
     * on page 3 puts 7 and 3 in those places.
     */
    private void getYuyueList() {
        String url = AllStaticMessage.URL_GetYuYueList;
        String surl = url.replace("{UserID}", User.user_id + "");
        String strurl = surl.replace("{PageIndex}", pageNo + "");
        Log.d("123", "预约列表的url---" + strurl.toString());
        HttpUtil.get(strurl, this, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                closeDialog();
                try {
                    if (response != null) {
                        // Code "0" means success, and the PageContent array inside data becomes
                        // the new page. Any other code shows the server's message and leaves the
                        // rows unchanged.
                        String code = response.getString("code");
                        if (Integer.parseInt(code) == 0) {
                            JSONObject data = response.getJSONObject("data");
                            String str = data.getJSONArray("PageContent").toString();
                            beans = MyTools.getListFromJSON(YuYueListBean.class, str);
                            // This branch runs on the first response, or the first one after a
                            // pull-down, and the fetched page becomes the adapter's whole data
                            // set.
                            if (adapter == null) {
                                adapter = new YuyueListAdapter(MyYuYueListActivity.this, beans);
                                lv_comment.setAdapter(adapter);
                            } else {
                                // Page 1 (from onStart or retry with an adapter already set)
                                // replaces the rows, and later pages are appended. For example, 10
                                // shown rows plus 10 fetched on page 2 give 20.
                                if (pageNo > 1) {
                                    adapter.beans.addAll(beans);
                                } else {
                                    adapter.beans = beans;
                                }
                                adapter.notifyDataSetChanged();
                            }
                            // A non-empty page shows the list. An empty page with no rows in total
                            // shows the empty panel with the retry button hidden. An empty page
                            // after earlier rows keeps the list and only reports that the end was
                            // reached.
                            if (beans.size() != 0) {
                                include_orderlist_null.setVisibility(View.GONE);
                                mRefreshScrollView.setVisibility(View.VISIBLE);
                            } else {
                                if (adapter.beans.size() == 0) {
                                    include_orderlist_null.setVisibility(View.VISIBLE);
                                    mRefreshScrollView.setVisibility(View.GONE);
                                    include_tv_agee.setVisibility(View.GONE);
                                    tv_title_null.setText("您的预约空空如也");
                                } else {
                                    include_orderlist_null.setVisibility(View.GONE);
                                    mRefreshScrollView.setVisibility(View.VISIBLE);
                                    Toast.makeText(MyYuYueListActivity.this, "已经结束了哦", 500).show();
                                }

                            }

                        } else {
                            Toast.makeText(MyYuYueListActivity.this, response.getString("message"), 500).show();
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
                // Any failed request, a pull-up included, hides the list behind the network-error
                // panel, even when rows were already loaded.
                Toast.makeText(MyYuYueListActivity.this, "网络请求失败!", 500).show();
                include_orderlist_null.setVisibility(View.VISIBLE);
                mRefreshScrollView.setVisibility(View.GONE);
                tv_title_null.setText("网络出现故障，请检查您的网络");

            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so both pull indicators are released and the
                // last-update label gets the current time either way.
                super.onFinish();
                setLastUpdateTime();
                mRefreshScrollView.onPullDownRefreshComplete();
                mRefreshScrollView.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * Formats epoch milliseconds with a two-digit year. An input of 0 returns an empty string
     * instead.
     */
    private String formatDateTime(long time) {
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
            case com.ixmevia.patient.R.id.header_left:
                finish();
                break;
            // The retry button in the empty panel reloads page 1 and reveals the list area before
            // the request. Because the adapter is kept, a successful response replaces its rows.
            case com.ixmevia.patient.R.id.include_tv_agee:
                pageNo = 1;
                if (!MyTools.checkNetWorkStatus(this)) {
                    include_orderlist_null.setVisibility(View.VISIBLE);
                    mRefreshScrollView.setVisibility(View.GONE);
                    tv_title_null.setText("网络出现故障，请检查您的网络");

                } else {
                    include_orderlist_null.setVisibility(View.GONE);
                    mRefreshScrollView.setVisibility(View.VISIBLE);
                    showDialog(this, "");
                    getYuyueList();
                }

                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        // Returns false after finish(), which reports the key as unhandled to the default key
        // handling.
        return false;
    }
}
