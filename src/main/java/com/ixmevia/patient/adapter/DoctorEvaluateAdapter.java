/*
 * Renders user evaluations of a doctor. Each row holds the commenter's name, the time, the comment
 * text, an avatar in a CircleImageView and a satisfaction label whose text and colour depend on
 * the numeric satisfaction. Data comes from the caller's DoctorEvaluateBean list, which is held by
 * reference, and rows are reused through a tagged ViewHolder.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.DoctorEvaluateBean;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoctorEvaluateAdapter extends BaseAdapter {
	Context mContext;
	public List<DoctorEvaluateBean>beans;
	DisplayImageOptions options;
	public DoctorEvaluateAdapter(Context context,List<DoctorEvaluateBean>beans){
		mContext=context;
		this.beans=beans;
		// Avatar options use doctor_photo_bg via MyTools.createOptions and are shared by all rows.
		options=MyTools.createOptions(R.drawable.doctor_photo_bg);
	}
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int i) {
		return beans.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_comment, null);
			viewHolder.item_tv_user_name=(TextView)convertView.findViewById(R.id.item_tv_user_name);
			viewHolder.img=(CircleImageView)convertView.findViewById(R.id.item_user_comment_touxiang);
			viewHolder.item_tv_pinglundu=(TextView)convertView.findViewById(R.id.item_tv_pinglundu);
			viewHolder.item_tv_time=(TextView)convertView.findViewById(R.id.item_tv_time);
			viewHolder.item_user_comment_content=(TextView)convertView.findViewById(R.id.item_user_comment_content);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.item_tv_user_name.setText(beans.get(position).getUserName());
		viewHolder.item_tv_time.setText(beans.get(position).getTimeLast());
		viewHolder.item_user_comment_content.setText(beans.get(position).getContent());
		ImageLoader.getInstance().displayImage(beans.get(position).getUserAvatar(), viewHolder.img, options);
		// Each of the values 0, 1 and 2 gets its own label text and opaque ARGB text colour. A
		// value outside 0–2 matches no branch, so the label keeps whatever text and colour the
		// view already had. On a recycled row, that is the previous item's label.
		int sf=beans.get(position).getSatisfaction();
		if (sf==0) {
			viewHolder.item_tv_pinglundu.setText("【不满意】");
			viewHolder.item_tv_pinglundu.setTextColor(0xff7a7a7a);
		}else if (sf==1) {
			viewHolder.item_tv_pinglundu.setText("【满意】");
			viewHolder.item_tv_pinglundu.setTextColor(0xffe95f03);
		}else if (sf==2) {
			viewHolder.item_tv_pinglundu.setText("【非常满意】");
			viewHolder.item_tv_pinglundu.setTextColor(0xffd13843);
		}
		return convertView;
	}
	class ViewHolder{
		TextView item_tv_user_name;
		TextView item_tv_time;
		TextView item_user_comment_content;
		CircleImageView img;
		TextView item_tv_pinglundu;
	}

}
