/*
 * Grid adapter for one day's report sheets: each cell shows a LookReprotItemBean's name and loads
 * its image URL through the shared Universal Image Loader instance, using display options built
 * once for the adapter.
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
import com.ixmevia.patient.bean.LookReprotItemBean;
import com.ixmevia.patient.tools.MyTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 某一天的报告单网格：每格报告图片和名称。
 */
public class LookReprotAGridViewdapter extends BaseAdapter {

	private Context mContext;
	private List<LookReprotItemBean> beans;
	DisplayImageOptions options;
	public LookReprotAGridViewdapter(Context context,List<LookReprotItemBean> beans){
		mContext=context;
		this.beans=beans;
		// Built once with the report drawable and reused for every cell rather than per getView
		// call.
		options=MyTools.createOptions(R.drawable.new_hospital_baogaodan);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A cell is inflated only when no recycled view is offered; otherwise its ViewHolder comes
		// back from the tag.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_reprot_gridview, null);
			viewHolder.iv_image_photo=(ImageView)convertView.findViewById(R.id.iv_image_photo);
			viewHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.tv_title.setText(beans.get(position).getName());
		// The ImageLoader singleton has to be initialized with a configuration before this runs. A
		// recycled cell passes the same ImageView, so the loader handles the new URL for that
		// view.
		ImageLoader.getInstance().displayImage(beans.get(position).getImage(), viewHolder.iv_image_photo, options);
		return convertView;
	}

	class ViewHolder{
		ImageView iv_image_photo;
		TextView tv_title;
	}
}
