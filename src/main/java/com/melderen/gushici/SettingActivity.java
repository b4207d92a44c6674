/*
 * Keeps the reading settings in MySPEdit in step with two checkboxes and a seek bar. Each listener
 * stores its value at once and then calls changed(), which also recolours this screen's own
 * background. The seek bar maps progress 0 to 28 onto font sizes 12 to 40.
 */
package com.melderen.gushici;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melderen.gushici.db.MySPEdit;

/**
 * Day or night mode, font size and the app font. Each change is saved, then broadcast as
 * "com.melderen.change.font.size" so that open fragments restyle.
 */
public class SettingActivity extends BaseFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener {
	/** The smallest font size; the bar's progress is the size above it. */
	private static final int MIN_FONT_SIZE = 12;
	/**
	 * This is the upper bound of the font size; the bar's maximum is MAX_FONT_SIZE -
	 * MIN_FONT_SIZE, which is 28.
	 */
	private static final int MAX_FONT_SIZE = 40;
	private MySPEdit mySPEdit;
	private LinearLayout wrapLayout;
	private CheckBox dayModeCheck, appFontCheck;
	private TextView fontSizeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mySPEdit = MySPEdit.getInstance(this);
		wrapLayout = (LinearLayout) findViewById(R.id.wrapLayout);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setOnClickListener(this);
		// Each control shows the stored value before its listener is set.
		dayModeCheck = (CheckBox) findViewById(R.id.dayModeCheck);
		dayModeCheck.setChecked(mySPEdit.getIsDayMode());
		dayModeCheck.setOnCheckedChangeListener(this);
		appFontCheck = (CheckBox) findViewById(R.id.appFontCheck);
		appFontCheck.setChecked(mySPEdit.isAppFont());
		appFontCheck.setOnCheckedChangeListener(this);
		fontSizeText = (TextView) findViewById(R.id.fontSizeText);
		fontSizeText.setText(getString(R.string.font_size, mySPEdit.getFontSize()));
		SeekBar fontSizeBar = (SeekBar) findViewById(R.id.fontSizeBar);
		// Example: a stored size of 18 puts the bar at 6, and dragging it to 28 stores 40. A
		// stored size outside 12 to 40 is clamped by the bar, but nothing is written until the bar
		// moves.
		fontSizeBar.setMax(MAX_FONT_SIZE - MIN_FONT_SIZE);
		fontSizeBar.setProgress(mySPEdit.getFontSize() - MIN_FONT_SIZE);
		fontSizeBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titleText) {
			finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the two checkboxes use this listener, so anything other than dayModeCheck is taken
		// to be appFontCheck.
		if (buttonView.getId() == R.id.dayModeCheck) {
			mySPEdit.setIsDayMode(isChecked);
		} else {
			mySPEdit.setIsAppFont(isChecked);
		}
		changed();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// This runs on each step of a drag, so every intermediate size is stored and broadcast,
		// not just the final one.
		mySPEdit.setFontSize(progress + MIN_FONT_SIZE);
		fontSizeText.setText(getString(R.string.font_size, progress + MIN_FONT_SIZE));
		changed();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	private void changed() {
		// checkReadMode is called here as well as on resume, because this screen stays resumed
		// while its own settings change.
		sendBroadcast(new Intent("com.melderen.change.font.size"));
		checkReadMode();
	}

	@Override
	protected void checkReadMode() {
		super.checkReadMode();
		// This reads what the listeners have just written, so a new mode shows on this screen at
		// once.
		if (mySPEdit.getIsDayMode()) {
			wrapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg));
		} else {
			wrapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_black));
		}
	}
}
