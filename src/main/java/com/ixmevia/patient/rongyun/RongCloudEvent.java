/*
 * Acts as the app's single hub for Rong IM events: it registers itself for conversation clicks,
 * user info lookups, sent and outgoing messages, incoming and push messages, and connection
 * changes. init creates the one instance and registers the behavior and user-info listeners;
 * setOtherListener must then be called to register the receive, push, send and connection
 * listeners. Every outgoing message gets a JSON extra carrying AllStaticMessage.consultid.
 * Incoming information notifications and the kicked-offline status are posted to an internal
 * Handler, which unwraps the notice, updates the shared AllStaticMessage fields and shows dialogs
 * on BaseActivity.currActivity.
 */
package com.ixmevia.patient.rongyun;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ixmevia.patient.activity.BaseActivity;
import com.ixmevia.patient.activity.DoctorEvaluateActivity;
import com.ixmevia.patient.activity.LookBigPhotoActivity;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.bean.Nofication;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.AsyncHttpClient;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RongCloudEvent implements RongIMClient.OnReceiveMessageListener,
		RongIMClient.OnReceivePushMessageListener, RongIM.OnSendMessageListener,
		RongIM.ConversationBehaviorListener, RongIMClient.ConnectionStatusListener {

	private static final String TAG = RongCloudEvent.class.getSimpleName();

	/**
	 * Created at most once by init; getInstance returns null until then.
	 */
	private static RongCloudEvent mRongCloudInstance;
	private Context mContext;
	/**
	 * The handler passed to the first init call; a "clrf" notice sends it an empty message with
	 * what = 1 when AllStaticMessage.showPop is set.
	 */
	static Handler mHandler;
	/**
	 * Holds the last dialog shown for an "rtfh" notice so that a later "clrf" notice can dismiss
	 * it.
	 */
	AlertDialog dialog;
	/**
	 * Sender id of the most recently received message; startChat opens a private chat with it and
	 * it stays 0 until a message arrives.
	 */
	int sId;
	
	/**
	* 若 extra_type 与给定类型一致则返回 extra_content，否则原样返回
	*/
	String decode(String str,String extra_type) {
	try {
	// Example: {"extra_type":"tongzhi","extra_content":"abc"} with extra_type "TONGZHI" returns
	// "abc", because the comparison ignores case. Input that is not JSON, lacks extra_type, or
	// matches but lacks extra_content throws JSONException before str is reassigned, so it comes
	// back unchanged.
	JSONObject jo = new JSONObject(str);
	if (jo.getString("extra_type").equalsIgnoreCase(extra_type)) {
	str = jo.getString("extra_content");
	}
	} catch (JSONException e) {
	e.printStackTrace();
	}
	return str;
	}

	/**
	 * 初始化 RongCloud.
	 *
	 * @param context 上下文。
	 */
	private RongCloudEvent(Context context) {
		// The user info provider in initDefaultListener uses this context for its HTTP request.
		mContext = context;
		initDefaultListener();
	}

	/**
	 * 初始化 RongCloud.
	 *
	 * @param context 上下文。
	 *
	 */
	public static void init(Context context,Handler handler) {

		// Double-checked creation: only the first call builds the instance and stores the handler,
		// and later calls ignore both arguments.
		if (mRongCloudInstance == null) {

			synchronized (RongCloudEvent.class) {

				if (mRongCloudInstance == null) {
					mRongCloudInstance = new RongCloudEvent(context);
					mHandler = handler;
				}
			}
		}
	}

	/**
	 * 重置数据
	 */
	public static void reset(Context context,Handler handler) {

		// Delegates to init, so it creates an instance only when none exists and otherwise changes
		// nothing.
		init(context,handler);
	}

  /**
   * Shared scratch map that every user info lookup overwrites with the latest name and avatar.
   */
  private Map<String, String> maps = new HashMap<String, String>();

	/**
	 * RongIM.setConversationBehaviorListener 会话界面操作的监听器。
	 * RongIM.setUserInfoProvider 提供用户信息。
	 */
	private void initDefaultListener() {

  RongIM.setConversationBehaviorListener(this);
  // The provider fetches the profile synchronously inside getUserInfo and returns a UserInfo in
  // every case, with a null name and portrait when the request or parsing fails.
  RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

  @Override
  public UserInfo getUserInfo(final String userId) {
  UserInfo info ;
	  new AsyncHttpClient();
	  // The {id} placeholder in the URL template is replaced by the user id, so id "42" yields the
	  // template with 42 in that place.
	  String surl =AllStaticMessage.URL_GetUserData.replace("{id}", userId);
	  byte[] response = HttpUtil.httpClientGet(surl, mContext);
		 // A null response produces a UserInfo with only the id set.
		 if (response != null) {
		 try {
		// 解析用户昵称和头像
		JSONObject jsonObject = new JSONObject(new String(response));
		JSONObject Results = jsonObject.getJSONObject("data");
		maps.put("name", Results.getString("DisplayName"));
		maps.put("img", Results.getString("Avatar"));
		info = new UserInfo(userId, maps.get("name"), Uri.parse(maps.get("img")));
		}catch (JSONException e) {
			 info = new UserInfo(userId, null, null);
		}
		 }else{
			info = new UserInfo(userId, null, null);
		 }
    return info;

  }

  }, true);

  }

	/**
	 * Needs RongIM.getInstance() and its RongIMClient to exist when called, since each
	 * registration goes through them.
	 */
	public void setOtherListener() {
		//设置接收推送消息的监听器。
	      RongIM.getInstance().getRongIMClient().setOnReceivePushMessageListener(this);
	      //设置接收消息的监听器。
	      RongIM.getInstance().getRongIMClient().setOnReceiveMessageListener(this);
	      //设置发送消息的监听
	      RongIM.getInstance().setSendMessageListener(this);
	      //设置连接状态变化的监听器.
	      RongIM.getInstance().getRongIMClient().setConnectionStatusListener(this);
	}
	/**
	 * 获取 RongCloud 实例。
	 *
	 * @return RongCloud。
	 */
	public static RongCloudEvent getInstance() {
		return mRongCloudInstance;
	}

	/**
	 * 当收到消息的时候，会执行这里
	 */
	@Override
	public boolean onReceived(io.rong.imlib.model.Message message, int left) {
		// The sender id must parse as an int, or NumberFormatException leaves this callback. sId
		// keeps the latest sender, and startChat opens a chat with that sender.
		sId = Integer.valueOf(message.getSenderUserId());
		
		// The same sender id becomes the doctor id that the "rtfh" dialog passes to
		// DoctorEvaluateActivity as targetId.
		AllStaticMessage.doctorId = Integer.valueOf(message.getSenderUserId());
		Log.d("-=-=-=-=-", sId + "");
		MessageContent messageContent = message.getContent();
		if (messageContent instanceof InformationNotificationMessage) {
			InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
			Log.e("123", "onReceived-informationNotificationMessage:" + informationNotificationMessage.getMessage());
			
			// Information notifications are not handled here; they are queued to the instance's
			// handler as what = 1, so the dialogs are built on that handler's thread.
			Message me = handler.obtainMessage();
	        me.what = 1;
	        me.obj  = informationNotificationMessage;
	        me.sendToTarget();
		} else if (messageContent instanceof TextMessage) {
			TextMessage textMessage = (TextMessage) messageContent;
			textMessage.getExtra();
			Log.e("123", "onReceived-TextMessage:" + textMessage.getContent());
		} else {
			Log.e("123", "onReceived-其他消息，自己来判断处理");
		}
		
		Log.d("123", "onReceived-其他消息，自己来判断处理"+ message.getExtra());

		return false;
	}

	@Override
	public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {

		Log.d("123", "自定义消息");
		return false;
	}

	private String createExtra(String type, String content) {
		// Builds the wrapper that decode unpacks; e.g. type "zixun" and content "{\"id\":15}" give
		// {"extra_type":"zixun","extra_content":"{\"id\":15}"}.
		JSONObject jo = new JSONObject();
		try {
			jo.put("extra_type", type);
			jo.put("extra_content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	/**
	 * 设置发送消息的监听之后的回调，只要消息发出就会走这个回调.
	 *
	 * @param message 发出的消息的实体。
	 * @return 返回消息实体。
	 */
	@Override
	public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {
		MessageContent messageContent;
		JSONObject jo = new JSONObject();
		String extra;
		try {
			// The consult id is wrapped twice: first as {"id":consultid}, then inside a "zixun"
			// extra. If building it throws, the message is returned without an extra.
			jo.put("id", AllStaticMessage.consultid);
			extra = createExtra("zixun", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return message;
		}
		messageContent = message.getContent();
		// Text, image, voice and rich content messages carry the extra on their content; every
		// other content type gets it on the Message itself.
		if (messageContent instanceof TextMessage) {
			TextMessage textMessage = (TextMessage) messageContent;
			textMessage.setExtra(extra);
		} else if (messageContent instanceof ImageMessage) {
			ImageMessage imageMessage = (ImageMessage) messageContent;
			imageMessage.setExtra(extra);
		}
		else if (messageContent instanceof VoiceMessage) {
			VoiceMessage voiceMessage = (VoiceMessage) messageContent;
			voiceMessage.setExtra(extra);
		}

		else if (messageContent instanceof RichContentMessage) {
			RichContentMessage richContentMessage = (RichContentMessage) messageContent;
			richContentMessage.setExtra(extra);
		}
		else{
			message.setExtra(extra);
		}
		// Returns the same message object, now carrying the extra.
		return message;
	}

	/**
	 * 消息发送完成的回调。
	 *
	 * @param message 返回消息实体。
	 * @return 返回 false。
	 */
	@Override
	public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
		
		// Only logs the sent message by content type and returns false.
		Log.e("123", "onSent:" + message.getObjectName() + ", extra=" + message.getExtra());
		MessageContent messageContent = message.getContent();
		if (messageContent instanceof TextMessage) {
			TextMessage textMessage = (TextMessage) messageContent;
			Log.e("123", "onSent-TextMessage:" + textMessage.getContent());
		} else if (messageContent instanceof ImageMessage) {
			ImageMessage imageMessage = (ImageMessage) messageContent;
			Log.d("123", "onSent-ImageMessage:" + imageMessage.getRemoteUri());
		} else if (messageContent instanceof VoiceMessage) {
			VoiceMessage voiceMessage = (VoiceMessage) messageContent;
			Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
		} else if (messageContent instanceof RichContentMessage) {
			RichContentMessage richContentMessage = (RichContentMessage) messageContent;
			Log.d("123", "onSent-RichContentMessage:" + richContentMessage.getContent());
		} else {
			Log.d("123", "onSent-其他消息，自己来判断处理");
		}
		return false;
	}

	/**
	 * 消息点击的监听。
	 *
	 * @param view    被点击的消息的 view。
	 * @param message 被点击的消息。
	 * @return 返回 true 拦截事件，默认返回 false。
	 */
	@Override
	public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
		
		//当点击消息时会执行到此方法，图片消息打开大图查看
		
		if (message.getContent() instanceof RichContentMessage) {
			RichContentMessage mRichContentMessage = (RichContentMessage) message.getContent();
			Log.d("Begavior", "extra:" + mRichContentMessage.getExtra());
			Log.e("123", "----RichContentMessage-------");
		} else if (message.getContent() instanceof ImageMessage) {
			ImageMessage imageMessage = (ImageMessage) message.getContent();
			Intent intent = new Intent(context, LookBigPhotoActivity.class);
			// The local URI is preferred over the remote one; if both are null, String.valueOf
			// passes the text "null".
			intent.putExtra("img", String.valueOf(imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri()));
			// The thumbnail extra is added only when a thumbnail URI exists.
			if (imageMessage.getThumUri() != null)
				intent.putExtra("thumbnail", imageMessage.getThumUri());
			Log.d("123", "urinull---"+imageMessage.getRemoteUri());
			Log.d("123", "uri---"+imageMessage.getLocalUri());
			Log.d("123", "thumbnail---"+imageMessage.getThumUri());
				// Only image messages start an activity; rich content and public service messages
				// are just logged.
				context.startActivity(intent);
		} else if (message.getContent() instanceof PublicServiceMultiRichContentMessage) {
			Log.e("123", "----PublicServiceMultiRichContentMessage-------");
		
		} else if (message.getContent() instanceof PublicServiceRichContentMessage) {
			Log.e("123", "----PublicServiceRichContentMessage-------");
		}

		Log.d("Begavior", message.getObjectName() + ":" + message.getMessageId());
		
		// Returns false for every message type, including images after the viewer has been
		// started.
		return false;
	}

	@Override
	public boolean onMessageLinkClick(String link) {

		//当点击消息中的链接时会执行到此方法，如果不需要修改，此方法可以为空
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
		//当长按消息时会执行到此方法，如果不需要修改，此方法可以为空
		Log.e(TAG, "----onMessageLongClick");
		return false;
	}

	@Override
	public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {

		
		
		return false;
	}

	@Override
	public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {

		Log.e(TAG, "----onUserPortraitLongClick");
		// Unlike the other behavior callbacks, this returns true, which by the convention
		// described on onMessageClick consumes the long press.
		return true;
	}

	/**
	 * Handles what = 1 from onReceived (notification messages) and what = 2 from onChanged (kicked
	 * offline); other codes are ignored.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				AlertDialog.Builder dBuilder2 = new AlertDialog.Builder(BaseActivity.currActivity);  
	            dBuilder2.setTitle("温馨提示");  
	            dBuilder2.setMessage("您的账号已在别处登陆，请重新登陆！");  
	            // The dialog cannot be cancelled, so only the confirm button closes it, and that
	            // logs the user out and finishes all activities.
	            dBuilder2.setCancelable(false);
	            dBuilder2.setPositiveButton("确定", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						User.logout(BaseActivity.currActivity,true);
						AppManager.getAppManager().finishAllActivity();
					}
				});
	            dBuilder2.show();
				break;
				
			case 1:
				InformationNotificationMessage inf = (InformationNotificationMessage) msg.obj;
				String strmsg = inf.getMessage();
				Log.e("123", "strmsg---"+strmsg);
				// decode returns its input unchanged when it is not JSON, has no extra_type, or
				// has a type other than "tongzhi". Only a matching wrapper yields its
				// extra_content. A message without an extra carries no notice and is left alone.
				String s = inf.getExtra() == null ? "" : decode(inf.getExtra(),"tongzhi");
				if (!"".equals(s)){
					String str=s;
					Log.d("123", "Extra---"+str);
					// decode runs again on the already unwrapped content, so a nested "tongzhi"
					// wrapper is peeled once more and anything else passes through unchanged
					// before being parsed into a Nofication.
					str=decode(str,"tongzhi");
					Nofication ni =MyTools.fromJSON(Nofication.class,str);
					 Log.d("123", "ni---"+ni);
					String nfType = ni.getNotificationType();
					Log.d("123", "nfType---"+nfType);
					// Only a present, non-empty objectId replaces consultid, which onSend then puts
					// into every outgoing extra. A non-numeric objectId throws NumberFormatException.
					if (ni.getObjectId() != null && !"".equals(ni.getObjectId())) {
						AllStaticMessage.consultid = Integer.valueOf(ni.getObjectId());
					}
					Log.d("123", "AllStaticMessage.consultid---"+AllStaticMessage.consultid);
					// Four notice types are checked: "rtfh" offers an evaluation, "atct" offers to
					// open the chat, "clrf" signals the outer handler and closes the rtfh dialog,
					// and "ctcl" does nothing.
					if (nfType.equals("rtfh")) {
						AlertDialog.Builder dBuilder = new AlertDialog.Builder(BaseActivity.currActivity);  
			            dBuilder.setTitle("温馨提示");  
			            dBuilder.setMessage(strmsg);  
			            dBuilder.setCancelable(false);
			            dBuilder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.dismiss();
							}
						});
			            dBuilder.setPositiveButton("去评价", new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								// When dialogId is not 1, talkTag becomes "3" and a chat opens
								// with the last sender. Otherwise DoctorEvaluateActivity opens
								// with pjList "05", the doctor and consult ids, and dialogId is
								// reset to 0.
								if (AllStaticMessage.dialogId !=1) {
									AllStaticMessage.talkTag = "3";
									startChat();
								}else{
										Intent intent = new Intent(BaseActivity.currActivity,DoctorEvaluateActivity.class);
										intent.putExtra("pjList", "05");
										intent.putExtra("targetId", AllStaticMessage.doctorId);
										intent.putExtra("consultid", AllStaticMessage.consultid);
										BaseActivity.currActivity.startActivity(intent);
										AllStaticMessage.dialogId =0;
								}
								
							}
						});
			            // Kept so that a later "clrf" notice can dismiss it.
			            dialog=dBuilder.show();
					} else if (nfType.equals("atct")) {
						AlertDialog.Builder dBuilder = new AlertDialog.Builder( BaseActivity.currActivity);  
			            dBuilder.setTitle("温馨提示");  
			            dBuilder.setMessage(strmsg);  
			            dBuilder.setCancelable(false);
			            dBuilder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.dismiss();
							}
						});
			            dBuilder.setPositiveButton("去看看", new AlertDialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								// talkTag is set to "4" before the chat starts, then the private
								// conversation with target id "28" is removed.
								AllStaticMessage.talkTag = "4";
								startChat();
								RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE,"28");
							}
						});
			            dBuilder.show();
					} else if (nfType.equals("clrf")) {
						if (AllStaticMessage.showPop) {
							// The outer handler gets an empty message with what = 1 only while
							// AllStaticMessage.showPop is true.
							mHandler.sendEmptyMessage(1);
						}
						// This dismisses the dialog stored by an earlier rtfh notification, if
						// one has been shown since construction.
						if (dialog != null) dialog.dismiss();

					} else if (nfType.equals("ctcl")) {
						
					}
				}
				
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {

		switch (status) {

			// Only being kicked by another login is handled; it is forwarded as what = 2 so the
			// logout dialog is built on the handler's thread.
			case KICKED_OFFLINE_BY_OTHER_CLIENT:
				Log.d("123", "踢掉---:"+status);
				Message message = handler.obtainMessage();
		        message.what = 2;
		        message.sendToTarget();
				break;
			default:
				break;
		}
	}

	public void startChat() {

			// Opens a private chat with sId as a string and an empty title; before any message
			// arrives this targets "0".
			RongIM.getInstance().startPrivateChat(BaseActivity.currActivity, sId+"","");
	}
	
}
