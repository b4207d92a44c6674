/*
 * Supplies the two pages of the collection screen, collected articles and collected authors, with
 * tab titles read from a string-array resource. The page count follows the array's length, but
 * getItem builds fragments only for positions 0 and 1, so the array and the switch must stay the
 * same size.
 */
package com.melderen.gushici.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melderen.gushici.R;
import com.melderen.gushici.fragment.CollectArticleFragment;
import com.melderen.gushici.fragment.CollectAuthorFragment;

import java.util.ArrayList;

public class CollectFragmentAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<String> titleList = new ArrayList<>();

    /**
     * With this constructor the context is null and initTitle never runs, so the title list stays
     * empty and getCount returns 0.
     */
    public CollectFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public CollectFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        initTitle();
    }

    private void initTitle() {
        String[] titles = context.getResources().getStringArray(R.array.collect_title_array);
        for (int i = 0; i < titles.length; i++) {
            titleList.add(titles[i]);
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new CollectArticleFragment();
            case 1:
                return new CollectAuthorFragment();
            default:
                // Any position past 1 returns null, which the pager cannot display.
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    @Override
    public int getCount() {
        return titleList.size();
    }
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
