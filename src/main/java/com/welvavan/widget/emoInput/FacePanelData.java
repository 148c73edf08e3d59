/*
 * Holds the emoji pages as a list of FaceItem arrays, plus a recently used list, shared through
 * one lazily created instance. Creating it loads the recent list as JSON from DraftPrefs, keeps
 * only entries whose text still maps to an icon, and then adds a single page with every emoji tag.
 * setRecentEmotion changes the list in memory only; saveRecentEmotionToSharedPref must be called
 * to store it.
 */
package com.welvavan.widget.emoInput;

import android.support.annotation.NonNull;

import com.welvavan.framework.base.json.JsonParser;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.utils.DraftPrefs;

import java.util.ArrayList;
import java.util.List;

public class FacePanelData extends ArrayList<FaceItem[]> {

	private static final long serialVersionUID = 1L;

	private static FacePanelData facePanelData = null;

	public static FacePanelData getInstance() {
		if (null == facePanelData) {
			facePanelData = new FacePanelData();
		}
		return facePanelData;
	}

	private FacePanelData() {
    	// Any failure while reading or parsing is swallowed, so the default page is still built.
    	try {
    		String json = DraftPrefs.getInstance().getString(RECENT_EMOTION_KEY, "");
    		List<FaceItem> list = JsonParser.fromJsonArray(json, FaceItem.class);
    		if(!CollectionUtils.isNullOrEmpty(list)){
				for (FaceItem faceItem : list) {
					faceItem.iconRes = EmojiManager.getInstance().getFaceResId(faceItem.text);
					// Icon ids are looked up again by text, and faces whose id is not above zero
					// are dropped.
					if(faceItem.iconRes > 0) {
						sRecentEmotionList.add(faceItem);
					}
				}
    		}
		}
		catch (Exception e) {}
		initDefault();
	}
	
	private void initDefault() {
		List<String> tags = EmojiManager.getInstance().getTags();
		int count = tags == null ? 0 : tags.size();
		FaceItem[] faces = new FaceItem[tags.size()];
		for (int i = 0; i < count; i++) {
			faces[i] = new FaceItem();
			String tag = tags.get(i);
			faces[i].iconRes = EmojiManager.getInstance().getFaceResId(tag);
			faces[i].text = tag;
		}
		add(faces);
	}
	
	///最近表情
	private static final String RECENT_EMOTION_KEY = "RECENT_EMOTION_LIST";
	private static final int RECENT_EMOTION_MAX_COUNT = 9;
	private List<FaceItem> sRecentEmotionList = new ArrayList<>();
	
	public void setRecentEmotion(@NonNull FaceItem item) {
		// Matching relies on FaceItem.equals. A known face moves to the front; a new one goes to
		// the front after the ninth entry is dropped from a full list, so at most nine are kept.
		int i = sRecentEmotionList.indexOf(item);
		if(i >= 0) {
			sRecentEmotionList.remove(i);
			sRecentEmotionList.add(0, item);
		} else {
			if(CollectionUtils.sizeOf(sRecentEmotionList) >= RECENT_EMOTION_MAX_COUNT) {
				sRecentEmotionList.remove(RECENT_EMOTION_MAX_COUNT - 1);
			}
			sRecentEmotionList.add(0, item);
		}
	}
	
	public List<FaceItem> getRecentEmotionList() {
		// Returns the live list, so a caller's changes alter the stored recents.
		return sRecentEmotionList;
	}
	
	public void saveRecentEmotionToSharedPref() {
		DraftPrefs.getInstance().putString(RECENT_EMOTION_KEY, JsonParser.toJson(sRecentEmotionList));
	}
	
}
