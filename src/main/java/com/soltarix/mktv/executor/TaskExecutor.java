/*
 * Runs submitted Runnables on a fixed-size pool of daemon threads: one per available processor,
 * and never fewer than two. Work that finds every thread busy waits in an unbounded queue.
 */
package com.soltarix.mktv.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs background work on a small pool of daemon threads.
 */
public class TaskExecutor {
    /**
     * Static, so thread numbers keep counting across every pool and no two threads share a name.
     */
    private static final AtomicInteger COUNT = new AtomicInteger();
    private final ThreadPoolExecutor executor;

    public TaskExecutor() {
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        executor = new ThreadPoolExecutor(cores, cores, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TaskExecutor-" + COUNT.incrementAndGet());
                // Daemon threads do not keep the process alive on their own.
                thread.setDaemon(true);
                return thread;
            }
        });
        // Lets core threads end after 30 idle seconds as well, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
