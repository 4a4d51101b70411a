/*
 * Asks the server whether the installed version is current and, when it is not, shows a dialog
 * that offers the download. Every path except the download button ends with mHandler receiving
 * message 2. Those paths are an up-to-date reply, a failed request, a non-zero code, or the user
 * choosing to wait. So the handler's owner can carry on with start-up after a single answer.
 */
package com.ixmevia.patient.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 版本检查：有新版本时提示下载，否则发送消息2继续启动
 */
public class UpdateManager {
	/**
	 * Used both to read the package version and as the context for the dialog and the download
	 * intent.
	 */
	private Context mContext;
	private Handler mHandler;

	public UpdateManager(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void checkUpdateInfo() {
		String version = "";
		try {
			// If this lookup fails, the empty version is still sent, so the request goes out
			// ending in "?version=".
			version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.get(AllStaticMessage.URL_Modify_Apk + "?version=" + version, mContext, null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						JSONObject data = response.optJSONObject("data");
						// Only a code of "0" with a data object whose IsUpToDate is explicitly
						// false brings up the prompt. A missing IsUpToDate defaults to true, so a
						// reply without it counts as current.
						if ("0".equals(response.optString("code")) && data != null && !data.optBoolean("IsUpToDate", true)) {
							showNoticeDialog(data.optString("Description"), data.optString("Url"));
						} else {
							mHandler.sendEmptyMessage(2);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						mHandler.sendEmptyMessage(2);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						mHandler.sendEmptyMessage(2);
					}
				});
	}

	private void showNoticeDialog(String description, final String url) {
		// Not cancelable, so back or an outside tap cannot close it; one of the two buttons must
		// be chosen.
		new AlertDialog.Builder(mContext).setTitle("发现新版本").setMessage(description).setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands Url to whatever app handles ACTION_VIEW; message 2 is not sent on
						// this path.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mHandler.sendEmptyMessage(2);
					}
				}).show();
	}
}
