/*
 * A fragment pager whose page count comes from the titles array, not from the fragment list. Only
 * as many fragments as there are titles are ever requested. The list must hold at least that many,
 * or createItem throws.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.soltarix.mktv.common.BaseFragment;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends CacheFragmentStatePagerAdapter {

    private String[] titles = {"钻石"};
    private ArrayList<BaseFragment> fragments;

    public TabPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> list) {
        super(fm);
        this.fragments = list;
    }

    @Override
    protected Fragment createItem(int position) {
        // Returns the stored fragment instance itself rather than a new one.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
