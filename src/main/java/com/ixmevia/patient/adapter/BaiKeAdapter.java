/*
 * Binds a list of BaiKeBean entries to list rows, each showing a title, a creation time, an
 * abstract and an image loaded through the Universal Image Loader singleton. The adapter keeps the
 * caller's list by reference, and getCount, getItem and getView all index into it, so rows follow
 * whatever that list holds when the list view next asks. Each row is inflated once and then reused
 * through a ViewHolder stored in the view's tag.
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
import com.ixmevia.patient.bean.BaiKeBean;
import com.ixmevia.patient.tools.MyTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BaiKeAdapter extends BaseAdapter {

	public List<BaiKeBean> beans;
	public Context context;
	DisplayImageOptions options;
	public BaiKeAdapter(Context context,List<BaiKeBean> beans){
		this.context=context;
		this.beans=beans;
		// Display options are built once from the baike drawable by MyTools.createOptions and are
		// shared by every row's image request.
		options=MyTools.createOptions(R.drawable.baike);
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
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children looked up once. Otherwise the cached holder is read back from the tag.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_find_message_baike, null);
			viewHolder.baike_iv_photo=(ImageView)convertView.findViewById(R.id.baike_iv_photo);
			viewHolder.baike_tv_title=(TextView)convertView.findViewById(R.id.baike_tv_title);
			viewHolder.baike_tv_time=(TextView)convertView.findViewById(R.id.baike_tv_time);
			viewHolder.baike_tv_content=(TextView)convertView.findViewById(R.id.baike_tv_content);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.baike_tv_title.setText(beans.get(position).getTitle());
		viewHolder.baike_tv_time.setText(beans.get(position).getCreateTime());
		viewHolder.baike_tv_content.setText(beans.get(position).getAbstract());
		ImageLoader.getInstance().displayImage(beans.get(position).getImage(), viewHolder.baike_iv_photo, options);
		return convertView;
	}
	
	class ViewHolder{
		ImageView baike_iv_photo;
		TextView baike_tv_title;
		TextView baike_tv_time;
		TextView baike_tv_content;
	}
	
}
