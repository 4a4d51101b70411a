/*
 * Shows a list of ForWhoBean people and lets the user pick one. Tapping a row stores that person's
 * id in the static AllStaticMessage.peopelId, clears every checked flag, marks the tapped bean and
 * triggers a redraw. getView then styles each row from its bean's checked flag, so selection state
 * lives in the beans rather than in the views.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.ForWhoBean;
import com.ixmevia.patient.url.AllStaticMessage;

import java.util.List;

public class ForWhoAdapter extends BaseAdapter {

	private Context context;

	public List<ForWhoBean> forWhoBeans;

	public ForWhoAdapter(Context context, List<ForWhoBean> forWhoBeans) {
		this.context = context;
		this.forWhoBeans = forWhoBeans;
	}

	@Override
	public int getCount() {
		return forWhoBeans.size();
	}

	@Override
	public Object getItem(int i) {
		return forWhoBeans.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_for_who, null);
			viewHolder.rl_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.iv_image_chick);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(forWhoBeans.get(position).getCallName());
		
			// The listener is set on every bind, not only at inflation, because it captures this
			// call's position. A recycled row must act for its new item.
			viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AllStaticMessage.peopelId=forWhoBeans.get(position).getId();
					for (int i = 0; i < forWhoBeans.size(); i++) {
						forWhoBeans.get(i).checked=false;
					}
					forWhoBeans.get(position).checked=true;
					// notifyDataSetChanged makes the list rebind its visible rows, which resets
					// the previously selected row's icon and colour.
					ForWhoAdapter.this.notifyDataSetChanged();
					Log.d("123", forWhoBeans.get(position).checked+"");
					Log.d("123", forWhoBeans.get(position).getCallName()+"");
				}
			});
		
		// Both branches set the icon and the text colour, so a recycled row never keeps styling
		// from the item it showed before.
		if (forWhoBeans.get(position).checked) {
			viewHolder.img.setBackgroundResource(R.drawable.for_who_chick);
			viewHolder.name.setTextColor(0xff08cc88);
		} else {
			viewHolder.img.setBackgroundResource(R.drawable.for_who_nochick);
			viewHolder.name.setTextColor(0xff333333);
		}
		
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_item;
		ImageView img;
		TextView name;
		TextView age;
		TextView sex;
	}
}
