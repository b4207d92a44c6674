/*
 * Plays the static url with one MediaPlayer and takes commands only through broadcasts, which
 * ButtonReceiver handles. play resets the player, sets the source and prepares it asynchronously.
 * onPrepared then starts playback and a once-a-second progress task, which stops posting when the
 * state leaves PLAYING. reset runs on stop, on completion and when play fails: it cancels the
 * task, resets the player and returns the state to STOP. The state is static, so any code can read
 * PlayerService.mMediaState.
 */
package com.melderen.gushici.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

/**
 * Plays the recording at url. It takes commands as the broadcast
 * "com.notifications.intent.action.ButtonClick" with a ButtonId (2 play from the start, 4 stop,
 * 6 pause, 7 resume, 5 seek to "proc" percent) and answers with
 * "com.fourteam.vkmusic.RECEIVER_REFRESH" and an ID_TAG (1 preparing, 6 playing, 0 progress,
 * 5 paused, 2 reset).
 */
public class PlayerService extends Service implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	public enum MediaState {
		START, PLAYING, PAUSE, STOP
	}

	private static final int PROGRESS_INTERVAL = 1000;
	/**
	 * This must be set before a play command; only play reads it.
	 */
	public static String url;
	public static MediaState mMediaState = MediaState.STOP;
	private MediaPlayer mediaPlayer;
	private ButtonReceiver receiver;
	private Handler handler = new Handler();
	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (mMediaState == MediaState.PLAYING) {
				int total = mediaPlayer.getDuration();
				int currentPosition = mediaPlayer.getCurrentPosition();
				Intent intent = refreshIntent(0);
				// Example: a 30000 ms track at 7500 ms gives 25. A duration of 0 or less gives 0,
				// so nothing is divided by zero.
				intent.putExtra("progress", total > 0 ? currentPosition * 100 / total : 0);
				intent.putExtra("total", total);
				intent.putExtra("currentPosition", currentPosition);
				sendBroadcast(intent);
				// The task reposts itself; the state check above ends the loop once playback is
				// paused or stopped.
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		receiver = new ButtonReceiver();
		registerReceiver(receiver, new IntentFilter("com.notifications.intent.action.ButtonClick"));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		mMediaState = MediaState.PLAYING;
		sendBroadcast(refreshIntent(6));
		handler.post(progressTask);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		reset();
	}

	private void play() {
		try {
			// The player is reset first, so play works from any state, including in the middle of
			// playback.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mMediaState = MediaState.START;
			sendBroadcast(refreshIntent(1));
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// If setDataSource rejects the source, the code reports reset (2) rather than leaving
			// the preparing state (START) showing.
			reset();
		}
	}

	private void reset() {
		handler.removeCallbacks(progressTask);
		mediaPlayer.reset();
		mMediaState = MediaState.STOP;
		sendBroadcast(refreshIntent(2));
	}

	private Intent refreshIntent(int tag) {
		Intent intent = new Intent("com.fourteam.vkmusic.RECEIVER_REFRESH");
		intent.putExtra("ID_TAG", tag);
		return intent;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(progressTask);
		unregisterReceiver(receiver);
		mediaPlayer.release();
		mMediaState = MediaState.STOP;
		super.onDestroy();
	}

	private class ButtonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getIntExtra("ButtonId", 0)) {
			case 2:
				play();
				break;
			case 4:
				reset();
				break;
			case 6:
				if (mMediaState == MediaState.PLAYING) {
					mediaPlayer.pause();
					mMediaState = MediaState.PAUSE;
					sendBroadcast(refreshIntent(5));
				}
				break;
			case 7:
				if (mMediaState == MediaState.PAUSE) {
					mediaPlayer.start();
					mMediaState = MediaState.PLAYING;
					sendBroadcast(refreshIntent(6));
					handler.post(progressTask);
				}
				break;
			case 5:
				// Seeking needs a prepared player; in START or STOP the duration is not yet known.
				if (mMediaState == MediaState.PLAYING || mMediaState == MediaState.PAUSE) {
					// proc is a percentage: proc 40 on a 200000 ms track seeks to 80000 ms.
					mediaPlayer.seekTo(intent.getIntExtra("proc", 0) * mediaPlayer.getDuration() / 100);
				}
				break;
			}
		}
	}
}
