/*
 * Binds news beans to rows that show a title, creation time, abstract and a remotely loaded
 * picture. Rows are recycled through a ViewHolder stored as the view tag, so the four child views
 * are looked up only when a row is first inflated. The bean list is a public field and is read on
 * every getCount and getView call.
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

/**
 * 新闻资讯列表：图片、标题、时间、摘要。列表按引用持有，调用者换掉或追加 beans 后需 notifyDataSetChanged。
 */
public class NewCousultAdapter extends BaseAdapter {

	public List<NewCousultBean> beans;
	public Context context;
	DisplayImageOptions options;
	public NewCousultAdapter(Context context,List<NewCousultBean> beans){
		this.context=context;
		this.beans=beans;
		// One options object serves all rows; find_message_bg covers loading, an empty URL and
		// failure.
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
		// The id is just the row position, so it changes whenever items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_find_message, null);
			viewHolder.iv_photo=(ImageView)convertView.findViewById(R.id.iv_photo);
			viewHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
			viewHolder.tv_date=(TextView)convertView.findViewById(R.id.tv_date);
			viewHolder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Every field is set on every call, recycled rows included, so no text or image from an
		// earlier position stays visible.
		viewHolder.tv_title.setText(beans.get(position).getTitle());
		viewHolder.tv_date.setText(beans.get(position).getCreateTime());
		viewHolder.tv_content.setText(beans.get(position).getAbstract());
		ImageLoader.getInstance().displayImage(beans.get(position).getImage(), viewHolder.iv_photo, options);
		return convertView;
	}

	class ViewHolder{
		ImageView iv_photo;
		TextView tv_title;
		TextView tv_date;
		TextView tv_content;
	}
}
