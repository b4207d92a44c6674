package com.melderen.gushici;

import android.os.Bundle;

import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.db.DBManager;

import java.util.ArrayList;

/**
 * Lists the poems that carry "tag", titled with the tag.
 */
public class TagsActivity extends SearchResultActivity {
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs "tag" in the extras.
		tag = getIntent().getExtras().getString("tag");
		titleText.setText(tag);
	}

	@Override
	protected ArrayList<PoemBean> getList() {
		return DBManager.getListByTag(this, tag);
	}
}
