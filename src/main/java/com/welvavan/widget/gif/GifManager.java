/*
 * Shares decoded GIF animations across views and drives their playback from one timer. loadGifFile
 * tags a view with its URL and registers it, then either hands it a cached decoder at once or
 * starts a background DownloadTask. That task reads the file from local storage or the network,
 * decodes it and caches the decoder under a soft reference. Back on the UI thread, loadFinished
 * gives the decoder to every registered view still tagged with that URL. After start, a thread
 * posts a redraw message every 100 ms, whose handler advances each live view one frame; stop
 * clears all state and ends the thread.
 */
package com.welvavan.widget.gif;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.welvavan.http.base.HttpFile;
import com.welvavan.utils.UtilsFile;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 管理动图显示方式
 */
public class GifManager {

    /**
     * Soft references let the runtime reclaim decoders under memory pressure, so a key can be
     * present while its decoder is null.
     */
    private static Map<String, SoftReference<GifDecoder>> cache = Collections
            .synchronizedMap(new HashMap<String, SoftReference<GifDecoder>>());

    /**
     * URLs with a download in flight, so a repeat request for the same URL starts no second task.
     */
    private static List<String> gifUrls = Collections
            .synchronizedList(new ArrayList<String>());

    /**
     * Views are held weakly so a discarded view can be collected; cleared entries are pruned by
     * the redraw handler.
     */
    private static List<WeakReference<GifView>> gifViews = Collections
            .synchronizedList(new LinkedList<WeakReference<GifView>>());

    private TimeThread timeThread = null;

    private static GifManager uniqueInstance = null;

    private GifManager() {
    }

    public static GifManager shareInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new GifManager();
        }
        return uniqueInstance;
    }

    /**
     * 前台页面更新控件的Handler
     */
    private static final Handler redrawHandler = new Handler() {
        // Advances each live view one frame and removes references whose view has been collected.
        public void handleMessage(Message msg) {
            Iterator<WeakReference<GifView>> iter = gifViews.iterator();
            while (iter.hasNext()) {
                GifView v = iter.next().get();
                if (v != null) {
                    v.nextFrame();
                } else {
                    iter.remove();
                }
            }
        }
    };

    /**
     * 开启时间线程
     */
    public void start() {
        // Prevents a second timer thread; stop resets the field so start can run again.
        if (timeThread == null) {
            timeThread = new TimeThread();
            timeThread.start();
        }
    }

    /**
     * 结束时间线程,并清空缓存
     */
    public void stop() {
        gifUrls.clear();
        gifViews.clear();
        // Holding the map's lock while walking its values makes other calls on the synchronized
        // map wait until every decoder is freed and the map is emptied.
        synchronized (cache) {
        Collection<SoftReference<GifDecoder>> c = cache.values();
        Iterator<SoftReference<GifDecoder>> iter = c.iterator();
        while (iter.hasNext()) {
            GifDecoder decoder = null;
            SoftReference<GifDecoder> item = iter.next();
            if (item != null) {
                decoder = item.get();
            }
            if (decoder != null) {
                decoder.free();
            }
        }
        cache.clear();
        }
        if (timeThread != null) {
            timeThread.interrupt();
            timeThread = null;
        }
        System.gc();
    }

    /**
     * 添加到显示队列
     * 
     * @param view
     */
    private void addGifView(GifView view) {
        // Compares by identity and walks the whole list even after a match; a view already present
        // is not added twice.
        boolean isExist = false;
        for (WeakReference<GifView> it : gifViews) {
            if (it.get() == view) {
                isExist = true;
            }
        }
        if (!isExist) {
            gifViews.add(new WeakReference<GifView>(view));
        }
    }

    /**
     * http下载动图文件
     * 
     * @param url
     * @param view
     */
    public void loadGifFile(String url, GifView view) {
        // The tag records which URL this view waits for; a later call with another URL replaces
        // it, so the old URL's completion skips this view.
        view.setExtendTag(url);
        addGifView(view);
        // If the soft reference was cleared, the decoder is null and the code falls through to
        // download again.
        if (cache.containsKey(url)) {
            GifDecoder gifDecoder = cache.get(url).get();
            if (gifDecoder != null) {
                view.setGifDecoder(gifDecoder);
                view.setExtendTag("");
                return;
            }
        }
        // Only the first request starts a task; later views for the same URL wait on it through
        // their tag.
        if (!gifUrls.contains(url)) {
            gifUrls.add(url);
            new DownloadTask().execute(url);
        }
    }

    /**
     * 加载完图片后更新所有Tag相同的控件
     * 
     * @param url
     */
    private void loadFinished(String url) {
        Iterator<WeakReference<GifView>> iter = gifViews.iterator();
        while (iter.hasNext()) {
            GifView v = iter.next().get();
            if (v != null) {
                if (v.getExtendTag().equals(url)) {
                    if (cache.containsKey(url)) {
                        GifDecoder gifDecoder = cache.get(url).get();
                        // gifDecoder is null here if the soft reference was cleared after caching.
                        v.setGifDecoder(gifDecoder);
                    }
                    v.setExtendTag("");
                }
            }
        }
    }

    private class DownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String filePath = UtilsFile.getGifFilePathByUrl(url);
            try {
                byte[] data = UtilsFile.getBytesFromSD(filePath);
                if (data == null) {
                    Log.i("download", url);
                    data = HttpFile.getNetFile(url, null);
                    UtilsFile.saveBytesToSD(filePath, data);
                }
                GifDecoder decoder = new GifDecoder();
                int result = decoder.read(data);
                // Only a result of -1 caches the decoder; any other result deletes the stored file
                // so the next request downloads it again.
                if (result == -1) {
                    cache.put(url, new SoftReference<GifDecoder>(decoder));
                } else {
                    UtilsFile.deleteFile(filePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after success, failure or an exception, so the URL is no longer marked in
            // flight and can be retried.
            gifUrls.remove(url);
            return url;
        }

        @Override
        protected void onPostExecute(String result) {
            // Views are updated only when a decoder was cached; after a failure they keep their
            // URL tag.
            if (cache.containsKey(result)) {
                loadFinished(result);
            }
        }
    }

    /**
     * 更新控件显示
     */
    private class TimeThread extends Thread {
        // run函数是定时器开始执行的函数
        public void run() {
            Log.i("gif thread", "start");
            // Loops until stop interrupts it, posting a redraw only while views are registered and
            // otherwise just sleeping.
            while (!currentThread().isInterrupted()) {
                if (!gifViews.isEmpty()) {
                    // 产生一个message,能区别是哪个message就好
                    Message msg = redrawHandler.obtainMessage();
                    // 把这个message送到redrawHandler中，执行handleMessage函数
                    // 用于更新画图
                    redrawHandler.sendMessage(msg);
                    // 定义每隔100毫秒执行一次定时器
                    SystemClock.sleep(100);
                } else {
                    SystemClock.sleep(100);
                }
            }
            Log.i("gif thread", "stop");
        }
    }
}
