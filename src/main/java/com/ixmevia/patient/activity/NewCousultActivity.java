/*
 * Shows the news list, fetched page by page into a list inside a pull-to-refresh scroll view.
 * Tapping a row opens WebViewActivity with that item's id, detail URL, title, abstract, image and
 * favourite flag. onCreate sets up the header in initView, then the panels, list and refresh
 * listener in findView. onStart, a pull-down and the retry button load page 1, and a pull-up asks
 * for the next page. The response handler replaces or extends the adapter's rows or shows an
 * empty-state panel, sharing pageNo, adapter and isPullUp with the listeners.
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

import com.ixmevia.patient.adapter.NewCousultAdapter;
import com.ixmevia.patient.bean.NewCousultBean;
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
 *
 * @description: 新闻资讯
 */
public class NewCousultActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout header_left;
    private TextView header_center;
    private My_ListView main_list;
    /**
     * Null until a successful response creates it. A pull-down nulls it so the next response
     * starts a new adapter.
     */
    NewCousultAdapter adapter;
    /**
     * Holds only the rows of the most recent response, not the full list on screen.
     */
    List<NewCousultBean> beans;
    Intent intent;
    private RelativeLayout include_zixun_data_null;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
    PullToRefreshScrollView mRefreshScrollView;
    ScrollView mScrollView;
    /**
     * 1-based page index. It is reset to 1 for every full reload and raised by one on each
     * pull-up.
     */
    private int pageNo = 1;
    /**
     * Set to "1" by the first pull-up, and no code here sets it back. Before any pull-up, an empty
     * page after earlier rows stays silent; afterwards it shows the end-of-list toast.
     */
    String isPullUp = "0";
    private TextView tv_title_null;
    private TextView include_tv_agee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixmevia.patient.R.layout.fragment_new_cousult);

        MyTools.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        initView();
        // Both setup methods look up views in the layout set above. findView also wires the
        // refresh listener and retry button that onStart and later taps rely on.
        findView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs whenever the screen becomes visible again, including on return from the web view,
        // and reloads from page 1 (the current page would be appended again).
        pageNo = 1;
        if (!MyTools.checkNetWorkStatus(this)) {
            include_zixun_data_null.setVisibility(View.VISIBLE);
            mRefreshScrollView.setVisibility(View.GONE);
            tv_title_null.setText("网络出现故障，请检查您的网络");

        } else {
            showDialog(this, "");
            getNewCousultList();
        }
    }

    private void initView() {
        intent = new Intent();
        header_center = (TextView) findViewById(com.ixmevia.patient.R.id.header_center);
        header_left = (LinearLayout) findViewById(com.ixmevia.patient.R.id.header_left);
        header_left.setOnClickListener(this);
        header_left.setVisibility(View.VISIBLE);
        // Sets the header title to the fixed text "资讯" and shows the back area, whose click
        // finishes the screen.
        header_center.setText("资讯");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores this activity in the base class's currActivity field on every return to the
        // foreground.
        currActivity = this;
    }

    private void findView() {
        tv_title_null = (TextView) findViewById(com.ixmevia.patient.R.id.tv_title_null);
        include_tv_agee = (TextView) findViewById(com.ixmevia.patient.R.id.include_tv_agee);

        include_zixun_data_null = (RelativeLayout) findViewById(com.ixmevia.patient.R.id.include_zixun_data_null);
        mRefreshScrollView = (PullToRefreshScrollView) findViewById(com.ixmevia.patient.R.id.new_couslt_scroll);
        // The retry button sits in the empty-state panel, and its click reloads page 1 in onClick.
        include_tv_agee.setOnClickListener(this);
        // 刷新显示的状态
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageNo = 1;
                // 清除原adapter
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    // The old adapter stays attached to the list until the new response arrives.
                    // Nulling the field makes that response build a fresh adapter and set it.
                    adapter = null;
                }
                if (!MyTools.checkNetWorkStatus(NewCousultActivity.this)) {
                    include_zixun_data_null.setVisibility(View.VISIBLE);
                    mRefreshScrollView.setVisibility(View.GONE);
                    tv_title_null.setText("网络出现故障，请检查您的网络");
                } else {
                    getNewCousultList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Raised before the request so getNewCousultList asks for the following page,
                // which the response then appends.
                pageNo++;
                isPullUp = "1";
                if (!MyTools.checkNetWorkStatus(NewCousultActivity.this)) {
                    include_zixun_data_null.setVisibility(View.VISIBLE);
                    mRefreshScrollView.setVisibility(View.GONE);
                    tv_title_null.setText("网络出现故障，请检查您的网络");
                } else {
                    getNewCousultList();
                }

            }
        });
        // 设置可以下拉和上拉
        mRefreshScrollView.setPullLoadEnabled(true);
        mRefreshScrollView.setScrollLoadEnabled(true);
        mScrollView = mRefreshScrollView.getRefreshableView();
        mScrollView.setVerticalScrollBarEnabled(false);
        // Inflates the layout holding main_list and adds it as the scroll view's single child,
        // since a ScrollView takes one direct child.
        View view = LayoutInflater.from(this).inflate(com.ixmevia.patient.R.layout.fragment_newcouslt, null);
        main_list = (My_ListView) view.findViewById(com.ixmevia.patient.R.id.main_list);
        mScrollView.addView(view);
        mScrollView.smoothScrollTo(0, 20);
        main_list.setFocusable(false);
        main_list.setDividerHeight(0);
        main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter the list shows: a pull-down nulls the field while the old rows stay.
                NewCousultAdapter adapter = (NewCousultAdapter) parent.getAdapter();
                // The shared intent is reused for every tap, so each click overwrites the same
                // extra keys with the tapped row's values.
                intent.putExtra("webTag", "01");
                intent.putExtra("contenId", adapter.beans.get(position).getId());
                intent.putExtra("detailUrl", adapter.beans.get(position).getDetailUrl());
                intent.putExtra("isFavorited", adapter.beans.get(position).isIsFavorited());
                intent.putExtra("urlTitle", adapter.beans.get(position).getTitle());
                intent.putExtra("urlContent", adapter.beans.get(position).getAbstract());
                intent.putExtra("urlImage", adapter.beans.get(position).getImage());
                intent.setClass(NewCousultActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * @description :新闻资讯列表
     */
    private void getNewCousultList() {
        String url = AllStaticMessage.URL_NewCousultList;
        // Replaces the whole text "{index}?size={size}&" with the page number and "?". For page 2
        // it becomes "2?", so the size parameter disappears and the text after the & follows the
        // "?". Nothing changes if the template lacks that exact text.
        String surl = url.replace("{index}?size={size}&", pageNo + "?");
        String strurl = surl.replace("{userid}", User.user_id + "");
        HttpUtil.get(strurl, this, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("123", "咨询的url" + strurl);
                closeDialog();
                try {
                    if (response != null) {
                        String code = response.getString("code");
                        // Code "0" means success, and the data object's PageContent array becomes
                        // the new page. Any other code shows the server's message and keeps the
                        // current rows.
                        if (Integer.parseInt(code) == 0) {
                            JSONObject data = response.getJSONObject("data");
                            String str = data.getJSONArray("PageContent").toString();
                            beans = MyTools.getListFromJSON(NewCousultBean.class, str);
                            if (adapter == null) {
                                adapter = new NewCousultAdapter(NewCousultActivity.this, beans);
                                main_list.setAdapter(adapter);
                            } else {
                                // Page 1 (onStart or retry with an adapter already set) replaces
                                // the rows, while later pages append. For example, 10 shown plus 8
                                // fetched gives 18.
                                if (pageNo > 1) {
                                    adapter.beans.addAll(beans);
                                } else {
                                    adapter.beans = beans;
                                }
                                adapter.notifyDataSetChanged();
                            }
                            // A non-empty page shows the list. An empty page with nothing shown at
                            // all shows "暂无数据" and hides the retry button. An empty page after
                            // earlier rows keeps the list.
                            if (beans.size() != 0) {
                                include_zixun_data_null.setVisibility(View.GONE);
                                mRefreshScrollView.setVisibility(View.VISIBLE);
                            } else {
                                if (adapter.beans.size() == 0) {
                                    include_zixun_data_null.setVisibility(View.VISIBLE);
                                    mRefreshScrollView.setVisibility(View.GONE);
                                    include_tv_agee.setVisibility(View.GONE);
                                    tv_title_null.setText("暂无数据");
                                } else {
                                    include_zixun_data_null.setVisibility(View.GONE);
                                    mRefreshScrollView.setVisibility(View.VISIBLE);
                                    if (isPullUp.equals("1")) {
                                        Toast.makeText(NewCousultActivity.this, "已经结束了哦", 500).show();
                                    }
                                }
                            }

                        } else {
                            Toast.makeText(NewCousultActivity.this, response.getString("message"), 500).show();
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
                // A failure hides the list behind the network-error panel even when rows were
                // already loaded, a failed pull-up included.
                Toast.makeText(NewCousultActivity.this, "网络请求失败!", 500).show();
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
                // Runs after success or failure, so both pull indicators are released and the
                // update label shows the current time.
                super.onFinish();
                setLastUpdateTime();
                mRefreshScrollView.onPullDownRefreshComplete();
                mRefreshScrollView.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * Formats epoch milliseconds as a two-digit-year date and time. An input of 0 returns an empty
     * string instead.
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
            // Retry reloads page 1 with the progress dialog and reveals the list area before the
            // request. The kept adapter has its rows replaced on success.
            case com.ixmevia.patient.R.id.include_tv_agee:
                pageNo = 1;
                if (!MyTools.checkNetWorkStatus(this)) {
                    include_zixun_data_null.setVisibility(View.VISIBLE);
                    mRefreshScrollView.setVisibility(View.GONE);
                    tv_title_null.setText("网络出现故障，请检查您的网络");
                } else {
                    showDialog(this, "");
                    include_zixun_data_null.setVisibility(View.GONE);
                    mRefreshScrollView.setVisibility(View.VISIBLE);
                    getNewCousultList();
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
        // Returns false after finish(), reporting the key as unhandled.
        return false;
    }
}
