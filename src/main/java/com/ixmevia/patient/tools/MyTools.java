/*
 * Stateless static helpers shared across screens: Gson parsing, image loader options, dp
 * conversion, a loading dialog, toasts, WebView setup, time parsing, a file download and keyboard
 * hiding.
 */
package com.ixmevia.patient.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixmevia.patient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 公共工具类
 */
public final class MyTools {

	private MyTools() {
	}

	/** 沉浸式状态栏 */
	public static void initSystemBar(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	/** 网络是否可用 */
	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated like no network, so the method returns false
		// instead of throwing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** JSON数组转成列表 */
	public static <T> List<T> getListFromJSON(Class<T> cls, String json) {
		Gson gson = new Gson();
		ArrayList<T> list = new ArrayList<T>();
		// The top level must be a JSON array, and each element is converted into cls on its own; a
		// three-element array yields a three-element list in the same order.
		for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
			list.add(gson.fromJson(element, cls));
		}
		return list;
	}

	/** JSON对象转成实体 */
	public static <T> T fromJSON(Class<T> cls, String json) {
		return new Gson().fromJson(json, cls);
	}

	/** 图片加载参数 */
	public static DisplayImageOptions createOptions(int drawable) {
		// One drawable covers loading, an empty URI and failure; images are cached both in memory
		// and on disk.
		return new DisplayImageOptions.Builder().showImageOnLoading(drawable)
				.showImageForEmptyUri(drawable).showImageOnFail(drawable)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 is 4.5 + 0.5 = 5 px instead of 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 等待框 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.all_dialog, null);
		ImageView img = (ImageView) v.findViewById(R.id.loadingImageView);
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.progress_round));
		((TextView) v.findViewById(R.id.id_tv_loadingmsg)).setText(msg);
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		// Not cancelable, so the back key does not close it; only the caller's dismiss does.
		dialog.setCancelable(false);
		dialog.setContentView(v);
		return dialog;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void webviewRegister(WebView webview) {
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webview.setWebViewClient(new WebViewClient());
	}

	/** ["08:00","12:00"] 转成数组 */
	public static String[] getAry(String json) {
		return new Gson().fromJson(json, String[].class);
	}

	/** "HH:mm" 转成今天的该时刻，空则为现在 */
	public static Calendar dateFormat(String hhmm) {
		Calendar calendar = Calendar.getInstance();
		// Input without a colon returns the current time unchanged. Seconds and milliseconds
		// always come from now, so "08:30" at 14:05:17 gives today at 08:30:17.
		if (hhmm != null && hhmm.contains(":")) {
			String[] hm = hhmm.split(":");
			// Spaces around each part are trimmed; non-numeric parts throw NumberFormatException.
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
			calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1].trim()));
		}
		return calendar;
	}

	public static Date ConverToDate(String time) throws Exception {
		// Parses in the default locale and time zone; text that does not match the pattern throws
		// ParseException.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
	}

	/** 下载分享图标到 Zhongyibao/pic/Myshare.jpg */
	public static void downloadLy(String imageUrl) throws Exception {
		// Always writes the same file name, so each download replaces the one before.
		File dir = new File(Environment.getExternalStorageDirectory(), "Zhongyibao/pic");
		dir.mkdirs();
		InputStream in = new URL(imageUrl).openStream();
		OutputStream out = new FileOutputStream(new File(dir, "Myshare.jpg"));
		byte[] buffer = new byte[4096];
		// Copies in 4 KB chunks until read stops returning bytes.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
	}

	public static void closeKeyBoard(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard of the window that holds the given view.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
