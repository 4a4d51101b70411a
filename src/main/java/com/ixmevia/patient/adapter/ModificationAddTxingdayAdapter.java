/*
 * Single-choice reminder-day list built on plain maps. Each row shows the map's "name" value, and
 * its text colour and tick come from the position-keyed isSelected map. Callers change that map
 * through getIsSelected and then refresh the adapter.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevia.patient.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提醒天数列表（单选），每项的 "name" 为显示文字。isSelected 记录每一行是否选中：initDate 全部清为未选，调用者再把选中行置为 true。
 */
public class ModificationAddTxingdayAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each map must hold a String under "name"; getView casts it, so a value of another type there
	 * throws ClassCastException.
	 */
	private List<Map<String, Object>> list;
	private HashMap<Integer, Boolean> isSelected;

	public ModificationAddTxingdayAdapter(List<Map<String, Object>> list, Context context) {
		this.list = list;
		this.context = context;
		isSelected = new HashMap<Integer, Boolean>();
		initDate(list);
	}

	// 初始化选中状态：全部未选
	public void initDate(List<Map<String, Object>> list) {
		// Clearing first drops keys past the end of a shorter list, for example going from 7 rows
		// to 3 leaves only keys 0 to 2.
		isSelected.clear();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Returns the live map, so a caller's put(i, true) shows on the next getView after
	 * notifyDataSetChanged.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflated only when no recycled row is offered; the ViewHolder keeps the text and tick
		// views.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_modification_add_days, null);
			viewHolder.tv_add_days = (TextView) convertView.findViewById(R.id.tv_add_days);
			viewHolder.iv_days_chick = (ImageView) convertView.findViewById(R.id.iv_days_chick);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_add_days.setText((String) list.get(position).get("name"));
		// 选中行绿字并显示勾，其余黑字不显示勾
		if (Boolean.TRUE.equals(isSelected.get(position))) {
			viewHolder.tv_add_days.setTextColor(0xff08cc88);
			viewHolder.iv_days_chick.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_add_days.setTextColor(0xff333333);
			// INVISIBLE keeps the tick's space, so the row layout does not shift between the
			// selected and unselected states.
			viewHolder.iv_days_chick.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_add_days;
		ImageView iv_days_chick;
	}
}
