/*
 * On each alarm broadcast, plays a sound and shows a system-alert dialog. When the intent carries
 * stopId, it also sends a request that marks that reminder inactive for the current user.
 */
package com.ixmevia.patient.receiver;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.WindowManager;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * 提醒闹钟: 响铃并弹出提醒框。带 "stopId" 的是该提醒的最后一次闹钟, 响后在服务器上关闭该提醒。
 */
public class AlarmBrocastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The application context outlives this receiver, so the player and dialog are not tied to
		// the short-lived receiver context.
		Context appContext = context.getApplicationContext();
		final MediaPlayer player = MediaPlayer.create(appContext, R.raw.dj);
		// create returns null when the sound cannot be prepared; playback and release are skipped
		// then.
		if (player != null) {
			player.start();
		}
		// 在广播里弹框: 用系统提示窗口
		final Dialog dialog = new Dialog(appContext, R.style.DialogStyle_1);
		dialog.setContentView(R.layout.activity_alarm_dialog);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (player != null) {
					player.release();
				}
				dialog.dismiss();
			}
		});
		dialog.show();

		if (intent.hasExtra("stopId")) {
			// 最后一次提醒: 关闭该提醒
			String url = AllStaticMessage.URL_AddIsActive.replace("{Id}", intent.getIntExtra("stopId", 0) + "")
					.replace("{UserId}", User.user_id + "").replace("{IsActive}", false + "");
			// The Id, UserId and IsActive placeholders are filled above; a plain
			// JsonHttpResponseHandler means nothing acts on the reply.
			HttpUtil.get(url, context, null, new JsonHttpResponseHandler());
		}
	}
}
