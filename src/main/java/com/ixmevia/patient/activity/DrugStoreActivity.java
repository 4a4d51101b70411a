/*
 * Shows a drug library as a list split into three categories and opens a web detail page for the
 * tapped drug. Each category is chosen with a radio button, which sets ebhTag. The list is loaded
 * on start, on each category switch and on retry. getDiseaseList asks the server for all
 * categories at once and keeps only the one at index ebhTag. When there is no network connection,
 * or the list comes back empty, a placeholder view replaces the list. The beans list, the adapter
 * and the ebhTag field are shared between the listeners and the network callback.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.DrugStoreAdapter;
import com.ixmevia.patient.bean.DrugStoreItemBean;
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

public class DrugStoreActivity extends BaseActivity implements View.OnClickListener {
    private TextView header_center,tv_drug_store_search, include_tv_agee,tv_title_null;
    private LinearLayout header_left;
    private ListView drug_store_list;
    private RelativeLayout include_drug_data_null;
    /**
     * One Intent is reused for both the detail page and the search screen, so extras put on it by
     * an item click stay on it for later launches.
     */
    Intent intent;
    List<DrugStoreItemBean> beans;
    DrugStoreAdapter dStoreAdapter;
    /**
     * Index into the server's outer Drugs array: the nose button sets "1", the ear button "0" and
     * the neck button "2". It starts at "0", so the first load on start shows the ear category.
     */
    String ebhTag = "0";
    private RadioGroup rg_radiogroup;
    private RadioButton rd_drug_nose, rb_drug_ear, rb_drug_neck;
    /**
     * Indicator layouts under the radio buttons; exactly one is set VISIBLE for the checked
     * category.
     */
    private RelativeLayout rl_drug_nose, rl_drug_ear, rl_drug_neck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_drug_store);
    	MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
        initView();
    }
    @Override
	protected void onStart() {
		super.onStart();
        // Runs on every return to the screen, so the list is fetched again each time, not only on
        // first creation.
        if (!MyTools.checkNetWorkStatus(this)) {
            include_drug_data_null.setVisibility(View.VISIBLE);
            drug_store_list.setVisibility(View.GONE);
        	tv_title_null.setText("网络出现故障，请检查您的网络");
		}else {
			showDialog(this, "");//显示网络加载框
			getDiseaseList(ebhTag);
		}
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the current activity in the base class each time it comes to the
        // foreground.
        currActivity = this;
    }

    private void initView() {
        intent = new Intent();
        beans = new ArrayList<DrugStoreItemBean>();
        header_left = (LinearLayout) findViewById(R.id.header_left);
        header_center = (TextView) findViewById(R.id.header_center);
        tv_title_null = (TextView) findViewById(R.id.tv_title_null);
        include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);
        include_drug_data_null = (RelativeLayout) findViewById(R.id.include_drug_data_null);
        tv_drug_store_search = (TextView) findViewById(R.id.tv_drug_store_search);
        drug_store_list = (ListView) findViewById(R.id.drug_store_list);
        rd_drug_nose = (RadioButton) findViewById(R.id.rd_drug_nose);
        rb_drug_ear = (RadioButton) findViewById(R.id.rb_drug_ear);
        rb_drug_neck = (RadioButton) findViewById(R.id.rb_drug_neck);
        rg_radiogroup = (RadioGroup) findViewById(R.id.rg_radiogroup);
        rg_radiogroup.setOnCheckedChangeListener(checkedChangeListener);
        rl_drug_nose = (RelativeLayout) findViewById(R.id.rl_drug_nose);
        rl_drug_ear = (RelativeLayout) findViewById(R.id.rl_drug_ear);
        rl_drug_neck = (RelativeLayout) findViewById(R.id.rl_drug_neck);

        header_center.setText("药品库");
        header_left.setVisibility(View.VISIBLE);
        header_left.setOnClickListener(this);
        include_tv_agee.setOnClickListener(this);
        tv_drug_store_search.setOnClickListener(this);

        drug_store_list.setDividerHeight(0);
        // pos indexes the adapter's own list, which is replaced by each successful load, so a tap
        // always reads from the list on screen.
        drug_store_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                intent.putExtra("detailUrl", dStoreAdapter.beans.get(pos).getDetailURL());
                intent.putExtra("detailTag", "02");
                intent.setClass(DrugStoreActivity.this, WebViewIllnessDetialsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The three cases differ only in the tag and in which indicator layout is shown. Each one sets
     * ebhTag before fetching, so a later retry or onStart reloads the same category.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rd_drug_nose:
                    ebhTag = "1";
                    rl_drug_nose.setVisibility(View.VISIBLE);
                    rl_drug_ear.setVisibility(View.INVISIBLE);
                    rl_drug_neck.setVisibility(View.INVISIBLE);
                    if (!MyTools.checkNetWorkStatus(DrugStoreActivity.this)) {
                        include_drug_data_null.setVisibility(View.VISIBLE);
                        drug_store_list.setVisibility(View.GONE);
                    	tv_title_null.setText("网络出现故障，请检查您的网络");
					}else {
						showDialog(DrugStoreActivity.this, "");//显示网络加载框
						getDiseaseList(ebhTag);
					}
                    // Runs after the request has been issued. It nulls the adapter so that a
                    // response arriving afterwards builds a fresh adapter and calls setAdapter
                    // again instead of updating the old one.
                    reBack();
                    break;
                case R.id.rb_drug_ear:
                    ebhTag = "0";
                    rl_drug_nose.setVisibility(View.INVISIBLE);
                    rl_drug_ear.setVisibility(View.VISIBLE);
                    rl_drug_neck.setVisibility(View.INVISIBLE);
                    if (!MyTools.checkNetWorkStatus(DrugStoreActivity.this)) {
                        include_drug_data_null.setVisibility(View.VISIBLE);
                        drug_store_list.setVisibility(View.GONE);
                    	tv_title_null.setText("网络出现故障，请检查您的网络");
					}else {
						showDialog(DrugStoreActivity.this, "");//显示网络加载框
						getDiseaseList(ebhTag);
					}
                    reBack();
                    break;
                case R.id.rb_drug_neck:
                    ebhTag = "2";
                    rl_drug_nose.setVisibility(View.INVISIBLE);
                    rl_drug_ear.setVisibility(View.INVISIBLE);
                    rl_drug_neck.setVisibility(View.VISIBLE);
                    if (!MyTools.checkNetWorkStatus(DrugStoreActivity.this)) {
                        include_drug_data_null.setVisibility(View.VISIBLE);
                        drug_store_list.setVisibility(View.GONE);
                    	tv_title_null.setText("网络出现故障，请检查您的网络");
					}else {
						showDialog(DrugStoreActivity.this, "");//显示网络加载框
						getDiseaseList(ebhTag);
					}
                    reBack();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Empties the shown list and refreshes it once, so stale rows vanish while the new category
     * loads. It then drops the adapter reference.
     */
    private void reBack() {
        if (beans != null) {
            beans.clear();
        }
        if (dStoreAdapter != null) {
            dStoreAdapter.notifyDataSetChanged();
            dStoreAdapter = null;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
            case R.id.tv_drug_store_search:
                intent.setClass(this, SearchfindDrugStoreActivity.class);
                startActivity(intent);
                break;
            // Retry button on the placeholder view. With a connection it restores the list view
            // and refetches the current category.
            case R.id.include_tv_agee:
                if (!MyTools.checkNetWorkStatus(this)) {
                    include_drug_data_null.setVisibility(View.VISIBLE);
                    drug_store_list.setVisibility(View.GONE);
                	tv_title_null.setText("网络出现故障，请检查您的网络");
				}else {
					include_drug_data_null.setVisibility(View.GONE);
					drug_store_list.setVisibility(View.VISIBLE);
					showDialog(this, "");//显示网络加载框
					getDiseaseList(ebhTag);
				}
                break;

        }
    }


    /**
     * The tag does not change the URL: the server returns every category, and the tag only selects
     * which one is parsed.
     */
    private void getDiseaseList(String tag) {
        String url = AllStaticMessage.URL_DrugStoreList;
        Log.d("123","药品库列表的url---:" + url);
        //进行基础网络请求
        HttpUtil.get(url, this, null, new HttpUtil.JsonHandler() {
            //当服务器有响应后
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The dialog is closed before any parsing, so it is dismissed even when a
                // JSONException is thrown below. When the response is null, closing the dialog is
                // the only effect.
                closeDialog();
                JSONObject jsonObject;
                try {
                    if (response == null) {
                    } else {
                        String code = response.getString("code");
                        // The string "0" in code means success. Any other numeric code shows the
                        // server's message field as a toast.
                        if (Integer.parseInt(code) == 0) {
                            jsonObject = response.getJSONObject("data");
                            JSONArray arrayAll = jsonObject
                                    .getJSONArray("Drugs");
                            //拿到数据外层的list中第tag个，list的索引从第0个开始
                            for (int i = 0; i < arrayAll.length(); i++) {
                                // Only the entry whose index equals the tag is parsed. For tag "2"
                                // and three entries, only arrayAll[2].Drugs becomes beans. If the
                                // tag is not below the array length, beans keeps its previous
                                // contents.
                                if (Integer.valueOf(tag) == i) {
                                    beans = MyTools.getListFromJSON(DrugStoreItemBean.class, arrayAll.getJSONObject(i).get("Drugs").toString());
                                }
                            }
                            // A null adapter happens on the first load and after reBack. Otherwise
                            // the existing adapter gets the new list and a redraw.
                            if (dStoreAdapter == null) {
                                dStoreAdapter = new DrugStoreAdapter(DrugStoreActivity.this, beans);
                                drug_store_list.setAdapter(dStoreAdapter);
                            } else {
                                dStoreAdapter.beans = beans;
                                dStoreAdapter.notifyDataSetChanged();
                            }
                            // A non-empty list shows the ListView. If the adapter also holds
                            // nothing, the placeholder reads "暂无数据" and its retry button is
                            // hidden. Any other case keeps the list and shows a toast.
                            if (beans.size() != 0) {
                                include_drug_data_null.setVisibility(View.GONE);
                                drug_store_list.setVisibility(View.VISIBLE);
                            } else if(dStoreAdapter.beans.size() == 0){
                                include_drug_data_null.setVisibility(View.VISIBLE);
                                drug_store_list.setVisibility(View.GONE);
                                include_tv_agee.setVisibility(View.GONE);
                                tv_title_null.setText("暂无数据");
                            }else {
                                include_drug_data_null.setVisibility(View.GONE);
                                drug_store_list.setVisibility(View.VISIBLE);
                                Toast.makeText(DrugStoreActivity.this, "已经结束了哦", 500).show();
                            }
                        } else {
                            Toast.makeText(DrugStoreActivity.this, response.getString("message"), 500).show();
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            // 请求失败时
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // On failure the dialog is closed and a toast is shown, but the list and
                // placeholder visibility are left as they were.
                closeDialog();
                Toast.makeText(DrugStoreActivity.this, "网络请求失败!", 500).show();
            }
        });
    }

    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen. The method returns false for every key and never calls
		// super, so no other key gets default handling here.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
    }  
    
}
