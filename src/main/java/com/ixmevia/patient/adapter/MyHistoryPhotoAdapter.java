/*
 * Shows one remote image per URL string in a grid or list, reusing recycled cells through a
 * ViewHolder kept in the view tag. Each URL goes to the shared ImageLoader, which uses one
 * placeholder drawable while loading, for an empty URL and on failure. Count and items are read
 * live from the held list, so the caller's changes to it appear after notifyDataSetChanged.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.MyTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 咨询详情里的图片网格，每格一张图片（地址列表按引用持有）。
 */
public class MyHistoryPhotoAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	DisplayImageOptions options;
	public MyHistoryPhotoAdapter(Context context,List<String> list){
		this.context=context;
		this.list=list;
		// Built once per adapter and shared by every cell, not rebuilt on each getView call.
		options=MyTools.createOptions(R.drawable.find_message_bg);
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
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_history_photo, null);
			viewHolder.iv_image_photo=(ImageView)convertView.findViewById(R.id.iv_image_photo);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position), viewHolder.iv_image_photo, options);
		return convertView;
	}

	class ViewHolder{
		ImageView iv_image_photo;
	}
}
