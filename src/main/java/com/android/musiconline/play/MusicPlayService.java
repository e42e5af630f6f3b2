/*
 * Runs playback as a started Service around one lazily created MediaPlayer, using the playlist,
 * index and current song held by the MusicPlayer singleton and reporting to its listener. Each
 * intent picks a command through its "start_flag" extra. playSong posts a notification and resets
 * the player. It then either plays a local file or URL at once while loading song info, or loads
 * the info first and plays the loaded song. A worker thread prepares the player and reports
 * through handler messages 1 (started), 2 (progress tick) and 3 (failure), while a receiver pauses
 * on calls and headset unplug and resumes when calls go idle.
 */
package com.android.musiconline.play;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.error.Result;
import com.android.musiconline.factory.BusinessLogicFactory;
import com.android.musiconline.service.CollectionService;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.ui.MainActivity;
import com.android.musiconline.utils.AppHelper;
import com.flurry.android.FlurryAgent;
import com.mmd.jpbest.R;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

public class MusicPlayService extends Service 
{
	private final String logTag = "MuiscPlayService";			
	/**
	 * Registered in onCreate for phone-state and headset-plug broadcasts, and unregistered in
	 * onDestroy.
	 */
	BroadcastReceiver phoneReceiver;
	/**
	 * Created by initPlayer, which onCreate reaches first, so it runs on the service's main
	 * thread; fetchAndPlay's worker thread posts here so listener calls leave the worker.
	 */
	Handler handler;
	/**
	 * The one player reused for every song: playSong resets it before each new data source, and
	 * onDestroy drops it.
	 */
	MediaPlayer player;
	/**
	 * Fetched lazily in playSong; onDestroy cancels notification id 0, the song notification, only
	 * when this was set.
	 */
	private NotificationManager notificationManager;
	private CollectionService loader;
	
	/**
	 * Returning null means binding yields no interface, so clients drive the service only through
	 * start intents.
	 */
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	public void onCreate()
	{
		super.onCreate();
		loader = BusinessLogicFactory.createDataSource();
		initPlayer();
		
		this.phoneReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Both filtered actions reach this receiver; an intent that is not a phone-state
                // change but carries a "state" extra is handled as headset plugging.
                if (intent.getAction().equals(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED))
                {// 如果捕获的action是电话拨入 
                    // 取得电话服务
                    TelephonyManager tManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
                    // 取得当前通话状态
                    switch (tManager.getCallState())
                    {
	                    // When a call ends, playback starts if stopped; togglePlay does nothing
	                    // when no current song is set.
	                    case TelephonyManager.CALL_STATE_IDLE: //空闲状态
	                    {
							if (!player.isPlaying())
								togglePlay();
	                        break;
	                    }
	                    // Ringing and an active call both pause a playing song through togglePlay,
	                    // which also tells the listener.
	                    case TelephonyManager.CALL_STATE_RINGING: //来电铃声响起
	                    {
							if (player.isPlaying()) 
							{
								togglePlay();								
							}
	                        break;
	                    }
	                    case TelephonyManager.CALL_STATE_OFFHOOK: //通话中
	                    {
							if (player.isPlaying()) 
							{
								togglePlay();
							}
	                        break;
	                    }
	                    default:
	                        break;
                    }
                }else if(intent.hasExtra("state")){ //耳机插拔   
                    // Headset "state" 0 means unplugged. Only a playing song is paused; a paused
                    // one stays paused.
                    if(intent.getIntExtra("state", 0) == 0 && player != null && player.isPlaying())
                    	//耳机拔出 
                    	togglePlay();  
                    
                    else {
                    	intent.getIntExtra("state", 0);
                    }  
                }
            }
        };
        IntentFilter filter = new IntentFilter();  
        filter.addAction(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        this.registerReceiver(phoneReceiver, filter);
	}
	
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// A null intent, as on a restart after the process was killed, skips command handling and
		// foreground setup.
		if (intent == null) 
		{
			return super.onStartCommand(intent, flags, startId);
		}
		int mStartMode;		// indicates how to behave if the service is killed
		initPlayer();
		
		// Foreground notification id 1 is separate from the song notification id 0 posted by
		// playSong; its pending intent resends this same intent to the service.
		Notification notification = new Notification(R.drawable.app_icon,"",System.currentTimeMillis());    
		PendingIntent pendingintent =PendingIntent.getService(this, 0, intent, 0);     

		notification.setLatestEventInfo(this, "", "", pendingintent); //把Service设为前台服务       
		startForeground(1, notification);      

		// A missing flag gives -1, which falls to default and only keeps the foreground state.
		int startFlag = intent.getIntExtra("start_flag", -1);		
		switch (startFlag) {
		// playSong dereferences the song, so a current song must be set before flag 1 is sent.
		case 1:
			// 播放音乐 
			playSong(MusicPlayer.getInstance().getCurrentSong());
			break;
		case 2:
			// 切换播放／暂停
			togglePlay();
			break;
		case 3:
			// 播放下一曲(手动模式)
			playNext(true);
			break;
		case 4:
			// 播放上一曲 
			if (MusicPlayer.getInstance().getPlayList() == null || MusicPlayer.getInstance().getPlayList().size() == 0) {
				break;
			}
			if (MusicPlayer.getInstance().getCurrentIndex() == 0) {
				MusicPlayer.getInstance().setCurrentIndex(MusicPlayer.getInstance().getPlayList().size());
			}
			MusicPlayer.getInstance().setCurrentIndex(MusicPlayer.getInstance().getCurrentIndex() - 1);
			SongInfo lastSong = (SongInfo) MusicPlayer.getInstance().getPlayList().get(MusicPlayer.getInstance().getCurrentIndex());
			playSong(lastSong);
			break;
		case 5:
			// 拖动播放位置 
			int time = intent.getIntExtra("time", 0);
			// Seeking applies only while playing; a paused player ignores the time extra, which
			// seekTo takes in milliseconds.
			if (player != null && player.isPlaying()) {
				player.seekTo(time);
			}
			break;
		default:
			break;
		}
		mStartMode = super.onStartCommand(intent, flags, startId);
		return mStartMode;
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		stopForeground(true);		
		if (notificationManager != null) 
		{
			notificationManager.cancel(0);
	        notificationManager = null;
		}
		IntentFilter filter = new IntentFilter();  
        filter.addAction(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        this.unregisterReceiver(phoneReceiver);
		if (player != null) 
		{
			if (player.isPlaying()) 
			{
				player.stop();							
			}			
			player = null;
		}
	}
	
	/**
	 * Builds the player and handler only when missing, so every entry point can call it. On
	 * completion the listener hears onPlayDone, and playNext(false) advances by the stored play
	 * mode.
	 */
	private void initPlayer() {
		// player
		if (player == null) {
			player = new MediaPlayer();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					MusicPlayer.getInstance().getListener().onPlayDone();
					playNext(false);
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Reports error code -1; returning false makes MediaPlayer also call the
					// completion listener, so a playback error moves on to the next song.
					MusicPlayer.getInstance().getListener().onPlayError(-1);
					return false;
				}
			});
		}
		// handler
		if (handler == null) {
			handler = new Handler() {
				public void handleMessage(Message message) {
					super.handleMessage(message);
					switch (message.what) {
					// Message 1, sent after start: reports ready and started, then the duration
					// and a first progress tick if the player is actually playing.
					case 1:
						MusicPlayer.getInstance().getListener().onReadyChange(true);			
						MusicPlayer.getInstance().getListener().onPlayStart();
						if (player != null && player.isPlaying()) {
							MusicPlayer.getInstance().getListener().onTotalTimeUpdate(player.getDuration());
							handler.sendEmptyMessage(2);
						}
						break;
					// Re-posts itself every 1000 ms whether or not playback is running; only the
					// position report depends on isPlaying.
					case 2:
						if (player != null && player.isPlaying()) {
							MusicPlayer.getInstance().getListener().onProgressUpdate(player.getCurrentPosition());
						}	
						handler.sendEmptyMessageDelayed(2, 1000);
						break;
					// Message 3 comes from a failed fetchAndPlay and reports error code 1, unlike
					// the -1 from the player's error listener.
					case 3:
						MusicPlayer.getInstance().getListener().onPlayError(1);		
						MusicPlayer.getInstance().getListener().onReadyChange(false);		
						break;
					default:
						break;
					}
				}
			};
		}
	}
	
	/**
	 * 播放歌曲
	 * @param song - SongInfo
	 */
	private void playSong(SongInfo song) {
		initPlayer();
		// Set before the check below, so a blocked song still becomes the current one.
		MusicPlayer.getInstance().setCurrentSong(song);
		// 播放控制
		if (GlobalState.getInstance().getPlayEnabled() == 0 
				&& song.getFilePath() == null 
				&& AppHelper.getInstance().isNetworkAvailable(this.getApplicationContext())) 
		{
			// Reached when playEnabled is 0, the song has no local path and a network is
			// available: a notice is shown on the main activity registered in GlobalState, and the
			// player is left untouched.
			DialogHelper.dismissAll();
			String title		= getString(R.string.app_name);
			String message		= getString(R.string.play_not_enable);
			AlertDialog alert = DialogHelper.createDialog(GlobalState.getInstance().getMainActivity(),
					title, message, null);
			alert.show();
			return;
		}
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		}
		String title 	= song.getSongName();
		String tip 		= song.getSongName() + " - " + song.getArtistName();
		String text 	= song.getArtistName();
		// Set the icon, scrolling text and timestamp
		Notification notification = new Notification(R.drawable.small_icon, tip, System.currentTimeMillis());
		// FLAG_NO_CLEAR keeps the entry through a clear-all; id 0 below means each new song
		// replaces the previous entry.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		// Set the info for the views that show in the notification panel.
		
		notification.setLatestEventInfo(this, title, text, 
				PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0));
        NotificationManager mManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // 用mManager.notify来显示通知
        mManager.notify(0, notification);
		// reset returns the player to the idle state that setDataSource in fetchAndPlay requires;
		// the ready flag drops only if something was playing.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();		
				MusicPlayer.getInstance().getListener().onReadyChange(false);		
			}
			player.reset();
		}
        MusicPlayer.getInstance().getListener().onSwitchMusic();
        String s = "播放歌曲：" + song.getSongName();
        // If the local file path or the stream URL can be played now,
        // playback starts at once and the info is loaded without autoplay.
        if (song.getAudioUrl() != null || song.getFilePath() != null) {
        	// An existing local file, or a URL when there is no path, plays at once and loads info
        	// without autoplay. A path whose file is missing falls through even if a URL exists,
        	// as does a song with neither, and both play only after the info loads.
        	if (song.getFilePath() != null) {
        		File file = new File(song.getFilePath());
        		if (file.exists()) {
        			fetchAndPlay(song);
        			startPlayback(song, false);
        			return;
        		} else {
        			s = song.getFilePath() + "不存在";
        		}
        	} else if (song.getAudioUrl() != null) {
    			fetchAndPlay(song);
    			startPlayback(song, false);
    			return;
        	}
        } 
    	startPlayback(song, true);
	}
	
	/**
	 * 播放下一曲
	 * @param manual - 是否手动切换
	 */
	public void playNext(boolean manual) {
		// A null or empty playlist ends here, leaving the player as it is.
		if (MusicPlayer.getInstance().getPlayList() == null || MusicPlayer.getInstance().getPlayList().size() == 0) {
			return;
		}
		SongInfo nextSong = null;
		
		// 手动切换条件下，模式强制为顺序
		int playMode = manual?2:MusicPlayer.getInstance().getPlayModel();
		
		// Mode 1 replays the current index, 2 steps forward and wraps, 3 picks at random, and 4
		// steps forward and stops at the end; manual skips always use 2.
		switch (playMode) {
		case 1:
			//当前播放 
			nextSong = (SongInfo) MusicPlayer.getInstance().getPlayList().get(MusicPlayer.getInstance().getCurrentIndex());
			break;
		case 2:
			//顺序播放 
			if (MusicPlayer.getInstance().getCurrentIndex() == MusicPlayer.getInstance().getPlayList().size() - 1) {
				MusicPlayer.getInstance().setCurrentIndex(-1);
			}
			// With 3 songs at index 2, the index was set to -1 above, so this gives 0, the first
			// song.
			MusicPlayer.getInstance().setCurrentIndex(MusicPlayer.getInstance().getCurrentIndex() + 1);
			nextSong = (SongInfo) MusicPlayer.getInstance().getPlayList().get(MusicPlayer.getInstance().getCurrentIndex());
			break;
		case 3:
			// 随机播放 
			if (MusicPlayer.getInstance().getPlayList().size() > 1) {
				// Retries until the random index differs from the current one; with a single song
				// the current index is kept.
				int nextIndex;
				while ((nextIndex = (new Random()).nextInt(MusicPlayer.getInstance().getPlayList().size())) == MusicPlayer.getInstance().getCurrentIndex()) {
				}
				MusicPlayer.getInstance().setCurrentIndex(nextIndex);
			}
			nextSong = (SongInfo) MusicPlayer.getInstance().getPlayList().get(MusicPlayer.getInstance().getCurrentIndex());
			break;
		case 4:
			// 列表播放 	
			if (MusicPlayer.getInstance().getCurrentIndex() != MusicPlayer.getInstance().getPlayList().size() - 1) {
				// At the last index mode 4 returns, so playback ends after the final song.
				MusicPlayer.getInstance().setCurrentIndex(MusicPlayer.getInstance().getCurrentIndex() + 1);
				nextSong = (SongInfo) MusicPlayer.getInstance().getPlayList().get(MusicPlayer.getInstance().getCurrentIndex());
			} else {
				return;
			}
			break;
		default:
			break;
		}
		playSong(nextSong);
	}
	
	/** 
	 * 播放、暂停切换
	 */
	public void togglePlay() {
		// Pauses a playing player; otherwise it resumes whatever source the player holds, but only
		// if a current song is set.
		initPlayer();
		if (player != null && player.isPlaying()) {
			player.pause();
			MusicPlayer.getInstance().getListener().onReadyChange(false);		
			MusicPlayer.getInstance().getListener().onStateChange(false);			
		} else if (player != null && MusicPlayer.getInstance().getCurrentSong() != null) {
			player.start();
			MusicPlayer.getInstance().getListener().onReadyChange(true);		
			MusicPlayer.getInstance().getListener().onStateChange(true);	
		}
	}
	
	/**
	 * 获取并播放歌曲
	 * @param song - SongInfo 
	 */
	final void fetchAndPlay(final SongInfo song) {
        // Logs an analytics event, makes the song current and prepares on a new thread, since a
        // synchronous prepare can block on a network stream.
        initPlayer();
        String s = "播放歌曲";
        FlurryAgent.logEvent(s);
        MusicPlayer.getInstance().setCurrentSong(song);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String httpUrl = song.getAudioUrl();
				    String s = "歌曲链接：" + song.getAudioUrl();
					// 播放本地歌曲 
					if (song.getFilePath() != null) {
				    	s = "歌曲路径：" + song.getFilePath();
				        File file = new File(song.getFilePath());
				        if (file.exists()) {
				        	// An existing local file replaces the audio URL as the source; a
				        	// missing file falls back to the URL.
				        	httpUrl = song.getFilePath();
				        }
					}
					// setDataSource needs the player idle, which playSong ensures by resetting it
					// first.
					player.setDataSource(httpUrl);
                    player.prepare();
                    
                    if (player != null) {
						player.start();
						handler.sendEmptyMessage(1);
					}
					
				} catch (Exception e) {
					// Any failure stops and resets the player back to idle and posts message 3.
					e.printStackTrace();
					if (player != null) {
						player.stop();
						player.reset();
					}
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	
	/**
	 * Tells the listener and loads full song info through the loader. On success the song under
	 * "data_key" becomes current and is played if autoPlay is set. Errors are only reported, and a
	 * cancellation does nothing.
	 */
	private void startPlayback(final SongInfo song, final boolean autoPlay) {
		// 获取歌曲信息，成功后按需播放 
		MusicPlayer.getInstance().getListener().onInfoGet();
		loader.loadAlbum(song, new LoadCallback() {

			@Override
			public void onError(Result result) {
				MusicPlayer.getInstance().getListener().onInfoGetError();
			}

			@Override
			public void onComplete(HashMap resultMap) {
				SongInfo loadSong = (SongInfo) resultMap.get("data_key");
				// 获取歌曲成功是，更新信息 
				loadSong.setFilePath(song.getFilePath());
				MusicPlayer.getInstance().setCurrentSong(loadSong);		
				MusicPlayer.getInstance().getListener().onInfoGetDone();
				if (autoPlay) {
					fetchAndPlay(loadSong);
				}
			}

			@Override
			public void onCancel() {
				
			}
		});
	}
}
