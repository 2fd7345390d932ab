// Stand-in for DanmakuFlameMaster's IDanmakuView (master.flame.danmaku.controller): the view that shows flying comments.
package master.flame.danmaku.controller;

import android.view.View;

public interface IDanmakuView {
    View getView();
}
