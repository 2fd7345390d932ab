/*
 * Supplies the two tabs of a view pager, titled from the fixed titles array. For each page it
 * returns the caller's fragment at the same index.
 */
package com.soltarix.mktv.shortvideo.play.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.soltarix.mktv.common.BaseFragment;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

import java.util.ArrayList;

public class InteractionPagerAdapter extends CacheFragmentStatePagerAdapter {

    private String[] titles = new String[]{"互动", "普通"};
    private ArrayList<BaseFragment> fragments;

    public InteractionPagerAdapter(FragmentManager fragmentManager, ArrayList<BaseFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    protected Fragment createItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the titles, so the fragments list must hold at least two entries.
        return this.titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles[position];
    }
}
