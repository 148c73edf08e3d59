/*
 * Shows a list of chat categories next to a child content fragment, ChatHomeListFragment, that
 * lists the rooms of the selected category. mCallback is registered with EventNotifyCenter in
 * onCreate and removed in onDestroy. It handles message 768, which delivers the category titles,
 * and message 770, which delivers search results. A search puts one shared search item at index 0
 * of the category list, selects it, shows the content in search mode and asks ChatModule for
 * results. Those results are pushed into the content fragment through setData. mTitleInfo and
 * selectedItemInfo are saved to the bundle and restored in onCreateView.
 */
package com.welvavan.ui.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.UtilsFunction;
import com.welvavan.module.HttpEvent;
import com.welvavan.module.chat.ChatListInfo;
import com.welvavan.module.chat.ChatModule;
import com.welvavan.module.chat.ChatTitle;
import com.welvavan.module.chat.ChatTitleItem;
import com.welvavan.ui.base.BaseFragment;

public class ChatHomeFragment extends BaseFragment {

	private ListView mTitleList;
	private SearchTitleAdapter mAdapter;
	private LinearLayout mPersonList;
	private ChatTitle mTitleInfo;
	private ChatTitleItem selectedItemInfo;
	/**
	 * This one instance is used with equals for contains and for the selection checks, so the list
	 * holds at most one search entry.
	 */
	private ChatTitleItem searchItem = ChatTitleItem.createSearchItem();
	private static final String CONTENT_FRAGMENT_TAG = "content_fragment_tag";
	private static final String TITLE_INFO = "title_info";
	private static final String SELECTED_INFO = "selected_info";

	private View mSearchBtn;
	private EditText mSearchEt;
	private ChatListInfo searchInfo;
	private String mSearchKey;

	public static ChatHomeFragment getInstance() {
		return new ChatHomeFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callback is registered before the view exists, so a handler can run while mAdapter
		// is still null. onRecvRoomInfo checks for that.
		EventNotifyCenter.add(HttpEvent.class, mCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_home, container,
				false);
		mSearchBtn = view.findViewById(R.id.search_btn);
		mSearchEt = (EditText) view.findViewById(R.id.search_edit);
		mTitleList = (ListView) view.findViewById(R.id.title_navigation);
		mAdapter = new SearchTitleAdapter(inflater.getContext());
		mTitleList.setAdapter(mAdapter);
		if (savedInstanceState == null) {
			// Titles are fetched only on a fresh start. On restore, the saved titles and selection
			// are reused with no new request.
			ChatModule.getInstance().requestTitles();
		} else {
			mTitleInfo = (ChatTitle) savedInstanceState.getParcelable(TITLE_INFO);
			selectedItemInfo = (ChatTitleItem) savedInstanceState.getParcelable(SELECTED_INFO);
			// titles may not have arrived before the state was saved
			if (mTitleInfo != null) {
				mAdapter.setData(mTitleInfo.categoryList, true);
			}
			// selectedItemInfo may be null here. In that case setContent logs an error and returns
			// without showing content.
			mAdapter.setSeleted(selectedItemInfo);
			setContent(false);
		}

		mTitleList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChatTitleItem info = mAdapter.getItem(position);
				// Tapping the item that is already selected does nothing.
				if (info != null && !info.equals(selectedItemInfo)) {
					com.welvavan.framework.base.utils.DisplayUtils.hideKeyboard(mSearchEt);
					mAdapter.setSeleted(info);
					selectedItemInfo = info;
					if (selectedItemInfo.equals(searchItem)) {
						// Shows the last search results that were kept, which are still null if no
						// search result has arrived yet.
						setData(searchInfo);
					} else {
						setContent(false);
					}

				}
			}
		});

		view.findViewById(R.id.search_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mSearchEt.setText("");
					}
				});

		mSearchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editable key = mSearchEt.getText();
				if (key == null) {
					Toast.makeText(getActivity(), "输入非法，请重新输入",
							Toast.LENGTH_SHORT).show();
					return;
				}
				String keyword = key.toString();
				// Empty text is rejected with the same toast as null text, and no request is made.
				if (UtilsFunction.empty(keyword)) {
					Toast.makeText(getActivity(), "输入非法，请重新输入",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The key is kept so that onRecvSearchInfo can drop results for any earlier key.
				mSearchKey = keyword;
				com.welvavan.framework.base.utils.DisplayUtils.hideKeyboard(mSearchEt);
				if (mTitleInfo == null) {
					ChatTitle t = new ChatTitle();
					t.categoryList.add(0, searchItem);
					mTitleInfo = t;
				} else {
					// contains uses equals, so searching again does not add a second search entry.
					if (!mTitleInfo.categoryList.contains(searchItem)) {
						mTitleInfo.categoryList.add(0, searchItem);
					}

				}
				mAdapter.setData(mTitleInfo.categoryList,true);
				// Index 0 is always the search item here, because it was just placed there.
				selectedItemInfo = mTitleInfo.categoryList.get(0);
				mAdapter.setSeleted(selectedItemInfo);
				setContent(true);
				// The content is switched into search mode before the request, and the results
				// fill it in later.
				ChatModule.getInstance().searchChatRoom(mSearchKey);

			}
		});

		mPersonList = (LinearLayout) view.findViewById(R.id.id_gallery);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventNotifyCenter.remove(mCallback);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(TITLE_INFO, mTitleInfo);
		outState.putParcelable(SELECTED_INFO, selectedItemInfo);
	}

	private CallbackHandler mCallback = new CallbackHandler() {
		@EventNotifyCenter.MessageHandler(message = 768)
		public void onRecvRoomInfo(boolean succ, ChatTitle info) {
			HLog.debug(ChatHomeFragment.this, "onRecvRoomInfo info = " + info);
			// All four checks must pass. Otherwise, including when the view is not created yet,
			// only the failure toast is shown.
			if (succ && mAdapter != null && info != null && info.isSucc()) {
				mTitleInfo = info;
				mAdapter.setData(info.categoryList, true);

				// A selection that already exists, for example a restored one, is kept across a
				// refresh. Otherwise the first category is selected.
				if (selectedItemInfo == null) {
					selectedItemInfo = info.categoryList.get(0);
				}

				mAdapter.setSeleted(selectedItemInfo);
				setContent(false);

			} else {
				Toast.makeText(getActivity(), "数据请求失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@EventNotifyCenter.MessageHandler(message = 770)
		public void onRecvSearchInfo(boolean succ, ChatListInfo listInfo,
				String key) {
			// Results whose key differs from the latest search are ignored. Example: search "a",
			// then "b". A late reply for "a" is dropped.
			if (!key.equals(mSearchKey)) {
				return;
			}
			HLog.debug(ChatHomeFragment.this, "onRecvSearchInfo info = "
					+ listInfo);
			if (succ && listInfo != null && listInfo.isSucc()) {
				searchInfo = listInfo;
				setData(searchInfo);
			} else {
				Toast.makeText(getActivity(), "数据请求失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
		}

	};

	/**
	 * Results reach the content fragment only if it has already been added under
	 * CONTENT_FRAGMENT_TAG. Otherwise they are kept only in searchInfo.
	 */
	private void setData(ChatListInfo listInfo) {
		ChatHomeListFragment f = (ChatHomeListFragment) this
				.getChildFragmentManager().findFragmentByTag(
						CONTENT_FRAGMENT_TAG);
		if (f != null) {
			f.setSearchData(listInfo);
		}
	}

	/**
	 * Finds the tagged content fragment or creates one, makes it visible with attach, add or show,
	 * and then passes it the current item and mode.
	 */
	private void setContent(boolean search) {
		if (selectedItemInfo == null) {
			HLog.error(this, "setconetnt but info is NULL");
			return;
		}
		FragmentManager fm = this.getChildFragmentManager();
		Fragment f = fm.findFragmentByTag(CONTENT_FRAGMENT_TAG);
		if (f == null) {
			// Only a newly created fragment gets the item through getInstance. A fragment that
			// already exists is updated through setItemInfo.
			f = ChatHomeListFragment.getInstance(selectedItemInfo, search);
		}
		if (!f.isAdded() || f.isHidden() || f.isDetached()) {
			FragmentTransaction ft = fm.beginTransaction();
			if (f.isDetached()) {
				ft.attach(f);
			} else if (!f.isAdded()) {
				ft.add(R.id.content_fragment, f, CONTENT_FRAGMENT_TAG);
			} else if (f.isHidden()) {
				ft.show(f);
			}
			// No back stack entry is added, so the commit returns a negative value. The pending
			// transaction is then run at once, and the fragment is added before setItemInfo is
			// called on it.
			int result = ft.commitAllowingStateLoss();
			if (result < 0) {
				fm.executePendingTransactions();
			}
			((ChatHomeListFragment) f).setItemInfo(selectedItemInfo, search);
		} else {
			((ChatHomeListFragment) f).setItemInfo(selectedItemInfo, search);
		}
	}

}
