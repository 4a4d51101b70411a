/*
 * Shows a screen for one evaluation of a doctor, either read-only or editable, depending on the
 * "pjList" intent extra. initView reads the extras and binds views. In view mode it fetches the
 * stored evaluation through lookEvaluateDetails; in write mode it wires the rating rows and submit
 * button and fetches preset tags through getFuZhengList. Both fetches put their tag list into
 * fbeans and hand it to a FlowAdapter on the FlowLayout set up by initTeacherLabel, whose click
 * handler keeps checkList and data in step with the selected tags. Submitting checks manyi and the
 * typed text, then postEvalute posts the rating, text, user, doctor and selected tag ids.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.FlowAdapter;
import com.ixmevia.patient.bean.EBHListBean;
import com.ixmevia.patient.bean.LookEvaluateDeatilsBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.ixmevia.patient.view.FlowLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorEvaluateActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout header_left;
	private LinearLayout ll_no_good, ll_good, ll_very_good;
	private ImageView iv_no_good, iv_no_good2, iv_good, iv_good2, iv_verygood,
			iv_verygood2;
	private TextView tv_no_good, tv_good, tv_very_good;
	private EditText et_evaluate_content;
	private Button bt_ok_commit;
	FlowLayout container;
	FlowAdapter flowAdapter;

	/**
	 * Ids taken from intent extras in initView; each is -1 when its extra is absent and is
	 * substituted into request URLs or params.
	 */
	int consultid, targetId,evaluateId;
	/**
	 * Rating chosen in write mode: 0, 1 or 2 from the three rows; the starting value 3 lies
	 * outside that range, so submitting before choosing a row is rejected in onClick.
	 */
	int manyi = 3;
	/**
	 * pjList holds the mode code from the intent; pjContent holds the trimmed text captured at
	 * submit time.
	 */
	String pjContent,pjList = "";
	Intent intent;
	LookEvaluateDeatilsBean lookbBean;

	/**
	 * Ids of the currently selected tags, kept in the same order as their contents in data;
	 * checkList is what gets posted as Preevaluations.
	 */
	private ArrayList<Integer> checkList = new ArrayList<Integer>();
	private ArrayList<String> data ; 
	/**
	 * Tags shown in the FlowLayout; replaced wholesale by whichever fetch succeeds, and indexed by
	 * the click position in initTeacherLabel.
	 */
	List<EBHListBean> fbeans;
	private int checkSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_evaluate);
		MyTools.initSystemBar(this);
		// Registering here lets finishAllActivity after a successful submit close this screen
		// together with the rest of the stack.
		AppManager.getAppManager().addActivity(this);
		// The response handlers started from initView set the adapter on container, which
		// initTeacherLabel assigns right after; loopj delivers those callbacks later on the main
		// thread.
		initView();
		initTeacherLabel();
	}

	protected void onResume() {
		super.onResume();
		// Records this screen in BaseActivity's shared static field while it is in the foreground.
		BaseActivity.currActivity = this;
	};

	private void initView() {
		lookbBean = new LookEvaluateDeatilsBean();
		data = new ArrayList<String>();
		fbeans = new ArrayList<EBHListBean>();
		consultid = getIntent().getIntExtra("consultid", -1);
		targetId = getIntent().getIntExtra("targetId", -1);
		evaluateId = getIntent().getIntExtra("evaluateId", -1);
		pjList = getIntent().getStringExtra("pjList");
		intent = new Intent();

		header_left = (LinearLayout) findViewById(R.id.header_left);

		ll_no_good = (LinearLayout) findViewById(R.id.ll_no_good);
		ll_good = (LinearLayout) findViewById(R.id.ll_good);
		ll_very_good = (LinearLayout) findViewById(R.id.ll_very_good);

		iv_no_good = (ImageView) findViewById(R.id.iv_no_good);
		iv_no_good2 = (ImageView) findViewById(R.id.iv_no_good2);
		iv_good = (ImageView) findViewById(R.id.iv_good);
		iv_good2 = (ImageView) findViewById(R.id.iv_good2);
		iv_verygood = (ImageView) findViewById(R.id.iv_verygood);
		iv_verygood2 = (ImageView) findViewById(R.id.iv_verygood2);
		tv_no_good = (TextView) findViewById(R.id.tv_no_good);
		tv_good = (TextView) findViewById(R.id.tv_good);
		tv_very_good = (TextView) findViewById(R.id.tv_very_good);
		et_evaluate_content = (EditText) findViewById(R.id.et_evaluate_content);
		bt_ok_commit = (Button) findViewById(R.id.bt_ok_commit);

		header_left.setOnClickListener(this);
		// "01"/"03": view an existing evaluation; "02"/"04"/"05": write a new one
        if(pjList.equals("01")|| pjList.equals("03")){

			// The progress dialog opened here is closed in both the success and failure callbacks
			// of the request.
			showDialog(this, "");
            lookEvaluateDetails();
            // View mode leaves the rating rows without listeners and hides submit, so the screen
            // cannot be changed; a pjList value outside both branches loads nothing.
            bt_ok_commit.setVisibility(View.GONE);
        }else if(pjList.equals("02") ||pjList.equals("04")|| pjList.equals("05")){
			bt_ok_commit.setVisibility(View.VISIBLE);
            et_evaluate_content.setFocusable(true);
            bt_ok_commit.setOnClickListener(this);
            ll_no_good.setOnClickListener(this);
            ll_good.setOnClickListener(this);
            ll_very_good.setOnClickListener(this);
            showDialog(this, "");
            getFuZhengList();
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;

		// Each rating case selects one row and resets the other two: the row's second icon is
		// shown, its first hidden, and its label takes the highlight colour. For example, tapping
		// ll_very_good sets manyi to 2 and swaps iv_verygood for iv_verygood2.
		case R.id.ll_good:
                manyi = 1;
                iv_good.setVisibility(View.GONE);
                iv_good2.setVisibility(View.VISIBLE);
                iv_no_good.setVisibility(View.VISIBLE);
                iv_no_good2.setVisibility(View.GONE);
                iv_verygood2.setVisibility(View.GONE);
                iv_verygood.setVisibility(View.VISIBLE);
                tv_no_good.setTextColor(0xff333333);
                tv_good.setTextColor(0xff08cc88);
                tv_very_good.setTextColor(0xff333333);

			break;
		case R.id.ll_no_good:
                manyi = 0;
                iv_no_good.setVisibility(View.GONE);
                iv_no_good2.setVisibility(View.VISIBLE);
                iv_good.setVisibility(View.VISIBLE);
                iv_good2.setVisibility(View.GONE);
                iv_verygood2.setVisibility(View.GONE);
                iv_verygood.setVisibility(View.VISIBLE);
                tv_no_good.setTextColor(0xff08cc88);
                tv_good.setTextColor(0xff333333);
                tv_very_good.setTextColor(0xff333333);

			break;
		case R.id.ll_very_good:
            manyi = 2;
            iv_verygood2.setVisibility(View.VISIBLE);
            iv_verygood.setVisibility(View.GONE);
            iv_no_good.setVisibility(View.VISIBLE);
            iv_no_good2.setVisibility(View.GONE);
            iv_good.setVisibility(View.VISIBLE);
            iv_good2.setVisibility(View.GONE);
            tv_no_good.setTextColor(0xff333333);
            tv_good.setTextColor(0xff333333);
            tv_very_good.setTextColor(0xff08cc88);

			break;
		case R.id.bt_ok_commit:
			// Trimming means text of only spaces counts as empty and is refused by the check
			// below.
			pjContent = et_evaluate_content.getText().toString().trim();
			// Rating is checked before text, so with neither filled in, only the rating message
			// appears.
			if (manyi > 2||manyi<0) {
				 Toast.makeText(this, "评价度不能为空", Toast.LENGTH_SHORT).show();
			}else{
				if (pjContent==null||pjContent.equals("")) {
					Toast.makeText(this, "评价内容不能为空", Toast.LENGTH_SHORT).show();
				}else{
					showDialog(this, "");
					postEvalute();
				}
			}

			break;
		}
	}

	/**
	 * 内容:提交评价
	 */
	private void postEvalute() {
		RequestParams params = new RequestParams();
		params.put("Rank", manyi);
		params.put("Content", pjContent);
		params.put("UserId", User.user_id);
		params.put("DoctorId", targetId+"");
		// The whole list of selected tag ids is passed under one key; an empty list is sent when
		// no tag was picked.
		params.put("Preevaluations", checkList);
		String url = AllStaticMessage.URL_AddEvaluate;
		// The consultation id fills the URL placeholder, so with consultid 57, "{consultid}"
		// becomes "57".
		String surl=url.replace("{consultid}", consultid+"");
		HttpUtil.post(surl, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if (response!=null) {
					try {
						String code =response.getString("code");
						// A code of 0 means success; any other code shows the server's message and
						// leaves the screen open for another try.
						if (Integer.parseInt(code)==0) {
							Toast.makeText(DoctorEvaluateActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
							// Clearing every registered activity and then starting TabHostActivity
							// with the reused intent returns the user to the tab screen with a
							// fresh stack.
							AppManager.getAppManager().finishAllActivity();
							intent.setClass(DoctorEvaluateActivity.this, TabHostActivity.class);
							startActivity(intent);
						}else{
							Toast.makeText(DoctorEvaluateActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(DoctorEvaluateActivity.this, "网络请求失败!", 500).show();
			}
		}) ;
	}

	/**
	 * 内容:标签列表加载
	 */
	private void initTeacherLabel() {
		container = (FlowLayout) findViewById(R.id.fl_evaluate);

		container
			.setOnItemClickListrener(new FlowLayout.OnItemClickListrener() {
		@Override
		public void onItemClick(ViewGroup parent, View v, final int position) {
			// In view mode a tap can only mark a tag selected, never clear it.
			if(pjList.equals("01")|| pjList.equals("03")){
				((Button) v).setSelected(true);
	            ((Button) v).setTextColor(Color.WHITE);
	            v.setBackgroundResource(R.drawable.bg_yisi_jibing_green_shap);
			}else if(pjList.equals("02")||pjList.equals("04")|| pjList.equals("05")){
				// In write mode the button's selected flag drives a toggle: a selected tag is
				// cleared and removed from both lists, an unselected one is marked and appended to
				// both.
				if(((Button) v).isSelected()) {
	                ((Button) v).setSelected(false);
	                ((Button) v).setTextColor(0xff08cc88);
	                v.setBackgroundResource(R.drawable.bg_yisi_jibing_whrite_shap);
	                // indexOf gives positions, and remove(int) then deletes by position; for
	                // example, with checkList [4, 9], tapping tag 9 again gives idd 1 and leaves
	                // [4].
	                int idd = checkList.indexOf(fbeans.get(position).getId());
	                int sname = data.indexOf(fbeans.get(position).getContent());
	                checkList.remove(idd);
	                data.remove(sname);
	                Log.d("123", idd+"------iiiii-----");
	                Log.d("123", sname+"------sname-----");
	            } else {
	            	((Button) v).setSelected(true);
	            	((Button) v).setTextColor(Color.WHITE);
	            	v.setBackgroundResource(R.drawable.bg_yisi_jibing_green_shap);
	                checkList.add(fbeans.get(position).getId());
	                data.add(fbeans.get(position).getContent());
	            }
			}
		}});
	}
	/**
	 * 内容:预指列表
	 */
	private void getFuZhengList() {
		// Loads the preset tags for write mode; on code 0 the "data" array becomes fbeans and is
		// shown through a FlowAdapter built with mode 2.
		String url=AllStaticMessage.URL_GetYuZhiEvaluate;
		HttpUtil.get(url, this, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if (response!=null) {
					try {
						String code =response.getString("code");
						if (Integer.parseInt(code)==0) {
							String str=response.getJSONArray("data").toString();
							fbeans=MyTools.getListFromJSON(EBHListBean.class, str);
							flowAdapter=new FlowAdapter(DoctorEvaluateActivity.this, fbeans,2);
							container.setAdapter(flowAdapter);
						}else{
							Toast.makeText(DoctorEvaluateActivity.this, response.getString("message"), 500).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(DoctorEvaluateActivity.this, "网络请求失败!", 500).show();
			}
		}) ;
	}
	/**
	 * 内容:查看评价详情
	 */
	private void lookEvaluateDetails() {
		// Fetches the saved evaluation whose id fills the "{id}" placeholder, then fills the text,
		// rating and tags read-only.
		String url=AllStaticMessage.URL_GetEvaluateDetails;
		String surl=url.replace("{id}", evaluateId+"");
		HttpUtil.get(surl, this, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				try {
					if (response!=null) {
						String code =response.getString("code");
						if (Integer.parseInt(code)==0) {
							JSONObject jsonObject=response.getJSONObject("data");
							Gson gson= new Gson();
							// Gson maps the "data" object onto LookEvaluateDeatilsBean; its
							// content and rank drive the fields below.
							lookbBean=gson.fromJson(jsonObject.toString(), new TypeToken<LookEvaluateDeatilsBean>(){}.getType());
							et_evaluate_content.setText(lookbBean.getContent());
							// Making the text box unfocusable keeps the loaded content from being
							// edited.
							et_evaluate_content.setFocusable(false);
							int pjMyd  = lookbBean.getRank();
							// Only the stored rank's row is switched to its highlighted icon; the
							// other rows keep their default look, and a rank outside 0 to 2
							// highlights none.
							if (pjMyd==0) {
								iv_no_good.setVisibility(View.GONE);
				                iv_no_good2.setVisibility(View.VISIBLE);
				                tv_no_good.setTextColor(0xff08cc88);
				                tv_good.setTextColor(0xff333333);
				                tv_very_good.setTextColor(0xff333333);
							}else if(pjMyd==1){
								iv_good.setVisibility(View.GONE);
				                iv_good2.setVisibility(View.VISIBLE);
				                tv_no_good.setTextColor(0xff333333);
				                tv_good.setTextColor(0xff08cc88);
				                tv_very_good.setTextColor(0xff333333);
							}else if (pjMyd==2) {
								iv_verygood.setVisibility(View.GONE);
	                            iv_verygood2.setVisibility(View.VISIBLE);
	                            tv_no_good.setTextColor(0xff333333);
	                            tv_good.setTextColor(0xff333333);
	                            tv_very_good.setTextColor(0xff08cc88);
							}
							
							
							// Selected tags come from the "Preevaluations" array inside the same
							// data object and are shown through a FlowAdapter built with mode 3.
							String str=jsonObject.getJSONArray("Preevaluations").toString();
							fbeans=MyTools.getListFromJSON(EBHListBean.class, str);
							flowAdapter=new FlowAdapter(DoctorEvaluateActivity.this, fbeans,3);
							container.setAdapter(flowAdapter);
						}else{
							Toast.makeText(DoctorEvaluateActivity.this, response.getString("message"), 500).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(DoctorEvaluateActivity.this, "网络请求失败!", 500).show();
			}
		}) ;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen directly; the method returns false for every key, so none is
		// reported as consumed.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
