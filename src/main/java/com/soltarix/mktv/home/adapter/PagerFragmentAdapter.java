package com.soltarix.mktv.home.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pages built from a list of fragment classes, each created with the arguments for its index.
 */
public abstract class PagerFragmentAdapter extends FragmentPagerAdapter {
    private final Context activity;
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public PagerFragmentAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
    }

    /**
     * Pages held by the fragment: in its child fragment manager when child is true.
     */
    public PagerFragmentAdapter(Fragment fragment, boolean child) {
        super(child ? fragment.getChildFragmentManager() : fragment.getFragmentManager());
        this.activity = fragment.getContext();
    }

    public abstract Class<?>[] getFragmentClasses();

    public Bundle getArguments(int index) {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = Fragment.instantiate(activity, getFragmentClasses()[position].getName(), getArguments(position));
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return getFragmentClasses().length;
    }

    /**
     * The fragment at the index, or null while it has not been created.
     */
    public Fragment getFragmentAt(int index) {
        return fragments.get(index);
    }
}
