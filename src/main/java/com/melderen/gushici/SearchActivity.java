/*
 * Offers a keyword search box over the poem database and a list of tags read from assets. A
 * non-blank keyword is checked with DBManager.getListBySearchKey. If that finds anything, the key
 * is passed on to SearchResultActivity, which runs its own query; otherwise a toast reports no
 * result. Tapping a tag opens TagsActivity with that tag.
 */
package com.melderen.gushici;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melderen.gushici.adapter.TagsAdapter;
import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.db.DBManager;
import com.melderen.gushici.db.MySPEdit;
import com.melderen.gushici.utils.AssetFileManager;

import java.util.ArrayList;

public class SearchActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private EditText editText1;
	private TagsAdapter adapter;
	private ArrayList<String> list;
	private RelativeLayout wrapLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		list = AssetFileManager.getTags(this);
		final ImageButton btn_fast_search = (ImageButton) findViewById(R.id.btn_fast_search);
		btn_fast_search.setOnClickListener(this);
		editText1 = (EditText) findViewById(R.id.editText1);
		// Any editor action, such as the keyboard's search key, goes through the button's click
		// path; returning false leaves the default editor handling in place.
		editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				btn_fast_search.performClick();
				return false;
			}
		});
		wrapLayout = (RelativeLayout) findViewById(R.id.wrapLayout);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.search);
		titleText.setOnClickListener(this);

		mAdView = (AdView) findViewById(R.id.adView);
		if (MySPEdit.getInstance(this).getProState()) {
			mAdView.setVisibility(View.GONE);
			mAdView = null;
		} else {
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		adapter = new TagsAdapter(this, list);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fast_search:
			// Leading and trailing spaces are trimmed, so "  moon " searches "moon", and a blank
			// or all-space box does nothing.
			if (editText1.getText() != null
					&& editText1.getText().toString().trim().length() != 0) {
				String searchKey = editText1.getText().toString().trim();// 搜索关键字
				// This query only decides whether to open the result screen; the intent carries
				// the key alone, not the rows.
				ArrayList<PoemBean> list = DBManager.getListBySearchKey(this,
						searchKey);
				if (list != null && list.size() > 0) {
					Intent intent = new Intent(SearchActivity.this,
							SearchResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("searchKey", searchKey);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(this, R.string.no_search_result,
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.titleText:
			finish();
			break;
		}

	}

	@Override
	protected void checkReadMode() {
		super.checkReadMode();
		if (MySPEdit.getInstance(SearchActivity.this).getIsDayMode()) {
			wrapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg));
		} else {
			wrapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_black));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(SearchActivity.this, TagsActivity.class);
		Bundle bundle = new Bundle();
		// The position indexes the same list given to TagsAdapter, so it maps straight to the
		// tapped tag.
		bundle.putString("tag", list.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
