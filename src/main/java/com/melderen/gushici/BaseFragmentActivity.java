package com.melderen.gushici;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.melderen.gushici.db.MySPEdit;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

/**
 * Base of every screen. While the app font is on, each TextView that the screen and its fragments
 * inflate is set in MainActivity.typeface; checkReadMode runs on each resume, so subclasses restyle
 * their views there.
 */
public class BaseFragmentActivity extends RxFragmentActivity {

    protected TextView titleText;
    protected AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before any layout is inflated; fragments' inflaters are cloned from this one.
        getLayoutInflater().setFactory(new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                if ("TextView".equals(name) && MainActivity.typeface != null
                        && MySPEdit.getInstance(context).isAppFont()) {
                    TextView textView = new TextView(context, attrs);
                    textView.setTypeface(MainActivity.typeface);
                    return textView;
                }
                return null;
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkReadMode();
    }

    /**
     * Hook for subclasses; it does nothing by default.
     */
    protected void checkReadMode() {

    }
}
