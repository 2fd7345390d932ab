// Stand-in for the channel reader library (com.channel.reader.util.ChannelReader): reads the channel id written into the APK; none is written here.
package com.channel.reader.util;

import android.content.Context;

public class ChannelReader {
    /** The channel stamped into the installed APK, or null when it carries none. */
    public static String getChannel(Context context) {
        return null;
    }
}
