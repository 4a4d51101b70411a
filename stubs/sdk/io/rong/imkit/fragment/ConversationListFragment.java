// Stand-in for the RongCloud IM SDK (IMKit): the conversation list, a plain ListView of the conversations
// in RongIMClient's in-memory store (latest first: the other side's name, then the last message). A tap
// reopens the chat through RongIM.startPrivateChat.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Only whether a type's parameter is present counts here; IMKit also reads its value, and "true"
 * folds that type's conversations into one aggregated entry.
 */
public class ConversationListFragment extends Fragment {

	/** rong://<package>/conversationlist?<type name>=..: the conversation types listed (all when not set) */
	private Uri uri;
	private ListView listView;
	private ArrayAdapter<String> adapter;
	private final List<Conversation> shown = new ArrayList<Conversation>();
	private final List<String> titles = new ArrayList<String>();
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	public void setUri(Uri uri) {
		this.uri = uri;
		refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.getInstance().startPrivateChat(getActivity(), shown.get(position).getTargetId(), titles.get(position));
			}
		});
		refresh();
		return listView;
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
		if (adapter == null) {
			return;
		}
		shown.clear();
		titles.clear();
		adapter.clear();
		for (Conversation c : RongIMClient.getInstance().getConversationList()) {
			if (uri != null && !uri.getQueryParameterNames().isEmpty()
					&& uri.getQueryParameter(c.getConversationType().getName()) == null) {
				continue;
			}
			UserInfo info = RongIM.getUserInfo(c.getTargetId(), refresh);
			String title = info != null && info.getName() != null ? info.getName() : c.getTargetId();
			shown.add(c);
			titles.add(title);
			adapter.add(title + "\n" + c.getLatestMessage().getContent().getSummary());
		}
	}
}
