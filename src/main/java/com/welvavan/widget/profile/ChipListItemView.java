package com.welvavan.widget.profile;

import android.content.Context;
import android.util.AttributeSet;

import com.welvavan.module.profile.UserTagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags the user has chosen, as chips; see {@link TagListItemView}. Tags can also be added one
 * at a time.
 */
public class ChipListItemView extends TagListItemView {

    public ChipListItemView(Context context) {
        super(context);
    }

    public ChipListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTag(UserTagItem item) {
        List<UserTagItem> items = new ArrayList<UserTagItem>(getSelectedTags());
        if (!items.contains(item)) {
            items.add(item);
        }
        setTags(items, true);
    }
}
