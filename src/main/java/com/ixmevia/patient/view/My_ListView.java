/*
 * ListView measured against a near-unbounded at-most height, so it grows to show every row and an
 * enclosing scroll view does the scrolling.
 */
package com.ixmevia.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView: 按全部内容的高度测量, 不再自己滚动。
 */
public class My_ListView extends ListView {

	public My_ListView(Context context) {
		super(context);
	}

	public My_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public My_ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 clears the two bits a measure spec uses for its mode, giving the
		// largest size allowed.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
