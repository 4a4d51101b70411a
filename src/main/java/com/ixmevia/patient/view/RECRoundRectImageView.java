/*
 * ImageView that clips its drawing to a rectangle with rounded corners. The radius is given in dp
 * and converted to pixels once, at construction.
 */
package com.ixmevia.patient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片 (我的头像), 圆角半径 10dp。
 */
public class RECRoundRectImageView extends ImageView {
	private Path mPath = new Path();
	private float mRadius;

	public RECRoundRectImageView(Context context) {
		this(context, null);
	}

	public RECRoundRectImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 10f);
	}

	/**
	 * Package-private so subclasses can pick their own radius; 10dp at density 2.0 gives an
	 * mRadius of 20px.
	 */
	RECRoundRectImageView(Context context, AttributeSet attrs, float radiusDp) {
		super(context, attrs);
		mRadius = radiusDp * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		// The path is rebuilt on every draw from the current size, so it follows resizes.
		mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadius, mRadius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
