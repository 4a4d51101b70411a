/*
 * Question form for a consultation: the patient and doctor details arrive as intent extras, and
 * the user types a description and phone number and may attach images from the system chooser.
 * Submit checks the description, then either posts the question directly or first uploads every
 * image and joins the returned URLs with |. On a success code, the question id, text, image files
 * and chosen doctor (or DAOYI_ID when none was given) are stored in AllStaticMessage with a
 * talkTag, and a private chat with that id is opened. The loading dialog opened at submit stays up
 * across both requests.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题描述：写下问题、电话，可附图片；上传图片、提交问诊后进入与医生的会话，由会话界面发出描述和图片
 */
public class QuestionDescriptionActivity extends BaseActivity implements View.OnClickListener {
	/** 没有指定医生时问题交给导医（RongCloudEvent 在医生接诊后删除的 "28" 会话） */
	static final int DAOYI_ID = 28;
	/**
	 * Request code that onActivityResult matches for the image chooser.
	 */
	private static final int PICK_PHOTO = 1;
	private LinearLayout header_left;
	private TextView header_center, header_right, tv_for_who;
	private EditText et_user_disease_details, et_user_phonenum;
	private GridView noScrollgridview;
	PhotoAdapter adapter;
	/**
	 * Cached copies of the chosen images in pick order; the grid and the upload both index this
	 * list, and it later becomes AllStaticMessage.miaoshuPhoto.
	 */
	List<File> photos = new ArrayList<File>();// 选的图片
	String name, DoctorName, buweiId, zhuName, content;
	/**
	 * DoctorId defaults to 0, which addQuestion treats as no chosen doctor; age defaults to -1.
	 */
	int sex, age, DoctorId;
	ArrayList<String> symptoms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quik_question);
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
		name = getIntent().getStringExtra("name");
		sex = getIntent().getIntExtra("sex", 0);
		age = getIntent().getIntExtra("age", -1);
		DoctorId = getIntent().getIntExtra("DoctorId", 0);
		DoctorName = getIntent().getStringExtra("DoctorName");
		buweiId = getIntent().getStringExtra("buweiId");
		zhuName = getIntent().getStringExtra("zhuName");
		symptoms = getIntent().getStringArrayListExtra("symptoms");
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);
		header_right = (TextView) findViewById(R.id.header_right);
		tv_for_who = (TextView) findViewById(R.id.tv_for_who);
		et_user_disease_details = (EditText) findViewById(R.id.et_user_disease_details);
		et_user_phonenum = (EditText) findViewById(R.id.et_user_phonenum);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		header_center.setText("问题描述");
		header_right.setText("提交");
		header_left.setVisibility(View.VISIBLE);
		header_left.setOnClickListener(this);
		header_right.setOnClickListener(this);
		// For example, name X, sex 1 and age 30 give 为 X（男，30岁）问诊; any sex other than 1 reads as
		// 女.
		tv_for_who.setText("为 " + name + "（" + (sex == 1 ? "男" : "女") + "，" + age + "岁）问诊");
		adapter = new PhotoAdapter();
		noScrollgridview.setAdapter(adapter);
		// 最后一格是添加图片
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions below photos.size() are images and do nothing when tapped; only the
				// extra last cell opens the chooser.
				if (position == photos.size()) {
					Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
					pick.setType("image/*");
					startActivityForResult(pick, PICK_PHOTO);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// 复制一份到缓存目录，上传和会话里发图都用这个文件
			File file = new File(getCacheDir(), "miaoshu_" + System.currentTimeMillis() + ".jpg");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks until read returns 0 or less.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
				// The file is added only after the copy finishes; any exception skips this, so the
				// grid stays unchanged.
				photos.add(file);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.header_right:
			content = et_user_disease_details.getText().toString().trim();
			if ("".equals(content)) {
				Toast.makeText(this, "问题描述不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			showDialog(this, "提交中");
			// With no images the upload step is skipped and Pictures is sent empty.
			if (photos.isEmpty()) {
				addQuestion("");
			} else {
				uploadPhotos();
			}
			break;
		}
	}

	/**
	 * 上传图片，得到各图片的地址
	 */
	private void uploadPhotos() {
		RequestParams params = new RequestParams();
		try {
			for (int i = 0; i < photos.size(); i++) {
				// Parts are named file0, file1 and so on in list order; if a file cannot be found,
				// the method stops before any request is sent.
				params.put("file" + i, photos.get(i));
			}
		} catch (FileNotFoundException e) {
			closeDialog();
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpUtil.post(AllStaticMessage.URL_FilesLoding, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (Integer.parseInt(response.getString("code")) == 0) {
						JSONArray urls = response.getJSONObject("data").getJSONArray("Urls");
						List<String> list = new ArrayList<String>();
						for (int i = 0; i < urls.length(); i++) {
							list.add(urls.getString(i));
						}
						// For example, two returned URLs a and b are sent as a|b; the dialog stays
						// open until addQuestion's reply.
						addQuestion(TextUtils.join("|", list));
					} else {
						closeDialog();
						Toast.makeText(QuestionDescriptionActivity.this, response.getString("message"), 500).show();
					}
				} catch (JSONException e) {
					closeDialog();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(QuestionDescriptionActivity.this, "网络请求失败!", 500).show();
			}
		});
	}

	/**
	 * 提交问诊，成功后进入会话
	 */
	private void addQuestion(String pictures) {
		RequestParams params = new RequestParams();
		params.put("UserId", User.user_id);
		// 0 when no doctor was chosen.
		params.put("DoctorId", DoctorId);
		params.put("CallName", name);
		params.put("Gender", sex);
		params.put("Age", age);
		params.put("Content", content);
		params.put("Pictures", pictures);
		params.put("Organs", buweiId);
		params.put("MainSymptom", zhuName);
		// Symptoms are joined with commas, and the field is left out entirely when the extra was
		// absent.
		if (symptoms != null) {
			params.put("Symptoms", TextUtils.join(",", symptoms));
		}
		params.put("Mobile", et_user_phonenum.getText().toString().trim());
		HttpUtil.post(AllStaticMessage.URL_AddQuestinDecsription, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				try {
					if (Integer.parseInt(response.getString("code")) == 0) {
						// 会话界面 talkTag "6"/"7" 时先发描述，再逐张发图片
						AllStaticMessage.consultid = response.getJSONObject("data").getInt("Id");
						AllStaticMessage.miaoshu = content;
						AllStaticMessage.miaoshuPhoto = photos;
						// A positive DoctorId routes to that doctor with talkTag 6; otherwise the
						// question goes to DAOYI_ID with talkTag 7.
						if (DoctorId > 0) {
							AllStaticMessage.talkTag = "6";
							AllStaticMessage.doctorId = DoctorId;
							AllStaticMessage.doctorName = DoctorName;
						} else {
							AllStaticMessage.talkTag = "7";
							AllStaticMessage.doctorId = DAOYI_ID;
							AllStaticMessage.doctorName = "导医";
						}
						// The chat target is the doctor id as a string, for example "28" for the
						// guide.
						RongIM.getInstance().startPrivateChat(QuestionDescriptionActivity.this,
								AllStaticMessage.doctorId + "", AllStaticMessage.doctorName);
					} else {
						Toast.makeText(QuestionDescriptionActivity.this, response.getString("message"), 500).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				closeDialog();
				Toast.makeText(QuestionDescriptionActivity.this, "网络请求失败!", 500).show();
			}
		});
	}

	/** 已选图片，最后一格为添加 */
	class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One more than the image count for the trailing add cell, so an empty list still
			// shows one cell.
			return photos.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(QuestionDescriptionActivity.this).inflate(R.layout.item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			if (position == photos.size()) {
				// Cancels any pending load for a recycled view so a late image cannot replace the
				// add icon.
				ImageLoader.getInstance().cancelDisplayTask(image);
				image.setImageResource(R.drawable.time_add);
			} else {
				ImageLoader.getInstance().displayImage("file://" + photos.get(position).getPath(), image);
			}
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back finishes the screen; false is returned for every key.
		return false;
	}
}
