// Stand-in for the com.logging.core logging library's formatting adapter: passes each line to its FormatStrategy.
package com.logging.core;

public class FormatLogAdapter implements LogAdapter {
    private final FormatStrategy strategy;

    public FormatLogAdapter(FormatStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void log(int priority, String tag, String message) {
        if (strategy != null) {
            strategy.log(priority, tag, message);
        }
    }
}
