// Stand-in for the Tencent UGC SDK's TXUGCPartsManager: the durations of the parts recorded so far.
package com.tencent.ugc;

import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {
    private final List<Long> parts = new ArrayList<>();

    void addPart(long durationMs) {
        parts.add(durationMs);
    }

    public long getDuration() {
        long total = 0;
        for (long part : parts) {
            total += part;
        }
        return total;
    }

    public void deleteAllParts() {
        parts.clear();
    }
}
