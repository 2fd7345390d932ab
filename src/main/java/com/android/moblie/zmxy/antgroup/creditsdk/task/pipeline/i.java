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
    private Executor e;
    /**回调*/
    final k d = new j(this);
    /**当前任务*/
    volatile d b;
    volatile boolean a;

    public i(@NonNull Executor executor) {
        this.e = executor;
    }

    void a() {
        //首先从队列中取出第一个任务
       synchronized (c) {
           if(!c.isEmpty()) {
               b = c.remove( 0 );
           }else{
               b = null;
           }
       }
        if (b != null) {
            if (e == null) {
                throw new RuntimeException("pipeline executor is null");
            }
            e.execute( b );
        }
    }

    public void b() {
        // 标记pipeline终止
        a = false;
    }
}
