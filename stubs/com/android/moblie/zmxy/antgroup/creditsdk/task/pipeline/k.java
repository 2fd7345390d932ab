// Stand-in for the credit SDK's obfuscated pipeline callback (pipeline.k): told when the current task is done.
package com.android.moblie.zmxy.antgroup.creditsdk.task.pipeline;

public interface k {
    void a();
}
