package com.melderen.gushici;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melderen.gushici.adapter.ArticleGridViewAdapter;
import com.melderen.gushici.fragment.BaseFragment;

/**
 * The text under "poem", one character a cell; tapping a character looks it up in the dictionary
 * app.
 */
public class ArticleGridViewActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new GridFragment()).commit();
		}
	}

	/**
	 * The grid, in a fragment so that a tap reaches BaseFragment.showDict.
	 */
	public static class GridFragment extends BaseFragment implements
			AdapterView.OnItemClickListener {
		private String poem;

		@Override
		public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			poem = getActivity().getIntent().getExtras().getString("poem");
			GridView gridView = (GridView) inflater.inflate(R.layout.fragment_article_gridview,
					container, false);
			gridView.setAdapter(new ArticleGridViewAdapter(getActivity(), poem));
			gridView.setOnItemClickListener(this);
			return gridView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Padding cells, punctuation and line breaks look nothing up.
			if (position < poem.length() && !isChinesePunctuation(poem.charAt(position))
					&& !Character.isWhitespace(poem.charAt(position))) {
				showDict(String.valueOf(poem.charAt(position)));
			}
		}
	}
}
