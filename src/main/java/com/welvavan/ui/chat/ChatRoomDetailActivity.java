/*
 * Shows a chat room's profile: its icon, name, number, description and owner, plus horizontal
 * lists of its managers and blacklisted users with a head count for each. onCreate takes the room
 * id and the viewer's own ChatPerson from the intent and asks ChatModule for the room detail, or
 * restores both from saved state. The reply arrives on event 787, and setData then builds the list
 * adapters. Tapping a person stores them in headSelectedPerson and opens a popup whose buttons
 * depend on the viewer's member value. Those buttons call ChatModule or ChatRoomManager, and the
 * replies on events 788, 789 and 791 show a toast and can remove the row. Both handlers are
 * registered in onCreate and removed in onDestroy.
 */
package com.welvavan.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.Session;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.volley.toolbox.NetworkImageView;
import com.welvavan.framework.base.widget.dialog.ButtonItem;
import com.welvavan.framework.base.widget.dialog.CustomTitlePopupDialog;
import com.welvavan.framework.base.widget.dialog.DialogManager;
import com.welvavan.framework.http.HttpMgr;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.HttpEvent;
import com.welvavan.module.chat.ChatModule;
import com.welvavan.module.chat.ChatPerson;
import com.welvavan.module.chat.ChatRoomDetail;
import com.welvavan.service.message.manager.ChatRoomManager;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.utils.UtilsRole;
import com.welvavan.widget.title.TitleBar;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomDetailActivity extends BaseActivity
{
    /**
     * Key for the room id, used both as an intent extra and in saved state; onCreate reads it with
     * a default of -1.
     */
    public static final String CHAT_ROOM_ID = "chat_room_id";
    /**
     * Saved-state key for the whole detail object, so a recreated screen can redraw with no new
     * request.
     */
    private static final String CHAT_ROOM_DETAIL = "chat_room_detail";

    /**
     * Created in onCreate and shared by all three person listeners, both to show the popup and to
     * close it from a button.
     */
    private DialogManager mDialog;

    private TitleBar mTitleBar;
    private NetworkImageView mChatRoomIcon;
    private TextView mChatRoomName;
    private TextView mChatRoomId;
    private TextView mChatDesc;
    private TextView mChatOwner;
    private HListView mMangerList;
    private TextView mManagerCount;
    private HListView mBlackList;
    private TextView mBlackCount;
    private View mEditChat;
    private View blackHead;
    /**
     * Stays -1 when the intent has no room extra, and then no detail is requested; the blacklist
     * buttons and the onActivityResult refresh also use it.
     */
    private long roomid;
    /**
     * Intent and saved-state key for the viewer's own ChatPerson; mSelf only feeds isPrivilege,
     * while the click listeners read the viewer from the ChatModule cache instead.
     */
    public static final String CHAT_SELF = "chat_self";

    /**
     * Null until reply 787 arrives or state is restored; while null, setData does nothing and the
     * edit screen is opened with null.
     */
    private ChatRoomDetail detail;
    private ChatPerson mSelf;
    /**
     * Set on every tap, then read later when a popup button or the avatar is pressed, so those
     * actions always act on the most recently tapped person.
     */
    private ChatPerson headSelectedPerson;

    /**
     * Registered for HttpEvent in onCreate; each method is matched by its annotation's message
     * number and its parameter list.
     */
    private CallbackHandler mHttpCallback = new CallbackHandler() {
        // Reply to reqRoomDetail: on success the new detail replaces the field and every view is
        // redrawn; on failure the server's reason is shown.
        @EventNotifyCenter.MessageHandler(message = 787)
        public void onRecvDetail(boolean succ, ChatRoomDetail detail, long roomid, String reason) {
            HLog.debug(ChatRoomDetailActivity.this, "onRecvDetail info = " + roomid + ", detail = " + detail);
            if (succ) {
                // The qualified name is needed because the parameter named detail hides the field.
                ChatRoomDetailActivity.this.detail = detail;
                setData();
            } else {
                Toast.makeText(ChatRoomDetailActivity.this, reason, Toast.LENGTH_SHORT).show();
            }
        }

        // Reply to addBlackList. A null info and an unsuccessful one give the same failure toast.
        // Only a successful removal changes the screen, by dropping that user's row; a successful
        // add shows a toast but leaves the list as it was.
        @EventNotifyCenter.MessageHandler(message = 788)
        public void onRecvAddBlack(BaseInfo info, long rooid, long userId, boolean add) {
            HLog.debug(ChatRoomDetailActivity.this, "onRecvAddBlack info = " + roomid + ", detail = " + detail);
            if (info != null) {
                if (info.isSucc()) {
                    String tip = add ? "添加黑名单成功" : "删除黑名单成功";
                    Toast.makeText(ChatRoomDetailActivity.this, tip, Toast.LENGTH_SHORT).show();

                    // The cast relies on setData having already installed a
                    // PersonNormalListAdapter; rows are removed by user id.
                    if (!add) {
                        ((PersonNormalListAdapter) mBlackList.getAdapter()).remove(userId);
                    }
                } else {
                    String tip = add ? "添加黑名单失败" : "删除黑名单失败";
                    Toast.makeText(ChatRoomDetailActivity.this, tip, Toast.LENGTH_SHORT).show();
                }
            } else {
                String tip = add ? "添加黑名单失败" : "删除黑名单失败";
                Toast.makeText(ChatRoomDetailActivity.this, tip, Toast.LENGTH_SHORT).show();
            }
        }

        // Reply to a manager change, handled in the same way as the blacklist reply: failure toast
        // on null or failed info, and row removal only after a successful removal.
        @EventNotifyCenter.MessageHandler(message = 789)
        public void onRecvAddManager(BaseInfo info, long rooid, long userId, boolean add) {
            HLog.debug(ChatRoomDetailActivity.this, "onRecvAddManager info = " + roomid);
            if (info != null) {
                if (info.isSucc()) {
                    String tip = add ? "添加管理员成功" : "删除管理员成功";
                    Toast.makeText(ChatRoomDetailActivity.this, tip, Toast.LENGTH_SHORT).show();

                    if (!add) {
                        ((PersonNormalListAdapter) mMangerList.getAdapter()).remove(userId);
                    }
                } else {
                    String tip = add ? "添加管理员失败" : "删除管理员失败";
                    Toast.makeText(ChatRoomDetailActivity.this, tip, Toast.LENGTH_SHORT).show();
                }
            } else {
                String tip = add ? "添加管理员失败" : "删除管理员失败";
                Toast.makeText(ChatRoomDetailActivity.this, tip, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Tap on a blacklist row. The view's tag must hold the ChatPerson. If the tag or the viewer's
     * cached ChatPerson is missing, no popup appears.
     */
    private View.OnClickListener mBlackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            headSelectedPerson = (ChatPerson) v.getTag();
            if (headSelectedPerson == null)
                return;
            long selfUserid = Session.sharedSession().getUserid();
            ChatPerson self = ChatModule.getInstance().getCachePerson(selfUserid);

            if (self == null)
                return;

            // Can stay empty, for example when the viewer taps their own row or has another member
            // value; the popup then shows only the person header.
            List<ButtonItem> btnItems = new ArrayList<>();
            // 是自己
            if (self.userid == headSelectedPerson.userid) {
            } else { // 不是自己
                // Only member values 3, 4 and 1 get the unblock button.
                if (self.member == 3
                    || self.member == 4 || self.member == 1) {

                    ButtonItem btnItem6 = new ButtonItem("移出黑名单",
                        new ButtonItem.ButtonClickListener() {
                            @Override
                            public void onClick() {
                                mDialog.dismissDialog();
                                // false means remove; reply 788 then drops the row from
                                // mBlackList.
                                ChatModule.getInstance().addBlackList(roomid, headSelectedPerson.userid, false);
                            }
                        });
                    btnItems.add(btnItem6);
                }
            }
            // The binder fills the shared header layout from headSelectedPerson: it hides the
            // actor label and makes the avatar open that person's profile.
            mDialog.showCustomTitlePopupDialog(R.layout.dialog_chat_person_head, new CustomTitlePopupDialog.TitleBinder() {
                @Override
                public void bind(final View title) {
                    NetworkImageView icon = (NetworkImageView) title.findViewById(R.id.person_icon);
                    TextView name = (TextView) title.findViewById(R.id.person_name);
                    ImageView male = (ImageView) title.findViewById(R.id.person_sex);
                    TextView age = (TextView) title.findViewById(R.id.person_age);
                    TextView actor = (TextView) title.findViewById(R.id.person_actor);
                    actor.setVisibility(View.GONE);
                    ImageView level = (ImageView) title.findViewById(R.id.level);

                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.startProfile(ChatRoomDetailActivity.this, headSelectedPerson.userid);
                        }
                    });
                    icon.setImageUrl(headSelectedPerson.avatar, HttpMgr.getInstance().getImageLoader());
                   name.setText(headSelectedPerson.nick);
                    age.setText(String.valueOf(headSelectedPerson.age));
                    // Gender 2 gets the boy icon; every other value, including an unset one, gets
                    // the girl icon.
                    if (headSelectedPerson.gender == 2) {
                        male.setImageResource(R.drawable.g_icon_boy);
                    } else {
                        male.setImageResource(R.drawable.g_icon_girl);
                    }
                    // The level number is turned into a drawable by UtilsRole.getHuluRes.
                    level.setImageResource(UtilsRole.getHuluRes(headSelectedPerson.level));
                }
            }, btnItems);
        }
    };

    /**
     * Manager-row tap for viewers who pass isPrivilege. Tapping your own row does nothing. Follow
     * is always offered. Cancel manager needs member 3 or 1. Add to blacklist needs member 3, 4 or
     * 1 and a target whose member is not 1. Example: a viewer with member 4 tapping a member-3
     * manager gets Follow and Add to blacklist, but no cancel.
     */
    private View.OnClickListener mManagerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            headSelectedPerson = (ChatPerson) v.getTag();
            if (headSelectedPerson == null) {
                return;
            }

            long selfUserid = Session.sharedSession().getUserid();
            ChatPerson self = ChatModule.getInstance().getCachePerson(selfUserid);
            if (self == null)
                return;

            // 是自己
            if (self.userid == headSelectedPerson.userid) {
                return;
            }

            List<ButtonItem> btnItems = new ArrayList<>();

            // not self
            if (self.userid != headSelectedPerson.userid) {
                ButtonItem btnItem1 = new ButtonItem("关注他", new ButtonItem.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        ChatModule.getInstance().followPerson(headSelectedPerson.userid);
                    }
                });
                btnItems.add(btnItem1);
            }

            if (self.userid != headSelectedPerson.userid) {
                if (self.member == 3 || self.member == 1) {
                    ButtonItem btnItem3 = new ButtonItem("取消管理员", new ButtonItem.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            // Goes through ChatRoomManager rather than ChatModule; the row
                            // disappears when event 791 reaches mProtocolCallback.
                            ChatRoomManager.shareInstance().removeManager(headSelectedPerson.userid);
                            mDialog.dismissDialog();
                        }
                    });
                    btnItems.add(btnItem3);
                }
            }

            if (self.userid != headSelectedPerson.userid) {
                if (self.member == 3 || self.member == 4
                    || self.member == 1) {
                    // A person whose member value is 1 is never offered for the blacklist.
                    if (headSelectedPerson.member != 1) {
                        ButtonItem btnItem6 = new ButtonItem("加入黑名单",
                                                             new ButtonItem.ButtonClickListener() {
                                                                 @Override
                                                                 public void onClick() {
                                                                     mDialog.dismissDialog();
                                                                     // true means add; reply 788 only shows a toast, so
                                                                     // the blacklist shown here does not gain the new
                                                                     // row.
                                                                     ChatModule.getInstance()
                                                                         .addBlackList(roomid,
                                                                                       headSelectedPerson.userid,
                                                                                       true);
                                                                 }
                                                             });
                        btnItems.add(btnItem6);
                    }
                }
            }
            mDialog.showCustomTitlePopupDialog(R.layout.dialog_chat_person_head, new CustomTitlePopupDialog.TitleBinder() {
                @Override
                public void bind(final View title) {
                    NetworkImageView icon = (NetworkImageView) title.findViewById(R.id.person_icon);
                    TextView name = (TextView) title.findViewById(R.id.person_name);
                    ImageView male = (ImageView) title.findViewById(R.id.person_sex);
                    TextView age = (TextView) title.findViewById(R.id.person_age);
                    TextView actor = (TextView) title.findViewById(R.id.person_actor);
                    actor.setVisibility(View.GONE);
                    ImageView level = (ImageView) title.findViewById(R.id.level);

                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.startProfile(ChatRoomDetailActivity.this, headSelectedPerson.userid);
                        }
                    });
                    icon.setImageUrl(headSelectedPerson.avatar, HttpMgr.getInstance().getImageLoader());
                    name.setText(headSelectedPerson.nick);
                    age.setText(String.valueOf(headSelectedPerson.age));
                    if (headSelectedPerson.gender == 2) {
                        male.setImageResource(R.drawable.g_icon_boy);
                    } else {
                        male.setImageResource(R.drawable.g_icon_girl);
                    }
                    level.setImageResource(UtilsRole.getHuluRes(headSelectedPerson.level));
                }
            }, btnItems);
        }
    };

    /**
     * Manager-row tap for viewers without privilege: only Follow is offered. Unlike
     * mManagerListener, tapping your own row still opens the popup, with no buttons.
     */
    private View.OnClickListener mNormalManagerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            headSelectedPerson = (ChatPerson) v.getTag();
            if (headSelectedPerson == null) {
                return;
            }

            long selfUserid = Session.sharedSession().getUserid();
            ChatPerson self = ChatModule.getInstance().getCachePerson(selfUserid);
            if (self == null)
                return;

            List<ButtonItem> btnItems = new ArrayList<>();

            // not self
            if (self.userid != headSelectedPerson.userid) {
                ButtonItem btnItem1 = new ButtonItem("关注他", new ButtonItem.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        ChatModule.getInstance().followPerson(headSelectedPerson.userid);
                    }
                });
                btnItems.add(btnItem1);
            }
            mDialog.showCustomTitlePopupDialog(R.layout.dialog_chat_person_head, new CustomTitlePopupDialog.TitleBinder() {
                @Override
                public void bind(final View title) {
                    NetworkImageView icon = (NetworkImageView) title.findViewById(R.id.person_icon);
                    TextView name = (TextView) title.findViewById(R.id.person_name);
                    ImageView male = (ImageView) title.findViewById(R.id.person_sex);
                    TextView age = (TextView) title.findViewById(R.id.person_age);
                    TextView actor = (TextView) title.findViewById(R.id.person_actor);
                    actor.setVisibility(View.GONE);
                    ImageView level = (ImageView) title.findViewById(R.id.level);

                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.startProfile(ChatRoomDetailActivity.this, headSelectedPerson.userid);
                        }
                    });
                    icon.setImageUrl(headSelectedPerson.avatar, HttpMgr.getInstance().getImageLoader());
                    name.setText(headSelectedPerson.nick);
                    age.setText(String.valueOf(headSelectedPerson.age));
                    if (headSelectedPerson.gender == 2) {
                        male.setImageResource(R.drawable.g_icon_boy);
                    } else {
                        male.setImageResource(R.drawable.g_icon_girl);
                    }
                    level.setImageResource(UtilsRole.getHuluRes(headSelectedPerson.level));
                }
            }, btnItems);
        }
    };

    /**
     * Registered for HttpEvent.ChatEvent; event 791 carries the removed manager's user id and a
     * message to show.
     */
    private CallbackHandler mProtocolCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 791)
        public void onRecvRmvManager(long userid, String msg) {
            HLog.debug(ChatRoomDetailActivity.this, "onRecvAddManager info = " + msg);
            // While the screen is not in front the event is ignored, so the row is removed only if
            // this screen is visible.
            if (isCurrentForeground()) {
                Toast.makeText(ChatRoomDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                PersonNormalListAdapter adapter = (PersonNormalListAdapter) mMangerList.getAdapter();
                // The adapter is null until the first setData, and then there is nothing to
                // remove.
                if (adapter != null) {
                    adapter.remove(userid);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any request is sent, so reply 787 cannot arrive unheard; onDestroy
        // removes both.
        EventNotifyCenter.add(HttpEvent.class, mHttpCallback);
        EventNotifyCenter.add(HttpEvent.ChatEvent.class, mProtocolCallback);

        setContentView(R.layout.activity_chat_detail);

        mDialog = new DialogManager(this);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setLeftLayout(R.layout.layout_title_game_spec);
        ((TextView) mTitleBar.findViewById(R.id.header_title)).setText("房间资料");
        View container = mTitleBar.findViewById(R.id.rl_header_back);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mChatRoomIcon = (NetworkImageView) findViewById(R.id.portrait);
        mChatRoomName = (TextView) findViewById(R.id.room_name);
        mChatRoomId = (TextView) findViewById(R.id.room_id);
        mChatDesc = (TextView) findViewById(R.id.room_desc);
        mChatOwner = (TextView) findViewById(R.id.room_owner);
        mMangerList = (HListView) findViewById(R.id.manger_list);
        mBlackList = (HListView) findViewById(R.id.black_list);
        mManagerCount = (TextView) findViewById(R.id.room_manger);
        mBlackCount = (TextView) findViewById(R.id.room_blacklist);

        mEditChat = findViewById(R.id.edit_chat_container);
        mEditChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startChatUpdate(ChatRoomDetailActivity.this, detail);
            }
        });

        // The edit entry is shown for member values 4, 1 and 3, taken from the ChatModule cache
        // rather than from mSelf; a person missing from the cache hides it.
        long selfId = Session.sharedSession().getUserid();
        ChatPerson person = ChatModule.getInstance().getCachePerson(selfId);
        if (person != null
            && (person.member == 4 || person.member == 1 || person.member == 3)) {
            mEditChat.setVisibility(View.VISIBLE);
        } else {
            mEditChat.setVisibility(View.GONE);
        }
        blackHead = findViewById(R.id.black_head);
        // First start reads the extras and fetches the room. A recreated screen reads the saved
        // values and redraws at once, with no network call.
        if (savedInstanceState == null) {
            roomid = getIntent().getLongExtra(CHAT_ROOM_ID, -1L);
            mSelf = getIntent().getParcelableExtra(CHAT_SELF);
            // This return also skips the blacklist visibility block below, so those views keep
            // whatever the layout gives them.
            if (roomid < 0)
                return;
            ChatModule.getInstance().reqRoomDetail(roomid);
        } else {
            roomid = savedInstanceState.getLong(CHAT_ROOM_ID);
            detail = savedInstanceState.getParcelable(CHAT_ROOM_DETAIL);
            mSelf = savedInstanceState.getParcelable(CHAT_SELF);
            setData();
        }
        // Shows the blacklist section only to privileged viewers, judged by mSelf.
        if(isPrivilege()){
            mBlackList.setVisibility(View.VISIBLE);
            blackHead.setVisibility(View.VISIBLE);
        }else{
            mBlackList.setVisibility(View.GONE);
            blackHead.setVisibility(View.GONE);
        }

    }

    /**
     * True only when mSelf is present and its member value is 1, 3 or 4. It decides whether the
     * blacklist is shown and which manager listener setData installs.
     */
    private boolean isPrivilege() {
    // 有权限才能看
    return mSelf != null && (
          mSelf.member == 1 || mSelf.member == 3 || mSelf.member == 4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops late replies from touching views of a destroyed screen.
        EventNotifyCenter.remove(mHttpCallback);
        EventNotifyCenter.remove(mProtocolCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // detail and mSelf are Parcelable, so they can go straight into the Bundle; detail may be
        // null here.
        outState.putLong(CHAT_ROOM_ID, roomid);
        outState.putParcelable(CHAT_ROOM_DETAIL, detail);
        outState.putParcelable(CHAT_SELF, mSelf);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen launched for this request code returns this result code, the detail is
        // fetched again and redrawn through event 787.
        if (requestCode == 262
            && resultCode == 263) {
            ChatModule.getInstance().reqRoomDetail(roomid);
        }
    }

    /**
     * Does nothing while detail is null. Each call builds new adapters, so a refresh fully
     * replaces both lists. The owner line is shown only when the owner is already in ChatModule's
     * person cache.
     */
    private void setData() {
        if (detail == null)
            return;
        mChatRoomIcon.setImageUrl(detail.chatDetailInfo.icon, HttpMgr.getInstance().getImageLoader());
        mChatRoomName.setText(detail.chatDetailInfo.name);
        mChatRoomId.setText("房间号：" + detail.chatDetailInfo.roomId);
        mChatDesc.setText(detail.chatDetailInfo.chatDesc);
        ChatPerson person = ChatModule.getInstance().getCachePerson(detail.chatDetailInfo.userId);
        if (person != null) {
            mChatOwner.setVisibility(View.VISIBLE);
            mChatOwner.setText(person.nick);
        } else {
            mChatOwner.setVisibility(View.GONE);
        }
        PersonNormalListAdapter manageAdapter = new PersonNormalListAdapter(this);
        manageAdapter.setData(detail.manageList);
        manageAdapter.setListener(mManagerListener);
        mMangerList.setAdapter(manageAdapter);
        // The count is the list size with a suffix, for example three managers give "3人"; the
        // concatenation already makes a String, so String.valueOf just passes it through.
        mManagerCount.setText(String.valueOf(detail.manageList.size() + "人"));
        // This later setListener overrides the one above, so viewers without privilege end up with
        // mNormalManagerListener.
        if (isPrivilege()) {
            manageAdapter.setListener(mManagerListener);
        } else {
            manageAdapter.setListener(mNormalManagerListener);
        }

        PersonNormalListAdapter blackAdapter = new PersonNormalListAdapter(this);
        // The adapter is filled from blackUserIdList, and the count below is that list's size.
        blackAdapter.setData(detail.blackUserIdList);
        blackAdapter.setListener(mBlackListener);
        mBlackList.setAdapter(blackAdapter);
        mBlackCount.setText(String.valueOf(detail.blackUserIdList.size() + "人"));
        blackAdapter.setListener(mBlackListener);
    }
}
