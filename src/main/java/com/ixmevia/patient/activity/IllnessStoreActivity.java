/*
 * Shows a disease catalogue split into three category tabs and lets the user either open a
 * disease's details or pick one and hand its name back to the calling screen. Each fetch downloads
 * the whole catalogue from AllStaticMessage.URL_IllnessStoreList, takes the "Organs" entry whose
 * array index equals the selected tab (ebhTag), and shows its "Diseases" in the list through one
 * shared adapter. The "illnessTag" launch extra sets the mode for list taps: "01" opens
 * IllnessDetailsActivity, and "02" returns the name via setResult. The search screen is started
 * for a result, and onActivityResult passes any RESULT_OK result straight on to this screen's
 * caller.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.ixmevia.patient.adapter.IllnessStoreAdapter;
import com.ixmevia.patient.bean.IllnessStoreListItemBean;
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
 * Description：疾病库
 */
public class IllnessStoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One Intent is reused for every navigation and for the returned result, so extras put on it
     * earlier stay on it for later launches.
     */
    Intent intent;
    private LinearLayout header_left,ll_illness;
    private TextView header_center,tv_illness_ear,tv_illness_nose,tv_illness_neck,tv_title_null,include_tv_agee;
    private ListView listview;
    IllnessStoreAdapter illnessStoreAdapter;
    /**
     * Current tab's diseases. Each successful fetch replaces it, and item clicks index into it by
     * list position, so it has to match what the adapter shows.
     */
    List<IllnessStoreListItemBean> beans;
    private RelativeLayout include_illness_data_null,rl_illness_store_search;
    /**
     * ebhTag is the selected tab as an index string ("0", "1", "2") into the response's Organs
     * array. It starts at "0", so the first load shows the first tab.
     */
    String ebhTag = "0",illnessTag="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illness_store);
        MyTools.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen in BaseActivity's shared currActivity field each time it comes to
        // the front.
        currActivity = this;
    }

    private void initView() {
        intent = new Intent();
        beans = new ArrayList<IllnessStoreListItemBean>();

        // The item click acts only on "01" or "02". With any other value a tap only sets the
        // target class on the shared intent.
        illnessTag=getIntent().getStringExtra("illnessTag");//"01" 查看详情   "02" 选择后返回
        header_left = (LinearLayout) findViewById(R.id.header_left);
        header_center = (TextView) findViewById(R.id.header_center);
        tv_illness_ear = (TextView) findViewById(R.id.tv_illness_ear);
        tv_illness_nose = (TextView) findViewById(R.id.tv_illness_nose);
        tv_illness_neck = (TextView) findViewById(R.id.tv_illness_neck);
        listview = (ListView) findViewById(R.id.illness_list);
        tv_title_null = (TextView) findViewById(R.id.tv_title_null);
        include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);
        include_illness_data_null = (RelativeLayout) findViewById(R.id.include_illness_data_null);
        ll_illness = (LinearLayout) findViewById(R.id.ll_illness);
        rl_illness_store_search = (RelativeLayout) findViewById(R.id.rl_illness_store_search);

        header_center.setText("疾病库");
        header_left.setVisibility(View.VISIBLE);

        header_left.setOnClickListener(this);
        include_tv_agee.setOnClickListener(this);
        tv_illness_ear.setOnClickListener(this);
        tv_illness_nose.setOnClickListener(this);
        tv_illness_neck.setOnClickListener(this);
        rl_illness_store_search.setOnClickListener(this);

        listview.setDividerHeight(0);//去掉线条
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent.setClass(IllnessStoreActivity.this,IllnessDetailsActivity.class);
                // Detail mode: only the disease ID is passed, and this screen stays open
                // underneath.
                if (illnessTag.equals("01")){//点击跳转传值
                    intent.putExtra("diseaseID", beans.get(position).getDiseaseID());
                    startActivity(intent);
                }else if (illnessTag.equals("02")){
                    intent.putExtra("diseaseinfo",beans.get(position).getDiseaseName());
                    setResult(RESULT_OK,intent);
                    finish();
                }

            }
        });

        // With no network the empty panel shows a network message instead of fetching. Its
        // include_tv_agee button is the retry path.
        if (!MyTools.checkNetWorkStatus(this)) {
            include_illness_data_null.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            tv_title_null.setText("网络出现故障，请检查您的网络");
        } else {
            showDialog(this, "");//显示加载框
            getDiseaseList(ebhTag);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search screen is started with request code 1 and receives the same illnessTag,
            // so a pick made there comes back through onActivityResult.
            case R.id.rl_illness_store_search:
                intent.putExtra("illnessTag",illnessTag);
                intent.setClass(IllnessStoreActivity.this,SearchfindIllnessStoreActivity.class);
                startActivityForResult(intent,1);
                break;
            case R.id.header_left:
                finish();
                break;
            // Each tab sets ebhTag, makes itself white, gives the other two the 0xfff6f6f6
            // background and refetches. For example, tapping tv_illness_nose sets "1", so
            // Organs[1] is shown.
            case R.id.tv_illness_ear:
                ebhTag = "0";
                tv_illness_ear.setBackgroundColor(Color.WHITE);
                tv_illness_nose.setBackgroundColor(0xfff6f6f6);
                tv_illness_neck.setBackgroundColor(0xfff6f6f6);
                showDialog(this, "");//显示加载框
                getDiseaseList(ebhTag);
                break;
            case R.id.tv_illness_nose:
                ebhTag = "1";
                tv_illness_ear.setBackgroundColor(0xfff6f6f6);
                tv_illness_nose.setBackgroundColor(Color.WHITE);
                tv_illness_neck.setBackgroundColor(0xfff6f6f6);
                showDialog(this, "");//显示加载框
                getDiseaseList(ebhTag);
                break;
            case R.id.tv_illness_neck:
                ebhTag = "2";
                tv_illness_ear.setBackgroundColor(0xfff6f6f6);
                tv_illness_nose.setBackgroundColor(0xfff6f6f6);
                tv_illness_neck.setBackgroundColor(Color.WHITE);
                showDialog(this, "");//显示加载框
                getDiseaseList(ebhTag);
                break;
            case R.id.include_tv_agee:
                // The retry button rechecks the network and shows the list again before starting a
                // new fetch.
                if (!MyTools.checkNetWorkStatus(this)) {
                    include_illness_data_null.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    tv_title_null.setText("网络出现故障，请检查您的网络");
                } else {
                    include_illness_data_null.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    showDialog(this, "");//显示加载框
                    getDiseaseList(ebhTag);
                }

                break;
            default:
                break;
        }
    }

    //    疾病库列表
    private void getDiseaseList(final String tag) {
        String url = AllStaticMessage.URL_IllnessStoreList;
        Log.d("123", "疾病库列表的url---:" + url.toString());
        HttpUtil.get(url, IllnessStoreActivity.this, null, new HttpUtil.JsonHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The loading dialog is closed before parsing, so it goes away even if the JSON is
                // malformed.
                closeDialog();
                try {
                    if (response != null) {
                        String code = response.getString("code");
                        // Code 0 means success. Any other code shows the server's "message" text.
                        if (Integer.parseInt(code) == 0) {
                            JSONArray jsonArray = response.getJSONObject("data").getJSONArray("Organs");
                            // Only the element at the tag's index is converted. For example, tag
                            // "2" takes jsonArray[2]. If Organs has fewer entries, beans keeps the
                            // previous list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (Integer.valueOf(tag) == i) {
                                    beans = MyTools.getListFromJSON(IllnessStoreListItemBean.class, jsonArray.getJSONObject(i).get("Diseases").toString());
                                }
                            }
                            // The adapter is created on the first success only. Later fetches swap
                            // its list and notify it, which keeps the ListView's scroll container.
                            if (illnessStoreAdapter == null) {
                                illnessStoreAdapter = new IllnessStoreAdapter(IllnessStoreActivity.this, beans);
                                listview.setAdapter(illnessStoreAdapter);
                            } else {
                                illnessStoreAdapter.beans = beans;
                                illnessStoreAdapter.notifyDataSetChanged();
                            }
                            // A non-empty list is shown. An empty one shows "暂无数据" in the empty
                            // panel and hides the retry button.
                            if (beans.size() != 0) {
                                include_illness_data_null.setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);
                            } else if (illnessStoreAdapter.beans.size() == 0) {
                                include_illness_data_null.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                                include_tv_agee.setVisibility(View.GONE);//隐藏刷新按钮
                                tv_title_null.setText("暂无数据");
                            } else {
                                include_illness_data_null.setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);

                                Toast.makeText(IllnessStoreActivity.this,"已经结束了哦", 500).show();
                            }
                        } else {
                                Toast.makeText(IllnessStoreActivity.this, response.getString("message"), 500).show();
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
                Toast.makeText(IllnessStoreActivity.this,"网络请求失败!", 500).show();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            intent.putExtra("diseaseinfo",data.getStringExtra("diseaseinfo"));
            setResult(RESULT_OK,intent);
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen. The method returns false for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;

    }
}
