/*
 * Lists report groups. Each row shows a year and a date, a line image that alternates between two
 * drawables by position, and a GridView filled by a new LookReprotAGridViewdapter over that bean's
 * reports. When a row is first inflated, it also appends line ImageViews to its LinearLayout, with
 * the number set by the size of the whole beans list. The list is held by reference, and rows are
 * recycled through a tagged ViewHolder.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.LookReprotBean;

import java.util.List;

public class LookReprotAdapter extends BaseAdapter {
	/**
	 * Holds only the grid adapter made by the latest getView call; each row's grid keeps its own
	 * adapter instance.
	 */
	LookReprotAGridViewdapter adapter;
	private Context mContext;
	public List<LookReprotBean> beans;

	public LookReprotAdapter(Context context,List<LookReprotBean> beans){
		mContext = context;
		this.beans=beans;
	}


	public int getCount() {
		return beans.size();
	}

	
	public Object getItem(int i) {
		return beans.get(i);
	}

	
	public long getItemId(int i) {
		return i;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_look_reprot, null);
			viewHolder.ll_linearlayout=(LinearLayout)convertView.findViewById(R.id.ll_linearlayout);
			viewHolder.iv_line_image=(ImageView)convertView.findViewById(R.id.iv_line_image);
			viewHolder.tv_date=(TextView)convertView.findViewById(R.id.tv_date);
			viewHolder.tv_year=(TextView)convertView.findViewById(R.id.tv_year);
			viewHolder.gridView=(GridView)convertView.findViewById(R.id.gv_hotter);
			// One line image is added for each started block of three list entries, up to 15
			// entries: 1–3 give one, 4–6 two, 7–9 three, 10–12 four and 13–15 five. For example, 7
			// entries give three images, and more than 15 add none. This runs only at inflation,
			// so a recycled row keeps the images it got then.
			if (beans.size()<=3) {
				ImageView img=new ImageView(mContext);
				addPhoto(viewHolder, img);
			}else if (beans.size()>3&&beans.size()<=6) {
				ImageView img=new ImageView(mContext);
				addPhoto(viewHolder, img);
				ImageView img1=new ImageView(mContext);
				addPhoto(viewHolder, img1);
			}else if (beans.size()>6&&beans.size()<=9) {
				ImageView img=new ImageView(mContext);
				addPhoto(viewHolder, img);
				ImageView img1=new ImageView(mContext);
				addPhoto(viewHolder, img1);
				ImageView img2=new ImageView(mContext);
				addPhoto(viewHolder, img2);
			}else if (beans.size()>9&&beans.size()<=12) {
				ImageView img=new ImageView(mContext);
				addPhoto(viewHolder, img);
				ImageView img1=new ImageView(mContext);
				addPhoto(viewHolder, img1);
				ImageView img2=new ImageView(mContext);
				addPhoto(viewHolder, img2);
				ImageView img3=new ImageView(mContext);
				addPhoto(viewHolder, img3);
			}else if (beans.size()>12&&beans.size()<=15) {
				ImageView img=new ImageView(mContext);
				addPhoto(viewHolder, img);
				ImageView img1=new ImageView(mContext);
				addPhoto(viewHolder, img1);
				ImageView img2=new ImageView(mContext);
				addPhoto(viewHolder, img2);
				ImageView img3=new ImageView(mContext);
				addPhoto(viewHolder, img3);
				ImageView img4=new ImageView(mContext);
				addPhoto(viewHolder, img4);
			}
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.tv_year.setText(beans.get(position).getYearString());
		viewHolder.tv_date.setText(beans.get(position).getDateString());
		// Even positions get one drawable and odd positions the other, so neighbouring rows
		// alternate.
		if (position%2==0) {
			viewHolder.iv_line_image.setImageResource(R.drawable.new_baogaodan_shui);
		}else{
			viewHolder.iv_line_image.setImageResource(R.drawable.new_baogaodan_xin);
		}
		viewHolder.gridView.setVerticalSpacing(80);
		// A fresh grid adapter is built on every bind, so a recycled row's grid shows this item's
		// reports.
		adapter=new LookReprotAGridViewdapter(mContext,beans.get(position).getReports());
		viewHolder.gridView.setAdapter(adapter);
		return convertView;
	}
	private void addPhoto(ViewHolder viewHolder,ImageView img) {
		img.setImageResource(R.drawable.new_baogaodian_line);
		viewHolder.ll_linearlayout.addView(img);
	}
	class ViewHolder{
		LinearLayout ll_linearlayout;
		ImageView iv_line_image;
		GridView gridView;
		TextView tv_date;
		TextView tv_year;
	}
}
