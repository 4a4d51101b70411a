/*
 * Consultation history adapter: each row shows a MyHistoryBean's doctor name, question text and
 * creation time. Row views are inflated once and then rebound through a ViewHolder stored in each
 * view's tag.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.MyHistoryBean;

import java.util.List;

/**
 * 咨询历史：医生、问题、时间。列表按引用持有，调用者换掉或追加 beans 后需 notifyDataSetChanged。
 */
public class MyHistoryAdapter extends BaseAdapter {

	/**
	 * Public and read on every getCount and getView call, so assigning a new list takes effect on
	 * the next refresh.
	 */
	public List<MyHistoryBean> beans;
	public Context context;
	public MyHistoryAdapter(Context context,List<MyHistoryBean> beans){
		this.context=context;
		this.beans=beans;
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
		// Ids are plain positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when there is no recycled view to reuse.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_history_list, null);
			viewHolder.tv_doctor_name=(TextView)convertView.findViewById(R.id.tv_doctor_name);
			viewHolder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
			viewHolder.tv_date=(TextView)convertView.findViewById(R.id.tv_date);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.tv_doctor_name.setText(beans.get(position).getDoctorName());
		viewHolder.tv_content.setText(beans.get(position).getContent());
		// The time is shown exactly as the bean holds it, with no formatting here.
		viewHolder.tv_date.setText(beans.get(position).getCreateTime());
		return convertView;
	}

	class ViewHolder{
		TextView tv_doctor_name;
		TextView tv_content;
		TextView tv_date;
	}
}
