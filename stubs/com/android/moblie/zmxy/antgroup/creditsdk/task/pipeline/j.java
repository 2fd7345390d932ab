// Stand-in for the credit SDK's obfuscated pipeline callback (pipeline.j): moves the pipeline i on to its next task.
package com.android.moblie.zmxy.antgroup.creditsdk.task.pipeline;

class j implements k {
    private final i a;

    j(i pipeline) {
        a = pipeline;
    }

    @Override
    public void a() {
        // Only a running pipeline takes the next task; i.b() stops it.
        if (a.a) {
            a.a();
        }
    }
}
