/*
 * Feeds a view pager one music-list fragment per page, titled with the matching category name. The
 * two lists are parallel: page i shows fragments.get(i) under categories.get(i), and the page
 * count comes from the fragment list alone.
 */
package com.soltarix.mktv.shortvideo.music.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.soltarix.mktv.shortvideo.model.MusicCategory;
import com.soltarix.mktv.shortvideo.music.list.MusicListFragment;

import java.util.ArrayList;
import java.util.List;

public class MusicPagerAdapter extends FragmentStatePagerAdapter {

    private List<MusicListFragment> fragments;
    private List<MusicCategory> categories;

    public MusicPagerAdapter(List<MusicListFragment> fragments, List<MusicCategory> categories, FragmentManager fm) {
        super(fm);
        // A null list becomes an empty one, so a null fragment list gives zero pages instead of
        // failing in getCount.
        this.fragments = fragments == null ? new ArrayList<MusicListFragment>() : fragments;
        this.categories = categories == null ? new ArrayList<MusicCategory>() : categories;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getCategory_name();
    }
}
