/*
 * Keeps a browsing history of topics in a preferences store named readinghistory. Each entry is a
 * Java-serialized, Base64-encoded SimpleTopicItem under a key the caller chooses. Saving stamps
 * the item with the current time. Loading decodes every entry, drops the requested post, sorts
 * newest first and trims to 300. Dropped and trimmed entries are then removed from storage under
 * the key String.valueOf(postID).
 */
package com.welvavan.utils;

import com.welvavan.data.topic.SimpleTopicItem;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.algorithm.Base64Utils;
import com.welvavan.framework.base.utils.sharedpref.ExtendedPrefsFacade;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReadingHistory {

    private static final int MAX_HISTORY_SIZE = 300;
    private static ReadingHistory INSTANCE = new ReadingHistory();

    private ReadingHistory() {
    }

    /**
     * A new facade is created on each call; the methods share state only through the store named
     * readinghistory.
     */
    private static ExtendedPrefsFacade getHistoryPrefs(){
        return new ExtendedPrefsFacade(AppContext.getInstance().getAppContext(), "readinghistory", 0);
    }

    public static long now(){
        return new Date().getTime();
    }

    // 历史浏览大小
    public static int getHistoryCount(){
        // Counts stored keys, including entries that fail to decode or are past the 300 limit
        // until the next load removes them.
        return CollectionUtils.size(getHistoryPrefs().getAllKeys());
    }

    /**
     读取浏览历史，并删除指定帖子及超出上限的记录
     */
    public static <T> List<T> loadHistory(long postID){
        ExtendedPrefsFacade prefs = getHistoryPrefs();

        Set<Long> deletePublic = new HashSet<>();
        String[] keysValue = prefs.getAllKeys().toArray(new String[0]);
        List<SimpleTopicItem> datas = new ArrayList<>();
        for (int i=0; i < CollectionUtils.arrayLength(keysValue); ++i) {
            String strBase64 = prefs.getString(keysValue[i]);

            // Entries that fail to deserialize are logged and skipped but stay in storage.
            byte[] inPacketBase64 = Base64Utils.decode(strBase64);
            ByteArrayInputStream bais = new ByteArrayInputStream(inPacketBase64);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                Object item = ois.readObject();
                SimpleTopicItem topic = (SimpleTopicItem)item;
                long id = topic.postID;
                // The item matching postID is left out of the result and queued for removal.
                if (postID == id) {
		               deletePublic.add(id);
                } else {
                   datas.add((SimpleTopicItem)item);
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        
        List<SimpleTopicItem> sortedDatas = new ArrayList<>();
        sortedDatas.addAll(datas);
        ActiveTimeComparator comparator = new ActiveTimeComparator();
        // Sorted by activeTime, newest first, so index 0 is the most recently saved item.
        Collections.sort(sortedDatas, comparator);
        datas.clear();
        datas.addAll(sortedDatas);

        // remove the data
        if (datas.size() > MAX_HISTORY_SIZE) {
            // Removes index 300 repeatedly until 300 items remain; for example, 305 loaded items
            // queue the five oldest post IDs for deletion.
            while (MAX_HISTORY_SIZE < datas.size()) {
                deletePublic.add(datas.get(MAX_HISTORY_SIZE).postID);
                datas.remove(MAX_HISTORY_SIZE);
	          }
        }

        for (Long id : deletePublic) {
            prefs.remove(String.valueOf(id));
        }

        return (List<T>) datas;
    }

    public static class ActiveTimeComparator implements Comparator<SimpleTopicItem> {
        @Override
        public int compare(SimpleTopicItem object1, SimpleTopicItem object2) {
            // Arguments are swapped to give descending order of activeTime.
            return Double.compare(object2.activeTime, object1.activeTime);
        }
    }

    /**
     *保存浏览信息
     */
    public static void saveItem(String key, Object data){
        ExtendedPrefsFacade prefs = getHistoryPrefs();

        // Null data is ignored. Otherwise it must be a SimpleTopicItem, and its activeTime is
        // overwritten with now() so it sorts first on the next load.
        if (data != null) {
	          SimpleTopicItem topic = (SimpleTopicItem)data;
	          topic.activeTime = now();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(topic);
            } catch (IOException e) {
                e.printStackTrace();
            }

            byte[] outPacketBase64 = baos.toByteArray();
            String strBase64 = Base64Utils.encode(outPacketBase64);
            prefs.putString(key, strBase64);
        }
    }

    /**
     * Removes every stored entry; unlike the other methods, this one is called on the instance
     * from getInstance.
     */
    public void clearHistory() {
        getHistoryPrefs().clear();
    }

    public static ReadingHistory getInstance() {
        return INSTANCE;
    }
}
