/*
 * Turns a poem's analysis text into detail pages: page 0 shows the poem itself, and each later
 * page shows one analysis section. The text is split on "=&=&=&" into sections, and each section
 * is split on "=&=&" into a title and a body.
 */
package com.melderen.gushici.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melderen.gushici.R;
import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.fragment.AnalysisFragment;
import com.melderen.gushici.fragment.PoemFragment;

import java.util.ArrayList;

public class DetailFragmentAdapter extends FragmentPagerAdapter {

    private PoemBean bean;

    private ArrayList<String> titleList = new ArrayList<>();

    private String[] arr;
    /**
     * This constructor leaves bean and arr null and adds no titles, so the pager shows no pages.
     */
    public DetailFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public DetailFragmentAdapter(FragmentManager fm, Context context, PoemBean bean) {
        super(fm);
        this.bean = bean;
        arr = bean.getJiedu().split("=&=&=&");
        String[] titles = new String[arr.length];
        titles[0] = context.getString(R.string.poem_content);
        // Example: "A=&=&x=&=&=&B=&=&y=&=&=&z" splits into three sections. The titles become [poem
        // content, A, B], so there are 3 pages, and the last section gets no page.
        for (int i = 0; i < arr.length - 1; i++) {
            titles[i + 1] = arr[i].split("=&=&")[0];
        }
        for (int i = 0; i < titles.length; i++) {
            titleList.add(titles[i]);
        }
    }


    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return PoemFragment.newInstance(bean);
        } else {
            // Page n reads arr[n - 1] and shows the text after the first "=&=&". A section without
            // that separator throws here.
            return AnalysisFragment.newInstance(arr[position - 1].split("=&=&")[1]);
        }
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
