/*
 * Stand-in for the cross-promotion banner's view (not the real library): a plain view that the
 * main layout places and sizes; it shows no promotion.
 */
package com.deb.jump;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Hm_slideShow extends View {

    public Hm_slideShow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
