/*
 * Runs as a started, unbound Android service that owns one MediaPlayer and plays the song list
 * kept in MyApplication. Commands arrive as intents in onStart, chosen by the START_FLAG extra.
 * Play, skip and seek update muiscLocation and MyApplication's playing song, and song changes,
 * pause/resume and progress are broadcast under MUISC_ACTION. A Handler polls the player each
 * second for progress, and a phone-state receiver pauses playback during calls. When a song ends,
 * nextOne runs, so the play mode decides what follows.
 */
package com.app.examine.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.musiconline.error.Result;
import com.app.examine.ilogicfactory.BusinessFactory;
import com.app.examine.model.MusicModel;
import com.app.examine.singleinfo.MyApplication;
import com.app.examine.tools.BusinessCallbackListener;
import com.app.examine.tools.MyNotification;
import com.mmd.jpbest.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * 音乐播放服务类
 */
public class MusicPlayService extends Service {

	private final String TAG = "MusicPlayService";

	/** 播放 */
	public static final int PLAY = 1;
	/** 暂停 */
	public static final int PAUSE = 2;
	/** 上一首 */
	public static final int PREVIOUS = 5;
	/** 下一首 */
	public static final int NEXT = 4;
	/** 跳转 */
	public static final int GOTO = 6;
	/** 设置模式 */
	public static final int SET_MODEL = 7;
	/** 单曲循环 */
	public static final int ONELOOP = 10;
	/** 全部循环 */
	public static final int ALLLOOP = 11;
	/** 随机播放 */
	public static final int RANDOM = 12;
	/** 顺序播放 */
	public static final int SEQ = 13;
	/** 空值 */
	public static final int NULL = -1;

	/** 音乐播放状态切换 */
	public static final String MUISC_STATE_CUT = "muisc_state_cut";
	/** 切换音乐信息 */
	public static final String MUISC_CUT = "muisc_cut";
	/** 通知界面更新进度条 */
	public static final String MUISC_PROGRESS_UPDATE = "muisc_progress_update";
	/** 观察者模式广播ACTION */
	public static final String MUISC_ACTION = "com.zixun.musicdownload.muiscplay";
	/** 操作标志 */
	public static final String START_FLAG = "start_flag";
	/** 跳转进度 */
	public static final String GOTO_PRO = "progress";

	/**
	 * Holds the last command read from START_FLAG. It is NULL (-1) when the intent has no such
	 * extra, and onStart's default branch handles that case.
	 */
	private int startFlag;

	/** 最近播放歌曲最大存储数 */
	private final int NUM = 50;

	/**
	 * The service reads the song list, the playing song, its position and the play mode from this
	 * shared object.
	 */
	MyApplication myApplication;
	/** 当前播放的歌曲在List中的位置 */
	private int muiscLocation;
	/** 无歌曲播放状态标志 */
	private final int NO_MUISC_PLAYING = -1;
	/** 播放器音频模式 */
	private int playModel = ALLLOOP;
	/** 播放类 */
	MediaPlayer mp;
	/**
	 * Last known playback position in milliseconds. GOTO also uses it as the fallback when the
	 * intent has no progress extra.
	 */
	int currentTime = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "创建播放服务");
		myApplication = MyApplication.getInstance();
		if (mp == null) {
			mp = new MediaPlayer();
		}
		// 设置完成监听器
		mp.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Auto-advance follows playModel. Under SEQ, nextOne does nothing on the last
				// song, so playback ends there.
				nextOne();
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(InComingCallReceiver, filter);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			startFlag = intent.getIntExtra(START_FLAG, NULL);
			switch (startFlag) {
			case PLAY:
				// PLAY reloads the position and the mode from MyApplication, so the caller must
				// set the list, the playing song and its location there first.
				muiscLocation = myApplication.getPlayingLocation();
				playModel = myApplication.getPlayModel();
				init();
				playMuisc(myApplication.getPlayingMusic());
				break;
			case PAUSE:
				pauseOrplay();
				break;
			case NEXT:
				nextOne();
				break;
			case PREVIOUS:
				previousOne();
				break;
			case GOTO:
				// With no progress extra, the seek goes to currentTime, which is the last polled
				// position.
				currentTime = intent.getIntExtra(GOTO_PRO, currentTime);
				goTo(currentTime);
				break;
			case SET_MODEL:
				setModel();
				break;
			default:
				// Any other flag, including NULL, re-announces the current song with MUISC_CUT
				// when one is set.
				if (myApplication.getPlayingMusic() != null) {
					doSend(MUISC_CUT, 0);
				}
				break;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "停止播放服务…");
		if (mp != null) {
			mp.stop();
			// Releasing frees the player. Nulling mp makes the handler and pauseOrplay skip it.
			mp.release();
			mp = null;
		}
		if (mNotificationManager != null) {
			mNotificationManager.cancel(0);
			mNotificationManager = null;
		}
		myApplication.setPlayingMusic(null);
		// With the song and the list cleared, a new service start needs both set again in
		// MyApplication before PLAY.
		myApplication.setMusicList(null);
		unregisterReceiver(InComingCallReceiver);
		if (myHandler != null) {
			// Drops the pending poll messages; without this, the handler would keep reposting
			// itself after the service is gone.
			myHandler.removeCallbacksAndMessages(null);
		}
	}

	Handler myHandler;

	/** 控制更新进度条handler */
	private void init() {
		if (myHandler == null) {
			myHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == PLAY) {
						// Progress is sent only for a playing song; a failed prepare leaves none.
						if (mp != null && myApplication.getPlayingMusic() != null) {
							// Reads the position in milliseconds. A value of -1 (NO_MUISC_PLAYING)
							// is not broadcast.
							currentTime = mp.getCurrentPosition();
							if (currentTime != NO_MUISC_PLAYING) {
								doSend(MUISC_PROGRESS_UPDATE, currentTime);
							}
						}
					}
					// Reposts itself every 1000 ms whatever the message, so polling runs until
					// onDestroy removes the messages.
					myHandler.sendEmptyMessageDelayed(PLAY, 1000);
				}

			};
		}
		// Starts the first poll after 1 ms.
		myHandler.sendEmptyMessageDelayed(PLAY, 1);
	}

	/** 播放音乐 */
	private void playMuisc(final MusicModel model) {
		
		Log.d("Music Info", "歌曲名：" + model.getMusic_name());
		Log.d("Music Info", "歌曲显示名：" + model.getMusic_real_name());
		Log.d("Music Info", "歌手：" + model.getMusic_artist());
		Log.d("Music Info", "专辑：" + model.getMusic_album());
		Log.d("Music Info", "专辑封面路径：" + model.getMusic_album_path());
		Log.d("Music Info", "歌曲路径：" + model.getMusic_path());
		
		try {
			// reset returns the player to idle so a new source can be set even while a song is
			// playing.
			mp.reset();
			// The source comes from MyApplication's playing song rather than from model; every
			// caller passes that same song.
			mp.setDataSource(myApplication.getPlayingMusic().getMusic_path());
			// prepare is synchronous and blocks until the file is ready.
			mp.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the playing song is cleared, and the handler and pauseOrplay check
			// for that.
			myApplication.setPlayingMusic(null);
			return;
		}
		myApplication.setPlayingMusic(model);
		// Playback starts only inside this callback, after the path is recorded in the recent-play
		// list with a limit of NUM (50). onError starts it too, so a failed update still plays,
		// while onCancel leaves the song prepared but silent.
		BusinessFactory.getIMuiscPlayColBusiness().updateNearPlay(
				MusicPlayService.this, model.getMusic_path(), NUM,
				new BusinessCallbackListener() {

					@Override
					public void onError(Result result) {

						// 2：播放状态
						myApplication.getPlayingMusic().setMusic_state(2);
						Log.d(TAG, model.getMusic_real_name() + ":开始播放…");
						mp.start();
						// The broadcast carries only the key with value 0, not the song itself.
						doSend(MUISC_CUT, 0);

						if (mNotificationManager == null) {
							// The manager is fetched once and kept so that onDestroy can cancel
							// the notification.
							mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						}
						// The notification's title and text are both "name - artist".
						MyNotification.setNotification(MusicPlayService.this,
								R.drawable.small_icon, getString(R.string.app_name),
								myApplication.getPlayingMusic().getMusic_name()
										+ " - "
										+ myApplication.getPlayingMusic()
												.getMusic_artist(),
								myApplication.getPlayingMusic().getMusic_name()
										+ " - "
										+ myApplication.getPlayingMusic()
												.getMusic_artist());
					}

					@Override
					public void onComplete(Bundle response) {

						// 2：播放状态
						myApplication.getPlayingMusic().setMusic_state(2);
						Log.d(TAG, model.getMusic_real_name() + ":开始播放…");
						mp.start();
						doSend(MUISC_CUT, 0);

						if (mNotificationManager == null) {
							mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						}
						MyNotification.setNotification(MusicPlayService.this,
								R.drawable.small_icon, getString(R.string.app_name),
								myApplication.getPlayingMusic().getMusic_name()
										+ " - "
										+ myApplication.getPlayingMusic()
												.getMusic_artist(),
								myApplication.getPlayingMusic().getMusic_name()
										+ " - "
										+ myApplication.getPlayingMusic()
												.getMusic_artist());
					}

					@Override
					public void onCancel() {
						
					}
					
				});
	}

	/** 暂停、 播放控制 */
	final void pauseOrplay() {
		// Toggles between playing and paused and broadcasts MUISC_STATE_CUT. With no playing
		// song, as after a failed prepare, there is nothing to resume and no state to show.
		if (mp != null && mp.isPlaying()) {
			// 3：暂停状态
			myApplication.getPlayingMusic().setMusic_state(3);
			Log.d(TAG,
					myApplication.getPlayingMusic().getMusic_real_name()
							+ ":暂停播放…");
			// After pause, isPlaying is false, so the next call takes the resume branch.
			mp.pause();
		} else if (mp != null && myApplication.getPlayingMusic() != null) {
			// 2：播放状态
			myApplication.getPlayingMusic().setMusic_state(2);
			Log.d(TAG,
					myApplication.getPlayingMusic().getMusic_real_name()
							+ ":继续播放…");
			mp.start();
		}
		if (myApplication.getPlayingMusic() != null)
			doSend(MUISC_STATE_CUT, 0);
	}

	/** 设置播放模式 */
	private void setModel() {
		// Only copies the mode; the sender stores the new mode in MyApplication before sending
		// SET_MODEL. It takes effect at the next skip or song end.
		playModel = myApplication.getPlayModel();
	}

	private void previousOne() {
		// With no list loaded, nothing happens.
		if (myApplication.getMusicList() != null) {
			switch (playModel) {
			case MusicPlayService.ONELOOP:
				// 单曲循环
				if (myApplication.getPlayingMusic() != null)
					playMuisc(myApplication.getPlayingMusic());
				break;
			case MusicPlayService.ALLLOOP:
				// 全部循环
				if (muiscLocation == 0) {
					// Wraps from the first song to the last: with 5 songs at location 0, location
					// becomes 5 and then 4.
					muiscLocation = myApplication.getMusicList().size();
				}
				muiscLocation -= 1;
				myApplication.setPlayingMusic((MusicModel) myApplication.getMusicList().get(
						muiscLocation));
				playMuisc(myApplication.getPlayingMusic());
				break;
			case MusicPlayService.RANDOM:
				// 随机播放
				if (myApplication.getMusicList().size() > 1) {
					while (true) {
						Random rand = new Random();
						// With 3 songs at index 1, draws repeat until 0 or 2 comes up. With a
						// single song, the loop is skipped and that song replays.
						int tempLocation = rand.nextInt(myApplication
								.getMusicList().size());
						if (muiscLocation != tempLocation) {
							muiscLocation = tempLocation;
							break;
						}
					}
				}
				myApplication.setPlayingMusic((MusicModel) myApplication.getMusicList().get(
						muiscLocation));
				playMuisc(myApplication.getPlayingMusic());
				break;
			case MusicPlayService.SEQ:
				// 顺序播放
				if (muiscLocation != 0) {
					// SEQ stops at the first song: at location 0, previous does nothing.
					muiscLocation -= 1;
					myApplication.setPlayingMusic((MusicModel) myApplication.getMusicList()
							.get(muiscLocation));
					playMuisc(myApplication.getPlayingMusic());
				}
				break;

			default:
				break;
			}
		}
	}

	final void nextOne() {
		if (myApplication.getMusicList() != null) {
			switch (playModel) {
			case MusicPlayService.ONELOOP:
				// 单曲循环
				if (myApplication.getPlayingMusic() != null)
					playMuisc(myApplication.getPlayingMusic());
				break;
			case MusicPlayService.ALLLOOP:
				// 全部循环
				if (muiscLocation == myApplication.getMusicList().size() - 1) {
					// Wraps from the last song: with 5 songs at location 4, location becomes -1
					// and then 0.
					muiscLocation = -1;
				}
				muiscLocation += 1;
				myApplication.setPlayingMusic((MusicModel) myApplication.getMusicList().get(
						muiscLocation));
				playMuisc(myApplication.getPlayingMusic());
				break;
			case MusicPlayService.RANDOM:
				// 随机播放
				if (myApplication.getMusicList().size() > 1) {
					while (true) {
						Random rand = new Random();
						int tempLocation = rand.nextInt(myApplication
								.getMusicList().size());
						if (muiscLocation != tempLocation) {
							muiscLocation = tempLocation;
							break;
						}
					}
				}
				myApplication.setPlayingMusic((MusicModel) myApplication.getMusicList().get(
						muiscLocation));
				playMuisc(myApplication.getPlayingMusic());
				break;
			case MusicPlayService.SEQ:
				// 顺序播放
				if (muiscLocation != myApplication.getMusicList().size() - 1) {
					// SEQ stops after the last song, which also ends playback when that song
					// completes.
					muiscLocation += 1;
					myApplication.setPlayingMusic((MusicModel) myApplication.getMusicList()
							.get(muiscLocation));
					playMuisc(myApplication.getPlayingMusic());
				}
				break;

			default:
				break;
			}
		}
	}

	private void goTo(int progress) {
		// seekTo takes milliseconds. The new position is broadcast at once instead of waiting for
		// the next poll.
		mp.seekTo(progress);
		doSend(MUISC_PROGRESS_UPDATE, progress);
	}

	/** 在列表中获取一首歌的位置，不存在时返回-1 */
	private int getLocation(MusicModel model, @SuppressWarnings("rawtypes") ArrayList list) {
		final int NO_MUSIC_IN= -1;
		int location;
		if (list != null) {
			for (location=0; location<list.size(); location++) {
				if (((MusicModel)list.get(location)).equals(model)) {
					return location;
				}
			}
		}
		return NO_MUSIC_IN;
	}

	final void doSend(String key, int value) {
		// Every broadcast uses MUISC_ACTION with one int extra keyed by the event name, so
		// receivers tell events apart by which key is present.
		Intent intent = new Intent();
		intent.setAction(MUISC_ACTION);
		intent.putExtra(key, value);
		sendBroadcast(intent);
	}

	/**
	 * Set when the first song starts and read in onDestroy.
	 */
	NotificationManager mNotificationManager;

	/** Set when a call paused the song, so the call's end resumes only that. */
	boolean pausedByCall;

	/** 电话通电电话广播 */
	BroadcastReceiver InComingCallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				TelephonyManager mTelephonyManager = (TelephonyManager) context
						.getSystemService(Service.TELEPHONY_SERVICE);

				// Reads the current call state from TelephonyManager rather than from the intent.
				switch (mTelephonyManager.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:// 来电

					// Ringing and off-hook pause only while playing. Idle resumes only what the
					// call paused, so a song the user paused before the call stays paused.
					if (mp.isPlaying()) {
						/** 控制播放. */
						pauseOrplay();
						pausedByCall = true;
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:// 通话中

					// Off-hook also covers an outgoing call that never rang.
					if (mp.isPlaying()) {
						/** 控制播放. */
						pauseOrplay();
						pausedByCall = true;
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:// 挂机

					if (pausedByCall && !mp.isPlaying()) {
						/** 控制播放. */
						pauseOrplay();
					}
					// Cleared on every idle event, so a second idle event does not resume
					// anything.
					pausedByCall = false;
					break;
				default:
					break;
				}
			}

		}
	};
}
