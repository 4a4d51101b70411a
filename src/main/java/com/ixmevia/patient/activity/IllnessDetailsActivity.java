/*
 * Disease detail screen: onCreate builds the views and calls loadDetails. loadDetails either shows
 * the no-network panel or opens a loading dialog and requests details for diseaseID. A successful
 * response replaces the title, sets the summary, stores detailUrl and fills the question list; a
 * failure shows the no-network panel again. The panel's retry button calls loadDetails, and the
 * detail row opens the web page only once detailUrl has been set.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.IllnessDetailsAdapter;
import com.ixmevia.patient.bean.IllnessDetailsItemBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疾病详情：简介、相关问答，“查看详情”打开疾病详情网页
 */
public class IllnessDetailsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout header_left, ll_inllness_look_details;
	private TextView header_center, tv_inllness_title, tv_inllness_content, tv_title_null, include_tv_agee;
	private ListView lv_listview;
	private RelativeLayout include_collect_data_null;
	IllnessDetailsAdapter adapter;
	List<IllnessDetailsItemBean> beans;
	Intent intent;
	/**
	 * Defaults to -1 when there is no diseaseID extra, and is substituted into the request URL
	 * unchanged.
	 */
	int diseaseID;
	/**
	 * Null until a successful response, so tapping the detail row before then does nothing.
	 */
	String detailUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illness_details);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}

	private void initView() {
		// Created once and reused; each detail tap puts the same extras again before starting the
		// web screen.
		intent = new Intent();
		diseaseID = getIntent().getIntExtra("diseaseID", -1);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		tv_inllness_title = (TextView) findViewById(R.id.tv_inllness_title);
		tv_inllness_content = (TextView) findViewById(R.id.tv_inllness_content);
		ll_inllness_look_details = (LinearLayout) findViewById(R.id.ll_inllness_look_details);
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		tv_title_null = (TextView) findViewById(R.id.tv_title_null);
		include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);
		include_collect_data_null = (RelativeLayout) findViewById(R.id.include_collect_data_null);

		header_center.setText("疾病详情");
		// Set straight away so a title shows before the request returns; the server's DiseaseName
		// overwrites it later.
		tv_inllness_title.setText(getIntent().getStringExtra("titleName"));// 搜索页传来病名
		header_left.setVisibility(View.VISIBLE);
		header_left.setOnClickListener(this);
		ll_inllness_look_details.setOnClickListener(this);
		include_tv_agee.setOnClickListener(this);
		// A divider height of zero removes the separators between question rows.
		lv_listview.setDividerHeight(0);
		loadDetails();
	}

	private void loadDetails() {
		// Without a connection no request is made and the empty panel shows the network message;
		// the retry button comes back here.
		if (!MyTools.checkNetWorkStatus(this)) {
			include_collect_data_null.setVisibility(View.VISIBLE);
			tv_title_null.setText("网络出现故障，请检查您的网络");
		} else {
			showDialog(this, "");
			getIllnessDetails();
		}
	}

	// 疾病详情
	private void getIllnessDetails() {
		String url = AllStaticMessage.URL_GetIllnessDetails.replace("{DiseaseID}", diseaseID + "");
		HttpUtil.get(url, this, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				try {
					if (response != null) {
						String code = response.getString("code");
						// Code 0 means success; any other value toasts the server's message and
						// leaves the earlier content in place.
						if (Integer.parseInt(code) == 0) {
							JSONObject data = response.getJSONObject("data");
							tv_inllness_title.setText(data.getString("DiseaseName"));
							tv_inllness_content.setText(data.getString("Content"));
							detailUrl = data.getString("DetailUrl");
							// The Questions array is mapped to beans, and a new adapter replaces
							// any earlier one, so a retry does not duplicate rows.
							beans = MyTools.getListFromJSON(IllnessDetailsItemBean.class, data.getJSONArray("Questions").toString());
							adapter = new IllnessDetailsAdapter(IllnessDetailsActivity.this, beans);
							lv_listview.setAdapter(adapter);
							// Hides the empty panel in case an earlier failure or offline check
							// had shown it.
							include_collect_data_null.setVisibility(View.GONE);
						} else {
							Toast.makeText(IllnessDetailsActivity.this, response.getString("message"), 500).show();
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
				Toast.makeText(IllnessDetailsActivity.this, "网络请求失败!", 500).show();
				// Shows the same panel as the offline case, so its retry button can reload.
				include_collect_data_null.setVisibility(View.VISIBLE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.ll_inllness_look_details:// 查看详情
			if (detailUrl != null) {
				intent.putExtra("detailUrl", detailUrl);
				intent.putExtra("detailTag", "01");
				intent.setClass(this, WebViewIllnessDetialsActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.include_tv_agee:// 刷新
			loadDetails();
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
		// Back closes the screen; returning false means no key is reported as consumed.
		return false;
	}
}
