package com.welvavan.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a group of requests and tells its listeners once all of them are finished: success when
 * none failed, else failure.
 */
public class TaskManager {

    public interface Listener {
        void onSuccess();

        void onFailure();
    }

    public abstract static class RequestTask {
        boolean finished;
        boolean failed;

        public abstract void request();
    }

    private final List<RequestTask> tasks = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();

    public void addTask(RequestTask task) {
        tasks.add(task);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Sends every request. */
    public void start() {
        List<RequestTask> snapshot = new ArrayList<>(tasks);
        for (RequestTask task : snapshot) {
            task.finished = false;
            task.failed = false;
        }
        for (RequestTask task : snapshot) {
            task.request();
        }
    }

    /** Clears the results and sends every request again. */
    public void reset() {
        start();
    }

    public void finishTask(RequestTask task, boolean failed) {
        if (task == null || !tasks.contains(task)) {
            return;
        }
        task.finished = true;
        task.failed = failed;
        boolean anyFailed = false;
        for (RequestTask t : tasks) {
            if (!t.finished) {
                return;
            }
            anyFailed |= t.failed;
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            if (anyFailed) {
                listener.onFailure();
            } else {
                listener.onSuccess();
            }
        }
    }
}
