// Stand-in for the com.logging.core logging library: an output that LogManager sends each log line to.
package com.logging.core;

public interface LogAdapter {
    void log(int priority, String tag, String message);
}
