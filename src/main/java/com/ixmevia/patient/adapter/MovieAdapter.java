/*
 * Renders one row per day from a list of RiliBean items, showing the date, the weekday name and
 * two slot cells. Each cell's colour and label come from that day's first two reservation entries.
 * Each bind also installs click listeners on both cells. A click reads back the cell's current
 * label and either does nothing, shows a Toast, or calls onDateClick, which a concrete subclass
 * must implement.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.RiliBean;

import java.util.List;

public abstract class MovieAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Held by reference and read on every getCount and getView call, so changes made by the owner
	 * appear once the list view is refreshed.
	 */
	List<RiliBean> list;

	/**
	 * Caches the four cells looked up once per inflated row, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_date,tv_weekend;
		TextView bt_am,bt_pm;
	}

	Intent intent;

	public MovieAdapter(Context context, List<RiliBean> list) {
		this.context = context;
		this.list = list;


	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int location, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Only a fresh row is inflated and gets a holder attached as its tag; a recycled
		// convertView already carries one.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_yuyue_movie, null);
			holder.tv_date= (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_weekend = (TextView) convertView.findViewById(R.id.tv_weekend);
			holder.bt_am= (TextView)convertView.findViewById(R.id.bt_am);
			holder.bt_pm= (TextView)convertView.findViewById(R.id.bt_pm);


			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text before the first space, minus its first five characters, becomes the date
		// label; a first token shorter than five characters makes substring throw.
		String[] dates=list.get(location).getDate().split(" ");
		holder.tv_date.setText(dates[0].substring(5));
		holder.tv_weekend.setText(list.get(location).getWeekDayName());// 星期几

		// Each day needs at least two reservation entries. Index 0 is the morning slot and index 1
		// is the afternoon slot.
		String isFullAm = list.get(location).getDayPartReservations().get(0).getIsFull();
		String isFullPm = list.get(location).getDayPartReservations().get(1).getIsFull();
		boolean isAvailableAm=list.get(location).getDayPartReservations().get(0).isIsAvailable();
		boolean isAvailablePm= list.get(location).getDayPartReservations().get(1).isIsAvailable();
		//判断是否开放，开放继续，不开放就不显示
		if(isAvailableAm){
			//判断约满
			if(!"".equals(isFullAm)){//约满
							// Any non-empty isFull text counts as full and becomes the label
							// itself. The click handler later compares the label against one fixed
							// literal, so only that exact text gives the Toast and any other text
							// still reaches onDateClick.
							holder.bt_am.setBackgroundColor(Color.parseColor("#fff7f7f7"));
							holder.bt_am.setText(isFullAm);// 上午挂号情况，为约满时则直接显示挂号情况
							holder.bt_am.setTextColor(Color.parseColor("#ff8c8b8d"));//字体颜色

			}else{//未约满
							holder.bt_am.setBackgroundColor(Color.parseColor("#ff08cc88"));
							holder.bt_am.setTextColor(Color.parseColor("#ffffffff"));
							// An open slot's label is the doctor type, a line break, then the
							// price.
							StringBuffer sb= new StringBuffer();
							sb.append(list.get(location).getDayPartReservations().get(0).getDoctorType()).append("\n").append(list.get(location).getDayPartReservations().get(0).getPrice());
							holder.bt_am.setText(sb.toString());

			}
		}else{//没开放
			// The empty label set here is what makes the click handler ignore this slot.
			holder.bt_am.setBackgroundColor(Color.parseColor("#ffffffff"));
			holder.bt_am.setText("");
		}

		if(isAvailablePm){
			//判断约满
			if(!"".equals(isFullPm)){//约满
							holder.bt_pm.setBackgroundColor(Color.parseColor("#fff7f7f7"));// 下午挂号情况
							holder.bt_pm.setText(isFullPm);
							holder.bt_pm.setTextColor(Color.parseColor("#ff8c8b8d"));
			}else{//未约满
							holder.bt_pm.setBackgroundColor(Color.parseColor("#ff08cc88"));
							holder.bt_pm.setTextColor(Color.parseColor("#ffffffff"));

							StringBuffer sb= new StringBuffer();
							sb.append(list.get(location).getDayPartReservations().get(1).getDoctorType()).append("\n").append(list.get(location).getDayPartReservations().get(1).getPrice());
							holder.bt_pm.setText(sb.toString());
			}

		}else{
			holder.bt_pm.setBackgroundColor(Color.parseColor("#ffffffff"));
			holder.bt_pm.setText("");
		}
		//点击上午
		holder.bt_am.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amname=holder.bt_am.getText().toString();
				if(!amname.equals("")){
					if(amname.equals("约满")){
						Toast.makeText(context, "预约已满，请选择其它日期", Toast.LENGTH_SHORT).show();
					}else{
						onDateClick(1,location);
					}
				}
			}
		});

		holder.bt_pm.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String pmname=holder.bt_pm.getText().toString();
				


				if(!pmname.equals("")){
					if(pmname.equals("约满")){
						Toast.makeText(context, "预约已满，请选择其它日期", Toast.LENGTH_SHORT).show();
					}else{
						onDateClick(2,location);
					}
				}
			}
		});


		return convertView;

	}


	/**
	 * Called only for a slot whose label is non-empty and differs from the fixed full literal.
	 */
	public abstract void onDateClick(int status,int position);//1为上午，2为下午

}
