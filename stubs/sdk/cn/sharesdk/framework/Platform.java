// Stand-in for ShareSDK (third-party sign-in and share): a sign-in platform. Signing in (showUser or
// authorize) always succeeds, on the main thread, with an account derived from the platform name:
// user id "openid-<name>", user name "<name>用户", and the user data map holding "nickname" and the
// portrait under the key the platform's subclass names (with an empty value).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 2;
	public static final int ACTION_SHARE = 3;

	/** 分享的内容（一键分享填写，可在 ShareContentCustomizeCallback 里按平台修改） */
	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public void set(String key, Object value) {
			values.put(key, value);
		}

		public Object get(String key) {
			return values.get(key);
		}

		public void setText(String text) {
			set("text", text);
		}

		public String getText() {
			return (String) get("text");
		}
	}

	private final String name;
	private final String avatarKey;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name, String avatarKey) {
		this.name = name;
		this.avatarKey = avatarKey;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 是否已授权 */
	public boolean isValid() {
		return db.getUserId() != null;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** 单点登录设置：没有客户端可用，无事可做 */
	public void SSOSetting(boolean disable) {
	}

	public void authorize() {
		signIn(ACTION_AUTHORIZING);
	}

	/** 授权并获取用户信息（account 为 null 即当前用户） */
	public void showUser(String account) {
		// account is ignored here and every call yields the same fixed account, whereas ShareSDK
		// fetches the named account's info over the network.
		signIn(ACTION_USER_INFOR);
	}

	public void removeAccount() {
		db.userId = null;
		db.userName = null;
	}

	/**
	 * Always reports onComplete; ShareSDK can fail or be cancelled, but onError and onCancel are
	 * never called here.
	 */
	private void signIn(final int action) {
		db.userId = "openid-" + name;
		db.userName = name + "用户";
		final HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("nickname", db.userName);
		data.put(avatarKey, "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, action, data);
				}
			}
		});
	}
}
