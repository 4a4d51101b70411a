/*
 * Adapts FindMessageBean items through the project's CommonAdapter. It hands the superclass the
 * data list, context and row layout id, and also keeps its own references to that list and
 * context.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.FindMessageBean;
import com.ixmevia.patient.factory.CommonAdapter;
import com.ixmevia.patient.factory.ViewHolder;

import java.util.List;

public class FindMessageAdapter extends CommonAdapter<FindMessageBean> {
	List<FindMessageBean>beans;
	public Context context;

	public FindMessageAdapter(List<FindMessageBean> mDatas, Context mContext, int mItemLayoutId) {
		super(mDatas, mContext, mItemLayoutId);
		beans=mDatas;
		context=mContext;
	}

	
	@Override
	public void convert(ViewHolder viewHolder, FindMessageBean item) {
		ImageView iv_photo=viewHolder.getView(R.id.iv_photo);
	}
}
