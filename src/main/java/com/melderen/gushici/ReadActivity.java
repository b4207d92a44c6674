/*
 * Shows one poem's text and plays its reading through PlayerService. The poem arrives as the
 * serializable "bean" extra; onCreate starts the service and registers ProgressBroadcastReceiver
 * for refresh broadcasts. User actions go out as ButtonClick broadcasts carrying a ButtonId. The
 * receiver turns the ID_TAG broadcasts that come back into seek bar, time label and play icon
 * updates. onDestroy sends a stop-style broadcast, unregisters the receiver and stops the service.
 */
package com.melderen.gushici;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.db.MySPEdit;
import com.melderen.gushici.service.PlayerService;

public class ReadActivity extends BaseFragmentActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private PoemBean bean;
	private RelativeLayout wrapLayout;
	private ImageButton playButton;
	private SeekBar pBar;
	private TextView playTimeText, totalTimeText, detailText;
	private ProgressBroadcastReceiver mReceiver;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read);
		// Requires the starting intent to carry extras with a PoemBean under "bean"; with no
		// extras getExtras returns null and this line throws.
		bean = (PoemBean) getIntent().getExtras().getSerializable("bean");
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(bean.getTitle());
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
		pBar = (SeekBar) findViewById(R.id.seekBar);
		pBar.setOnSeekBarChangeListener(this);
		playButton = (ImageButton) findViewById(R.id.playButton);
		playButton.setOnClickListener(this);
		playTimeText = (TextView) findViewById(R.id.playTimeText);
		totalTimeText = (TextView) findViewById(R.id.totalTimeText);
		detailText = (TextView) findViewById(R.id.detailText);
		detailText.setText(bean.getGushi());
		intent = new Intent(this, PlayerService.class);
		startService(intent);

		mReceiver = new ProgressBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this action reach the receiver, which checks the action again
		// before reading extras.
		filter.addAction("com.fourteam.vkmusic.RECEIVER_REFRESH");
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playButton:
			// PlayerService.url is a static field, set on every press before the broadcast is
			// sent.
			PlayerService.url = bean.getReadUrl();
			Intent intent = new Intent();
			intent.setAction("com.notifications.intent.action.ButtonClick");
			// The static media state picks the ButtonId. PAUSE sends 7 and STOP sends 2, both
			// switching to the pause icon; START sends 4 and PLAYING sends 6, both switching to
			// the play icon. Any other state sends the broadcast without a ButtonId.
			if (PlayerService.mMediaState == PlayerService.MediaState.PAUSE) {
				playButton.setImageResource(R.drawable.lockscreen_pause);
				intent.putExtra("ButtonId", 7);

			} else if (PlayerService.mMediaState == PlayerService.MediaState.STOP) {
				playButton.setImageResource(R.drawable.lockscreen_pause);
				intent.putExtra("ButtonId", 2);

			} else if (PlayerService.mMediaState == PlayerService.MediaState.START) {
				playButton.setImageResource(R.drawable.lockscreen_play);
				intent.putExtra("ButtonId", 4);

			} else if (PlayerService.mMediaState == PlayerService.MediaState.PLAYING) {
				playButton.setImageResource(R.drawable.lockscreen_play);
				intent.putExtra("ButtonId", 6);
			}
			sendBroadcast(intent);
			break;
		case R.id.titleText:
			finish();
			break;
		}
	}

	/**
	 * Resets the controls to zero and sends ButtonId 4, the same id a press sends from the START
	 * state; onDestroy calls this before the receiver and service are torn down.
	 */
	private void stopPlay() {
		playButton.setImageResource(R.drawable.lockscreen_play);
		pBar.setProgress(0);
		playTimeText.setText("0:00");
		totalTimeText.setText("0:00");
		PlayerService.url = bean.getReadUrl();
		Intent intent = new Intent();
		intent.setAction("com.notifications.intent.action.ButtonClick");
		playButton.setImageResource(R.drawable.lockscreen_play);
		intent.putExtra("ButtonId", 4);
		sendBroadcast(intent);
	}

	@Override
	protected void checkReadMode() {
		super.checkReadMode();
		// Applies the stored font size, then day or night colours to both the background and the
		// poem text.
		detailText.setTextSize(MySPEdit.getInstance(this).getFontSize());
		if (MySPEdit.getInstance(ReadActivity.this).getIsDayMode()) {
			wrapLayout
					.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg));
			detailText.setTextColor(ContextCompat.getColor(this, R.color.black));
		} else {
			wrapLayout
					.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_black));
			detailText.setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeking sends ButtonId 5 with the bar's final position as "proc"; moves during the drag
		// send nothing, since onProgressChanged is empty.
		Intent intent = new Intent();
		intent.setAction("com.notifications.intent.action.ButtonClick");
		intent.putExtra("ButtonId", 5);
		intent.putExtra("proc", seekBar.getProgress());
		sendBroadcast(intent);
	}

	public class ProgressBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.fourteam.vkmusic.RECEIVER_REFRESH")) {
				// ID_TAG defaults to 0, so a refresh broadcast without it is handled as a progress
				// update.
				int tag = intent.getIntExtra("ID_TAG", 0);
				switch (tag) {
				case 0:
					int progress = intent.getIntExtra("progress", 0);
					int total = intent.getIntExtra("total", 0);
					int currentPosition = intent.getIntExtra("currentPosition",
							0);// 当前位置
					// 改变进度条位置
					pBar.setProgress(progress);
					pBar.setEnabled(true);
					// Milliseconds become m:ss. For example, currentPosition 125000 gives 125
					// seconds, and 125/60 = 2 minutes with 125%60 = 5, padded by %02d to "2:05".
					// Minutes are not capped at 59.
					playTimeText.setText(currentPosition / 1000 / 60
							+ ":"
							+ String.format("%02d", currentPosition / 1000 % 60));
					totalTimeText.setText(total / 1000 / 60
							+ ":"
							+ String.format("%02d", total / 1000 % 60));
					break;
				// Tag 2 resets the bar and both labels to zero and shows the play icon.
				case 2:
					playButton.setImageResource(R.drawable.lockscreen_play);
					pBar.setProgress(0);
					playTimeText.setText("0:00");
					totalTimeText.setText("0:00");
					break;
				case 5:
					playButton.setImageResource(R.drawable.lockscreen_play);
					break;
				// Tag 1 disables seeking until the next tag 0 update enables it again.
				case 1:
					pBar.setEnabled(false);
					playButton.setImageResource(R.drawable.lockscreen_pause);
					break;
				case 6:
					playButton.setImageResource(R.drawable.lockscreen_pause);
					break;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Each teardown step has its own try, so a failure in one does not skip the rest or
		// super.onDestroy.
		try {
			stopPlay();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			stopService(intent);
			intent = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
