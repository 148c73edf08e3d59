/*
 * A bottom-docked dialog for creating a new group or editing an existing one, with a title, an
 * introduction and an optional cover picture. The arguments pick create or edit mode and carry the
 * group id. In edit mode the current values are requested from ProfileManager and arrive through
 * the 9751 handler. Submitting first compresses and uploads a chosen picture if there is one, then
 * sends create or update with the returned file id. A 9746 event then closes the dialog on success
 * or shows a message on failure. The loading flag blocks repeat submits until a reply or failure
 * clears it.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welvavan.bbs.R;
import com.welvavan.Navigator;
import com.welvavan.StoragePaths;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.topic.PostFavorGroupCreateInfo;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.ThemeUtils;

import java.io.File;

/**
 * 创建分组对话框
 */
public class CollectGroupingDialog extends DialogFragment implements RequestListener {
    /**
     * Argument keys: newInstance writes them and onCreate reads them.
     */
    public static final String GROUP_ID_KEY = "USER_GROUP_ID";
    public static final String EDITOR_TYPE_KEY = "SHOW_CREATE_EDITOR";
    /**
     * Saved-state keys for the picked picture and the group's image URL. onSaveInstanceState
     * writes them and onCreateView reads them.
     */
    private static final String PICTURE_UNIT_KEY = "DIALOG_PICTURE_UNIT";
    private static final String GROUP_IMAGE_KEY = "DIALOG_GROUP_IMAGE";

    private ImageView closeIcon;
    private LinearLayout addPhotoLayout;
    private TextView createButton;
    private TextView titleView;
    private EditText titleEdit;
    private EditText introEdit;
    private PaintView thumbnail;
    private View loadingView;
    private View contentLayout;
    // 首次显示
    private boolean firstResume = true;
    // 加载中
    private boolean loading = false;
    // 收藏组id
    private long groupId;
    private String groupTitle;
    private PictureUnit pictureUnit;
    private String groupImageUrl;
    /**
     * Holds a CreateEditorType state. It stays 0, the CREATE value, when the arguments are missing
     * or lack the key.
     */
    private int editorState;

    /**
     * Registered with EventNotifyCenter in onCreate and removed in onDestroyView. Each annotated
     * method receives the event whose message number it names.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 9746)
        public void onRecvCratePostGroupData(boolean success, SimpleBaseInfo info) {
            // On success the dialog closes and 9753 is sent on the UI thread with the title that
            // submit stored in groupTitle.
            if (success) {
                CollectGroupingDialog.this.dismiss();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 9753, groupTitle);
            } else {
                // A null info falls back to the generic retry string. Otherwise the server's msg
                // is shown.
                String msg = info == null ? getResources().getString(R.string.loading_failed_please_retry)
                    : info.msg;
                Navigator.showToastMessage(getActivity(), msg);
            }
            // Loading ends on both paths, so the form is usable again if the dialog is still open.
            setLoading(false);
        }

        @EventNotifyCenter.MessageHandler(message = 9751)
        public void onRecvCreateInfoGroupData(boolean success, PostFavorGroupCreateInfo info) {
            if (success) {
                // Edit mode: fills the form with the group's stored title, introduction and image.
                fillGroupInfo(info);
            } else {
                String msg = info == null ? getResources().getString(R.string.loading_failed_please_retry)
                    : info.msg;
                Navigator.showToastMessage(getActivity(), msg);
            }
        }
    };

    /**
     * Mode and id go into the arguments, so a recreated fragment gets them back. In CREATE mode
     * the id is stored but submit never sends it.
     */
    public static CollectGroupingDialog newInstance(CreateEditorType createEditorType, long groupId) {
        CollectGroupingDialog beautifulDialog = new CollectGroupingDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(GROUP_ID_KEY, groupId);
        bundle.putInt(EDITOR_TYPE_KEY, createEditorType.state);
        beautifulDialog.setArguments(bundle);
        return beautifulDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK for request code 1, the first entry of the returned selection becomes the
        // cover and is previewed.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setPictureUnit((PictureUnit) data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED").get(0));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because DialogFragment needs it before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, ThemeUtils.getDialogTheme());
        // Registering here, before the view exists, means the 9751 reply to loadGroupInfo can be
        // received.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        if (getArguments() != null) {
            groupId = getArguments().getLong(GROUP_ID_KEY);
            editorState = getArguments().getInt(EDITOR_TYPE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_collection_post_layout, container, false);
        bindViews(view);

        // 加载保留图片
        if (savedInstanceState != null) {
            // A restored picture is shown first. The stored image URL is loaded only when no
            // picture was picked, so a local choice takes priority over the server image.
            pictureUnit = savedInstanceState.getParcelable(PICTURE_UNIT_KEY);
            setPictureUnit(pictureUnit);
            groupImageUrl = savedInstanceState.getString(GROUP_IMAGE_KEY);
            if (pictureUnit == null && groupImageUrl != null) {
                showGroupImage(groupImageUrl);
            }
        }

        // 加载分组信息
        if (savedInstanceState == null) {
            // Only a fresh creation asks the server. After a restore, the saved image state above
            // is used instead of a new request.
            loadGroupInfo();
        }

        // applyTheme reads editorState, so it depends on onCreate having run first.
        applyTheme();
        bindListeners();

        return view;
    }

    //将dp转换为与之相等的px
    private int dpToPx(int dipValue) {
        return DisplayUtils.dipToPx(getContext(), dipValue);
    }

    private void bindViews(View view) {
        contentLayout = view.findViewById(R.id.ll_post_collect);
        closeIcon = (ImageView) view.findViewById(R.id.img_exit_icon);
        createButton = (TextView) view.findViewById(R.id.tv_create_dialog);
        titleEdit = (EditText) view.findViewById(R.id.edt_group_title_dialog);
        introEdit = (EditText) view.findViewById(R.id.edt_group_introduction);
        addPhotoLayout = (LinearLayout) view.findViewById(R.id.ll_add_photo);
        thumbnail = (PaintView) view.findViewById(R.id.img_thumbnail);
        loadingView = view.findViewById(R.id.loading);
        titleView = (TextView) view.findViewById(R.id.tv_group_dialog);

    }

    private void applyTheme() {
        // 关闭图标颜色
        closeIcon.setImageDrawable(DrawableUtils.tintDrawable(closeIcon.getDrawable(),
                ThemeUtils.isDayMode() ? Color.parseColor("#323232") : Color.parseColor("#ffffff")));

        // 创建按钮文字
        createButton.setText(CreateEditorType.CREATE.state == editorState ? "创建" : "保存");
        // Both the button label and the title follow the mode: create wording for CREATE, and save
        // or edit wording for any other state.
        titleView.setText(CreateEditorType.CREATE.state == editorState ? "新建分组" : "编辑分组");

        // 5 dp converted to pixels is used for the first four corner-radius values, and 0 for the
        // last four.
        int radius = dpToPx(5);
        Drawable shape = DrawableUtils.createSolidRoundedDrawable(ThemeUtils.getColor(getContext(),
                R.attr.bgEditText),
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        contentLayout.setBackgroundDrawable(shape);


    }

    private void bindListeners() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both fields use the same 32-character check. It only flags the field and does not block
        // typing or submitting.
        titleEdit.addTextChangedListener(new TitleLengthWatcher(titleEdit));
        introEdit.addTextChangedListener(new TitleLengthWatcher(introEdit));

        addPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClicked();
            }
        });
    }

    private void openAlbum() {
        Navigator.startPictureChooser(getActivity(), 1, 1, null,
                1, false, false);
    }

    private void loadGroupInfo() {
        // This is sent on the first view creation in editor mode, not after a state restore. The
        // reply comes through the 9751 handler.
        if (CreateEditorType.EDITOR.state == editorState) {
            // The reply is handled by onRecvCreateInfoGroupData, which fills the form through
            // fillGroupInfo.
            ProfileManager.getInstance().requestCreateFavorGroup(groupId);
        }
    }

    private void fillGroupInfo(PostFavorGroupCreateInfo infoGroup) {
        titleEdit.setText(infoGroup.groupTitle);
        titleEdit.requestFocus();
        // Moves the cursor to the end of the loaded title, so typing adds to it.
        titleEdit.setSelection(infoGroup.groupTitle.length());

        introEdit.setText(infoGroup.groupContext);

        // Kept so that onSaveInstanceState can bring the server image back after recreation.
        groupImageUrl = infoGroup.imageUrl;
        showGroupImage(infoGroup.imageUrl);
    }

    private void showGroupImage(String imageUrl) {
        Uri uri = UriUtils.fromUrl(imageUrl);
        // Loads into the thumbnail with the default photo as placeholder and error image, and 3 dp
        // corners.
        thumbnail.setImageUri(uri).setPlaceholderResId(R.drawable.ic_deft_photo_).setErrorResId(R.drawable.ic_deft_photo_).setRadius(DisplayUtils.dipToPx(getContext(), 3))
                .loadImage();
    }

    private void setPictureUnit(PictureUnit pictureUnit) {
        // A null unit keeps the current choice. This is why the restore path in onCreateView does
        // nothing when no picture was picked.
        if (pictureUnit == null) {
            return;
        }
        this.pictureUnit = pictureUnit;

        Uri uri;
        // The edited copy is used when its file exists, else the original. getPictureFile chooses
        // the same way, so the upload matches the preview.
        if (FileUtils.pathExists(pictureUnit.editedLocalPath)) {
            uri = UriUtils.fromFile(new File(pictureUnit.editedLocalPath));
        } else {
            uri = UriUtils.fromFile(new File(pictureUnit.localPath));
        }
        thumbnail.setImageUri(uri).setPlaceholderResId(R.drawable.ic_deft_photo_).setErrorResId(R.drawable.ic_deft_photo_).setRadius(DisplayUtils.dipToPx(getContext(), 3))
                .loadImage();
    }

    /**
     * While loading, the photo picker and both text fields are disabled and the keyboard is
     * hidden. Clearing loading enables them again but leaves no field focused.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            addPhotoLayout.setEnabled(false);
            titleEdit.setFocusable(false);
            introEdit.setFocusable(false);
            DisplayUtils.hideKeyboard(getDialog().getWindow().getDecorView());
        } else {
            addPhotoLayout.setEnabled(true);
            titleEdit.clearFocus();
            introEdit.clearFocus();
            // setFocusable(false) also clears focus-in-touch-mode. setFocusableInTouchMode(true)
            // makes a view focusable again, which undoes both.
            titleEdit.setFocusableInTouchMode(true);
            introEdit.setFocusableInTouchMode(true);
        }
        this.loading = loading;
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void onSubmitClicked() {
        // The loading flag ignores taps while a request is in flight. With a picture, submit waits
        // for the upload's file id, which arrives through onComplete2.
        if (!loading) {
            setLoading(true);
            if (pictureUnit != null) {
                uploadPicture();
            } else {
                submit(null);
            }

        }
    }

    private void submit(String fid) {
        // Stored in the field so the 9746 handler can broadcast the submitted title.
        groupTitle = titleEdit.getText().toString().trim();
        String groupContent = introEdit.getText().toString().trim();
        // A title that is empty or whitespace-only after trimming is rejected, and loading is
        // cleared so the user can try again.
        if (groupTitle.trim().length() < 1) {
            // 提交空标题
            setLoading(false);
            ToastUtil.showShortWithContext(getActivity(), "标题不能少于1个字符");

        } else {
            // fid is null when no picture was picked. The update path also sends groupId from the
            // arguments.
            if (CreateEditorType.CREATE.state == editorState) {
                // 新建分组
                ProfileManager.getInstance().requestCreateGroup(groupTitle, groupContent, fid);
            } else if (CreateEditorType.EDITOR.state == editorState) {
                // 编辑分组
                ProfileManager.getInstance().requestUpdateGroup(groupTitle, groupContent, fid, groupId);
            }
        }
    }

    private void uploadPicture() {
        // The picture is compressed into a new temp file before upload. If no file results, the
        // user is told and loading ends.
        File compressedFile = getPictureFile();

        if (FileUtils.fileExists(compressedFile)) {
            UploadImageRequest imageRequest = new UploadImageRequest();
            imageRequest.setUseType(5);
            imageRequest.setPicType(1);
            imageRequest.setResultCode(0);
            imageRequest.setFilePath(compressedFile.getAbsolutePath());
            // Results come back to this fragment through onComplete2 or onError2.
            imageRequest.setRequestListener(this);
            imageRequest.execute();
        } else {
            ToastUtil.showShortWithContext(getContext(), "图片上传失败，图片不存在");
            setLoading(false);
        }
    }

    private File getPictureFile() {
        String path = FileUtils.pathExists(pictureUnit.editedLocalPath) ? pictureUnit.editedLocalPath : pictureUnit.localPath;
        File localFile = new File(path);
        // A new temp path for each upload, so an earlier compressed file is not reused.
        File tmpFile = new File(StoragePaths.createTempFilePath());

        File compressedFile = BitmapUtils.compressFile(localFile, tmpFile);
        return compressedFile;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, event replies no longer reach the dialog.
        EventNotifyCenter.remove(callbackHandler);
        if (titleEdit != null) {
            titleEdit.removeTextChangedListener(null);
        }
        if (introEdit != null) {
            introEdit.removeTextChangedListener(null);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard from both fields before the framework handles dismissal, whichever
        // field had it.
        DisplayUtils.hideKeyboard(titleEdit);
        DisplayUtils.hideKeyboard(introEdit);
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard opens for the title only on the first resume, so coming back from the
        // picture chooser does not bring it up again.
        if(firstResume) {
            DisplayUtils.showKeyboard(titleEdit, 500L);
            firstResume = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The picked picture and the group's stored image are saved here; onCreateView reads them
        // back.
        outState.putParcelable(PICTURE_UNIT_KEY, pictureUnit);
        outState.putString(GROUP_IMAGE_KEY, groupImageUrl);
    }

    @Override
    public void onComplete2(ResponseData response) {
        // Only a response whose progress is 1 triggers submit, with the file id taken from the
        // upload payload. Any other value leaves loading on.
        if (response.getProgress() == 1) {
            String fid = ((HTUploadInfo)response.getPayload()).getFid();
            submit(fid);
        }
    }

    @Override
    public void onStart2(ResponseData response) {

    }

    // 全屏展开
    @Override
    public void onStart() {
        // Applied in onStart, once the dialog's window exists. The transparent background lets the
        // rounded top show, and the sheet docks at the bottom at full width. Its height is the
        // activity's visible frame, with a 0.7 dim behind it.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,getVisibleHeight(getActivity()));
            window.setWindowAnimations(R.style.DialogAnimation);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.7f;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onError2(ResponseData response) {
        // An upload failure ends loading and shows the server message, or a network-error text
        // when that message is empty.
        setLoading(false);
        String msg = !CollectionUtils.isEmptyString(response.getMessage()) ? response.getMessage()
                : "上传图片失败\n网络错误";
        Navigator.showToastMessage(getActivity(), msg);
    }

    private int getVisibleHeight(Activity activity) {
        // The activity window's visible frame leaves out system decorations such as the status
        // bar, so the sheet fills only the usable height.
        Rect r = new Rect();
        View decorView = activity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);
        return r.height();
    }

    public enum CreateEditorType {
        CREATE(0),
        EDITOR(1);

        /**
         * The int carried in the arguments and compared against editorState. CREATE is 0, which is
         * also the value read when nothing was stored.
         */
        public int state;

        CreateEditorType(int input) {
            state = input;
        }
    }

    private class TitleLengthWatcher implements TextWatcher {
        private EditText editText;

        public TitleLengthWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Sets an error on the field once its text is longer than 32 characters. Input is
            // neither cut nor blocked.
            if (editable.length() > 32) {
                editText.setError("已经超出32个字符");
            }
        }
    }

}
