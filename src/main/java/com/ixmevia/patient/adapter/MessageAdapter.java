/*
 * Adapts MessageBean items through CommonAdapter. It hands the superclass the data list, context
 * and row layout id, and keeps its own references to that list and context.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;

import com.ixmevia.patient.bean.MessageBean;
import com.ixmevia.patient.factory.CommonAdapter;
import com.ixmevia.patient.factory.ViewHolder;

import java.util.List;

public class MessageAdapter extends CommonAdapter<MessageBean>{
	private Context mContext;
	List<MessageBean>beans;
	
	public MessageAdapter(List<MessageBean> mDatas, Context mContext, int mItemLayoutId) {
		super(mDatas, mContext, mItemLayoutId);
		this.mContext=mContext;
		beans=mDatas;
	}

	@Override
	public void convert(ViewHolder viewHolder, MessageBean item) {
		
	}
}
