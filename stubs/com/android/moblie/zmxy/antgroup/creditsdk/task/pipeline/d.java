// Stand-in for the credit SDK's obfuscated pipeline task (pipeline.d): a unit of work the pipeline i hands to its executor.
package com.android.moblie.zmxy.antgroup.creditsdk.task.pipeline;

public interface d extends Runnable {
}
