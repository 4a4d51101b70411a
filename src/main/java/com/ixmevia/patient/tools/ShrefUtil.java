/*
 * Wraps one private SharedPreferences file, named by the constructor argument, with synchronous
 * commit() writes for strings and ints.
 */
package com.ixmevia.patient.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class ShrefUtil {
	public static final String fileName = "data";
	private SharedPreferences shref = null;

	public ShrefUtil(Context context, String fileName) {
		shref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);// 后面的为安全级别
	}

	public void write(String key, String value) {
		SharedPreferences.Editor editor = shref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void write(String key, int value) {
		SharedPreferences.Editor editor = shref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public String readString(String key) {
		return shref.getString(key, null);
	}

	public int readInt(String key) {
		// A missing key reads as -1 here and as null in readString, so a stored -1 cannot be told
		// apart from a missing int.
		return shref.getInt(key, -1);
	}
}
