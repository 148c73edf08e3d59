/*
 * Loads asset files as text and can parse that text into a given type with JsonParser. readJson is
 * built on readAssetText, and failures in either are logged and come back as null. The class also
 * holds static label lists for genders and relationship statuses, filled once when the class
 * loads, and a plain static counter.
 */
package com.welvavan.utils.profile;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.welvavan.framework.base.json.JsonParser;
import com.welvavan.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * @brief 从assets中读取文本及JSON数据，读取异常时记录日志并返回null
 */
public class AssetDataLoader {
    private static final String TAG = "UtilsDataEdit";

    /**
     * The getters return these same list instances, so a change made by any caller is seen by
     * every other user.
     */
    public final static ArrayList<String> genders = new ArrayList<String>();
    public final static ArrayList<String> relationshipStatuses = new ArrayList<String>();
    /**
     * Only getCount and setCount read or write this value.
     */
    private static int count = 0;


    public static String readAssetText(Context context, String path) {
        StringBuilder builder = new StringBuilder();
        String text = null;
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            // The InputStreamReader is built without a charset, so it uses the platform default.
            bf = new BufferedReader(new InputStreamReader(assetManager.open(path)));
            String line;
            // readLine drops line terminators, so lines are joined with no separator: "a\nb"
            // becomes "ab".
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
            text = builder.toString();
        } catch (IOException e) {
            // An IOException, such as a missing asset, leaves text null, and null is what the
            // method returns.
            Logger.d(TAG, "have an exception is " + e);
        } finally {
            // bf is still null if assetManager.open threw, so there is nothing to close.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    //do nothing
                }
            }
        }
        return text;
    }

    public static <T> T readJson(Context context, String path, Class<T> type) {
        T buff = null;
        String text = readAssetText(context, path);
        // An empty file ("") or a failed read (null) returns null without calling the parser.
        if (!TextUtils.isEmpty(text)) {
            try {
                buff = JsonParser.fromJson(text, type);
            } catch (Exception e) {
                Logger.d(TAG, "parse error by json is " + e);
            }
        }
        return buff;
    }

    public static int getCount() {
        return count;
    }

    public static void setCount(int count) {
        AssetDataLoader.count = count;
    }

    public static ArrayList<String> getGenders() {
        return genders;
    }

    public static ArrayList<String> getRelationshipStatuses() {
        return relationshipStatuses;
    }

    static {
        // The order added sets the indices: genders[0] is "男", and relationshipStatuses[0] is
        // "保密".
        genders.add("男");
        genders.add("女");

        relationshipStatuses.add("保密");
        relationshipStatuses.add("单身");
        relationshipStatuses.add("恋爱中");
        relationshipStatuses.add("已婚");
    }
}
