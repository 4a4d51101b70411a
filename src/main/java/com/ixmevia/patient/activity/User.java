/*
 * Keeps the signed-in patient's session in static fields and runs the login flow. A saved record
 * of user name, password or token, and login method is read from app.dat in the app's files
 * directory and replayed against the login endpoint. On success the reply fills user_id and the
 * binding mobile, the record is saved again, and control moves to the next screen. Both
 * loginByMethod and the third-party login end in onLogin, which then calls getRong to fetch an IM
 * token and connect. All fields are shared statics, so classAfterLogin must be set before onLogin
 * runs if the redirect is to reach it.
 */
package com.ixmevia.patient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ixmevia.patient.rongyun.RongCloudEvent;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.MyApp;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	static String user_name;
	/**
	 * Holds either the typed password or the server's ConfirmKey, depending on the login method.
	 * An empty value turns off automatic login in login(Activity, Class).
	 */
	private static String user_pswd;
	/**
	 * Starts as "" so that save can write a value before any load or login has set it.
	 */
	static String login_method = "";
	/**
	 * Screen opened after a successful login. Only login(Activity, Class) sets it; onLogin reads
	 * it.
	 */
	static Class<?> classAfterLogin;
	static String binding_mobile;
	/**
	 * Set from the login reply's Id. It is used in the IM token URL and, in WebViewActivity, to
	 * fill the {userid} placeholder.
	 */
	public static int user_id;
	public static JSONObject user_info;
	public static JSONObject getPersonInfo() {return user_info;}
	/**
	 * Keyed by the user id written as a decimal string.
	 */
	public static HashMap<String, String[]> hmAvatars = new HashMap<>();
	/**
	 * Reads the whole file into one buffer and parses it as JSON. A missing file, a read error or
	 * a missing key returns false. Fields assigned before the failing key keep their new values.
	 */
	public static boolean load(Context context) {
		boolean result = true;
		String filePath = String.format( "%s/app.dat", context.getFilesDir());
		File file = new File( filePath );
		try {
			InputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			// Decodes with the platform default charset, the same charset save uses with
			// getBytes().
			String json = new String(buffer);
			JSONObject js = new JSONObject(json);
			user_name = js.getString("user_name");
			user_pswd = js.getString("user_pswd");
			login_method = js.getString("login_method");
		}
		catch (FileNotFoundException e) {
			result = false;
			e.printStackTrace();
		}
		catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		catch (JSONException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Overwrites app.dat with the three fields. JSONObject.put with a null value removes the key.
	 * For example, a null user_name is not written, so a later load fails on getString and returns
	 * false.
	 */
	public static boolean save(Context context) {
		boolean result = true;
		String filePath = String.format( "%s/app.dat", context.getFilesDir());
		File file = new File( filePath );
		try {
			FileOutputStream fos = new FileOutputStream(file);
			JSONObject js = new JSONObject();
			js.put("user_name", user_name);
			js.put("user_pswd", user_pswd);
			js.put("login_method", login_method);
			fos.write(js.toString().getBytes());
			fos.close();
		}
		catch (FileNotFoundException e) {
			result = false;
			e.printStackTrace();
		}
		catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		catch (JSONException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取融云token
	 * @param ctx
	 */
	public static void getRong(final Activity ctx){
		// user_id must already be set. onLogin assigns it before calling this method.
		String url = String.format("%s/api/ims/tokens/get?userid=%d&imType=1",MyApp.URL_GBase,user_id );
		Server.request(url,null,false,new IAsyncWaitor(){

			@Override
			public void onResponse(CallResult callResult) {
				if (callResult.isOK()) {
					JSONObject data = callResult.getData();
					try {
						// The token comes from the Token field of the reply data. A missing field
						// is only logged, and no connection is attempted.
						String token = data.getString("Token");
						Log.d("123","tokey received");
						loginRong(ctx, token);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(ctx, callResult.getError(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public Context getContext() {
				return ctx;
			}
		});
	}

	/**
	 * 验证token-融云
	 * @param ctx
	 * @param token
	 */

	public static void loginRong(final Activity ctx,String token){
		/**
		 * 建立与服务器的连接
		 */
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			/**
			 * Token 错误。
			 */
			@Override
			public void onTokenIncorrect() {
			}

			/**
			 * 连接融云成功
			 */
			@Override
			public void onSuccess(String userId) {
				// Runs only after the connection succeeds, so the listeners are registered against
				// a live connection.
				RongCloudEvent.getInstance().setOtherListener();
			}

			/**
			 * 连接融云失败
			 * @param errorCode 错误码
			 */
			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
					Toast.makeText(ctx, "connect onError", Toast.LENGTH_SHORT).show();
			}
		});

	}


	/**
	 * Third-party login. openid becomes the stored user name and the password is passed as null,
	 * so onLogin keeps the server's ConfirmKey with plat as the method. Only a successful result
	 * is acted on.
	 */
	public static void login(final Activity ctx,final String openid,final String plat,final String nickname){
		Server.request(AllStaticMessage.URL_other_login,new String[]{
				"OpenId",openid,
				"ProviderName",plat,
				"NickName",nickname,
				"Portrait",AllStaticMessage.mtouxianglujing,
				"Channel","应用宝"
		},true,new IAsyncWaitor(){
			@Override
			public void onResponse(CallResult callResult) {
				if (callResult.isOK()) {
					onLogin(ctx,openid,null,plat,callResult.getData());

				}
			}

			@Override
			public Context getContext() {
				return ctx;
			}
		});
	}


	/**
	 * Maps JSONObject.NULL to the fallback. For example, "BindingMobile": null gives "", which
	 * onLogin treats as "no phone bound".
	 */
	static String getJSONString(Object obj, String strWhenNull) {
		return obj != JSONObject.NULL ? obj.toString() : strWhenNull;
	}

	/**
	 * Stores credentials, saves them, opens the next screen and then starts the IM connection.
	 * Which credential is stored depends on password and method.
	 */
	private static void onLogin(Activity ctx, String username, String password, String method, JSONObject login_info) {
		AllStaticMessage.loginFlag=true;
		try {
			user_id = login_info.getInt("Id");
			user_name = username;
			binding_mobile = getJSONString(login_info.get("BindingMobile"), "");
			// A null password marks a third-party login: keep the ConfirmKey and the given method.
			// A "phone" login also keeps the ConfirmKey but records the method as "token", so the
			// next automatic login replays the key that way.
			if(null == password) {
				user_pswd = login_info.getString("ConfirmKey");
				login_method = method;
			}
			else if (method.equalsIgnoreCase("phone")){
				user_pswd = login_info.getString("ConfirmKey");
				login_method = "token";
			}
			else {
				user_pswd = password;
				login_method = method;
			}
			// Saved before any navigation, so app.dat already holds the new credentials when the
			// activity finishes.
			save(ctx);
			// On non-phone logins, an empty binding mobile always leads to PinlessPhoneNumActivity
			// (bindTag "01", request code 1) before any other screen.
			if (!method.equalsIgnoreCase("phone")) {
				AllStaticMessage.activi=classAfterLogin;
				// When zizhenTag is "01", the caller gets RESULT_OK and the tag is cleared so
				// later logins do not repeat this branch. Otherwise classAfterLogin is non-null
				// here, which the Intent on the next branch relies on.
				if(classAfterLogin != null || AllStaticMessage.zizhenTag.equals("01")) {
						if ("".equals(binding_mobile)) {
							Intent mIntent = new Intent(ctx, PinlessPhoneNumActivity.class);
							mIntent.putExtra("bindTag", "01");
							ctx.startActivityForResult(mIntent, 1);
						} else {
							if(AllStaticMessage.zizhenTag.equals("01")) {
								ctx.setResult(Activity.RESULT_OK);
								ctx.finish();
								AllStaticMessage.zizhenTag="";
							}else {
								Intent mIntent = new Intent(ctx, classAfterLogin);
								ctx.startActivity(mIntent);
								ctx.finish();
							}
						}
					} else {
						if ("".equals(binding_mobile)) {
							Intent mIntent = new Intent(ctx, PinlessPhoneNumActivity.class);
							mIntent.putExtra("bindTag", "01");
							ctx.startActivityForResult(mIntent, 1);
						} else {
							Intent mIntent = new Intent(ctx, TabHostActivity.class);
							ctx.startActivity(mIntent);
							ctx.finish();
						}
				    }
			}
			else if(classAfterLogin != null || AllStaticMessage.zizhenTag.equals("01")) {
				if(AllStaticMessage.zizhenTag.equals("01")) {
					ctx.setResult(Activity.RESULT_OK);
					ctx.finish();
					AllStaticMessage.zizhenTag="";
				}else {
			        // All tracked activities are closed before the target starts, so the target
			        // becomes the only screen.
			        AppManager.getAppManager().finishAllActivity();
					Intent mIntent = new Intent(ctx, classAfterLogin);
					ctx.startActivity(mIntent);
					ctx.finish();
				}
			}else{
				Intent mIntent = new Intent(ctx, TabHostActivity.class);
				ctx.startActivity(mIntent);
				ctx.finish();
			}
			// Reached on every path that did not throw, after navigation has already been started.
			getRong(ctx);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(ctx, "验证失败！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends the credentials with the method under the loginThrough key. A success goes to onLogin
	 * with the same values.
	 */
	public static void loginByMethod(final Activity ctx, final String username, final String password, final String method) {
		Server.request(MyApp.URl_Loging, new String[]{
						"Username", username,
						"Password", password,
						"loginThrough", method
				},
				false,
				new IAsyncWaitor() {
					@Override
					public void onResponse(CallResult callResult) {
						if (callResult.isOK()) {
							onLogin(ctx, username, password, method, callResult.getData());
						} else if (callResult.getCode() == 10012 || callResult.getCode() == 10013 ||
							callResult.getCode() == 10014 || callResult.getCode() ==10015) {
							// Codes 10012 to 10015 send the user back to Activity_Login and close
							// the current screen. Any other failure stays on the current screen
							// and only closes the progress circle.
							Toast.makeText(ctx, callResult.getError(), Toast.LENGTH_LONG).show();
							Intent mIntent = new Intent(ctx, Activity_Login.class);
							ctx.startActivity(mIntent);
							ctx.finish();
						} else {
							Toast.makeText(ctx, callResult.getError(), Toast.LENGTH_LONG).show();
							Log.d("123",callResult.getError().toString());
							Activity_Login.closeCricle();
						}
					}

					@Override
					public Context getContext() {
						return ctx;
					}
				}
		);
	}

	/**
	 * With clearToken set, the stored password becomes empty, so the next login(Activity, Class)
	 * opens the target screen without logging in. The process is then ended.
	 */
	static public void logout(Activity activity, boolean clearToken) {
		if(clearToken) {
			user_pswd = "";
			save(activity);
		}
		AppManager.getAppManager().AppExit(activity);
		activity.finish();
		System.exit(0);
	}

	static public void setUserAvatar(int id, String[] name_avatar) {
		// An id of 42 is stored under "42", replacing any earlier entry for that id.
		hmAvatars.put(String.format("%d", id), name_avatar);
	}

	/**
	 * Entry point for automatic login. With no readable app.dat, targetClass opens directly. A
	 * stored non-empty password or key triggers loginByMethod, and onLogin later navigates using
	 * classAfterLogin. When load succeeds, user_pswd is a non-null string from the JSON, so
	 * isEmpty is safe to call.
	 */
	public static void login(final Activity activity, final Class<?> targetClass) {
		classAfterLogin = targetClass;
		if(!load(activity)) {
			Intent mIntent = new Intent(activity, targetClass);
			activity.startActivity(mIntent);
			activity.finish();
		} else if(!user_pswd.isEmpty()) {
			loginByMethod(activity, user_name, user_pswd, login_method);
		} else {
			Intent mIntent = new Intent(activity, targetClass);
			activity.startActivity(mIntent);
			activity.finish();
		}
	}
}
