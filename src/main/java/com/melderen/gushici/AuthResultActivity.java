/*
 * Shows a list of authors taken from the intent extras. A tap reloads the tapped author by id
 * through DBManager.getOneAuthByID and opens DetailActivity with that bean.
 */
package com.melderen.gushici;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.db.DBManager;

import java.util.ArrayList;

/**
 * Lists the authors handed over under "list"; a tap opens the author's page.
 */
public class AuthResultActivity extends SearchResultActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected ArrayList<PoemBean> getList() {
		// Only the cast to ArrayList is checked at runtime; the element type is not, hence the
		// suppressed warning.
		return (ArrayList<PoemBean>) getIntent().getExtras().getSerializable("list");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PoemBean author = (PoemBean) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, DetailActivity.class);
		Bundle bundle = new Bundle();
		// The page gets the author as the database returns it for this id, not the bean held by
		// the list.
		bundle.putSerializable("bean", DBManager.getOneAuthByID(this, author.getId()));
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
