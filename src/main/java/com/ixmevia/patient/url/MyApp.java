/*
 * Process-wide start-up: when the Application is created it initializes the image loader with its
 * default configuration, RongIM with its event hooks, and ShareSDK. It also holds account endpoint
 * URLs built from AllStaticMessage's base addresses.
 */
package com.ixmevia.patient.url;

import android.app.Application;
import android.os.Handler;

import com.ixmevia.patient.rongyun.ConversationActivity;
import com.ixmevia.patient.rongyun.RongCloudEvent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.sharesdk.framework.ShareSDK;
import io.rong.imkit.RongIM;

/**
 * 应用入口：初始化图片加载、融云与分享
 */
public class MyApp extends Application {
	/**
	 * Copied from AllStaticMessage when this class initializes, so later changes to the source
	 * field are not seen here.
	 */
	public static String URL_GBase = AllStaticMessage.URL_GBase;
	public static String URl_SMS = AllStaticMessage.URL_Base + "/validcodes";// 短信验证码
	public static String URl_Regist = AllStaticMessage.URL_Base + "/register";// 注册
	public static String URl_Loging = AllStaticMessage.URL_Base + "/login";// 登录
	public static String URl_ResetPassword = AllStaticMessage.URL_Base + "/resetpassword";// 重置密码

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		RongIM.init(this);
		// Any message this handler receives closes ConversationActivity's window; the message's
		// contents are never read.
		RongCloudEvent.init(this, new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				ConversationActivity.dismissWindow();// clrf：关掉会话里的评价弹窗
			}
		});
		ShareSDK.initSDK(this);
	}
}
