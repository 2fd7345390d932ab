/*
 * Holds a shared list of tasks and hands them one at a time to the Executor given at construction.
 * runNext takes the first task, records it in currentTask, and executes it.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.task.pipeline;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * 任务管线：按顺序依次取出任务交给执行器执行
 */

public class i {
    /**管线任务集合*/
    public final ArrayList<d> c = new ArrayList<>();
    /**执行器*/
    private Executor executor;
    /**回调*/
    final k callback = new j(this);
    /**当前任务*/
    volatile d currentTask;
    volatile boolean running;

    public i(@NonNull Executor executor) {
        this.executor = executor;
    }

    void runNext() {
        //首先从队列中取出第一个任务
       synchronized (c) {
           if(!c.isEmpty()) {
               // The removal happens while holding the list's lock, and execute runs after the
               // lock is released, so the executor never runs with c locked.
               currentTask = c.remove( 0 );
           }else{
               currentTask = null;
           }
       }
        if (currentTask != null) {
            if (executor == null) {
                throw new RuntimeException("pipeline executor is null");
            }
            executor.execute( currentTask );
        }
    }

    public void b() {
        // 标记pipeline终止
        running = false;
    }
}
