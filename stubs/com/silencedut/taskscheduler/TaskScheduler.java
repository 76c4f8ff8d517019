// Stand-in for TaskScheduler: runs a Task's doInBackground on a worker thread and its onSuccess on
// the main thread, and posts runnables to the main thread.
package com.silencedut.taskscheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskScheduler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private TaskScheduler() {
    }

    public static <R> void execute(Task<R> task) {
        EXECUTOR.execute(() -> {
            try {
                R result = task.doInBackground();
                MAIN.post(() -> task.onSuccess(result));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    public static void runOnUIThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void runOnUIThread(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
