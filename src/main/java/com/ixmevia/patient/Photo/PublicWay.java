/*
 * Shared static settings: the number of images per row, and a list of activities.
 */
package com.ixmevia.patient.Photo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 文件名:PublicWay
 * 说明:辅助类
 *
 */
public class PublicWay {

	public static int num = 4;// 图片一行的个数
	public static List<Activity> activityList = new ArrayList<Activity>();
}
