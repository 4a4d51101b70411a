/*
 * Lets the user edit one reminder text and return it to the calling screen as an activity result.
 * The "addTag" extra picks the header title and decides whether a drug-name list is shown. The
 * "addtitle" extra fills the input box in advance. getDrugList loads the drug names from the
 * server and, on success, calls init, which binds them to the list and links the list and the
 * input box. Tapping a name copies it into the box, and typing filters the list. Submit returns
 * the non-empty text with RESULT_OK.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.MyArrayAdapter;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 修改提醒单提醒详情
 */
public class ModificationAddTxingActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout header_left;
	private TextView header_center;
	private TextView header_right;
	private EditText et_add_tixing;
	private ListView lv;
	Intent intent;
	/**
	 * Mode taken from the "addTag" extra: "01" to "03" are reminder kinds with the list hidden,
	 * and "04" shows the drug-name list.
	 */
	String addTag = "";
	String addtitle = "";
	/**
	 * Stays null until a successful load, so init() may only run after getDrugList has filled it.
	 */
	String[] data; // 药名集合
	private MyArrayAdapter adapter; //适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification_tixing);

		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);

		initView();
		// The drug list is requested for every tag, including those that keep the list hidden.
		getDrugList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}

	private void initView() {
		intent = new Intent();
		addTag = getIntent().getStringExtra("addTag");
		addtitle = getIntent().getStringExtra("addtitle");

		header_center = (TextView) findViewById(R.id.header_center);
		header_right = (TextView) findViewById(R.id.header_right);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		et_add_tixing = (EditText) findViewById(R.id.et_add_tixing);
		lv = (ListView) findViewById(R.id.lv);

		header_left.setVisibility(View.VISIBLE);
		header_right.setVisibility(View.VISIBLE);
		header_left.setOnClickListener(this);
		header_right.setOnClickListener(this);
		header_right.setText("提交");

		// The "addTag" extra must be present, since equals is called on it. Any other value leaves
		// the title unset and the list at its layout default.
		if (addTag.equals("01")) {
			header_center.setText("服药提醒");
			lv.setVisibility(View.GONE);
		} else if (addTag.equals("02")) {
			header_center.setText("就医提醒");
			lv.setVisibility(View.GONE);
		} else if (addTag.equals("03")) {
			header_center.setText("其他提醒");
			lv.setVisibility(View.GONE);
		} else if (addTag.equals("04")) {
			header_center.setText("药物名称");
			lv.setVisibility(View.VISIBLE);
		}

		// Fills the box with the current reminder text so the user edits it rather than retyping
		// it.
		et_add_tixing.setText(addtitle);
		if ("".equals(addtitle)) {
			
		}
	}
	
	/**
	 * Builds the adapter over the loaded names and attaches the tap and typing handlers. Until
	 * this runs, typing filters nothing.
	 */
	private void init(){
		
		//初始一个自定义的适配器
		adapter = new MyArrayAdapter<String>(this, R.layout.item_my_simle_list_1, data);
		lv.setAdapter(adapter);
		
		//为ListView的数据项点击事件
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 获取点击的内容进行显示到et中
				String text = lv.getAdapter().getItem(position).toString();
				
				// setText also fires the watcher added below, so the list is filtered down to the
				// chosen name. The cursor is then moved past its last character.
				et_add_tixing.setText(text);
				Editable etext = et_add_tixing.getText();
				Selection.setSelection(etext, etext.length());
			}
		});
		
		//为输入框添加文本监听
		et_add_tixing.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change passes the whole current text to the adapter's filter, so the
				// visible names follow what is typed.
				adapter.getFilter().filter(s);//界面联动
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}

	// 从服务器获取药的列表
	private void getDrugList() {
		String url = AllStaticMessage.URL_GetDrugList;
		// The keyword placeholder is blanked so the full list is fetched once; narrowing happens
		// locally through the adapter filter.
		String surl = url.replace("{Keywords}", "");
		Log.d("123","获取药品列表------"+surl.toString());
		HttpUtil.get(surl, this, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if (response != null) {
					try {
						String code = response.getString("code");
						if (Integer.parseInt(code) == 0) {
							JSONObject js_data = response.getJSONObject("data");
							JSONArray array = js_data.getJSONArray("Drugs");
							// One slot per drug, in server order: three entries fill data[0] to
							// data[2]. An entry without "Name" throws, the catch logs it, and
							// init() is never reached, so the list stays unbound.
							data = new String[array.length()];
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								String name = obj.getString("Name");
								data[i] = name;
							}
							
							init();
						} else {
							Toast.makeText(ModificationAddTxingActivity.this,
									response.getString("message"), 500).show();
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
				Toast.makeText(ModificationAddTxingActivity.this, "网络请求失败!",
						500).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			this.finish();
			break;
		case R.id.header_right:
			MyTools.closeKeyBoard(v, ModificationAddTxingActivity.this);

			
			String detials = et_add_tixing.getText().toString();
			// Only empty text is refused; whitespace-only text is still returned. The caller must
			// read it under the key "detials".
			if (detials != null && !"".equals(detials)) {
				intent.putExtra("detials", detials);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(ModificationAddTxingActivity.this, "编辑内容不能为空",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setResult, so the caller receives RESULT_CANCELED and keeps its
		// old text.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return false;
		}
		return false;
	}
}
