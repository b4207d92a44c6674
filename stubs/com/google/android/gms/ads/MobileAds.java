/*
 * Stand-in for the ad service's start-up call (not the real SDK): it contacts nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
