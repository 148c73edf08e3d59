/*
 * Edits a user's custom tags, shown in a FlowTagLayout through a UserTagAdapter in CUSTOM mode.
 * setTags copies the given items into selectedTags and gives the adapter a separate list with one
 * placeholder item appended. removeTag rebuilds that list from selectedTags. Tapping a tag opens a
 * confirm dialog; confirming decrements the selected count held by ProfileDataEditor and posts the
 * tapped tag as a StatusCodes event. This view does not remove the tag itself.
 */
package com.welvavan.widget.profile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.UserTagItem;
import com.welvavan.ui.itemadapter.profile.edit.UserTagAdapter;
import com.welvavan.utils.profile.ProfileDataEditor;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class TagListItemView extends LinearLayout {
    private FlowTagLayout tagLayout;

    private UserTagAdapter adapter;

    /**
     * Tags currently bound, without the placeholder. getSelectedTags returns this list itself, so
     * callers that change it change this view's state.
     */
    private List<UserTagItem> selectedTags = new ArrayList<UserTagItem>();

    private UserTagItem customTag;

    public TagListItemView(Context context) {
        super(context);
        initViews();
    }

    public List<UserTagItem> getSelectedTags() {
        return selectedTags;
    }

    /**
     * Passes a copy because setTags clears selectedTags before adding the items. Passing
     * selectedTags itself would empty it.
     */
    public void removeTag(UserTagItem item) {
        selectedTags.remove(item);

        List<UserTagItem> items = new ArrayList<UserTagItem>();
        items.addAll(selectedTags);
        setTags(items, true);
    }


    /**
     * Placeholder with id -1 and title "NULL", created once in initViews and appended after the
     * real tags; how it is drawn is up to UserTagAdapter.
     */
    private UserTagItem createPlaceholderTag() {
        UserTagItem item = new UserTagItem();
        item.fid = 0;
        item.id = -1;
        item.title = "NULL";
        item.selected = 0;
        item.isCustom = 0;
        return item;
    }

    private void initViews() {
        customTag = createPlaceholderTag();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_user_custom_tag, this);
        tagLayout = (FlowTagLayout) findViewById(R.id.custom_layout);
        adapter = new UserTagAdapter(getContext(), UserTagAdapter.Mode.CUSTOM);
        tagLayout.setAdapter(adapter);
        tagLayout.setTagCheckedMode(2);
        tagLayout.setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parentView, View childView, final UserTagItem tag) {
                final Dialog dlg = new Dialog(getContext(), ThemeUtils.getDialogTheme());
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.include_dialog_two, null);
                TextView tvMsg = (TextView) contentView.findViewById(R.id.tv_msg);
                tvMsg.setText("删除自定义标签？");
                dlg.setContentView(contentView);
                // Shows the dialog only while the hosting Activity is not finishing, since showing
                // a dialog for a finishing Activity can fail; other contexts show it directly.
                if (getContext() instanceof Activity) {
                    boolean isA = !((Activity)getContext()).isFinishing();
                    if (isA) {
                        dlg.show();
                    }
                } else {
                    dlg.show();
                }

                contentView.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                contentView.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming only dismisses, lowers the count and notifies; the tag stays
                        // in selectedTags until a handler of the event removes it.
                        dlg.dismiss();
                        ProfileDataEditor.setSelected(ProfileDataEditor.getSelected() - 1);
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1288,
                                tag);
                    }
                });
            }
        });
    }

    /**
     * Items are copied into selectedTags; the placeholder is appended to the adapter's copy only,
     * so neither selectedTags nor the caller's list gets it.
     */
    public void setTags(List<UserTagItem> items, boolean isReload) {
        if (isReload) {
            selectedTags.clear();
        }

        selectedTags.addAll(items);
        List<UserTagItem> shown = new ArrayList<UserTagItem>(items);
        // contains relies on UserTagItem equality, so the placeholder is not appended a second
        // time when the items already hold it.
        if (!shown.contains(customTag)) {
            shown.add(customTag);
        }

        adapter.setData(shown, isReload);
    }

    @TargetApi(11)
    public TagListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public TagListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
}
