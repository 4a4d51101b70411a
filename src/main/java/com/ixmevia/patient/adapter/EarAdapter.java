/*
 * Lists EBHListBean entries as rows of the item_neck layout, putting only each entry's name into a
 * single TextView. Items come from the caller's list, held by reference. Rows are recycled by
 * caching that TextView in a ViewHolder set as the view's tag.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.EBHListBean;

import java.util.List;

public class EarAdapter extends BaseAdapter {

	public Context context;
	public List<EBHListBean> ebhListBeans;
	public EarAdapter(Context context,List<EBHListBean> ebhListBeans){
		this.context=context;
		this.ebhListBeans=ebhListBeans;
	}
	@Override
	public int getCount() {
		return ebhListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return ebhListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_neck, null);
			viewHolder.jibing_name=(TextView)convertView.findViewById(R.id.jibing_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.jibing_name.setText(ebhListBeans.get(position).getName());
		return convertView;
	}
	class ViewHolder{
		TextView jibing_name;
	}
}
