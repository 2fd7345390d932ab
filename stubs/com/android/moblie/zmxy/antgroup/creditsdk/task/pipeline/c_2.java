// Stand-in for the credit SDK's obfuscated queue state enum (pipeline.c_2) used by the ring queue a_2.
package com.android.moblie.zmxy.antgroup.creditsdk.task.pipeline;

public enum c_2 {
    Empty,
    Normal,
    Full
}
