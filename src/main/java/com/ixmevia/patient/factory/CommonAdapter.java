/*
 * Generic list adapter. getView gets a recycled or new row through ViewHolder.get, passes it with
 * the item to the subclass's convert, then returns the row. The list is held by reference and read
 * on each call.
 */
package com.ixmevia.patient.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每行用同一个布局，子类只在 convert 里把数据绑定到 ViewHolder 查到的控件上。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected List<T> mDatas;
	protected Context mContext;
	protected int mItemLayoutId;

	public CommonAdapter(List<T> mDatas, Context mContext, int mItemLayoutId) {
		this.mDatas = mDatas;
		this.mContext = mContext;
		this.mItemLayoutId = mItemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	/**
	 * Runs for every row shown, recycled ones included, so it has to set every view it touches.
	 */
	public abstract void convert(ViewHolder viewHolder, T item);
}
