/*
 * Runs third-party sign-in through ShareSDK for QQ, Sina Weibo and WeChat and reports the outcome
 * to a caller's Handler. The constructor stores the Context in the static mContext, which every
 * login method reads, so an instance must be created before any login call. Each method registers
 * a listener, turns single sign-on off and calls showUser(null). On success it saves the avatar
 * URL to AllStaticMessage.mtouxianglujing and the user id to AllStaticMessage.OpenId, then posts a
 * message whose what is num and whose obj is the user name. Errors and cancels post an empty
 * message with what 5, so callers should pass a num other than 5.
 */
package com.ixmevia.patient.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixmevia.patient.url.AllStaticMessage;

import java.util.HashMap;

public class OtherLogin {
	public static Context mContext;

	public OtherLogin(Context mContext) {
		super();
		// Assigning through this still writes the static field, so a later instance replaces the
		// Context for all callers.
		this.mContext = mContext;
	}

	/**
	 * The num argument becomes msg.what on success; for example QQ_login(handler, 1) sends what 1
	 * with the QQ user name, or what 5 if the user cancels.
	 */
	public static void QQ_login(final Handler handler, final int num) {
		final Platform plat_qq = ShareSDK.getPlatform(mContext, QQ.NAME);
		plat_qq.setPlatformActionListener(new PlatformActionListener() {// 回调信息，可以在这里获取基本的授权返回的信息，但是注意如果做提示和UI操作要传到主线程handler里去执行

					@Override
					public void onError(Platform plat, int action, Throwable throwable) {
						System.out.println("action" + action);
						handler.sendEmptyMessage(5);
					}

					@Override
					public void onCancel(Platform plat, int action) {
						// 取消
						handler.sendEmptyMessage(5);
					}

					@Override
					public void onComplete(Platform plat, int action, HashMap<String, Object> data) {
						String qq_name = "";
						// If the platform is not valid, nothing is stored and the message still
						// goes out with an empty name.
						if (plat_qq.isValid()) {
							String qq_openId = plat_qq.getDb().getUserId();
							qq_name = plat_qq.getDb().getUserName();
							// The avatar comes from a different key per platform: figureurl_qq_2
							// here, profile_image_url for Weibo and headimgurl for WeChat.
							AllStaticMessage.mtouxianglujing = (String) data.get("figureurl_qq_2");
							Log.i("data", AllStaticMessage.mtouxianglujing);
							AllStaticMessage.OpenId = qq_openId;// 第三方登录的标识：：openid。
						}
						Message msg = new Message();
						msg.what = num;
						msg.obj = qq_name;
						handler.sendMessage(msg);
					}
				});
		plat_qq.SSOSetting(false);
		plat_qq.showUser(null);// 授权并获取用户信息
	}

	public static void Sina_login(final Handler handler, final int num) {
		final Platform plat_sina = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
		plat_sina.setPlatformActionListener(new PlatformActionListener() {// 回调信息，可以在这里获取基本的授权返回的信息，但是注意如果做提示和UI操作要传到主线程handler里去执行

					@Override
					public void onError(Platform plat, int action, Throwable throwable) {
						// Only the Weibo path calls removeAccount() before reporting the error.
						plat_sina.removeAccount();
						handler.sendEmptyMessage(5);
					}

					@Override
					public void onComplete(Platform plat, int action, HashMap<String, Object> data) {
						String Sina_name = "";
						if (plat_sina.isValid()) {
							String Sina_openId = plat_sina.getDb().getUserId();
							Sina_name = plat_sina.getDb().getUserName();
							AllStaticMessage.mtouxianglujing = (String) data.get("profile_image_url");
							Log.i("data", "微博" + data.toString());

							AllStaticMessage.OpenId = Sina_openId;
						}
						Message msg = new Message();
						msg.what = num;
						msg.obj = Sina_name;
						handler.sendMessage(msg);
					}

					@Override
					public void onCancel(Platform plat, int action) {
						// 取消
						handler.sendEmptyMessage(5);
					}
				});
		plat_sina.SSOSetting(false);
		plat_sina.showUser(null);// 授权并获取用户信息
	}

	public static void WeiXin_login(final Handler handler, final int num) {
		final Platform plat_weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
		plat_weixin.setPlatformActionListener(new PlatformActionListener() {// 回调信息，可以在这里获取基本的授权返回的信息，但是注意如果做提示和UI操作要传到主线程handler里去执行

					@Override
					public void onError(Platform plat, int action, Throwable throwable) {
						System.out.println("action" + action);
						handler.sendEmptyMessage(5);
					}

					@Override
					public void onCancel(Platform plat, int action) {
						handler.sendEmptyMessage(5);
					}

					@Override
					public void onComplete(Platform plat, int action, HashMap<String, Object> data) {
						String weixin_name = "";
						if (plat_weixin.isValid()) {
							String weixin_openId = plat_weixin.getDb().getUserId();
							weixin_name = plat_weixin.getDb().getUserName();
							AllStaticMessage.mtouxianglujing = (String) data.get("headimgurl");
							Log.i("data", "微信" + data.toString());
							AllStaticMessage.OpenId = weixin_openId;
						}
						Message msg = new Message();
						msg.what = num;
						msg.obj = weixin_name;
						handler.sendMessage(msg);
					}
				});
		plat_weixin.SSOSetting(false);
		plat_weixin.showUser(null);// 授权并获取用户信息
	}
}
