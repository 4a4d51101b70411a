/*
 * Passes straight through to ArrayAdapter; built from an array, its list is fixed-size, so add or
 * remove throws.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 可过滤的简单列表（输入框联动），resource 布局的根为一个 TextView，显示 toString()。
 */
public class MyArrayAdapter<T> extends ArrayAdapter<T> {

	public MyArrayAdapter(Context context, int resource, T[] objects) {
		super(context, resource, objects);
	}
}
