package com.soltarix.mktv.core;

/**
 * The TalkingData app keys of the release and the test server.
 */
public class ChannelConstants {
    public static final String TALKING_DATA_KEY = "";
    public static final String TALKING_DATA_TEST_KEY = "";
}
