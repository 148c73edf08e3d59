/*
 * Lets the user submit one specific complaint about an app, reading the app id, version and
 * complaint entry from saved state or the intent. The user may pick up to four pictures into
 * photoAdapter and type extra text. Submit then runs a chain: uploadPictures starts a
 * PictureUploadTask for one index on a new thread, and that task's PictureUploadCallback calls
 * uploadPictures with the next index. When the index reaches the list size, submitComplaint sends
 * the fids written into the shared PictureUnit objects. submitCallback handles event 20742,
 * closing the dialog and finishing the page on success.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.area.detail.GameComplaintInfo;
import com.welvavan.module.area.detail.GameDetailRequest;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.utils.ViewClickUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.Navigator;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源特定问题反馈提交页面
 */
public class ResourceSpecificReportSubmitActivity extends HTBaseThemeActivity {
    /**
     * These keys serve both the launching intent and the saved instance state.
     */
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_APP_VERSION = "app_version";
    public static final String EXTRA_COMPLAINT_ENTRY = "app_complaint_entry";

    /**
     * Request code matched in onActivityResult to take the chooser's picked pictures.
     */
    private final static int REQUEST_PICK_PICTURES = 10;
    /**
     * Caps the chooser and preview at four pictures, and hides the grid's add cell once four are
     * picked.
     */
    private final static int MAX_PICTURES = 4;

    /**
     * Set to this in onCreate before initData, because setupViews and the adapter use it as a
     * Context.
     */
    private Activity activity;

    private ImageView backButton;

    private TextView titleView;

    private View contentContainer;

    private TextView contentTitleView;

    private GridView photoGrid;

    private EditText extraContentEdit;

    private TextView submitView;

    private AlertDialog loadingDialog;

    private long appId;

    private String appVersion;

    /**
     * Decides the page title, whether extra text is required, and the complaintType sent with the
     * report.
     */
    private GameComplaintInfo.GameComplaintEntry complaintEntry;

    @SuppressLint("HandlerLeak")
    private CallbackHandler submitCallback = new CallbackHandler() {
        // Registered in initData and removed in onDestroy. It shows the reply and, on success,
        // returns RESULT_OK and closes the page.
        @EventNotifyCenter.MessageHandler(message = 20742)
        public void onRecvSubmitCall(SimpleBaseInfo simpleBaseInfo) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            // A null reply counts as a failure.
            if (simpleBaseInfo != null && simpleBaseInfo.isSucc()) {
                String showMsg;
                // The server message is used only when it holds non-blank text, so a message of
                // only spaces falls back to the default success text; the failure branch below
                // checks only for emptiness.
                if (CollectionUtils.isNotEmptyString(simpleBaseInfo.msg) &&
                        CollectionUtils.isNotEmptyString(simpleBaseInfo.msg.trim())) {
                    showMsg = simpleBaseInfo.msg;
                } else {
                    showMsg = "提交成功";
                }
                ToastUtil.showShort(showMsg);

                setResult(Activity.RESULT_OK);

                finish();
            } else {
                String showMsg;
                if (simpleBaseInfo != null && CollectionUtils.isNotEmptyString(simpleBaseInfo.msg)) {
                    showMsg = simpleBaseInfo.msg;
                } else {
                    showMsg = "提交失败，请重试！";
                }
                ToastUtil.showShort(showMsg);
            }
        }
    };

    private void initData(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(ThemeUtils.isDayMode())
                .init();

        EventNotifyCenter.add(StatusCodes.class, submitCallback);

        // Saved state takes precedence over the intent, so the values survive recreation; both
        // sources give 0 for a missing app id.
        if (savedInstanceState != null) {
            appId = savedInstanceState.getLong(EXTRA_APP_ID);
            appVersion = savedInstanceState.getString(EXTRA_APP_VERSION);
            complaintEntry = savedInstanceState.getParcelable(EXTRA_COMPLAINT_ENTRY);
        } else {
            Intent intent = getIntent();
            appId = intent.getLongExtra(EXTRA_APP_ID, 0);
            appVersion = intent.getStringExtra(EXTRA_APP_VERSION);
            complaintEntry = intent.getParcelableExtra(EXTRA_COMPLAINT_ENTRY);
        }

        // Views are bound before setupViews and bindListeners, which both use these fields;
        // setupViews also creates photoAdapter, which the grid click listener reads.
        bindViews();
        setupViews();
        bindListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title_bar);
        contentContainer = findViewById(R.id.ctl_content_container);

        contentTitleView = (TextView) findViewById(R.id.tv_content_title);
        photoGrid = (GridView) findViewById(R.id.gv_pictures);
        extraContentEdit = (EditText) findViewById(R.id.edt_extra_content);

        submitView = (TextView) findViewById(R.id.tv_submit);
    }

    private void bindListeners() {
        ViewClickUtils.setClickListener(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        extraContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the text at 500 characters: for 503 characters it keeps the first 500, puts
                // the cursor at the end and shows a toast. The setText call runs this method
                // again, but at exactly 500 the check fails, so it does not loop.
                int contentSize = CollectionUtils.lengthOf(s);

                if (contentSize > 500) {
                    CharSequence content = s.subSequence(0, 500);
                    extraContentEdit.setText(content);
                    extraContentEdit.setSelection(500);
                    ToastUtil.showShort("内容不能超过500字符");
                }
            }
        });

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Cell 0 is the add button only while fewer than four pictures are picked; the
                // chooser receives the current list.
                if (position == 0 && photoAdapter.hasAddButton) {
                    Navigator.openPictureChooser(activity, REQUEST_PICK_PICTURES, MAX_PICTURES, photoAdapter.pictures, 0);
                } else {
                    // While the add cell is shown, grid positions are one ahead of list indexes:
                    // grid position 2 is picture 1.
                    if (photoAdapter.hasAddButton) {
                        position -= 1;
                    }

                    Navigator.openPicturePreviewFull(activity, 538, position, MAX_PICTURES, photoAdapter.pictures,
                            true, false, true);
                }
            }
        });

        ViewClickUtils.setClickListener(submitView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void setupViews() {
        titleView.getPaint().setFakeBoldText(true);
        // The title and the required or optional label come from complaintEntry, so it must be
        // present in the intent or the saved state.
        titleView.setText(complaintEntry.content);
        contentTitleView.getPaint().setFakeBoldText(true);
        // Colours are chosen once here, from the current day or night mode.
        contentTitleView.setTextColor(Color.parseColor(ThemeUtils.isDayMode() ? "#090909" : "#E4E4E4"));

        if (complaintEntry.isOtherProblem()) {
            contentTitleView.setText("补充内容（必填）");
        } else {
            contentTitleView.setText("补充内容（选填）");
        }
        contentContainer.setBackground(DrawableUtils.createSolidRadiusDrawable(
                Color.parseColor(ThemeUtils.isDayMode() ? "#FFFFFF" : "#3E3E3E"),
                DisplayUtils.dipToPx(activity, 12)
        ));

        // The adapter is created here, after activity is set, and starts with only the add cell.
        photoAdapter = new PhotoGridAdapter(activity);
        photoGrid.setAdapter(photoAdapter);
        int inputTextColor = Color.parseColor(ThemeUtils.isDayMode() ? "#1D1D1D" : "#C3C3C3");
        int inputHintTextColor = Color.parseColor(ThemeUtils.isDayMode() ? "#9A9B9D" : "#999999");
        extraContentEdit.setTextColor(inputTextColor);
        extraContentEdit.setHintTextColor(inputHintTextColor);
        submitView.setBackground(DrawableUtils.createSolidRadiusDrawable(
                Color.parseColor(ThemeUtils.isDayMode() ? "#00C383" : "#00A952"),
                DisplayUtils.dipToPx(activity, 36)
        ));
    }

    /**
     * Called from PictureUploadTask and PictureUploadCallback to report upload problems.
     */
    final void showToast(String content) {
        ToastUtil.showShortWithContext(activity, content);
    }

    private void submitComplaint(List<PictureUnit> uploadedPics) {
        // The trimmed extra text is read at this point, after every picture has been uploaded.
        String content = extraContentEdit.getText().toString().trim();
        List<String> fidList = new ArrayList<>();

        for (PictureUnit pictureUnit : uploadedPics) {
            fidList.add(pictureUnit.fid);
        }

        // Joins the fids with a comma after each one: fids a and b give "a,b,". With no pictures,
        // nothing is appended.
        String fidsStr = "";
        if (!CollectionUtils.isEmptyCollection(fidList)) {
            for (String fid : fidList) {
                fidsStr += (fid + ",");
            }
        }

        GameDetailRequest.getInstance().requestGameComplaintSubmit(appId, appVersion, complaintEntry.complaintType,
                content, fidsStr);
    }

    private void submit() {
        // For the other-problem entry the text is required: after trimming it needs at least 2
        // characters, so " a " is refused.
        if (complaintEntry.isOtherProblem()) {
            String content = extraContentEdit.getText().toString().trim();
            if (CollectionUtils.lengthOf(content) < 2) {
                ToastUtil.showShort("内容至少2字符");
                return;
            }
        }

        // The progress dialog appears only when there are pictures; with none, uploadPictures
        // submits at once.
        if (CollectionUtils.isNotEmptyCollection(photoAdapter.pictures)) {
            loadingDialog = Dialogs.createAlertProgressDialog(activity, "提交中", true, false, null);
        }

        uploadPictures(photoAdapter.pictures, 0);
    }

    // Uploads the pictures one by one from index, then submits the complaint
    final void uploadPictures(List<PictureUnit> pictures, int index) {
        // The chain ends when the index reaches the list size. With 3 pictures, indexes 0, 1 and 2
        // upload and index 3 submits; an empty list submits at index 0.
        if (CollectionUtils.sizeOf(pictures) == index) {
            submitComplaint(pictures);

            return;
        }

        PictureUploadTask uploadTask = new PictureUploadTask(this, pictures, index);
        // Each upload runs on its own new thread; the next step is started from the upload
        // callback, not from here.
        AsyncTaskCenter.getInstance().executeOnNewThread(uploadTask);
    }

    @Override
    protected int getLightThemeResId() {
        return R.style.ResourceCuzActivityTheme;
    }

    @Override
    protected int getNightThemeResId() {
        return R.style.ResourceCuzActivityTheme_Night;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick replaces the picture list, and it replaces the whole list; other
        // results leave it unchanged.
        if (requestCode == REQUEST_PICK_PICTURES && resultCode == Activity.RESULT_OK) {
            ArrayList<PictureUnit> selectedList = data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
            photoAdapter.setPictures(selectedList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.activity_resource_specific_report_submit);
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the handler added in initData, so it receives no events after the page is gone.
        EventNotifyCenter.remove(submitCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the values that initData reads back when the activity is recreated.
        outState.putLong(EXTRA_APP_ID, appId);
        outState.putString(EXTRA_APP_VERSION, appVersion);
        outState.putParcelable(EXTRA_COMPLAINT_ENTRY, complaintEntry);
    }

    private PhotoGridAdapter photoAdapter;

    /**
     * Grid adapter over the picked pictures. It has an add cell at position 0, shown while fewer
     * than MAX_PICTURES pictures are picked.
     */
    private static class PhotoGridAdapter extends BaseAdapter {
        private static final int TYPE_ADD = 0;
        private static final int TYPE_PHOTO = 1;

        private ArrayList<PictureUnit> pictures = new ArrayList<>();
        private boolean hasAddButton;

        private Context context;
        private LayoutInflater inflater;

        public PhotoGridAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            hasAddButton = true;
        }

        public void refreshAddState() {
            // With 3 pictures the add cell stays; at 4 it is removed, and the grid is redrawn in
            // either case.
            if (CollectionUtils.sizeOf(pictures) >= MAX_PICTURES) {
                hasAddButton = false;
            } else {
                hasAddButton = true;
            }

            notifyDataSetChanged();
        }

        /**
         * Copies the given items into the adapter's own list, so later changes to the caller's
         * list do not reach the grid; an empty input clears the grid.
         */
        public void setPictures(List<PictureUnit> pictures) {
            this.pictures.clear();
            if (CollectionUtils.isNotEmptyCollection(pictures)) {
                this.pictures.addAll(pictures);
            }

            refreshAddState();
        }

        @Override
        public int getCount() {
            if (hasAddButton) {
                // For example, 2 pictures give 3 cells and 4 pictures give 4.
                return pictures.size() + 1;
            } else {
                return pictures.size();
            }
        }

        @Override
        public Object getItem(int position) {
            int actualPosition = position;
            if (hasAddButton) {
                // Steps past the add cell: while it is shown, position 1 maps to picture 0.
                actualPosition--;
            }

            return pictures.get(actualPosition);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return hasAddButton ? 2 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (hasAddButton && position == 0) {
                return TYPE_ADD;
            } else {
                return TYPE_PHOTO;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            final PhotoViewHolder holder;
            // The add cell is a plain inflated layout without a holder; photo cells keep their
            // views in a PhotoViewHolder stored as the view's tag.
            if (hasAddButton && position == 0) {
                if (convertView == null) {
                    view = inflater.inflate(R.layout.item_game_specific_report_photo_add, parent, false);
                } else {
                    view = convertView;
                }
            } else {
                if (convertView == null) {
                    view = inflater.inflate(R.layout.item_game_specific_report_photo, parent, false);
                    holder = new PhotoViewHolder();
                    holder.pictureView = (PaintView) view.findViewById(R.id.pv_picture);
                    holder.deleteView = (ImageView) view.findViewById(R.id.iv_delete);

                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (PhotoViewHolder) view.getTag();
                }

                // The picture is looked up by grid position, which getItem corrects for the add
                // cell.
                final PictureUnit unit = (PictureUnit) getItem(position);
                Uri uri = Uri.fromFile(new File(unit.localPath));
                holder.pictureView
                        .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                        .setRadius(DisplayUtils.dipToPx(context, 10))
                        .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setImageUri(uri)
                        .setForceStatic()
                        .loadImage();
                // The listener is set on every bind, so it removes the picture now shown in this
                // recycled cell. Removal is by object, and refreshAddState brings back the add
                // cell once fewer than four pictures remain.
                ViewClickUtils.setClickListener(holder.deleteView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pictures.remove(unit);
                        refreshAddState();
                    }
                });
            }

            return view;
        }

        static class PhotoViewHolder {
            public PaintView pictureView;
            public ImageView deleteView;
        }
    }
}
