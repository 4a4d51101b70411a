/*
 * Builds a list of reminder times and returns them to the caller as the string list "times". The
 * list starts from JSON saved in the "test" preferences under "name" when
 * AllStaticMessage.commitTag is non-empty. Strings passed in the "lookbeas" extra are added after
 * it. The header icon opens a TimeDialog to add a time, and tapping a row opens one to replace
 * that row. Added times are kept sorted and limited to three. Submit returns the times, sets
 * commitTag to "0" and saves the list as JSON. The static THIS field lets clearDate() reach the
 * live instance and wipe the saved preferences.
 */
package com.ixmevia.patient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.ModificationAddTxingTimesAdapter;
import com.ixmevia.patient.bean.AddTxingTimesBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.view.TimeDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * 修改提醒单提醒时间
 */
public class ModificationAddTxingTimesActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout header_left;
	private TextView header_center;
	/**
	 * Set in onCreate and reset to null in onDestroy, so it is non-null only while an instance
	 * exists; clearDate relies on this.
	 */
	public static ModificationAddTxingTimesActivity THIS;

	private ListView lv_times;
	private Button bt_add_times;
	Intent intent;
	List<AddTxingTimesBean> beans;
	AddTxingTimesBean bean;
	ArrayList<String> data;
	TimeDialog pickTime;
	Calendar timestart;
	ModificationAddTxingTimesAdapter adapter;
	private ImageView iv_header_right;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor; 
	/**
	 * Result of the duplicate scan in showDialog; it is only read right after that scan.
	 */
	boolean equlas=false;
	String[] lookbenas=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		THIS=this;
		setContentView(R.layout.activity_modification_tixing_times);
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
		data=new ArrayList<String>();
		beans=new ArrayList<AddTxingTimesBean>();
		
		header_center = (TextView) findViewById(R.id.header_center);
		lv_times = (ListView) findViewById(R.id.lv_times);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		bt_add_times = (Button) findViewById(R.id.bt_add_times);

		header_left.setVisibility(View.VISIBLE);
		iv_header_right.setVisibility(View.VISIBLE);
		header_left.setOnClickListener(this);
		iv_header_right.setOnClickListener(this);
		bt_add_times.setOnClickListener(this);
		header_center.setText("添加时间");
		iv_header_right.setBackgroundResource(R.drawable.time_add);
		// Once a submit has set commitTag, reopening the screen replaces the empty list created
		// above with the list saved at that submit.
		if(!AllStaticMessage.commitTag.equals("")){
			sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);  
			//使用getString方法获得value，注意第2个参数是value的默认值   
			String name =sharedPreferences.getString("name","");  
			Toast.makeText(ModificationAddTxingTimesActivity.this,"读取数据如下：", Toast.LENGTH_LONG).show();  
			Gson gson = new Gson();
			beans = gson.fromJson(name , new TypeToken<List<AddTxingTimesBean>>(){}.getType());
		}
		// Extra times are added without a duplicate check or sort. For example, two saved times
		// plus two extras give four rows, which submit then refuses as more than three.
		if(getIntent().getStringArrayExtra("lookbeas")!=null){
			lookbenas=getIntent().getStringArrayExtra("lookbeas");
			for(int i=0;i<lookbenas.length;i++){
				bean=new AddTxingTimesBean();
				bean.setTiems(lookbenas[i]);
				beans.add(bean);
			}
			
		}
		adapter=new ModificationAddTxingTimesAdapter(beans, this);
		lv_times.setAdapter(adapter);
		
		onItemClick();
	}
	@Override
	protected void onDestroy() {
		THIS=null;
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			this.finish();
			break;
		case R.id.bt_add_times://提交
			
			// The dialogs stop adding at three, so more than three rows can only come from the
			// saved list combined with the extras.
			if(beans.size()==0){
				Toast.makeText(ModificationAddTxingTimesActivity.this, "请先添加", Toast.LENGTH_LONG).show();
				return;
			}else if(beans.size()>3){
				Toast.makeText(ModificationAddTxingTimesActivity.this, "最多只能添加3条", Toast.LENGTH_LONG).show();
				return;
			}
			for(int i=0;i<beans.size();i++){
				data.add(beans.get(i).getTiems());
			}
			
			// finish() does not end this method, so commitTag and the preference save below still
			// run after the result is set.
			intent.putStringArrayListExtra("times", data);
			this.setResult(RESULT_OK, intent);
			this.finish();
			// A non-empty commitTag makes the next opening of this screen reload the list saved
			// below.
			AllStaticMessage.commitTag="0";
			
			Gson gson = new Gson();  
			String s = gson.toJson(beans);  
			sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);  
			//存入数据  
			 editor = sharedPreferences.edit();  
			// The whole list, in its sorted order, is stored as one JSON string. The next load in
			// initView reads it back.
			editor.putString("name", s);  
			//提交数据  
			editor.commit();  
			break;
		case R.id.iv_header_right://添加时间
			timestart = MyTools.dateFormat("");
			showDialog();
			
			break;
		default:
			break;
		}
	}
	/**
	 * Uses the editor field, which is only assigned by a submit in this instance, so it depends on
	 * a submit having run first.
	 */
	public void clear(){
		editor.clear();
		editor.commit();
	}
	/**
	 * 清除保存的时间数据
	 */
	public static void clearDate() {
		if(ModificationAddTxingTimesActivity.THIS!=null){
			ModificationAddTxingTimesActivity.THIS.clear();
		}
		
		
	}

	private void onItemClick(){
		lv_times.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The dialog opens at the tapped row's time, and the row is replaced only when the
				// user confirms.
				String sTime = beans.get(position).getTiems();
				timestart = MyTools.dateFormat(sTime);
				pickTime = new TimeDialog(ModificationAddTxingTimesActivity.this, timestart) {
					
					@Override
					public void onEnsure(String date) {
						
						// The old row is removed before the size check, so a full list of three
						// drops to two and the new time fits. With four rows, three remain, the
						// toast shows, and the tapped time is dropped without a replacement. The
						// new time is not checked for duplicates here.
						beans.remove(position);
						if (beans.size() >= 3) {
							Toast.makeText(
									ModificationAddTxingTimesActivity.this,
									"最多只能添加3条", Toast.LENGTH_LONG).show();
						} else {
							bean = new AddTxingTimesBean();
							bean.setTiems(date);
							beans.add(bean);
							ComparatorToTime();
							adapter.notifyDataSetChanged();
						}
						
					}
				};
				pickTime.show();
				
			}
		});
		
	}
	private void showDialog() {
		
		pickTime = new TimeDialog(ModificationAddTxingTimesActivity.this, timestart) {
			

			@Override
			public void onEnsure(String date) {
				// The new time is refused when three rows already exist. Otherwise it is compared
				// against each existing time.
				if(beans.size()>=3){
					Toast.makeText(ModificationAddTxingTimesActivity.this, "最多只能添加3条", Toast.LENGTH_LONG).show();
				}else{
					if (beans.size() != 0) {
						for (int i = 0; i < beans.size(); i++) {
							// On the first equal time the method returns, so equlas ends false
							// only when the scan finds no match.
							if (beans.get(i).getTiems().equals(date)) {
								equlas=true;
								Toast.makeText(
										ModificationAddTxingTimesActivity.this,
										"不能重复添加", Toast.LENGTH_LONG).show();
								return;
							}else{
								equlas=false;
							}
						}
					}	
						if (!equlas) {
							bean = new AddTxingTimesBean();
							bean.setTiems(date);
							beans.add(bean);
							ComparatorToTime();
							adapter.notifyDataSetChanged();
						}
					
				}
				
				
				
			
			}
		};
		
		pickTime.show();
		
	}
	private void ComparatorToTime(){
		// Sorts by plain string comparison, so order is correct only for equal-width text. For
		// example, "08:00" sorts before "12:30", but "9:00" sorts after it.
		Collections.sort(beans, new Comparator<AddTxingTimesBean>() { 
			@Override
			public int compare(AddTxingTimesBean lhs, AddTxingTimesBean rhs) {
				return lhs.getTiems().compareTo(rhs.getTiems());
			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without a result, so the caller receives RESULT_CANCELED and nothing is
		// saved.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return false;
		}
		return false;
	}
}
