/*
 * Caches create-post tips from the latest response, keyed by category id, so a tip can be looked
 * up for a given category. Each setTips call replaces the whole cache.
 */
package com.welvavan.manager;

import androidx.annotation.Nullable;

import com.welvavan.data.topic.BbsCommentPostRemindInfo;
import com.welvavan.framework.base.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreatePostTipManager {

    private static class InstanceHolder {
        private static CreatePostTipManager instance = new CreatePostTipManager();
    }

    public static CreatePostTipManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * One tip per category; when a list holds several tips with the same categoryId, the last one
     * wins.
     */
    private Map<Long, BbsCommentPostRemindInfo.CreatePostTip> tipsByCategory;

    private CreatePostTipManager() {
        tipsByCategory = new HashMap<>();
    }

    @Nullable
    public BbsCommentPostRemindInfo.CreatePostTip getTip(long categoryId) {
        return tipsByCategory.get(categoryId);
    }

    public void setTips(List<BbsCommentPostRemindInfo.CreatePostTip> tips) {
        // Cleared first, so a null or empty list removes every tip.
        tipsByCategory.clear();
        if (CollectionUtils.isNotEmptyCollection(tips)) {
            for (BbsCommentPostRemindInfo.CreatePostTip tip : tips) {
                tipsByCategory.put(tip.categoryId, tip);
            }
        }
    }

}
