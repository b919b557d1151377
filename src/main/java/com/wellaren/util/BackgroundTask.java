/*
 * execute marks the task RUNNING and calls onPreExecute on the calling thread. It then starts a
 * new thread for doInBackground and posts the result to the main looper, where onPostExecute runs,
 * and only after that does the status turn FINISHED. Each call starts another thread, so calling
 * execute twice runs the work twice.
 */
package com.wellaren.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on a thread of its own, between onPreExecute and onPostExecute on the main
 * thread, as an AsyncTask does.
 */
public abstract class BackgroundTask {
    public enum TaskStatus {
        PENDING, RUNNING, FINISHED
    }

    public volatile TaskStatus status = TaskStatus.PENDING;

    public final void execute() {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        this.status = TaskStatus.RUNNING;
        onPreExecute();
        new Thread(() -> {
            final Object result = doInBackground();
            mainThread.post(() -> {
                onPostExecute(result);
                this.status = TaskStatus.FINISHED;
            });
        }).start();
    }

    protected abstract void onPreExecute();

    protected abstract Object doInBackground();

    protected abstract void onPostExecute(Object result);

    protected abstract void onCancelled();
}
