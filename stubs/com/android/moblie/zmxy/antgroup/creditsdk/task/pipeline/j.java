// Stand-in for the credit SDK's obfuscated pipeline callback (pipeline.j): moves the pipeline i on to its next task.
package com.android.moblie.zmxy.antgroup.creditsdk.task.pipeline;

class j implements k {
    private final i pipeline;

    j(i pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void a() {
        // Only a running pipeline takes the next task; i.b() stops it.
        if (pipeline.running) {
            pipeline.runNext();
        }
    }
}
