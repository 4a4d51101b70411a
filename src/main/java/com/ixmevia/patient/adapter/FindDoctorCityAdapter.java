/*
 * Adapter for the region pop-up that lists HospitalBigCityBean names one per row; each row view is
 * inflated once and rebound through a ViewHolder.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.HospitalBigCityBean;

import java.util.List;

/**
 * 找专家的地区弹窗列表，每行一个地区名。
 */
public class FindDoctorCityAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Private with no setter, so the adapter always shows the list it was built with; edits to
	 * that list show after notifyDataSetChanged.
	 */
	private List<HospitalBigCityBean> beans;

	public FindDoctorCityAdapter(Context context, List<HospitalBigCityBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_doctor_city, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row keeps its holder in the tag, so only the text is rebound.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_name.setText(beans.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
