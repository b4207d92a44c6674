/*
 * Lists the poems matching a search key and opens one in DetailActivity when tapped. The key comes
 * from the "searchKey" extra. Each onResume runs getList on an IO thread and hands the rows to the
 * main thread, where PoemAdapter is created on the first load and refreshed on later ones. getList
 * is protected and is the only place the rows are queried.
 */
package com.melderen.gushici;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melderen.gushici.adapter.PoemAdapter;
import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.db.DBManager;
import com.melderen.gushici.db.MySPEdit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SearchResultActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView listView;
	private String searchKey;
	private ArrayList<PoemBean> list;
	private PoemAdapter adapter;
	private RelativeLayout wrapLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		searchKey = getIntent().getExtras().getString("searchKey");
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.search_result);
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

		wrapLayout = (RelativeLayout) findViewById(R.id.wrapLayout);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is reloaded by id so the full poem goes to DetailActivity. The read flag is then
		// stored in the database and set on the in-memory row.
		PoemBean bean = DBManager.getOnePoemByID(this, list.get(position)
				.getId());
		Intent intent = new Intent(this, DetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		intent.putExtras(bundle);
		startActivity(intent);
		DBManager.updateRead(this, bean.getId());
		list.get(position).setRead(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleText:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up rows marked read while the detail screen was open.
		getDbData();
	}

	private void getDbData() {
		Observable.create(new ObservableOnSubscribe<ArrayList<PoemBean>>() {
			@Override
			public void subscribe(ObservableEmitter<ArrayList<PoemBean>> emitter) {
				// The list field is assigned here on the IO thread and read again in onNext on the
				// main thread; the emitted poems value is the same object.
				list = getList();
				emitter.onNext(list);
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.compose(this.<ArrayList<PoemBean>>bindToLifecycle())
				.subscribe(new Observer<ArrayList<PoemBean>>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(ArrayList<PoemBean> poems) {
								if (adapter != null) {
									adapter.refreshData(list);
								} else {
									adapter = new PoemAdapter(
											SearchResultActivity.this, list);
									listView.setAdapter(adapter);
								}
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onComplete() {
							}
						});
	}

	/**
	 * The rows to list. TagsActivity and AuthResultActivity list theirs through this same screen.
	 */
	protected ArrayList<PoemBean> getList() {
		return DBManager.getListBySearchKey(this, searchKey);
	}

	@Override
	protected void checkReadMode() {
		super.checkReadMode();
		if (MySPEdit.getInstance(SearchResultActivity.this).getIsDayMode()) {
			wrapLayout
					.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg));
		} else {
			wrapLayout
					.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_black));
		}
	}
}
