/*
 * Lazily creates one process-wide holder with a bounded thread pool and an already-started
 * HandlerThread. Callers submit work through getExecutor or build Handlers on getLooper.
 */
package com.alibaba.aligenie.wear.assistant.util;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 提供一个线程池单例和一个单独的HandlerThread
 */

public class ThreadManager {

    private ExecutorService executor ;

    private HandlerThread handlerThread;

    static ThreadManager instance;

    private ThreadManager() {
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(32);
        // Runs three core threads; further tasks fill the 32-slot queue before up to five extra
        // threads start. Extra threads end after 10 s idle. With 8 running and 32 queued, the next
        // submit throws RejectedExecutionException.
        executor = new ThreadPoolExecutor(3, 8, 10, TimeUnit.SECONDS, queue);

        handlerThread = new HandlerThread("thread-single");
        handlerThread.start();
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }

        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Looper getLooper() {
        return handlerThread.getLooper();
    }

}
