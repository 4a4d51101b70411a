// Stand-in for ShareSDK's one-key share: the setters fill the share's parameters; show(Context) shares to
// one platform (sharePlatform, WeChat unless a test sets another) with no network: on the main thread it
// lets the customize callback adjust the parameters for that platform, keeps the share readable as
// lastShown, and reports it complete with a toast.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {

	/** 分享到的平台 */
	public static String sharePlatform = Wechat.NAME;
	/** 最近一次完成的分享 */
	public static OnekeyShare lastShown;

	private final Platform.ShareParams params = new Platform.ShareParams();
	private ShareContentCustomizeCallback customizeCallback;
	private Platform platform;

	public void setTitle(String title) {
		params.set("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.set("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImagePath(String imagePath) {
		params.set("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.set("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.set("url", url);
	}

	public void setFilePath(String filePath) {
		params.set("filePath", filePath);
	}

	public void setComment(String comment) {
		params.set("comment", comment);
	}

	public void setSite(String site) {
		params.set("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.set("siteUrl", siteUrl);
	}

	/** 以对话框形式显示平台列表 */
	public void setDialogMode() {
		params.set("dialogMode", true);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/** The shared parameters (after the customize callback), e.g. getShareParams().get("title"). */
	public Platform.ShareParams getShareParams() {
		return params;
	}

	/** The platform shared to. */
	public Platform getPlatform() {
		return platform;
	}

	/**
	 * ShareSDK shows a platform list for the user to pick from; here no list appears,
	 * sharePlatform is used, the dialog-mode flag only sits in the params, and the share always
	 * succeeds.
	 */
	public void show(final Context context) {
		platform = ShareSDK.getPlatform(context, sharePlatform);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (customizeCallback != null) {
					customizeCallback.onShare(platform, params);
				}
				lastShown = OnekeyShare.this;
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
