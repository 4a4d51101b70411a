/*
 * Shows question-and-answer entries. Each row gets the question as its title, the answering
 * doctor's name, the answer text and the doctor's portrait, which ImageLoader loads
 * asynchronously. Items are read by position from the IllnessDetailsItemBean list given at
 * construction, which the adapter holds by reference. Views are recycled through a ViewHolder kept
 * in the tag.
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
import com.ixmevia.patient.bean.IllnessDetailsItemBean;
import com.ixmevia.patient.tools.MyTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IllnessDetailsAdapter extends BaseAdapter {

	public List<IllnessDetailsItemBean> beans;
	public Context context;
	DisplayImageOptions options;
	public IllnessDetailsAdapter(Context context,List<IllnessDetailsItemBean> beans){
		this.beans=beans;
		this.context=context;
		// All portrait requests share one DisplayImageOptions built from find_message_bg.
		options=MyTools.createOptions(R.drawable.find_message_bg);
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
		// Child views are looked up only when a fresh row is inflated, and later binds reuse the
		// holder from the tag. That is why every field below is set again on each bind,
		// overwriting the recycled row's old content.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_illness_details,null);
			viewHolder.iv_illness_details_photo=(ImageView)convertView.findViewById(R.id.iv_illness_details_photo);
			viewHolder.tv_illness_details_title=(TextView)convertView.findViewById(R.id.tv_illness_details_title);
			viewHolder.tv_illness_details_name=(TextView)convertView.findViewById(R.id.tv_illness_details_name);
			viewHolder.tv_illness_details_yongyao=(TextView)convertView.findViewById(R.id.tv_illness_details_yongyao);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.tv_illness_details_yongyao.setText(beans.get(position).getAnswer());
		viewHolder.tv_illness_details_name.setText(beans.get(position).getDoctorName());		
		viewHolder.tv_illness_details_title.setText(beans.get(position).getQuestion());
		ImageLoader.getInstance().displayImage(beans.get(position).getDoctorPortait(), viewHolder.iv_illness_details_photo, options);
		return convertView;
	}
	class ViewHolder{
		ImageView iv_illness_details_photo;
		TextView tv_illness_details_title;
		TextView tv_illness_details_name;
		TextView tv_illness_details_yongyao;
	}
}
