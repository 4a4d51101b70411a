/*
 * Favourites list adapter: each row shows a CollectBean's title, abstract and creation time as
 * text, and loads its content image through the shared Universal Image Loader instance. Row views
 * are inflated once and rebound through a ViewHolder, and the display options are built a single
 * time when the adapter is created.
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
import com.ixmevia.patient.bean.CollectBean;
import com.ixmevia.patient.tools.MyTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的收藏：图片、标题、摘要、收藏时间。列表按引用持有，调用者换掉或追加 beans 后需 notifyDataSetChanged。
 */
public class MyCollectAdapter extends BaseAdapter {

	/**
	 * Public and read on every getCount and getView call, so assigning a new list takes effect on
	 * the next refresh.
	 */
	public List<CollectBean> beans;
	public Context context;
	DisplayImageOptions options;
	public MyCollectAdapter(Context context,List<CollectBean> beans){
		this.context=context;
		this.beans=beans;
		// Built once with the find_message_bg drawable and reused for every row.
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
		// Only inflated when no recycled row is offered; otherwise the four views come back from
		// the tag.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_comment_list, null);
			viewHolder.iv_comment_photo=(ImageView)convertView.findViewById(R.id.iv_comment_photo);
			viewHolder.tv_comment_title=(TextView)convertView.findViewById(R.id.tv_comment_title);
			viewHolder.tv_comment_content=(TextView)convertView.findViewById(R.id.tv_comment_content);
			viewHolder.tv_comment_time=(TextView)convertView.findViewById(R.id.tv_comment_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.tv_comment_title.setText(beans.get(position).getContentTitle());
		viewHolder.tv_comment_content.setText(beans.get(position).getContentAbstract());
		// Shows createTime exactly as the bean holds it, with no formatting here.
		viewHolder.tv_comment_time.setText(beans.get(position).getCreateTime());
		// The ImageLoader singleton has to be initialized before this runs; a recycled row passes
		// the same ImageView, so the loader handles the new URL for that view.
		ImageLoader.getInstance().displayImage(beans.get(position).getContentImage(), viewHolder.iv_comment_photo, options);
		return convertView;
	}

	class ViewHolder{
		ImageView iv_comment_photo;
		TextView tv_comment_title;
		TextView tv_comment_content;
		TextView tv_comment_time;
	}
}
