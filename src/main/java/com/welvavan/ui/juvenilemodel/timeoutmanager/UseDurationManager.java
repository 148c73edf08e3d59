/*
 * Tracks juvenile-mode usage time on a background HandlerThread and tells registered listeners
 * when it reaches the limit. A once-per-second ticker starts when a listener is added and stops
 * when the last one is removed or all are cleared. Each tick recomputes elapsed time from
 * startTimeMillis, saves it to AppSettings, and past TIMEOUT_MS sets the limit state and calls
 * every listener. restoreStartTime rebuilds startTimeMillis from the saved duration, so it must
 * run before ticking to continue a stored count. resetDailyLimitIfNeeded clears the saved state at
 * most once per day.
 */
package com.welvavan.ui.juvenilemodel.timeoutmanager;

import android.os.Handler;
import android.os.HandlerThread;

import com.welvavan.DailyMarks;
import com.welvavan.ui.juvenilemodel.bean.JuvenilePlateImposeInfo;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.DateUtils;

import java.util.HashSet;

public class UseDurationManager {
    /**
     * Key under which DailyMarks records today's mark; both the timeout and the daily reset write
     * it, so a day marked by a timeout is never reset that day.
     */
    public static final String TAG = "b";
    /**
     * 40 × 60 × 1000 = 2,400,000 ms.
     */
    public static final long TIMEOUT_MS = 40 * 60 * 1000;    // 40分钟
    //----------------------- 单例模式 -----------------------
    private static class SingletonHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the instance and its
         * thread are created lazily, and class initialisation makes that creation thread-safe.
         */
        private static final UseDurationManager INSTANCE = new UseDurationManager();
    }

    public static UseDurationManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //----------------------- 监听器 -----------------------
    private final HashSet<TimeoutListener> listeners = new HashSet<>();
    private JuvenilePlateImposeInfo imposeInfo;

    //使用时长轮询任务
    private final Handler handler;
    /**
     * Zero until restoreStartTime runs; with zero, elapsed equals the current epoch time, far past
     * TIMEOUT_MS, so the first check times out at once.
     */
    private long startTimeMillis;
    /**
     * Set by stopTicking and cleared by startTicking; the ticker reads it to end its
     * self-rescheduling loop.
     */
    private boolean paused;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // A run that still executes after stopTicking returns here without reposting, which
            // ends the loop.
            if (paused) return;
            checkTimeout();
            // Reposting itself makes the check repeat every second for as long as ticking is
            // active.
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * 检查是否超时
     */
    private void checkTimeout() {
        // E.g. a start 1,000,000 ms ago gives elapsed 1,000,000, under the 2,400,000 ms limit, so
        // only the duration is saved.
        long elapsed = System.currentTimeMillis() - startTimeMillis;
        AppSettings.getInstance().setJuvenileUseDuration(elapsed);
        // This check is not latched, so once the limit is reached it fires on every tick and
        // listeners are called again each second.
        if (elapsed >= TIMEOUT_MS) {
            DailyMarks.markToday(TAG);
            AppSettings.getInstance().setJuvenileLimitState(true);
            notifyTimeout();
        }
    }

    /**
     * 重置超时状态与使用时长
     */
    public synchronized void resetDailyLimitIfNeeded() {
        // Acts only when DateUtils.currentHour() exceeds 6 and DailyMarks.isMarkedToday(TAG) is false; it then resets the flag and the
        // duration to 0.
        if(DateUtils.currentHour() > 6 && !DailyMarks.isMarkedToday(TAG)){
            // Marking today keeps later calls on the same day from clearing the state again.
            DailyMarks.markToday(TAG);
            AppSettings.getInstance().setJuvenileLimitState(false);
            AppSettings.getInstance().setJuvenileUseDuration(0);
        }
    }

    /**
     * 恢复开始时间
     */
    public synchronized void restoreStartTime(){
        // Right after this, elapsed equals getJuvenileUseDuration(); e.g. 600,000 ms leaves 1,800,000 ms before
        // TIMEOUT_MS.
        startTimeMillis = System.currentTimeMillis() - AppSettings.getInstance().getJuvenileUseDuration();
    }

    public JuvenilePlateImposeInfo getImposeInfo() {
        return imposeInfo;
    }
    //----------------------- 生命周期接口 -----------------------

    /**
     * 启动
     */
    public synchronized void addListener(TimeoutListener listener) {
        // A listener that is already present returns early, so it does not trigger another
        // startTicking or check.
        if (listeners.contains(listener)) return;
        listeners.add(listener);
        startTicking();
        // This check runs on the caller's thread, so onTimeout can arrive there as well as on the
        // background thread.
        checkTimeout(); // 立即执行一次检查
    }

    public void setImposeInfo(JuvenilePlateImposeInfo imposeInfo) {
        this.imposeInfo = imposeInfo;
    }

    /**
     * 移除一个回调接口的监听
     */
    public synchronized void removeListener(TimeoutListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
            // Ticking continues while at least one listener remains.
            if (listeners.isEmpty()) stopTicking();
        }
    }

    /**
     * Stops ticking whether or not any listeners were registered.
     */
    public synchronized void clearListeners() {
        listeners.removeAll(listeners);
        stopTicking();
    }


    //----------------------- 私有方法 -----------------------

    private UseDurationManager() {
        // 初始化后台线程
        HandlerThread thread = new HandlerThread("JuvenileUseDurationThread");
        thread.start();
        // The ticker posts to this looper, so timeout callbacks from ticking run on this
        // background thread, not the main thread.
        handler = new Handler(thread.getLooper());
    }

    private void notifyTimeout() {
        // Iterating over a copy lets a listener remove itself inside onTimeout without disturbing
        // the iteration.
        HashSet<TimeoutListener> snapshot = (HashSet<TimeoutListener>) listeners.clone();
        for (TimeoutListener listener : snapshot) {
            listener.onTimeout();
        }
    }


    private void startTicking() {
        // paused must be cleared before posting, or the first run would return immediately.
        paused = false;
        handler.postDelayed(ticker, 1000);
    }

    private void stopTicking() {
        paused = true;
        // Drops a run that is still queued; paused covers one that is already executing.
        handler.removeCallbacks(ticker);
    }
}
