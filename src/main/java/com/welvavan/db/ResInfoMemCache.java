/*
 * Keeps an in-process copy of the ring records held by RingDbStore, shared through one lazily
 * created instance. Creating the instance registers a handler for DownloadEvents; message 265
 * starts a new thread that loads the whole table once and installs it through setRingInfos, which
 * then posts message 261 on the UI thread. Lookups walk the list while holding its lock. Each
 * write changes the list first under that same lock, then passes the change to RingDbStore.
 */
package com.welvavan.db;

import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.area.ring.RingDbInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ResInfoMemCache
{

    private static final String TAG = "ResInfoMemCache";
    
    /**
     * The nested holder class is set up by the JVM only on the first getInstance call, so the
     * instance and its event registration are created once, without explicit locking.
     */
    private static class SingletonHolder {  
        private static final ResInfoMemCache INSTANCE = new ResInfoMemCache();  
    } 
    
    public static ResInfoMemCache getInstance() 
    {  
        return SingletonHolder.INSTANCE;  
    }
    
    /**
     * Holds the cached records and also serves as the lock for every list access here;
     * setRingInfos refills it in place, so the reference never changes.
     */
    private List<RingDbInfo> ringInfos = new ArrayList<RingDbInfo>();
    
    /**
     * Becomes true after the first successful load, which makes later loadFromDb calls do nothing.
     */
    private boolean loaded = false;
    

    public void init()
    {
    }
    
    /**
     * The probe object carries only the id, so finding the entry depends on how RingDbInfo.equals
     * compares entries; the database delete goes through RingDbStore's callback path, which
     * reports its result as DbEvents message 10.
     */
    public void removeById(int id)
    {
        synchronized (ringInfos) {
            RingDbInfo searchInfo = new RingDbInfo();
            searchInfo.id = id;
            ringInfos.remove(searchInfo);
        }
        RingDbStore.getInstance().deleteDownloadRingInfo(id, null);
    }
    
    /**
     * Returns the live list, not a copy, so callers see later changes and should lock on it while
     * iterating, as this class's own methods do.
     */
    public List<RingDbInfo> getRingInfos()
    {
        return ringInfos;
    }
    
    public List<RingDbInfo> getRingInfoList()
    {
        return ringInfos;
    }
    
    public RingDbInfo getRingInfoById(int id)
    {
        synchronized (ringInfos) {
            for (RingDbInfo ringInfo : ringInfos) {
                if (id == ringInfo.id) {
                    return ringInfo;
                }
            }
        }
        return null;
    }
    
    public RingDbInfo getRingInfoByUrl(String url)
    {
        // A null or empty URL returns null without scanning the list.
        if(CollectionUtils.isEmptyString(url)) {
            return null;
        }
        
        synchronized (ringInfos) {
            for (RingDbInfo ringInfo : ringInfos) {
                if(url.equals(ringInfo.downUrl)) {
                    return ringInfo;
                }
            }
        }
        
        return null;
    }

    /**
     * A null or empty list is ignored, so the current contents stay and no 261 event is posted.
     */
    public synchronized void setRingInfos(List<RingDbInfo> list) 
    {
        if (CollectionUtils.isEmptyCollection(list)) {
            return;
        }
        
        // Copying first keeps the data intact even if the caller passes ringInfos itself, which
        // clear() would otherwise empty before addAll.
        List<RingDbInfo> loadedList = new ArrayList<RingDbInfo>(list);
        synchronized (ringInfos) {
            ringInfos.clear();
            ringInfos.addAll(loadedList);
        }
        
        EventNotifyCenter.notifyEventUiThread(DownloadEvents.class, 261);
    }
    
    /**
     * Returns true only when the synchronous delete succeeds; the cached entry is already gone
     * even if the database delete fails.
     */
    public boolean deleteRecord(int id)
    {
        Logger.debug(TAG, "delete record");
        synchronized (ringInfos) {
            RingDbInfo ring = new RingDbInfo();
            ring.id = id;
            ringInfos.remove(ring);
        }
        
        try {
            RingDbStore.getInstance().deleteRingInfo(id);
            
            return true;
        } catch (SQLException e) {
            Logger.error(TAG, "syncDeleteRecord id %d", id);
        }
        
        return false;
    }
    
    /**
     * A new item is appended, but for a match that is already cached only downUrl is copied onto
     * the cached object, while the database update receives the whole item.
     */
    public boolean updateRecord(RingDbInfo item)
    {
        synchronized (ringInfos) {
            int pos = ringInfos.indexOf(item);
            if (pos < 0) {
                ringInfos.add(item);
            } else {
                RingDbInfo dbInfo = ringInfos.get(pos);
                dbInfo.downUrl = item.downUrl;
            }
        }
        
        try {
            RingDbStore.getInstance().updateRingInfo(item);
            
            return true;
        } catch (SQLException e) {
            Logger.error(TAG, "syncUpdateRecord id %d", item.id);
        }
        
        return false;
    }
    
    /**
     * Applies the same merge as updateRecord, then saves through RingDbStore's callback path,
     * which reports as DbEvents message 8.
     */
    public void saveRecord(RingDbInfo item)
    {
        synchronized (ringInfos) {
            int pos = ringInfos.indexOf(item);
            if (pos < 0) {
                ringInfos.add(item);
            } else {
                RingDbInfo dbInfo = ringInfos.get(pos);
                dbInfo.downUrl = item.downUrl;
            }
        }
        RingDbStore.getInstance().saveDownloadRingInfo(item, null);
    }
    
    private CallbackHandler callbackHandler = new CallbackHandler() {
        
        @EventNotifyCenter.MessageHandler(message = 265)
        public void onDbOpen()
        {
            Logger.info(TAG, "db open recv");
            
            // Runs the load off the notifying thread, because queryAllRingInfos is a blocking
            // call.
            AsyncTaskCenter.getInstance().executeOnNewThread(new Runnable() {
                
                @Override
                public void run()
                {
                    loadFromDb();
                }
            });
        }
        
    };
    
    
    /**
     * Because this is synchronized on the instance, overlapping 265 messages load one after
     * another, and the loaded flag turns the later ones into no-ops.
     */
    private synchronized void loadFromDb()
    {
        if (loaded == false) {
            Logger.info(TAG, "not ever load ring record before,try....");
            // retry the synchronous load up to 10 times
            int i = 0;
            // Retries right away with no delay; for example, two failures move i from 0 to 2 and
            // the third try can succeed. After ten failures loaded stays false, so a later 265
            // message tries again.
            while (i < 10) {
                try {
                    Object arg = new Object();
                    List<RingDbInfo> list = RingDbStore.getInstance().queryAllRingInfos(arg);
                    
                    // result notify
                    loaded = true;
                    setRingInfos(list);
                    
                    return;
                } catch (Exception e) {
                    Logger.error(TAG, "sync load res info time %d, e %s", i, e);
                    i++;
                }
            }
        }
    }

    /**
     * Private, so the holder's instance is the only one and registers the handler exactly once.
     */
    private ResInfoMemCache() 
    {
        EventNotifyCenter.add(DownloadEvents.class, callbackHandler);
    }
}
