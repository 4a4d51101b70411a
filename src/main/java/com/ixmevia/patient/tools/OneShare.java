/*
 * Opens the ShareSDK one-key share dialog for a title, text, image and link, and initialises the
 * SDK on each call. Any progress dialog passed in is dismissed just before the share panel
 * appears.
 */
package com.ixmevia.patient.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.ixmevia.patient.R;

public class OneShare {
	public static void share(Context context, String title, String sharecontent, String logo, String url, Dialog dialog) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(sharecontent);
		try {
			// An exception from MyTools.downloadLy is only printed, and the share still goes
			// ahead.
			MyTools.downloadLy(logo);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		oks.setDialogMode();
		if(dialog!=null){
			dialog.dismiss();
		}
		// The local image path is added only for a non-empty logo, while the image URL below is
		// set either way.
		if(!logo.equals("")){
			oks.setImagePath(Environment.getExternalStorageDirectory()+"/Zhongyibao/pic/Myshare.jpg");
		}
		oks.setImageUrl(logo);
		oks.setUrl(url);
		oks.setFilePath("http://www.download.example/apk/中医宝.apk");
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				System.out.println(platform.getName().toString());
				// For Sina Weibo the text is replaced by the title with the url appended directly,
				// with no separator.
				if("SinaWeibo".equals(platform.getName())){
					paramsToShare.setText(title+url);
				}
			}
		});
		oks.show(context);
	}
}
