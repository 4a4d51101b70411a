/*
 * Keeps a process-wide list of open activities so screens can be finished by instance, by class or
 * all at once. The single instance is created on first access.
 */
package com.ixmevia.patient.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈管理
 */
public class AppManager {
	private static AppManager instance;
	private final List<Activity> activityStack = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/** 结束该类的所有界面 */
	public void finishActivity(Class<?> cls) {
		// Loops over a copy because finishActivity removes entries from activityStack, which would
		// break iteration over the live list.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}

	/** 退出应用 */
	public void AppExit(Context context) {
		finishAllActivity();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Runs after every tracked activity is finished and targets background processes of this
		// package.
		manager.killBackgroundProcesses(context.getPackageName());
	}
}
