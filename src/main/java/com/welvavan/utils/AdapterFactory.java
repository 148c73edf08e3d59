package com.welvavan.utils;

import android.content.Context;

import com.welvavan.ui.itemadapter.profile.TopicFavorAbsItemAdapter;

import java.util.ArrayList;

/**
 * TopicHelper's adapters under the names the topic favorite chooser uses.
 */
public class AdapterFactory extends TopicHelper {

    public static TopicFavorAbsItemAdapter createTopicFavorAdapter(Context context, ArrayList<Object> data,
                                                                   boolean isCheckable) {
        return createFavorAdapter(context, data, isCheckable);
    }
}
