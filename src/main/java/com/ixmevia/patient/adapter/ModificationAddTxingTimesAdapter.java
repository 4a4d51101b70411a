/*
 * Reminder time list adapter: each row shows an AddTxingTimesBean's time text and a delete link.
 * Tapping delete removes that entry from the list the caller also holds and then rebinds all rows.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.AddTxingTimesBean;

import java.util.List;

/**
 * 提醒时间列表。列表与界面共用同一个 List，"删除"从中去掉该时间并刷新。
 */
public class ModificationAddTxingTimesAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's own List object, so removals made here are seen by the caller when it reads the
	 * remaining times.
	 */
	private List<AddTxingTimesBean> beans;

	public ModificationAddTxingTimesAdapter(List<AddTxingTimesBean> beans, Context context) {
		this.beans = beans;
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Each row holds two views, the time text and the delete link, both cached in the
			// ViewHolder.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_add_time_list, null);
			viewHolder.tv_add_times = (TextView) convertView.findViewById(R.id.tv_add_times);
			viewHolder.tv_delete_times = (TextView) convertView.findViewById(R.id.tv_delete_times);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_add_times.setText(beans.get(position).getTiems());
		// 每次绑定都重设监听，复用的行删除的是当前位置
		viewHolder.tv_delete_times.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing shifts later entries down by one, for example deleting index 1 of
				// [8:00, 12:00, 18:00] leaves 18:00 at index 1; notifyDataSetChanged rebinds each
				// row so its listener captures its new position.
				beans.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_add_times;
		TextView tv_delete_times;
	}
}
