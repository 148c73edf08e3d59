/*
 * Keeps fixed option lists for profile gender and relationship-state choices and a shared selected
 * index, and loads text or JSON from app assets. readAssetJson reads the asset through
 * readAssetText, then parses it with Json.fromJson, returning null if reading fails, the text is
 * empty, or parsing throws.
 */
package com.welvavan.utils.profile;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.welvavan.framework.base.json.Json;
import com.welvavan.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ProfileDataEditor {
	private static final String logTag = "UtilsDataEdit";
	public final static ArrayList<String> genders = new ArrayList<String>();
	public final static ArrayList<String> relationshipStates = new ArrayList<String>();
	/**
	 * Shared by every caller and starts at 0; setSelected stores any int without a range check.
	 */
	private static int selected = 0;

	static {
		genders.add("男");
		genders.add("女");

		relationshipStates.add("保密");
		relationshipStates.add("单身");
		relationshipStates.add("恋爱中");
		relationshipStates.add("已婚");
	}

	public static ArrayList<String> getRelationshipStates() {
		return relationshipStates;
	}

	public static ArrayList<String> getGenders() {
		return genders;
	}

	public static int getSelected() {
		return selected;
	}

	public static void setSelected(int selected) {
		ProfileDataEditor.selected = selected;
	}

	public static String readAssetText(Context ctx, String pathAsset) {
		StringBuilder sb = new StringBuilder();
		AssetManager assets = ctx.getAssets();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(assets.open(pathAsset)));
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine drops line terminators, so lines are joined with no separator: an asset
				// holding "a\nb" yields "ab".
				sb.append(line);
			}
			return sb.toString();
		} catch (IOException e) {
			Logger.error(logTag, "have an exception is " + e);
		} finally {
			// Stays null when assets.open throws; a failed close is ignored.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

		// Reached only after an IOException.
		return null;
	}

	public static <T> T readAssetJson(Context ctx, String pathAsset, Class<T> cls) {
		String text = readAssetText(ctx, pathAsset);

		// Both null and "" return null without calling the parser.
		if (TextUtils.isEmpty(text)) {
			return null;
		}

		try {
			return Json.fromJson(text, cls);
		} catch (Exception e) {
			Logger.error(logTag, "parse error by json is " + e);
		}

		return null;
	}
}
