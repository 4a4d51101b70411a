/*
 * Shows the symptoms that can accompany one chief complaint as toggleable chips, and below them
 * the suspected diseases, each with a percentage bar. onCreate starts two requests at once.
 * getFuZhengList fills the chips and dismisses the loading dialog, while getDiseaseClinic fills
 * the disease rows from the currently checked symptom ids. Each chip tap updates the parallel
 * lists checkList and checkedSymptoms and then runs getDiseaseClinic again. The confirm button
 * passes the checked symptom names to ForWhoActivity, going through the login screen first when
 * User.user_id is not positive.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.FlowAdapter;
import com.ixmevia.patient.bean.EBHListBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.ixmevia.patient.view.FlowLayout;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疑似病例：主诉的兼症（可勾选）和疑似疾病及其可能性，然后去问医生
 */
public class SuspectedCaseActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout header_left;
	private TextView header_center;
	private TextView tv_jb_ok;
	private TextView tv_title_null;
	private TextView include_tv_agee;
	private RelativeLayout include_fuzheng_data_null;
	private LinearLayout ll_linearlayout;// 疑似疾病
	FlowLayout container;// 兼症
	FlowAdapter flowAdapter;
	/**
	 * The adapter is built from this same list, so a chip's position in container is its index
	 * here; clicks look up the id and name by that position.
	 */
	List<EBHListBean> fbeans;
	Intent intent;
	int zhuId;// 主诉Id
	String zhuName;// 主诉
	int buweiId;// 部位Id
	/**
	 * checkList and checkedSymptoms are kept in step: an id and its name are added or removed
	 * together in the chip listener, and both lists are cleared whenever the chip list is
	 * reloaded.
	 */
	private ArrayList<Integer> checkList = new ArrayList<Integer>();// 勾选的兼症Id
	private ArrayList<String> checkedSymptoms = new ArrayList<String>();// 勾选的兼症

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suspected_case);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		initView();
		// Only getFuZhengList's callbacks close this dialog; getDiseaseClinic runs alongside it
		// without one.
		showDialog(this, "");
		getFuZhengList();
		// checkList is still empty here, so the first diagnosis is requested with no accompanying
		// symptoms.
		getDiseaseClinic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Assigns the inherited currActivity each time this screen comes back to the foreground.
		currActivity = this;
	}

	private void initView() {
		// Reused for the login launch in onClick; goForWho builds its own Intent instead.
		intent = new Intent();
		fbeans = new ArrayList<EBHListBean>();
		// -1 when the extra is missing; the value goes unchecked into both request URLs.
		zhuId = getIntent().getIntExtra("zhuId", -1);
		zhuName = getIntent().getStringExtra("zhuName");
		buweiId = getIntent().getIntExtra("buweiId", 0);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		tv_jb_ok = (TextView) findViewById(R.id.tv_jb_ok);
		tv_title_null = (TextView) findViewById(R.id.tv_title_null);
		include_tv_agee = (TextView) findViewById(R.id.include_tv_agee);
		include_fuzheng_data_null = (RelativeLayout) findViewById(R.id.include_fuzheng_data_null);
		ll_linearlayout = (LinearLayout) findViewById(R.id.ll_linearlayout);
		container = (FlowLayout) findViewById(R.id.container);
		header_center.setText(zhuName);
		header_left.setVisibility(View.VISIBLE);
		header_left.setOnClickListener(this);
		tv_jb_ok.setOnClickListener(this);
		include_tv_agee.setOnClickListener(this);
		// 点一下勾选兼症，再点取消；每次都重新诊断
		container.setOnItemClickListrener(new FlowLayout.OnItemClickListrener() {
			@Override
			public void onItemClick(ViewGroup parent, View v, int position) {
				if (v.isSelected()) {
					v.setSelected(false);
					((Button) v).setTextColor(0xff08cc88);
					v.setBackgroundResource(R.drawable.bg_yisi_jibing_whrite_shap);
					// Boxing with Integer.valueOf selects List.remove(Object), so the id is
					// removed by value; a bare int would call remove(int) and drop whatever sits
					// at that index, for example id 12 would remove the 13th element or throw.
					checkList.remove(Integer.valueOf(fbeans.get(position).getId()));
					checkedSymptoms.remove(fbeans.get(position).getName());
				} else {
					v.setSelected(true);
					((Button) v).setTextColor(0xffffffff);
					v.setBackgroundResource(R.drawable.bg_yisi_jibing_green_shap);
					checkList.add(fbeans.get(position).getId());
					checkedSymptoms.add(fbeans.get(position).getName());
				}
				// Every toggle sends a new request, and each response clears the rows before
				// drawing its own, so the rows show whichever response arrived last.
				getDiseaseClinic();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.include_tv_agee:
			// Retry from the network-error panel: hides the panel, shows the chip area again and
			// reloads the chips under a fresh dialog.
			include_fuzheng_data_null.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);
			showDialog(this, "");
			getFuZhengList();
			break;
		case R.id.tv_jb_ok:
			// 未登录先登录，登录页以 zizhenTag "01" 返回这里
			if (User.user_id > 0) {
				goForWho();
			} else {
				AllStaticMessage.zizhenTag = "01";
				intent.setClass(this, Activity_Login.class);
				// The login layout id doubles as the request code, and onActivityResult matches on
				// the same constant.
				startActivityForResult(intent, R.layout.activity_login);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == R.layout.activity_login) {
			AllStaticMessage.zizhenTag = "";// 没登录就返回时也不再留着
			// Only RESULT_OK from the login screen continues to ForWhoActivity; otherwise the user
			// stays here.
			if (resultCode == RESULT_OK) {
				goForWho();
			}
		}
	}

	private void goForWho() {
		Intent forWho = new Intent(this, ForWhoActivity.class);
		// Sends the symptom names, not their ids; with nothing checked the list is empty.
		forWho.putStringArrayListExtra("symptoms", checkedSymptoms);
		// buweiId is sent as a String extra (for example 5 becomes "5"), so the receiver has to
		// read it with getStringExtra.
		forWho.putExtra("buweiId", buweiId + "");
		forWho.putExtra("zhuName", zhuName);
		forWho.putExtra("tag", "01");
		startActivity(forWho);
	}

	/**
	 * 兼症列表
	 */
	private void getFuZhengList() {
		// Fills the template with the chief complaint id, for example zhuId 12 puts "12" in place
		// of {symptomId}.
		String url = AllStaticMessage.URL_FuZhengList.replace("{symptomId}", zhuId + "");
		HttpUtil.get(url, this, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if (response != null) {
					try {
						String code = response.getString("code");
						// The code field arrives as text; only 0 counts as success, and any other
						// value shows the server's message instead.
						if (Integer.parseInt(code) == 0) {
							fbeans = MyTools.getListFromJSON(EBHListBean.class, response.getJSONArray("data").toString());
							// Freshly bound chips all start unselected, so the checked lists are
							// emptied to match them.
							checkList.clear();
							checkedSymptoms.clear();
							flowAdapter = new FlowAdapter(SuspectedCaseActivity.this, fbeans, 1);
							container.setAdapter(flowAdapter);
						} else {
							Toast.makeText(SuspectedCaseActivity.this, response.getString("message"), 500).show();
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
				Toast.makeText(SuspectedCaseActivity.this, "网络请求失败!", 500).show();
				// Swaps the chip area for the error panel; tapping include_tv_agee reverses this
				// and retries.
				include_fuzheng_data_null.setVisibility(View.VISIBLE);
				container.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			}
		});
	}

	/**
	 * 疑似疾病：按勾选的兼症诊断，每行疾病名和可能性
	 */
	private void getDiseaseClinic() {
		// The checked ids become a comma list, for example checkList [3, 7] ends the URL with
		// "?symptoms=3,7"; with nothing checked the query is "?symptoms=" with no value.
		String url = AllStaticMessage.URL_DiseaseClinic.replace("{organId}", buweiId + "")
				.replace("{mainSymptomId}", zhuId + "") + "?symptoms=" + TextUtils.join(",", checkList);
		HttpUtil.get(url, this, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					try {
						String code = response.getString("code");
						if (Integer.parseInt(code) == 0) {
							JSONArray array = response.getJSONArray("data");
							// Clears the old rows first so the disease list is replaced rather
							// than appended to.
							ll_linearlayout.removeAllViews();
							for (int i = 0; i < array.length(); i++) {
								JSONObject bing = array.getJSONObject(i);
								// Inflated against ll_linearlayout with attachToRoot false so the
								// row gets that parent's layout params; addView below attaches it.
								// Each entry needs Name and Rate, and Rate is used twice, for
								// example 65 gives the text "65%" and progress 65.
								View item = LayoutInflater.from(SuspectedCaseActivity.this)
										.inflate(R.layout.item_suspecte_case_progress_bar, ll_linearlayout, false);
								((TextView) item.findViewById(R.id.tv_bing_name)).setText(bing.getString("Name"));
								((TextView) item.findViewById(R.id.tv_bing_num)).setText(bing.getInt("Rate") + "%");
								((ProgressBar) item.findViewById(R.id.layout_progress)).setProgress(bing.getInt("Rate"));
								ll_linearlayout.addView(item);
							}
						} else {
							Toast.makeText(SuspectedCaseActivity.this, response.getString("message"), 500).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Only a toast here; the disease rows from the last successful response stay on
				// screen.
				Toast.makeText(SuspectedCaseActivity.this, "网络请求失败!", 500).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
