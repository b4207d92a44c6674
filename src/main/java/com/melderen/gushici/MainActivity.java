/*
 * Hosts the app's main screen: a tabbed ViewPager driven by MainFragmentAdapter, a banner, an ad
 * view and buttons that open search, collections and settings. On first use a background thread
 * opens the database through DBHelper, and the static handler reacts to START_LOADING by showing a
 * progress dialog and to LOADING_SUCCESS by closing the database and attaching the pager.
 * Typeface, handler, database and sound list are public static fields, and onDestroy clears them.
 */
package com.melderen.gushici;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deb.jump.BannerView;
import com.deb.jump.Hm_slideShow;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.melderen.gushici.adapter.MainFragmentAdapter;
import com.melderen.gushici.bean.SoundBean;
import com.melderen.gushici.db.DBHelper;
import com.melderen.gushici.db.MySPEdit;
import com.melderen.gushici.utils.AssetFileManager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	public static final int START_LOADING = 0;
	public static final int LOADING_SUCCESS = 1;
	private FragmentPagerAdapter adapter;
	public static Typeface typeface;
	public static Handler handler;
	private ProgressDialog pDialog;
	private MySPEdit mySPEdit;
	private RelativeLayout wrapLayout;
	public static SQLiteDatabase sqliteDatabase;
	public static List<SoundBean> soundList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the two constants above are handled; returning false hands each message on to the
		// Handler's own handleMessage.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case START_LOADING:
					pDialog.show();
					break;
				case LOADING_SUCCESS:
					// Marks first use as done and closes the database opened by the setup thread
					// before the tabs are built, so the pager is attached only once setup has
					// reported success.
					mySPEdit.setIsFirstUse(false);
					if (sqliteDatabase != null) {
						sqliteDatabase.close();// 释放数据库资源
						sqliteDatabase = null;
					}
					adapter = new MainFragmentAdapter(
							getSupportFragmentManager(), MainActivity.this);
					ViewPager pager = (ViewPager) findViewById(R.id.pager);
					pager.setAdapter(adapter);
					TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
					indicator.setViewPager(pager);
					pDialog.dismiss();
					break;
				}
				return false;
			}

		});

		typeface = Typeface.createFromAsset(getAssets(), "melderen.ttf");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		new BannerView(this, (Hm_slideShow) findViewById(com.tiantian.chessgame.R.id.mBanner));
		MobileAds.initialize(this, getString(R.string.google_app_id));
		pDialog = new ProgressDialog(MainActivity.this);
		pDialog.setMessage(getString(R.string.loading_hint));
		pDialog.setCancelable(false);
		mySPEdit = MySPEdit.getInstance(this);
		wrapLayout = (RelativeLayout) findViewById(R.id.wrapLayout);

		// Later launches build the tabs right away; the first launch leaves that to the
		// LOADING_SUCCESS message.
		if (!mySPEdit.getIsFirstUse()) {
			adapter = new MainFragmentAdapter(getSupportFragmentManager(),
					MainActivity.this);
			ViewPager pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(adapter);
			TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
			indicator.setViewPager(pager);
		} else {
			// The flag is cleared before the database work starts, so a launch interrupted during
			// setup takes the direct path next time.
			mySPEdit.setIsFirstUse(false);
			new Thread(new Runnable() {

				@Override
				public void run() {// 初始化数据库
					DBHelper dbHelper = new DBHelper(MainActivity.this,
							DBHelper.DB_NAME, DBHelper.DB_VERSION);
					// If the first getWritableDatabase call throws, it is tried once more; a
					// second failure escapes the thread.
					try {
						sqliteDatabase = dbHelper.getWritableDatabase();
					} catch (Exception e) {
						sqliteDatabase = dbHelper.getWritableDatabase();
					}
				}
			}).start();
		}
		ImageButton searchButton = (ImageButton) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(this);
		ImageButton moreButton = (ImageButton) findViewById(R.id.moreButton);
		moreButton.setOnClickListener(this);
		ImageButton collectButton = (ImageButton) findViewById(R.id.collectButton);
		collectButton.setOnClickListener(this);

		mAdView = (AdView) findViewById(R.id.adView);
		// Pro users get the ad view hidden and the field nulled; everyone else gets a fresh ad
		// request.
		if (MySPEdit.getInstance(this).getProState()) {
			mAdView.setVisibility(View.GONE);
			mAdView = null;
		} else {
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		titleText = (TextView) findViewById(R.id.titleText);

		// 邀请评论
		SharedPreferences share = getSharedPreferences("rate", MODE_PRIVATE);
		// The stored count rises by one on each launch. Launches store 1, 2 and 3; the fourth
		// reads 3, opens InviteAppraiseActivity, steps to 4 and then stores 5, so the prompt
		// appears once.
		int count = share.getInt("usecount", 0);
		if (count == 3) {
			// 需要评论
			Intent intent = new Intent(MainActivity.this,
					InviteAppraiseActivity.class);
			startActivity(intent);
			count++;
		}
		share.edit().putInt("usecount", ++count).commit();

		soundList = AssetFileManager.getSounds(MainActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchButton:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.collectButton:
			startActivity(new Intent(this, CollectActivity.class));
			break;
		case R.id.moreButton:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		}
	}

	@Override
	protected void checkReadMode() {
		super.checkReadMode();
		// Runs after the base class has applied its own part, then picks the wrapper background
		// from the day or night mode stored in MySPEdit.
		if (MySPEdit.getInstance(MainActivity.this).getIsDayMode()) {
			wrapLayout
					.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg));
		} else {
			wrapLayout
					.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_black));
		}
	}

	@Override
	public void onDestroy() {
		if (typeface != null) {
			typeface = null;
		}
		if (handler != null) {
			handler = null;
		}
		if (sqliteDatabase != null) {
			sqliteDatabase.close();
			sqliteDatabase = null;
		}
		// An empty list fails the size check and is left in place rather than nulled.
		if (soundList != null && soundList.size() > 0) {
			soundList.clear();
			soundList = null;
		}
		super.onDestroy();
	}

}
