/*
 * Vertical LinearLayout that shows one full-width row per adapter item, with no recycling or
 * scrolling. It rebuilds every row when an adapter is set and again whenever that adapter reports
 * a change through the registered observer.
 */
package com.ixmevia.patient.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 预约日历: 适配器的每一项 (一天) 占一行, 数据变化 (notifyDataSetChanged) 时重新排列。
 */
public class MovieLayout extends LinearLayout {
	private BaseAdapter mAdapter;
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}
	};

	public MovieLayout(Context context) {
		this(context, null);
	}

	public MovieLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		// Unregistering the old adapter stops its later changes from rebuilding this layout.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		fillViews();
	}

	private void fillViews() {
		removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// No convertView is passed, so the adapter builds a fresh view for every row on every
			// rebuild.
			addView(mAdapter.getView(i, null, this), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
