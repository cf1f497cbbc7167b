/*
 * Bundles three executors so callers pick disk work, network work or main-thread work once, at
 * construction. The public constructor uses a fixed pool of three threads for network work. The
 * package-private one lets tests pass their own executors.
 */
package com.samsung.lighting.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {



    private static final int THREAD_POOL_SIZE = 3;



    private final Executor diskIoExecutor;



    private final Executor networkExecutor;



    private final Executor mainThreadExecutor;



    public AppExecutors() {
        this(new SingleThreadExecutor(), Executors.newFixedThreadPool(THREAD_POOL_SIZE),
                new MainThreadExecutor());
    }



    @VisibleForTesting
    AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        this.diskIoExecutor = diskIO;
        this.networkExecutor = networkIO;
        this.mainThreadExecutor = mainThread;
    }



    public Executor getDiskIoExecutor() {
        return diskIoExecutor;
    }



    public Executor getNetworkExecutor() {
        return networkExecutor;
    }



    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }



    private static class MainThreadExecutor implements Executor {
        private Handler mainThreadHandler = new Handler(Looper.getMainLooper());



        @Override
        public void execute(@NonNull Runnable command) {
            // post queues the command on the main Looper and returns at once. The command runs
            // later on the main thread, even when execute is called from that thread.
            mainThreadHandler.post(command);
        }
    }

}
