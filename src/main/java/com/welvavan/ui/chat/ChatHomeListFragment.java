/*
 * Shows a pull-to-refresh list of chat rooms for one title item and opens a room once joining is
 * verified. onCreate registers mCallback with EventNotifyCenter and onDestroy removes it; list
 * replies come back through onRecvInfo (message 769) and join replies through onRecvJoinInfo
 * (message 771). mItemInfo is shared state: it decides which list replies are used and whether a
 * pull-to-refresh sends a new request or re-shows the stored search result. Outside code switches
 * the list with setItemInfo or setSearchData, and onSaveInstanceState stores the state that
 * onCreateView restores.
 */
package com.welvavan.ui.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.Session;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.widget.LoadingProgressDialog;
import com.welvavan.framework.base.widget.dialog.DialogManager;
import com.welvavan.module.HttpEvent;
import com.welvavan.module.chat.ChatListInfo;
import com.welvavan.module.chat.ChatListItem;
import com.welvavan.module.chat.ChatModule;
import com.welvavan.module.chat.ChatTitleItem;
import com.welvavan.service.message.manager.ChatRoomManager;
import com.welvavan.ui.base.BaseFragment;
import com.welvavan.widget.dialog.GlobalDialog;

public class ChatHomeListFragment extends BaseFragment {

	/**
	 * Bundle keys shared by the creation arguments and the saved instance state.
	 */
	private static final String CHAT_LIST_INFO = "chat_list_info";
	private static final String CHAT_TITLE_ITEW = "chat_title_item";
	private static final String CHAT_SEARCH = "chat_search";
	
	
	private View mLoading;
	private PullToRefreshListView mListView;
	private ChatHomeListAdapter mAdapter;
	private ChatListInfo mListInfo;
	/**
	 * Last successful search result, shown again when a refresh happens while the search item is
	 * active.
	 */
	private ChatListInfo searchInfo;
	/**
	 * Row last clicked; join replies are matched against its chatId and it is passed to the room
	 * screen.
	 */
	private ChatListItem selectedItem;
	private LoadingProgressDialog loadingDialog;

	private ChatTitleItem mItemInfo;

	private Handler handler = new Handler(Looper.getMainLooper());

	private DialogManager mDialog;
	
	/**
	 * Packs the title item and flag into the arguments; onCreateView reads the item from there
	 * only on first creation.
	 */
	public static Fragment getInstance(ChatTitleItem itemInfo, boolean data){
		Fragment fragment = new ChatHomeListFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(CHAT_TITLE_ITEW, itemInfo);
		bundle.putBoolean(CHAT_SEARCH, data);
		fragment.setArguments(bundle);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventNotifyCenter.add(HttpEvent.class, mCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_chat_home_list, container, false);
		mLoading = v.findViewById(R.id.tv_load);
		mListView = (PullToRefreshListView) v.findViewById(R.id.listview);
		mAdapter = new ChatHomeListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// After recreation the saved item is used instead of the arguments, because setItemInfo or
		// setSearchData may have changed mItemInfo since creation.
		if(savedInstanceState == null){
			mItemInfo = (ChatTitleItem) getArguments().getParcelable(CHAT_TITLE_ITEW);
		} else {
			mItemInfo = (ChatTitleItem) savedInstanceState.getParcelable(CHAT_TITLE_ITEW);
			mListInfo = (ChatListInfo) savedInstanceState.getParcelable(CHAT_LIST_INFO);
			// the list may not have been loaded yet when the state was saved
			if(mListInfo != null){
				mAdapter.setData(mListInfo.chatList, true);
			}
		}
				
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(mItemInfo == null) return;
				// The search item has no server list, so a refresh waits 1000 ms, shows searchInfo
				// again if there is one, and then ends the refresh animation itself.
				if(mItemInfo.equals(ChatTitleItem.createSearchItem())){
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(searchInfo != null){
								mListInfo = searchInfo;
								mAdapter.setData(mListInfo.chatList, true);
							}
							
							mListView.onRefreshComplete();
						}
					}, 1000);
				} else {
					// For a normal item the refresh animation is ended in onRecvInfo when the
					// reply arrives.
					ChatModule.getInstance().requestChatListInfo(mItemInfo);
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh header sits at position 0 of the wrapped ListView, so a
				// click on position 1 maps to adapter index 0.
				selectedItem = mAdapter.getItem(position - 1);
				if (selectedItem != null) {
					// A logged-out user gets a dialog whose confirm button opens login through
					// callback.onConfirm2.
					if(!Session.sharedSession().isLogin()){
						GlobalDialog mExitDialog = new GlobalDialog(getActivity(), callback);
						mExitDialog.setButtons("取消", null, "登录");
						mExitDialog.setTitleAndMessage(null, "登录后才能进行该操作。点击确认进行登录。");
						return;
					}
					// A passwdFlag of 1 marks a locked room: the typed password goes to
					// joinRoomVerify, and onRecvJoinInfo handles the answer.
					if (selectedItem.passwdFlag == 1) {
						mDialog.showInputDialog("请输入房间密码", true, true, true, new DialogManager.InputDialogListener() {

							@Override
							public void cancel() {
								
							}

							@Override
							public void confirm(String input) {
								ChatModule.getInstance().joinRoomVerify(selectedItem.chatId, input);
								loadingDialog = LoadingProgressDialog.show(getActivity(), "正在进入房间", false, new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										
									}
								});
							}
						});

					} else {
						// If ChatModule's current item is this room, it is opened directly with
						// the current room id and no verification.
						if(selectedItem.equals(ChatModule.getInstance().getChatItem())){
							UIHelper.startChatRoom(getActivity(), selectedItem, 
									ChatRoomManager.shareInstance().getCurrentRoomid());
						} else {
							// Open rooms are verified with a null password.
							ChatModule.getInstance().joinRoomVerify(selectedItem.chatId, null);
							loadingDialog = LoadingProgressDialog.show(getActivity(), "正在进入房间", false, new DialogInterface.OnCancelListener() {
								
								@Override
								public void onCancel(DialogInterface dialog) {
									
								}
							});
						}
					}
				}
			}
		});

		mListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.chat_title_list_bg));
		mListView.getRefreshableView().setDividerHeight(1);
		mListView.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.chat_list_selector));
		
		// Created after the listeners are set, but it is only used on a click, so it exists by
		// then.
		mDialog = new DialogManager(getActivity());
		
		return v;
	}
	
	private CallbackHandler mCallback = new CallbackHandler() {

		// chat list response
		@EventNotifyCenter.MessageHandler(message = 769)
		public void onRecvInfo(boolean succ, ChatListInfo info, ChatTitleItem item) {
			// Only the reply for the item shown now is used: one for an earlier item, or any list
			// reply while search results are shown, is dropped.
			if(!item.equals(mItemInfo)) return;
			HLog.debug(ChatHomeListFragment.this, "onRecvInfo info = " + info);
			mLoading.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			if(succ && info != null && info.isSucc()){
				mListInfo = info;
				mAdapter.setData(info.chatList, true);
			} else {
				Toast.makeText(getActivity(), "数据请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
		
		// room join verification response
		@EventNotifyCenter.MessageHandler(message = 771)
		public void onRecvJoinInfo(boolean succ, int info, int roomId, String chatroomBean){
			// A reply for another room is ignored; with no selected item, any reply is handled.
			if(selectedItem != null && selectedItem.chatId != roomId) return;
			HLog.debug(ChatHomeListFragment.this, "onRecvJoinInfo info = " + info);
			if(loadingDialog != null){
				loadingDialog.dismiss();
			}
			
			// A positive info value is the room id passed to the room screen; on failure the
			// string argument is shown as the message.
			if(succ && info > 0){
				UIHelper.startChatRoom(getActivity(), selectedItem, info);
			} else {
				Toast.makeText(getActivity(), chatroomBean, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private GlobalDialog.GlobalDialogListener callback = new GlobalDialog.GlobalDialogListener() {

		@Override
		public void onOther() {
		}

		@Override
		public void onTipChecked() {
		}

		@Override
		public void onConfirm2() {
			UIHelper.startLogin(getActivity());
		}

		@Override
		public void onCancel() {

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventNotifyCenter.remove(mCallback);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current item and list, which can be the search item and its results.
		outState.putParcelable(CHAT_TITLE_ITEW, mItemInfo);
		outState.putParcelable(CHAT_LIST_INFO, mListInfo);
	}
	
	/**
	 * Does nothing unless resumed. It shows loading, clears the rows and switches the item. A
	 * request is sent only when enable is false; otherwise the list stays empty until later data
	 * arrives.
	 */
	public void setItemInfo(ChatTitleItem itemInfo, boolean enable){
		if(!isResumed())return;
		mLoading.setVisibility(View.VISIBLE);
		mAdapter.clearData();
		mItemInfo = itemInfo;
		if(!enable){
			ChatModule.getInstance().requestChatListInfo(mItemInfo);
		}
	}
	
	/**
	 * Setting mItemInfo to the search item makes onRecvInfo drop later list replies and makes a
	 * refresh show searchInfo again. A failed or null result keeps the old item and data and shows
	 * a toast.
	 */
	public void setSearchData(ChatListInfo info){
		mLoading.setVisibility(View.GONE);
		mListView.onRefreshComplete();
		if(info != null && info.isSucc()){
			mListInfo = info;
			searchInfo = info;
			mItemInfo = ChatTitleItem.createSearchItem();
			mAdapter.setData(mListInfo.chatList, true);
		} else {
			Toast.makeText(getActivity(), "数据请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
