/*
 * Gives the main screen's pager one poem-list fragment per title in a string-array resource. Each
 * fragment gets its page index so it can pick its own list. POSITION_NONE forces every page to be
 * recreated on notifyDataSetChanged.
 */
package com.melderen.gushici.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melderen.gushici.R;
import com.melderen.gushici.fragment.PoemListFragment;

import java.util.ArrayList;

public class MainFragmentAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<String> titleList = new ArrayList<>();

    /**
     * With this constructor the context is null and no titles are loaded, so getCount is 0.
     */
    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public MainFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        initTitle();
    }

    private void initTitle() {
        String[] titles = context.getResources().getStringArray(R.array.dynamic);
        for (int i = 0; i < titles.length; i++) {
            titleList.add(titles[i]);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built for each position the pager asks for, keyed only by its index.
        return PoemListFragment.newInstance(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    @Override
    public int getCount() {
        return titleList.size();
    }
}
