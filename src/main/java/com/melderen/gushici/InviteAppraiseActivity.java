/*
 * Offers two buttons: one opens the app's own market page, found by its package name, and the
 * other just closes the screen.
 */
package com.melderen.gushici;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Invites the user to rate the app on its market page.
 */
public class InviteAppraiseActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_appraise);
		findViewById(R.id.appraiseButton).setOnClickListener(this);
		findViewById(R.id.closeButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appraiseButton:
			// startActivity throws when no app handles the market scheme; the toast reports that,
			// and the screen closes in either case.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + getPackageName())));
			} catch (Exception e) {
				Toast.makeText(this, R.string.toast_nomarket, Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		case R.id.closeButton:
			finish();
			break;
		}
	}
}
