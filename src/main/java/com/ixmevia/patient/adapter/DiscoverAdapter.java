/*
 * Supplies list rows for NewCousultBean items, each showing the item's title, its read count and
 * an image fetched through ImageLoader. The caller's list is held by reference in beans, and rows
 * are recycled through a ViewHolder kept in the view's tag.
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
import com.ixmevia.patient.bean.NewCousultBean;
import com.ixmevia.patient.tools.MyTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiscoverAdapter extends BaseAdapter {
	private Context mContext;
	public List<NewCousultBean>beans;
	DisplayImageOptions options;
	public DiscoverAdapter(Context context,List<NewCousultBean>beans){
		this.beans=beans;
		mContext=context;
		// A single DisplayImageOptions built from find_message_bg is reused for every image
		// request.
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
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_new_discover, null);
			viewHolder.iv_new_photo=(ImageView)convertView.findViewById(R.id.iv_new_photo);
			viewHolder.tv_new_title=(TextView)convertView.findViewById(R.id.tv_new_title);
			viewHolder.tv_people_name=(TextView)convertView.findViewById(R.id.tv_people_name);
			viewHolder.tv_new_num=(TextView)convertView.findViewById(R.id.tv_new_num);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.tv_new_title.setText(beans.get(position).getTitle());
		// The read count is joined to an empty string so that setText receives text. An int passed
		// directly would be treated as a string resource id.
		viewHolder.tv_new_num.setText(beans.get(position).getReadCount()+"");
		// The image is requested on every bind, so a recycled row shows this position's picture
		// rather than the one from its previous item.
		ImageLoader.getInstance().displayImage(beans.get(position).getImage(), viewHolder.iv_new_photo, options);
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv_new_photo;
		TextView tv_new_title;
		TextView tv_people_name;
		TextView tv_new_num;
	}
}
