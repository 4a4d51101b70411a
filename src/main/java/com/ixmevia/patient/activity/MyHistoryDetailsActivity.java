/*
 * Loads one history record by the "histotyId" extra and fills text fields, a status label and a
 * picture grid from the response. A tap on a picture opens it full size. The talk button uses the
 * loaded status to either show a waiting message or set shared static chat state and open a RongIM
 * private chat with the record's doctor. The details request runs once, from onCreate. The talk
 * button does nothing until detailsBean has been set by a successful response.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.MyHistoryPhotoAdapter;
import com.ixmevia.patient.bean.MyHistoryDetailsBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史记录详情
 */
public class MyHistoryDetailsActivity extends BaseActivity implements View.OnClickListener {
	private TextView header_center;
	private LinearLayout header_left;

	private Button bt_history_details_talk;
	private TextView tv_details_date;
	private TextView tv_details_people;
	private TextView tv_details_description;
	private TextView tv_details_buwei;
	private TextView tv_details_whether;
	private TextView tv_details_sataus;
	private TextView tv_details_designation;// 相关医生
	private TextView tv_details_photo;// 图片
	private GridView gv_hotter;
	Intent intent;
	/**
	 * Stays -1 when the extra is absent, and that value is still used to build the request URL.
	 */
	int histotyId;
	MyHistoryDetailsBean detailsBean;
	/**
	 * Picture paths in server order. The grid adapter is built on this list, and grid clicks index
	 * into it, so a grid position maps directly to a path.
	 */
	List<String> list = new ArrayList<String>();
	MyHistoryPhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_details);
		AppManager.getAppManager().addActivity(this);
		MyTools.initSystemBar(this);
		initView();
		showDialog(this, "");
		getHistoryDetails();

	}

	private void initView() {

		intent = new Intent();
		histotyId = getIntent().getIntExtra("histotyId", -1);
		header_center = (TextView) findViewById(R.id.header_center);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		gv_hotter = (GridView) findViewById(R.id.gv_hotter);
		tv_details_date = (TextView) findViewById(R.id.tv_details_date);
		tv_details_people = (TextView) findViewById(R.id.tv_details_people);
		tv_details_buwei = (TextView) findViewById(R.id.tv_details_buwei);
		tv_details_whether = (TextView) findViewById(R.id.tv_details_whether);
		tv_details_sataus = (TextView) findViewById(R.id.tv_details_sataus);
		tv_details_designation = (TextView) findViewById(R.id.tv_details_designation);
		tv_details_description = (TextView) findViewById(R.id.tv_details_description);
		bt_history_details_talk = (Button) findViewById(R.id.bt_history_details_talk);
		tv_details_photo = (TextView) findViewById(R.id.tv_details_photo);

		header_left.setVisibility(View.VISIBLE);

		header_left.setOnClickListener(this);
		bt_history_details_talk.setOnClickListener(this);

		header_center.setText("问题详情");
		gv_hotter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Toast.makeText(MyHistoryDetailsActivity.this, "pic" + position, Toast.LENGTH_SHORT).show();
				intent.setClass(MyHistoryDetailsActivity.this, LookBigPhotoActivity.class);
				intent.putExtra("img", list.get(position));
				startActivity(intent);

			}
		});
	}

	// 获取历史记录详情
	private void getHistoryDetails() {

		String url = AllStaticMessage.URL_GetHistoryDetails;
		// "id":{id},					对话记录id
		String surl = url.replace("{id}", histotyId + "");

		HttpUtil.get(surl, this, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				try {
					if (response != null) {
						String code = response.getString("code");
						// Only code 0 fills the screen. Other codes show the server message, and
						// the fields keep their layout defaults.
						if (Integer.parseInt(code) == 0) {
							JSONObject jsonObject = response.getJSONObject("data");
							Gson gson = new Gson();
							detailsBean = gson.fromJson(jsonObject.toString(), new TypeToken<MyHistoryDetailsBean>() {
							}.getType());

							tv_details_date.setText(detailsBean.getCreateTime()); //患者的创建时间
							tv_details_people.setText(detailsBean.getCallName());// 来电人
							tv_details_description.setText(detailsBean.getContent());
							// 问题的状态
							// 0 待诊 ， 1 接诊中，3 请求关闭，10 已结束
							int statuCode = detailsBean.getStatus();
							// Statuses other than 0, 1, 3 and 10 leave the status text unchanged.
							if (statuCode == 0) {
								tv_details_sataus.setText("待诊中");
							} else if (statuCode == 1) {
								tv_details_sataus.setText("问诊中");
							} else if (statuCode == 10) {
								tv_details_sataus.setText("已结束");
							} else if (statuCode == 3) {
								tv_details_sataus.setText("请求关闭");
							}
							tv_details_buwei.setText(detailsBean.getOrgans());// 不适部位
							if (detailsBean.isIsVisitedDoctor()) {
								tv_details_whether.setText("是");// 是否看过医生
							} else {
								tv_details_whether.setText("否");
							}
							tv_details_designation.setText(detailsBean.getDoctorName());// 相关医生
							String photo = detailsBean.getPictures();// 图片

							// Pictures arrive as one '|'-separated string. The pipe is escaped
							// because split takes a regex. For example, "a.jpg|b.jpg" adds two
							// entries. An empty or null value hides the grid and shows the photo
							// label instead.
							if (!"".equals(photo) && photo != null) {
								String[] array = photo.split("\\|");
								for (int i = 0; i < array.length; i++) {
									Log.d("123", "---" + array[i]);
									list.add(array[i]);

								}

							} else {
								gv_hotter.setVisibility(View.GONE);
								tv_details_photo.setVisibility(View.VISIBLE);

							}
							// The adapter is built only once. A later response would add its paths
							// to the same list and refresh it.
							if (adapter == null) {
								adapter = new MyHistoryPhotoAdapter(MyHistoryDetailsActivity.this, list);
								gv_hotter.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}

						} else {
							Toast.makeText(MyHistoryDetailsActivity.this, response.getString("message"), 500).show();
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
				Toast.makeText(MyHistoryDetailsActivity.this, "网络请求失败!", 500).show();
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		// 继续对话
		case R.id.bt_history_details_talk:
			// detailsBean is assigned only by a successful details response; until then the tap
			// does nothing.
			if (detailsBean == null) break;
			// talkTag and myQStatus are static fields read outside this screen. talkTag is set for
			// every loaded record, even when status 0 stops the chat from opening.
			AllStaticMessage.talkTag = "2";
			int statusCode = detailsBean.getStatus();
			// Status 0 (not yet accepted) only shows a toast. Statuses 1, 3 and 10 copy the status
			// into myQStatus before starting the chat. Any other status does nothing.
			if(statusCode == 0){
				Toast.makeText(this, "您的问题还没有医生接诊，请耐心等待，谢谢！", 200).show();
			}
			else{
				if(statusCode == 1){//接诊中
					AllStaticMessage.myQStatus = 1;
					startChat();
				}
				else if(statusCode == 3){//请求关闭
					AllStaticMessage.myQStatus = 3;
					startChat();
				}
				else if(statusCode == 10){//已结束
					AllStaticMessage.myQStatus = 10;
					startChat();
				}
			}
			break;

		default:
			break;
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}
	private void startChat() {
		// The doctor id becomes the chat target id as a string, and an empty string is passed as
		// the title.
		RongIM.getInstance().startPrivateChat(this, detailsBean.getDoctor_Id() + "", "");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes this screen. Like MyHistoryActivity, the method returns false for every
		// key without calling super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		
		
		return false;
	}
}
