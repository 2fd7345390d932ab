// Stand-in for the credit SDK's obfuscated queue interface (pipeline.f) that the ring queue a_2 implements.
package com.android.moblie.zmxy.antgroup.creditsdk.task.pipeline;

import java.util.Queue;

public interface f<E> extends Queue<E> {
}
