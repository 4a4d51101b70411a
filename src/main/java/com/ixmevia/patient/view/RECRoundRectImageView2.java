/*
 * The same rounded-corner image with a 5dp radius, chosen through the parent's package-private
 * constructor.
 */
package com.ixmevia.patient.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片 (医生、医院图片), 圆角半径 5dp。
 */
public class RECRoundRectImageView2 extends RECRoundRectImageView {

	public RECRoundRectImageView2(Context context) {
		this(context, null);
	}

	public RECRoundRectImageView2(Context context, AttributeSet attrs) {
		super(context, attrs, 5f);
	}
}
