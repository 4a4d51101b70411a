/*
 * Shows a server-supplied disease list split across three tabs (rl_1 to rl_3), starting on the tab
 * named by the "ebhType" intent extra. initView binds the views, highlights the starting tab and
 * either shows the no-network panel or starts getDiseaseList. Tab clicks and the retry button call
 * getDiseaseList again with "1", "2" or "3". Each call fetches all three groups and keeps only the
 * one matching its tag. The fields beans and buweiId are shared with the list's item-click
 * handler, which passes the tapped row's id, its name and buweiId on to SuspectedCaseActivity.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.EarAdapter;
import com.ixmevia.patient.bean.EBHListBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疾病列表
 */
public class DiseaseListActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout header_left;
    /**
     * One Intent is reused for every item click, so each tap overwrites the same three extras
     * before starting the next screen.
     */
    Intent intent;
    private TextView header_center;
    private TextView tv_ear,tv_nose,tv_neck;
    private ListView listview;
    EarAdapter earAdapter;
    private RelativeLayout rl_1,rl_2,rl_3;
    /**
     * Replaced on each successful load. The item-click handler indexes it by row position, so it
     * must hold the same list the adapter shows.
     */
    List<EBHListBean> beans;
    String ebhType;//疾病类型
    /**
     * Holds 1, 2 or 3 for the highlighted tab. It stays 0 if "ebhType" matches none of these.
     */
    int buweiId;//部位Id

    private TextView tv_title_null;
    private TextView include_tv_agee;
    private RelativeLayout include_disease_data_null;
    private LinearLayout ll_diasease;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_list);
        MyTools.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity in the base class's currActivity field each time it comes to the
        // foreground.
        currActivity = this;
    }

    private void initView() {
        intent = new Intent();
        beans = new ArrayList<EBHListBean>();
        ebhType = getIntent().getStringExtra("ebhType");
        header_left = (LinearLayout) findViewById(R.id.header_left);
        header_center = (TextView) findViewById(R.id.header_center);


        tv_ear = (TextView) findViewById(R.id.tv_ear);
        tv_nose = (TextView) findViewById(R.id.tv_nose);
        tv_neck = (TextView) findViewById(R.id.tv_neck);
        listview = (ListView) findViewById(R.id.list);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        tv_title_null = (TextView) findViewById(R.id.tv_title_null);
        include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);
        include_disease_data_null = (RelativeLayout) findViewById(R.id.include_disease_data_null);
        ll_diasease = (LinearLayout) findViewById(R.id.ll_diasease);
        header_center.setText("疾病列表");
        header_left.setVisibility(View.VISIBLE);
        header_left.setOnClickListener(this);


        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        include_tv_agee.setOnClickListener(this);

        // ebhType must not be null, or this equals call throws NullPointerException. Any value
        // other than "1" to "3" highlights no tab and leaves buweiId at 0.
        if (ebhType.equals("1")) {
            buweiId=1;
            // White marks the selected tab; the light grey 0xfff6f6f6 marks the other two. The
            // same pattern is repeated in onClick.
            rl_1.setBackgroundColor(0xffffffff);
            rl_2.setBackgroundColor(0xfff6f6f6);
            rl_3.setBackgroundColor(0xfff6f6f6);
        } else if (ebhType.equals("2")) {
            buweiId=2;
            rl_1.setBackgroundColor(0xfff6f6f6);
            rl_2.setBackgroundColor(0xffffffff);
            rl_3.setBackgroundColor(0xfff6f6f6);
        } else if (ebhType.equals("3")) {
            buweiId=3;
            rl_1.setBackgroundColor(0xfff6f6f6);
            rl_2.setBackgroundColor(0xfff6f6f6);
            rl_3.setBackgroundColor(0xffffffff);
        }

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads beans at the tapped position. This works because the adapter was built
                // from, or last given, this same list.
                intent.putExtra("zhuId",beans.get(position).getId());
                intent.putExtra("zhuName",beans.get(position).getName());
                intent.putExtra("buweiId",buweiId);
                intent.setClass(DiseaseListActivity.this, SuspectedCaseActivity.class);
                startActivity(intent);
            }
        });

        // Offline at start, no request is sent. The empty-state panel replaces the list, and its
        // retry button leads back to onClick.
        if (!MyTools.checkNetWorkStatus(this)) {
            include_disease_data_null.setVisibility(View.VISIBLE);
            ll_diasease.setVisibility(View.GONE);
            tv_title_null.setText("网络出现故障，请检查您的网络");
        } else {
            // The dialog opened here is closed at the start of both the success and the failure
            // callback.
            showDialog(this, "");
            getDiseaseList(ebhType);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header's back button simply finishes the activity.
            case R.id.header_left:
                finish();
                break;
            case R.id.rl_1:
                // buweiId changes at once, before the response arrives. Until the new list loads,
                // a tap on an old row sends the new buweiId with the old row's data.
                buweiId = 1;
                rl_1.setBackgroundColor(0xffffffff);
                rl_2.setBackgroundColor(0xfff6f6f6);
                rl_3.setBackgroundColor(0xfff6f6f6);
                showDialog(this, "");
                getDiseaseList("1");
                break;
            case R.id.rl_2:
                buweiId = 2;
                rl_1.setBackgroundColor(0xfff6f6f6);
                rl_2.setBackgroundColor(0xffffffff);
                rl_3.setBackgroundColor(0xfff6f6f6);
                showDialog(this, "");
                getDiseaseList("2");
                break;
            case R.id.rl_3:
                buweiId = 3;
                rl_1.setBackgroundColor(0xfff6f6f6);
                rl_2.setBackgroundColor(0xfff6f6f6);
                rl_3.setBackgroundColor(0xffffffff);
                showDialog(this, "");
                getDiseaseList("3");
                break;
            // Retry reloads the tab selected last (buweiId). Before loading, it hides the
            // empty-state panel again.
            case R.id.include_tv_agee:
                if (!MyTools.checkNetWorkStatus(this)) {
                    include_disease_data_null.setVisibility(View.VISIBLE);
                    ll_diasease.setVisibility(View.GONE);
                    tv_title_null.setText("网络出现故障，请检查您的网络");
                } else {
                    include_disease_data_null.setVisibility(View.GONE);
                    ll_diasease.setVisibility(View.VISIBLE);
                    showDialog(this, "");
                    getDiseaseList(buweiId + "");
                }
                break;
        }
    }

    /**
     * 获取疾病列表
     */
    private void getDiseaseList(final String tag){
        // The request sends no parameters, so every call returns all three groups; tag only picks
        // which one is shown.
        String url= AllStaticMessage.URL_DiseaseList;
        HttpUtil.get(url, this, null, new HttpUtil.JsonHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The dialog is closed before parsing, so it also goes away when parsing fails.
                closeDialog();
                if (response != null) {
                    Log.d("123", "rsp:" + response.toString());
                    try {
                        String code = response.getString("code");
                        // The server's "code" field is a string; 0 means success. For example, "0"
                        // shows the list, while any other number shows the server's "message"
                        // instead.
                        if (Integer.parseInt(code) == 0) {
                            JSONArray array = response.getJSONArray("data");
                            // Entries 0, 1 and 2 of "data" feed tags "1", "2" and "3". An array
                            // shorter than three throws JSONException, which is printed and leaves
                            // the list unchanged.
                            String earSymptoms = array.getJSONObject(0).get("MainSymptoms").toString();
                            String noseSymptoms = array.getJSONObject(1).get("MainSymptoms").toString();
                            String neckSymptoms = array.getJSONObject(2).get("MainSymptoms").toString();
                            // A tag outside "1" to "3" leaves beans as it was, so the adapter is
                            // refreshed with the old list.
                            if(tag.equals("1")){
                                beans = MyTools.getListFromJSON(EBHListBean.class, earSymptoms);
                            }else if(tag.equals("2")){
                                beans = MyTools.getListFromJSON(EBHListBean.class, noseSymptoms);
                            }else if(tag.equals("3")){
                                beans = MyTools.getListFromJSON(EBHListBean.class, neckSymptoms);
                            }

                            // The adapter is built on the first successful load only. Later loads
                            // swap its ebhListBeans list and call notifyDataSetChanged.
                            if (earAdapter == null) {
                                earAdapter = new EarAdapter(DiseaseListActivity.this, beans);
                                listview.setAdapter(earAdapter);
                            } else {
                                earAdapter.ebhListBeans = beans;
                                earAdapter.notifyDataSetChanged();
                            }
                        }else{
                            Toast.makeText(DiseaseListActivity.this, response.getString("message"), 500).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                closeDialog();
                Toast.makeText(DiseaseListActivity.this, "网络请求失败!", 500).show();
                // A failed request hides the list and shows the empty-state panel with the network
                // message, just as the offline check does.
                include_disease_data_null.setVisibility(View.VISIBLE);
                ll_diasease.setVisibility(View.GONE);
                tv_title_null.setText("网络出现故障，请检查您的网络");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly. The method returns false for every key,
        // including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
