/*
 * Runs Task bodies on one shared cached thread pool and forwards each outcome through MAIN, so a
 * ResultCallback is only ever called on the main thread. The task reports through an Emitter, and
 * an exception thrown out of run is reported as an error as well.
 */
package runner;

import android.os.Handler;
import android.os.Looper;

import callback.ResultCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import task.Emitter;
import task.Task;

/**
 * Runs a task on a background thread and hands its result to the callback on the main thread.
 */
public final class TaskRunner {
    /**
     * A cached pool starts a thread for each concurrent task and reuses idle ones, so tasks never
     * queue behind each other.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void run(Task<T> task, ResultCallback<T> callback) {
        EXECUTOR.execute(() -> {
            try {
                task.run(new Emitter<T>() {
                    @Override
                    public void onSuccess(T result) {
                        MAIN.post(() -> callback.onSuccess(result));
                    }

                    @Override
                    public void onError(Throwable error) {
                        MAIN.post(() -> callback.onError(error));
                    }
                });
            } catch (Exception e) {
                MAIN.post(() -> callback.onError(e));
            }
        });
    }
}
