// Stand-in for TaskScheduler's Task: work done off the main thread, its result handed to the main thread.
package com.silencedut.taskscheduler;

public abstract class Task<R> {
    public abstract R doInBackground() throws InterruptedException;

    public abstract void onSuccess(R result);
}
