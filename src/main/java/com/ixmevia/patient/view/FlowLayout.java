/*
 * ViewGroup that places children left to right and starts a new row when the next child would pass
 * the inner width, leaving SPACING pixels between children and rows. setAdapter rebuilds all
 * children from the adapter and wires each one to report its position to the listener. onMeasure
 * and onLayout walk the children with the same wrapping rule, so the measured height matches where
 * children are placed.
 */
package com.ixmevia.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixmevia.patient.adapter.FlowAdapter;

/**
 * 流式布局: 子 View 从左到右排列, 一行放不下时换行。子 View 由 FlowAdapter 生成, 点击时回调
 * OnItemClickListrener。
 */
public class FlowLayout extends ViewGroup {
	/** 标签之间的间距 (px) */
	private static final int SPACING = 10;

	public interface OnItemClickListrener {
		void onItemClick(ViewGroup parent, View v, int position);
	}

	/**
	 * May be null, or set after setAdapter; the click handlers read it at click time.
	 */
	private OnItemClickListrener mListener;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListrener(OnItemClickListrener listener) {
		mListener = listener;
	}

	public void setAdapter(FlowAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied to a final local so each click handler reports its own index.
			final int position = i;
			View child = adapter.getView(this, i);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemClick(FlowLayout.this, v, position);
					}
				}
			});
			// Explicit wrap-content params, so each child is measured at its natural size.
			addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The x > 0 test keeps at least one child per row, so a child wider than the row gets
			// its own row instead of leaving an empty line above it.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += lineHeight + SPACING;
				lineHeight = 0;
			}
			// Spacing is added after every child, so the wrap test needs room for it too. With
			// width 300 and children 140 wide, x goes 0, 150, 300. The third child then fails
			// 300+140 <= 300 and wraps.
			x += child.getMeasuredWidth() + SPACING;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// Height is the completed rows with their spacing plus the last row's tallest child; with
		// no children it is just the padding. resolveSize then fits it to the parent's limit.
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > 0 && x + w > width) {
				x = 0;
				y += lineHeight + SPACING;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + SPACING;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
