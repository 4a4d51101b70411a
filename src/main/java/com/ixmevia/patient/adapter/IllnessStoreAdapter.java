/*
 * Adapter that shows IllnessStoreListItemBean disease names one per row, reusing row views through
 * a ViewHolder stored in each view's tag.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.IllnessStoreListItemBean;

import java.util.List;

/**
 * 病种列表，每行一个病名。列表按引用持有，调用者换掉或追加 beans 后需 notifyDataSetChanged。
 */
public class IllnessStoreAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getCount and getView read this field on every call, so assigning a new list takes effect on
	 * the next refresh.
	 */
	public List<IllnessStoreListItemBean> beans;

	public IllnessStoreAdapter(Context context, List<IllnessStoreListItemBean> beans) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_illness_store, null);
			viewHolder.tv_illness_name = (TextView) convertView.findViewById(R.id.tv_illness_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Shows getDiseaseName; this is the only binding difference from DrugStoreAdapter, which
		// uses the same row layout.
		viewHolder.tv_illness_name.setText(beans.get(position).getDiseaseName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_illness_name;
	}
}
