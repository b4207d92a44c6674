/*
 * Hosts the collection tabs in a ViewPager with a tab indicator, a title that closes the screen,
 * and a banner ad that pro users do not get. The background follows day or night mode and is
 * reapplied on every resume through checkReadMode.
 */
package com.melderen.gushici;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melderen.gushici.adapter.CollectFragmentAdapter;
import com.melderen.gushici.db.MySPEdit;
import com.viewpagerindicator.TabPageIndicator;

/**
 * Two tabs: the collected poems and the collected authors.
 */
public class CollectActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private RelativeLayout wrapLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setOnClickListener(this);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new CollectFragmentAdapter(getSupportFragmentManager(), this));
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		mAdView = (AdView) findViewById(R.id.adView);
		// With the pro state set, the ad view is hidden and the field nulled, so no ad is
		// requested; otherwise one banner request is made at creation.
		if (MySPEdit.getInstance(this).getProState()) {
			mAdView.setVisibility(View.GONE);
			mAdView = null;
		} else {
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}

		// This must be looked up in onCreate, because onResume calls checkReadMode right after,
		// and that uses wrapLayout.
		wrapLayout = (RelativeLayout) findViewById(R.id.wrapLayout);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titleText) {
			finish();
		}
	}

	@Override
	protected void checkReadMode() {
		super.checkReadMode();
		// The mode is read again on each resume, so a change made in settings shows on return:
		// title_bg for day, bg_color_black for night.
		if (MySPEdit.getInstance(CollectActivity.this).getIsDayMode()) {
			wrapLayout
					.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg));
		} else {
			wrapLayout
					.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_black));
		}
	}
}
