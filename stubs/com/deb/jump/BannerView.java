/*
 * Stand-in for the cross-promotion banner (not the real library): it fetches no promotion and
 * leaves the given view as the layout shows it.
 */
package com.deb.jump;

import android.app.Activity;

public class BannerView {

    public BannerView(Activity activity, Hm_slideShow slideShow) {
    }
}
