// Stand-in for the RongCloud IM SDK (IMKit): the chat of one conversation, for the screen whose intent
// data is rong://<package>/conversation/private?targetId=..: the messages from RongIMClient's in-memory
// store in a plain ListView (a tap goes to the app's ConversationBehaviorListener), and an input line
// whose send button sends a text message.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment {

	private String targetId;
	private ArrayAdapter<String> adapter;
	private final List<Message> shown = new ArrayList<Message>();
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getActivity().getIntent().getData() != null) {
			targetId = getActivity().getIntent().getData().getQueryParameter("targetId");
		}
		// Unlike IMKit's fragment, the views are built in code, and the inflater and container are
		// ignored.
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (RongIM.getConversationBehaviorListener() != null) {
					RongIM.getConversationBehaviorListener().onMessageClick(getActivity(), view, shown.get(position));
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return RongIM.getConversationBehaviorListener() != null
						&& RongIM.getConversationBehaviorListener().onMessageLongClick(getActivity(), view, shown.get(position));
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout inputBar = new LinearLayout(getActivity());
		final EditText input = new EditText(getActivity());
		Button send = new Button(getActivity());
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				if (text.trim().length() == 0 || targetId == null) {
					return;
				}
				input.setText("");
				RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, targetId,
						TextMessage.obtain(text), null, null, new RongIMClient.SendMessageCallback() {
							@Override
							public void onError(Integer messageId, RongIMClient.ErrorCode e) {
								Toast.makeText(v.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(Integer messageId) {
							}
						});
			}
		});
		inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		inputBar.addView(send);
		root.addView(inputBar);
		refresh();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIMClient.getInstance().addStoreWatcher(refresh);
		refresh();
	}

	@Override
	public void onPause() {
		RongIMClient.getInstance().removeStoreWatcher(refresh);
		super.onPause();
	}

	private void refresh() {
		if (adapter == null || targetId == null) {
			return;
		}
		shown.clear();
		adapter.clear();
		String me = RongIMClient.getInstance().getCurrentUserId();
		for (Message m : RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, targetId)) {
			String who;
			if (m.getSenderUserId() != null && m.getSenderUserId().equals(me)) {
				who = "我";
			} else {
				UserInfo info = RongIM.getUserInfo(m.getSenderUserId(), refresh);
				who = info != null && info.getName() != null ? info.getName() : m.getSenderUserId();
			}
			shown.add(m);
			// Each row is only the sender's name and the content's summary, not IMKit's message
			// bubbles.
			adapter.add(who + "：" + m.getContent().getSummary());
		}
	}
}
