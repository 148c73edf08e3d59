/*
 * Static helpers for resource details. They pick a badge drawable from a comma-separated tag
 * string, tell whether a game's business type is one of ten listed enum kinds, and tell whether a
 * game lacks a download URL. Before matching, tags are split on commas and each one is normalized
 * by StringUtils.
 */
package com.welvavan.resource;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameDownloadUrl;
import com.welvavan.module.GameInfo;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.UtilsEnumBiz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 和资源详情相关的工具类
 */
public class ResourceBadgeUtils {

    @DrawableRes
    public static Integer getBadgeResId(String tags) {
        // The first match in the fixed branch order below wins. If a tag string holds both the
        // fourth and fifth known tags, it gets ic_zone_recomd_28. The first two tags share the
        // same larger badge.
        List<String> tagList = parseTags(tags);

        if (CollectionUtils.isEmptyCollection(tagList)) {
            // Null or empty input yields null, the same result as a string with no known tag.
            return null;
        }

        if (tagList.contains("\u7545\u73a9")) {
            return R.drawable.idc_crack_badge_larger;
        } else if (tagList.contains("MOD\u7248")) {
            return R.drawable.idc_crack_badge_larger;
        } else if (tagList.contains("\u817e\u8baf\u65b0\u6e38")) {
            return R.drawable.ic_zone_newgame_28;
        } else if (tagList.contains("\u817e\u8baf\u63a8\u8350")) {
            return R.drawable.ic_zone_recomd_28;
        } else if (tagList.contains("\u817e\u8baf\u793c\u5305")) {
            return R.drawable.ic_zone_gift_28;
        } else if (tagList.contains("\u817e\u8baf\u9884\u7ea6")) {
            return R.drawable.ic_zone_subscribe_28;
        } else if (tagList.contains("\u817e\u8baf\u6d4b\u8bd5")) {
            return R.drawable.ic_zone_test_28;
        } else {
            return null;
        }
    }

    public static boolean isRomGame(@NonNull GameInfo gameInfo) {
        // Compares the type against ten enum indexes; any other business type gives false.
        return gameInfo.businessType == UtilsEnumBiz.GAMEAPK.getIndex() ||
                gameInfo.businessType == UtilsEnumBiz.GAMEHPK.getIndex() ||
                gameInfo.businessType == UtilsEnumBiz.GBA.getIndex() ||
                gameInfo.businessType == UtilsEnumBiz.NDS.getIndex() ||
                gameInfo.businessType == UtilsEnumBiz.ISO.getIndex() ||
                gameInfo.businessType == UtilsEnumBiz.NES.getIndex() ||
                gameInfo.businessType == UtilsEnumBiz.SMD.getIndex() ||
                gameInfo.businessType == UtilsEnumBiz.N64.getIndex() ||
                gameInfo.businessType == UtilsEnumBiz.SFC.getIndex() ||
                gameInfo.businessType == UtilsEnumBiz.GBC.getIndex();
    }

    public static boolean hasNoDownloadUrl(@NonNull GameInfo gameInfo) {
        GameDownloadUrl localurl = gameInfo.localurl;
        // A missing localurl object and an empty url string both count as having no download URL.
        return localurl == null || CollectionUtils.isEmptyString(localurl.url);
    }

    private static List<String> parseTags(String tags) {
        List<String> tagList = new ArrayList<>();
        if (tags != null && tags.length() > 0) {
            // split drops trailing empty strings, but empty pieces in the middle, as in "a,,b",
            // are still normalized and kept.
            List<String> tagOriList = Arrays.asList(tags.split(","));
            for (String elem : tagOriList) {
                tagList.add(StringUtils.normalizeTag(elem));
            }
        }
        return tagList;
    }
}
