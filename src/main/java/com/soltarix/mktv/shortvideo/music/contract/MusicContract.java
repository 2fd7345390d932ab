/*
 * Declares the callbacks a music screen receives: the category list, one page of music items, or
 * an error code with its message.
 */
package com.soltarix.mktv.shortvideo.music.contract;

import com.soltarix.mktv.shortvideo.model.MusicBean;
import com.soltarix.mktv.shortvideo.model.MusicCategory;

import java.util.List;

public class MusicContract {

    public interface MusicListView {
        //分类
        void onCategories(List<MusicCategory> categories);
        //音乐列表
        void onMusicList(List<MusicBean> musicBeans);
        //错误
        void onError(int code, String message);
    }
}
