/*
 * Offers 31 reminder-length choices and returns the chosen label to the caller under "days" with
 * RESULT_OK. The choices are "1天" to "30天", then "长期". The index of the last choice is kept in the
 * static AllStaticMessage.daysPosition, so reopening the screen highlights it again. Each
 * getData() call builds a fresh list, so the adapter and the tap handler read equal but separate
 * lists.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.ModificationAddTxingdayAdapter;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 修改提醒单服药天数
 */
public class ModificationAddTxingdayActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout header_left;
	private TextView header_center;

	private ListView lv_days;
	Intent intent;
	ModificationAddTxingdayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification_tixing_day);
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
		intent=new Intent();
		header_center = (TextView) findViewById(R.id.header_center);		
		lv_days = (ListView) findViewById(R.id.lv_days);
		
		header_left = (LinearLayout) findViewById(R.id.header_left);
		
		header_left.setVisibility(View.VISIBLE);
		header_left.setOnClickListener(this);
		header_center.setText("选择提醒天数");
		
		adapter = new ModificationAddTxingdayAdapter(getData(), this);
		lv_days.setAdapter(adapter);
		
		// After initDate with fresh data, the stored index is flagged as selected. daysPosition
		// must be between 0 and 30 to match a row.
		adapter.initDate(getData());
		adapter.getIsSelected().put(AllStaticMessage.daysPosition, true);//刷新改变的颜色区域,显示出点击区域
		adapter.notifyDataSetChanged();//刷新显示
		
		lv_days.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The index is stored before the result is sent, so the next opening highlights
				// this row even though this screen finishes right away.
				AllStaticMessage.daysPosition = position;//记录下用户点击的数据位置
				adapter.initDate(getData());
				adapter.getIsSelected().put(AllStaticMessage.daysPosition, true);//刷新改变的颜色区域,显示出点击区域
				adapter.notifyDataSetChanged();//刷新显示
				
				//返回上一个页面传递的值
				Map<String, Object> item = getData().get(position);
				String name = (String)item.get("name");
				
				intent.putExtra("days", name);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
	}
	
	// 生成1到30天及长期的选项数据
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
		// i runs from 1 to 30, giving 30 day entries at indices 0 to 29.
		for(int i = 1; i < 31; i++){
			Map<String, Object> listem = new HashMap<String, Object>();
			listem.put("name", i + "天");
			listems.add(listem);		
		}
		Map<String, Object> listem = new HashMap<String, Object>();
		listem.put("name", "长期");
		// Inserting at size() appends, so "长期" always sits at index 30.
		listems.add(listems.size(), listem);
		
		return listems;
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			this.finish();
			break;
		
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setResult, so the caller keeps its previous choice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return false;
		}
		return false;
	}
	

}
