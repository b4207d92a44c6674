/*
 * Shows one PoemBean from the intent: its title, the tabs DetailFragmentAdapter builds from it,
 * and a collect button. The button starts from reserved being "1". A tap flips that value and
 * writes it to the author table or the poem table, depending on whether chaodai and zuozhe are
 * both empty. It then sets the bean and the button to the new value. The ad and the day or night
 * background work as in the other screens.
 */
package com.melderen.gushici;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melderen.gushici.adapter.DetailFragmentAdapter;
import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.db.DBManager;
import com.melderen.gushici.db.MySPEdit;
import com.viewpagerindicator.TabPageIndicator;

/**
 * The page of a poem, or of an author (a bean with no chaodai and no zuozhe): the text and one tab
 * per analysis section, with a control that collects or uncollects the bean.
 */
public class DetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private PoemBean bean;
	private RelativeLayout wrapLayout;
	private ImageButton collectButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// Needs a PoemBean under "bean" in the extras.
		bean = (PoemBean) getIntent().getExtras().getSerializable("bean");
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(bean.getTitle());
		titleText.setOnClickListener(this);
		collectButton = (ImageButton) findViewById(R.id.collectButton);
		// Any reserved value other than "1", null included, shows as not collected.
		collectButton.setSelected("1".equals(bean.getReserved()));
		collectButton.setOnClickListener(this);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new DetailFragmentAdapter(getSupportFragmentManager(), this, bean));
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		mAdView = (AdView) findViewById(R.id.adView);
		if (MySPEdit.getInstance(this).getProState()) {
			mAdView.setVisibility(View.GONE);
			mAdView = null;
		} else {
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}

		wrapLayout = (RelativeLayout) findViewById(R.id.wrapLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collectButton:
			// The new value is the opposite of what the button shows: selected gives 0, unselected
			// gives 1.
			int reserved = collectButton.isSelected() ? 0 : 1;
			// TextUtils.isEmpty is true for null and for "", so a bean with neither a chaodai nor
			// a zuozhe goes to the author table.
			if (TextUtils.isEmpty(bean.getChaodai()) && TextUtils.isEmpty(bean.getZuozhe())) {
				DBManager.updateCollectAuthor(this, bean.getId(), reserved);
			} else {
				DBManager.updateCollect(this, bean.getId(), reserved);
			}
			// The bean and the button are set after the database write. Example: a tap on an
			// unselected button writes 1, stores "1" in the bean and selects the button.
			bean.setReserved(String.valueOf(reserved));
			collectButton.setSelected(reserved == 1);
			break;
		case R.id.titleText:
			finish();
			break;
		}
	}

	@Override
	protected void checkReadMode() {
		super.checkReadMode();
		if (MySPEdit.getInstance(DetailActivity.this).getIsDayMode()) {
			wrapLayout
					.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg));
		} else {
			wrapLayout
					.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_black));
		}
	}
}
