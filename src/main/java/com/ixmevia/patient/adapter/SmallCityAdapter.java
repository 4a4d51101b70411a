/*
 * Shows city names in a single-choice list and colours each row by its flag in isSelected. The map
 * is keyed by row index, not city id. getIsSelected hands out the live map, so callers change the
 * selection by writing into it and then calling notifyDataSetChanged.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.SmallCityBean;

import java.util.HashMap;
import java.util.List;

/**
 * 市列表（单选），第 0 行为"全省"。isSelected 记录每一行是否选中：initDate 全部清为未选，调用者再把选中行置为 true。
 */
public class SmallCityAdapter extends BaseAdapter {
	private Context context;
	private List<SmallCityBean> list;
	private HashMap<Integer, Boolean> isSelected;

	public SmallCityAdapter(List<SmallCityBean> list, Context context) {
		this.list = list;
		this.context = context;
		isSelected = new HashMap<Integer, Boolean>();
		// One false entry per row, so a new adapter shows nothing selected.
		initDate(list);
	}

	// 初始化选中状态：全部未选
	public void initDate(List<SmallCityBean> list) {
		// Clearing first drops keys left over from a longer list. The argument only sizes the map;
		// it does not replace the list being shown.
		isSelected.clear();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_small_list, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_name.setText(list.get(position).getName());
		// 选中行绿字，其余黑字
		if (Boolean.TRUE.equals(isSelected.get(position))) {
			// Reached only when the map holds TRUE for this row; a missing key falls to the else
			// branch because Boolean.TRUE.equals(null) is false.
			viewHolder.tv_name.setTextColor(0xff08cc88);
		} else {
			viewHolder.tv_name.setTextColor(0xff333333);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
