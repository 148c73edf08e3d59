/*
 * Edits an existing chat room: it shows the room's icon, name and description, lets the user pick
 * a new icon, and opens sub-screens to edit the description and the first notice. On a fresh start
 * it takes the room detail from the launching intent and requests the notice list. The reply
 * arrives through an event handler registered with EventNotifyCenter. On restore, both the detail
 * and the notice info come back from the saved bundle. Submitting either uploads the new icon
 * first and sends the room update from the upload callback, or sends the room update at once, and
 * it sends any notice change alongside. The screen closes with result 263 only after the separate
 * room and notice handlers have both set their success flags.
 */
package com.welvavan.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ImeUtil;
import com.welvavan.framework.base.utils.UtilsFunction;
import com.welvavan.framework.base.widget.dialog.DialogManager;
import com.welvavan.framework.http.HttpMgr;
import com.welvavan.http.base.BaseResponse;
import com.welvavan.http.base.OnResponseListener;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.location.BaiduLocation;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.HttpEvent;
import com.welvavan.module.chat.ChatModule;
import com.welvavan.module.chat.ChatNoticeInfo;
import com.welvavan.module.chat.ChatNoticeItem;
import com.welvavan.module.chat.ChatRoomDetail;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.utils.UtilsCamera;
import com.welvavan.utils.UtilsFile;
import com.welvavan.utils.UtilsImage;
import com.welvavan.widget.roundedImageView.RoundedImageView;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.title.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ChatUpdateActivity extends BaseActivity implements OnResponseListener
{

    /**
     * Key for the ChatRoomDetail, used both in the launching intent's extras and in the saved
     * instance state.
     */
    public static final String UPDATE_CHAT_INFO = "update_chat_info";

    /**
     * Key for the notice info in the saved instance state only; the intent never carries it.
     */
    public static final String CHAT_NOTICE_INFO = "chat_notice_info";

    private TitleBar mTitleBar;

    private RoundedImageView mIcon;

    private View mIconUpload;

    private EditText mNameInput;

    private View mDescInput;

    private View mWelInput;

    private View mPwdInput;

    private EmojiTextView mDesc;

    private EmojiTextView mWelcome;

    private EmojiTextView mPwd;

    private ChatRoomDetail detail;

    private DialogManager mDialog;

    /**
     * One upload request serves the whole screen: onCreate sets its type to 1 so onSuccess and
     * onFailure can recognise its responses, and onActivityResult sets its file path when a
     * cropped icon exists.
     */
    private UploadImageRequest uploadImageRequest = new UploadImageRequest();

    /**
     * Filled by the notice list handler or from saved state; while it is null, results from the
     * notice editor are ignored.
     */
    private ChatNoticeInfo noticeInfo;
    /**
     * Set only from the description editor's result and passed to updateChatRoom as it is, so it
     * stays null if that editor never returned.
     */
    private String desc;
    private String noticeTitle;
    private String noticeContent;
    private String pwd;

    private View.OnClickListener mIconListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UtilsCamera.showPhotoMenu(ChatUpdateActivity.this);
        }
    };
    /**
     * Each notice edit result appends its image list here.
     */
    private List<String> photos = new ArrayList<String>();
    /**
     * True when the notice list was empty at edit time, so submit adds a new notice instead of
     * updating the first one by id.
     */
    private boolean addNotice = false;
    /** 是公告有变化 */
    private boolean updateNotice = false;
    /** 是头像有变化 */
    private boolean updateIcon = false;
    /**
     * Together with updateInfoSUcc, this gates closing the screen; submit sets it directly when
     * the notice did not change.
     */
    private boolean updateNoticeSucc = false;
    private boolean updateInfoSUcc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is registered before the notice request below so the reply cannot be missed,
        // and it is removed in onDestroy.
        EventNotifyCenter.add(HttpEvent.class, mHttpCallback);
        setContentView(R.layout.activity_chat_create);
        initView();
        mDialog = new DialogManager(this);
        uploadImageRequest.setRequestType(1);
        uploadImageRequest.setCallback(new com.welvavan.ui.util.ResponseListenerBridge(this));
        // After a restore no new notice request is made. Only a fresh start with a detail shows
        // the progress dialog, which onRecvNoticeList dismisses.
        if (savedInstanceState != null) {
            detail = savedInstanceState.getParcelable(UPDATE_CHAT_INFO);
            noticeInfo = savedInstanceState.getParcelable(CHAT_NOTICE_INFO);
        }
        else {
            detail = getIntent().getParcelableExtra(UPDATE_CHAT_INFO);
            if (detail != null) {
                mDialog.showProgressDialog(this, "获取数据中...");
                ChatModule.getInstance().getChatNotice(detail.chatDetailInfo.chatId);
            }
        }

        showInfo();
    }

    /**
     * Fills the icon, description and name from detail and does nothing when detail is null; the
     * icon loads asynchronously, a null bitmap is skipped and load errors are ignored.
     */
    private void showInfo(){
        if (detail != null) {
            HttpMgr.getInstance().getImageLoader().get(detail.chatDetailInfo.icon,
                    new com.welvavan.framework.base.http.toolbox.image.ImageLoader.ImageListener() {
                @Override
                public void onResponse(com.welvavan.framework.base.http.toolbox.image.ImageLoader.ImageContainer response,
                        boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        mIcon.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(com.welvavan.framework.base.http.toolbox.error.VolleyError error) {
                }

                @Override
                public void onProgress(long total, long progress) {
                }
            }, 0, 0);
            mDesc.setText("简介：" + detail.chatDetailInfo.chatDesc);
            mNameInput.setText(detail.chatDetailInfo.name);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        ImeUtil.hideIME(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventNotifyCenter.remove(mHttpCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving noticeInfo lets a restored screen skip fetching the notice list again.
        outState.putParcelable(UPDATE_CHAT_INFO, detail);
        outState.putParcelable(CHAT_NOTICE_INFO, noticeInfo);
    }

    private void initView(){
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setLeftLayout(R.layout.layout_title_game_spec);
        mTitleBar.setRightLayout(R.layout.layout_chat_head_right);

        TextView title = (TextView) mTitleBar.findViewById(R.id.header_title);
        title.setText("更新聊天室");

        View container = mTitleBar.findViewById(R.id.rl_header_back);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView commit = (TextView) mTitleBar.findViewById(R.id.chat_right);
        commit.setText("提交");
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown first, and each early return below dismisses it again.
                mDialog.showProgressDialog(ChatUpdateActivity.this,"正在更新房间....");
                // With a new icon, the name must be 2 to 13 characters (a one-letter name such as
                // "A" is rejected). The icon is then uploaded, and the room update is sent from
                // onSuccess.
                if(updateIcon){
                    //更新房间
                    String title = mNameInput.getText().toString();
                    if (UtilsFunction.empty(title)|| title.length()<2||title.length()>13) {
                        Toast.makeText(ChatUpdateActivity.this, "输入不能为空, 且不能少于2个字,和多于13字",
                                Toast.LENGTH_SHORT).show();
                        mDialog.dismissDialog();
                        return;
                    }

                    // The path is set only when a crop file existed, so this check catches a file
                    // that is gone by submit time.
                    if (UtilsFile.isExist(uploadImageRequest.getFilePath())) {
                        uploadImageRequest.executePostDefault();
                    }
                    else{
                        Toast.makeText(ChatUpdateActivity.this, "必须上传头像才能创建房间",
                                Toast.LENGTH_SHORT).show();
                        mDialog.dismissDialog();
                        return;
                    }

                }
                else {
                    //更新房间
                    BaiduLocation.Location location = BaiduLocation.getInstance().getLocation();
                    // Without a new icon, the room update reuses the current icon URL and skips
                    // the name length check; its result arrives as message 796.
                    ChatModule.getInstance().updateChatRoom(detail.chatDetailInfo.chatId,
                            detail.chatDetailInfo.icon,
                            mNameInput.getText().toString(),
                            desc, "", 0, 1, 0, 0, location.lontitude, location.latitude);
                }

                //更新公告
                if (updateNotice) {
                    // Only the first notice item is sent: it is added when addNotice is true,
                    // otherwise updated by its id. The result arrives as message 793 or 794.
                    if (!UtilsFunction.empty(noticeInfo.noticeInfoList)) {
                        ChatNoticeItem item = noticeInfo.noticeInfoList.get(0);
                        if (addNotice) {
                            ChatModule.getInstance().addChatNotice(detail.chatDetailInfo.chatId, item.title, item.notice, item.imageList, 1);
                        } else {
                            ChatModule.getInstance().
                                    updateChatNotice(item.id, detail.chatDetailInfo.chatId, item.title, item.notice, item.imageList, 1);
                        }
                    }
                }
                else {
                    // An unchanged notice counts as already succeeded, so the room update alone
                    // can close the screen.
                    updateNoticeSucc = true;
                }
            }
        });

        mIcon = (RoundedImageView) findViewById(R.id.portrait);
        mIconUpload = findViewById(R.id.upload_icon);
        mIconUpload.setOnClickListener(mIconListener);
        mIcon.setOnClickListener(mIconListener);
        mNameInput = (EditText) findViewById(R.id.name_input);

        mDescInput = findViewById(R.id.desc_input_arrow);
        mWelInput = findViewById(R.id.welcom_input_arrow);
        mPwdInput = findViewById(R.id.pwd_input_arrow);

        mDesc = (EmojiTextView) findViewById(R.id.desc);
        mWelcome = (EmojiTextView) findViewById(R.id.welcome);
        mPwd = (EmojiTextView) findViewById(R.id.pwd);

        mNameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text passes 13 characters, the excess before the cursor is removed,
                // up to the selection end. For example, typing a 14th character at the end deletes
                // range 13..14 and leaves 13. setTextKeepState keeps the cursor where it was.
                int nSelStart = mNameInput.getSelectionStart();
                int nSelEnd = mNameInput.getSelectionEnd();
                boolean nOverMaxLength  = (s.length() > 13);

                if (nOverMaxLength) {
                    Toast mToast = Toast.makeText(ChatUpdateActivity.this, "最多只能够输入13个字", Toast.LENGTH_SHORT);
                    mToast.show();
                    // For a paste, for example three characters pasted after 12 existing ones with
                    // the cursor ending at 15, this deletes from 15 - (15 - 13) = 13 to 15 and
                    // keeps only the first pasted character.
                    s.delete(nSelStart - (s.length() - 13), nSelEnd);
                    mNameInput.setTextKeepState(s);
                }
            }
        });

        ((View)mDescInput.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the description editor with the room's stored description; its result
                // comes back as request 256 with result 257.
                UIHelper.startChatDescEdit(ChatUpdateActivity.this, detail.chatDetailInfo.chatDesc);
            }
        });

        ((View)mWelInput.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the first existing notice for editing, or opens an empty editor; the
                // result comes back as request 258 with result 259.
                if (noticeInfo != null && !UtilsFunction.empty(noticeInfo.noticeInfoList)) {
                    UIHelper.startChatNoticeEdit(ChatUpdateActivity.this, noticeInfo.noticeInfoList.get(0));
                }
                else {
                    UIHelper.startChatNoticeEdit(ChatUpdateActivity.this);
                }

            }
        });

        ((View)mPwdInput.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startChatPwdEdit(ChatUpdateActivity.this);
            }
        });
        // 隐藏密码设置
        ((View)mPwdInput.getParent()).setVisibility(View.GONE);

    }


    /**
     * Editor results are matched by request and result code pairs. Any RESULT_OK result is then
     * passed to the camera helper as a possible photo pick or crop.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // desc is assigned even when the returned text is empty, but the label changes only for
        // non-empty text.
        if (requestCode == 256 && resultCode == 257) {
            String desc1 = data.getStringExtra("chat_desc_result");
            desc = desc1;
            if (!UtilsFunction.empty(desc1)) {
                mDesc.setText("简介：" + desc1);
            }
        }
        // Dropped when the notice info has not loaded yet. Otherwise the item fills the empty list
        // or replaces element 0, and addNotice records which case happened.
        if (requestCode == 258 && resultCode == 259 && noticeInfo != null) {
            ChatNoticeItem item = data.getParcelableExtra("notice_item");
            //只编辑第一条公告：没有就添加，有则修改
            if(noticeInfo.noticeInfoList.size()==0){
                addNotice = true;
                noticeInfo.noticeInfoList.add(item);
            }
            else {
                addNotice = false;
                noticeInfo.noticeInfoList.set(0, item);
            }

            noticeTitle = item.title;
            noticeContent = item.notice;
            List<String> units = item.imageList;

            if (!UtilsFunction.empty(units)) {
                photos.addAll(units);
            }
            if (!UtilsFunction.empty(noticeTitle)) {
                mWelcome.setText("公告：" + noticeTitle);
            }

            // Marks the notice as changed so the next submit sends it.
            updateNotice = true;
        }
        // Password result; the password row is hidden in initView, and the value is only stored
        // and masked in the label.
        if (requestCode == 260 && resultCode == 261) {
            String pwd1 = data.getStringExtra("password");
            pwd = pwd1;
            if (!UtilsFunction.empty(pwd1)) {
                mPwd.setText("密码：" + "******");
            }
        }

        // Only a crop path that exists as a file marks the icon as changed and becomes the upload
        // file.
        if(resultCode == RESULT_OK){
            String cropPath = UtilsCamera.onPickResultToCrop(resultCode, requestCode, data, this, null, true);
            if (UtilsFile.isExist(cropPath)) {
                updateIcon = true;
                HLog.debug(this, "crop image path %s", cropPath);
                uploadImageRequest.setFilePath(cropPath);
                Bitmap myBitmap = BitmapFactory.decodeFile(cropPath);
                // The image is scaled to 160x160. createScaledBitmap can return its input
                // unchanged, so the original is recycled only when it differs from the scaled
                // copy.
                Bitmap newBitMap = Bitmap.createScaledBitmap(myBitmap, 160, 160, true);
                if (newBitMap != myBitmap) {
                    myBitmap.recycle();
                }
                // The scaled bitmap is recycled once the rounded one with corner radius 5 is made,
                // so only roundBitmap is displayed.
                Bitmap roundBitmap = UtilsImage.getRoundedCornerBitmap(newBitMap, 5);
                newBitMap.recycle();
                mIcon.setImageBitmap(roundBitmap);
            }
        }

    }

    @Override
    public void onStart(BaseResponse response) {
        response.getRequestType();
    }

    @Override
    public void onFailure(BaseResponse response) {
        // Type 1 is the icon upload set in onCreate; on failure the dialog is dismissed so the
        // user can submit again.
        if (response.getRequestType() == 1) {
            UIHelper.ToastErrorMessage(this, "上传头像失败,请稍后重试");
            mDialog.dismissDialog();
        }
    }

    @Override
    public void onSuccess(BaseResponse response) {
        if (response.getRequestType() == 1) {
            // The uploaded URL replaces the room's icon in detail, and then the same room update
            // is sent as on the no-icon path.
            HTUploadInfo info = (HTUploadInfo) response.getData();
            HLog.info(this, "succ to upload icon info %s", info.toString());
            detail.chatDetailInfo.icon = info.getUrl();
            //更新房间
            BaiduLocation.Location location = BaiduLocation.getInstance().getLocation();
            ChatModule.getInstance().updateChatRoom(detail.chatDetailInfo.chatId,
                    detail.chatDetailInfo.icon,
                    mNameInput.getText().toString(),
                    desc, "", 0, 1, 0, 0, location.lontitude, location.latitude);
        }

    }

    /**
     * EventNotifyCenter calls these methods by message id. Each success sets one flag and closes
     * only when both flags are set, so whichever reply arrives second finishes the screen. For
     * example, if 796 arrives first, updateInfoSUcc is true while updateNoticeSucc is false, so it
     * waits; a later 793 sets both and finishes.
     */
    private CallbackHandler mHttpCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 793)
        public void onRecvNoticeAdd(BaseInfo info, long chatid) {
            HLog.debug(ChatUpdateActivity.this, "onRecvNoticeAdd info = " + info);
            if (info != null && info.isSucc()) {
                updateNoticeSucc = true;
                updateNotice = false;
                if (updateInfoSUcc  && updateNoticeSucc) {
                    Toast.makeText(ChatUpdateActivity.this, "更新成功", Toast.LENGTH_SHORT)
                            .show();
                    setResult(263, null);
                    finish();
                }
            }
            else {
                // On failure it shows the server message, or a generic text when info is null, and
                // dismisses the dialog.
                Toast.makeText(ChatUpdateActivity.this, info != null ? info.msg : "数据请求失败，请稍后重试",
                        Toast.LENGTH_SHORT).show();
                mDialog.dismissDialog();
            }
        }

        // Handles notice update results like the add handler, except that updateNotice is left
        // unchanged.
        @EventNotifyCenter.MessageHandler(message = 794)
        public void onRecvNoticeUpdate(BaseInfo info, long noticeid) {
            HLog.debug(ChatUpdateActivity.this, "onRecvNoticeAdd info = " + noticeid);
            if (info != null && info.isSucc()) {
                updateNoticeSucc = true;
                if ( updateInfoSUcc  && updateNoticeSucc) {
                    Toast.makeText(ChatUpdateActivity.this, "更新成功", Toast.LENGTH_SHORT)
                            .show();
                    setResult(263, null);
                    finish();
                }
            }
            else {
                Toast.makeText(ChatUpdateActivity.this, info != null ? info.msg : "数据请求失败，请稍后重试",
                        Toast.LENGTH_SHORT).show();
                mDialog.dismissDialog();
            }
        }

        // Room update result; on failure the server's reason is shown as a toast.
        @EventNotifyCenter.MessageHandler(message = 796)
        public void onRecvUpdate(boolean succ, long chatid, String reason) {
            HLog.debug(ChatUpdateActivity.this, "onRecvUpdate info = " + chatid);
            if (succ) {
                updateInfoSUcc = true;
                if ( updateInfoSUcc && updateNoticeSucc) {
                    Toast.makeText(ChatUpdateActivity.this, "更新成功", Toast.LENGTH_SHORT)
                            .show();
                    setResult(263, null);
                    finish();
                }
            }
            else {
                mDialog.dismissDialog();
                Toast.makeText(ChatUpdateActivity.this, reason, Toast.LENGTH_SHORT).show();
            }
        }

        /** 聊天室公告信息 */
        @EventNotifyCenter.MessageHandler(message = 795)
        public void onRecvNoticeList(ChatNoticeInfo info, long roomid) {
            HLog.debug(ChatUpdateActivity.this, "onRecvNoticeList info = " + info);
            // The dialog from onCreate is dismissed whatever the outcome; on success the first
            // notice's title is shown.
            mDialog.dismissDialog();
            if (info != null && info.isSucc()) {
                noticeInfo = info;
                if (!UtilsFunction.empty(info.noticeInfoList)) {
                    ChatNoticeItem item = info.noticeInfoList.get(0);
                    mWelcome.setText("公告：" + item.title);
                }
            }
            else {
                Toast.makeText(ChatUpdateActivity.this, info != null ? info.msg : "数据请求失败，请稍后重试",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
}
