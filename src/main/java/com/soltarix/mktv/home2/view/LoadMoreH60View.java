/*
 * A load-more footer that only supplies its own layout; all behaviour comes from LoadMoreView2.
 */
package com.soltarix.mktv.home2.view;

import com.soltarix.mktv.R;
import com.soltarix.mktv.home.view.LoadMoreView2;

public class LoadMoreH60View extends LoadMoreView2 {
    @Override public int getLayoutId() {
        return R.layout.mk_view_load_more_h60;
    }
}
