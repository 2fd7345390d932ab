/*
 * An ArrayList of BaseViewer with nothing added, usable as one named type.
 */
package com.soltarix.mktv.play.model;

import java.util.ArrayList;
import com.soltarix.mktv.live.model.BaseViewer;

public class WatcherList extends ArrayList<BaseViewer> {
}
