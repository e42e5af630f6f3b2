/*
 * Shows the now-playing screen. It reads the current song and play mode from the MyApplication
 * singleton and renders them, then turns button taps, seek-bar drags and volume keys into Intents
 * that carry a start_flag extra to MusicPlayService. The service reports back through the
 * broadcast action registered in onCreate. MyMusicBroadcastReceiver then calls updateData or
 * stateCut, or writes the time texts and time bar directly, which is why those fields are
 * package-private. The volume is kept in step across the system music stream, currentVolume and
 * mVolumeBar.
 */
package com.app.examine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.musiconline.ui.BaseActivity;
import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.customView.MarqueeTextView;
import com.android.musiconline.customView.StrokeTextView;
import com.android.musiconline.error.Result;
import com.android.musiconline.utils.AppHelper;
import com.app.examine.ilogicfactory.BusinessFactory;
import com.app.examine.model.MusicModel;
import com.app.examine.service.MusicPlayService;
import com.app.examine.singleinfo.MyApplication;
import com.app.examine.tools.BusinessCallbackListener;
import com.mmd.jpbest.R;

import java.util.HashMap;

public class PlayingActivity extends BaseActivity implements
		View.OnClickListener{
	private LinearLayout adLayout;
	private SeekBar mVolumeBar;
	private ImageView mImageView, mNextBtn, mForwardBtn, mModelBtn, mPauseOrPlayBtn,
			mRefeshBtn,mSetRingBtn;
	private ImageView mCollectionBtn, mIntoPlayListBtn;
	/**
	 * Package-private so the broadcast receiver can write the elapsed and remaining time into
	 * them.
	 */
	TextView mCurrentTimeText, mCurrentTotalTimeText;
	private MarqueeTextView mMusicNameText, mAuthorText;
	AudioManager mAudioManager = null;
	/**
	 * currentVolume runs from 0 to maxVolume. It is refreshed from AudioManager in updateData and
	 * stepped by the volume keys and the volume bar.
	 */
	int currentVolume, maxVolume;
	/**
	 * updateData sets its max to the song length, and the receiver sets its progress to the
	 * reported position; a finished drag sends that progress back through seekTo.
	 */
	SeekBar mTimeBar;
	private MarqueeTextView mTitleView;
	private ImageView mLeftBtn;
	private Button mRightBtn;
	private ProgressBar mRightBar;
	private StrokeTextView bottomLrc;
	/**
	 * Holds one of the four MusicPlayService mode constants; setModel cycles it and updateData
	 * picks the matching icon.
	 */
	int playModel;
	/**
	 * Snapshot of the singleton's playing song, taken in updateData. The receiver reads its length
	 * to compute the remaining time, and setRing reads its path.
	 */
	MusicModel playingMusicModel;
	private IntentFilter myMusicIntentFilter;
	private MyMusicBroadcastReceiver myMusicBroadcastReceiver;
	private ImageView mBgImageView, mSmallBgImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_play);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		myMusicBroadcastReceiver = new MyMusicBroadcastReceiver(this);
		// The receiver is registered here and unregistered in onDestroy, not in onResume or
		// onPause, so service updates still arrive while the activity is paused.
		myMusicIntentFilter = new IntentFilter("com.zixun.musicdownload.muiscplay");
		registerReceiver(myMusicBroadcastReceiver, myMusicIntentFilter);
		// Read once here; after that only setModel changes it, and it also writes the new value
		// back to the singleton.
		playModel = MyApplication.getInstance().getPlayModel();
		// init must run before onResume, because updateData uses the views that init looks up.
		init();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the screen from the singleton on each return, since the song may have changed
		// while the screen was hidden.
		updateData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myMusicBroadcastReceiver);
	}
	
	

	@Override
	public void onBackPressed() {
		
		// Passes -1 to the main page's switchTabs instead of calling super, so the default back
		// handling never runs.
		back();
	}

	@Override
	public void onClick(View v) {
		
		// Views registered in init whose ids are not listed here, such as the collection and
		// background images, fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.left_btn:
			back();
			break;
		case R.id.play_pause: 
			pauseOrPlay();
			break;
		case R.id.pay_next: 
			next();
			break;
		case R.id.pay_pav: 
			pre();
			break;		
		case R.id.play_model: 
			setModel();
			break;
		case R.id.setring_btn: 
			setRing();
			break;
		}
	}

	/**
	 * 监听按键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Returning true for the volume keys skips the default dispatch for them; every other key
		// goes to super and returns its result.
		boolean keyFlag = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (event.getAction() != KeyEvent.ACTION_DOWN) break; // a press changes it once, on down
			// Example: at volume 0 a press gives -1, which is clamped back to 0, and the stream is
			// set to 0 again.
			currentVolume--;
			if (currentVolume < 0) {
				currentVolume = 0;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
					AudioManager.FLAG_ALLOW_RINGER_MODES);
			mVolumeBar.setProgress(currentVolume);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (event.getAction() != KeyEvent.ACTION_DOWN) break;
			currentVolume++;
			// Example: with maxVolume 15 and currentVolume 15, a press gives 16, which is clamped
			// back to 15.
			if (currentVolume > maxVolume) {
				currentVolume = maxVolume;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
					AudioManager.FLAG_ALLOW_RINGER_MODES);
			mVolumeBar.setProgress(currentVolume);
			break;
		default:
			keyFlag = super.dispatchKeyEvent(event);
			break;
		}
		return keyFlag;
	}

	/**
	 * 初始化
	 */
	private void init() {
		
		mLeftBtn = (ImageView) findViewById(R.id.left_btn);
		mTitleView = (MarqueeTextView) findViewById(R.id.title);
		mRightBtn = (Button) findViewById(R.id.right_btn);
		mRightBtn.setText(getString(R.string.album));
		mRightBar = (ProgressBar) findViewById(R.id.title_loading_bar);
		// The album button gets its label but is hidden, and onClick has no case for its id.
		mRightBtn.setVisibility(View.INVISIBLE);
		adLayout = (LinearLayout)findViewById(R.id.ad_layout);
		mBgImageView = (ImageView) findViewById(R.id.background);
		mSmallBgImageView = (ImageView) findViewById(R.id.frost_glass_bg);

		mImageView = (ImageView) findViewById(R.id.head);
		// 播放模式
		mModelBtn = (ImageView) findViewById(R.id.play_model);
		// 收藏
		mCollectionBtn = (ImageView) findViewById(R.id.collection);
		// 播放列表
		mIntoPlayListBtn = (ImageView) findViewById(R.id.menu);
		// 刷新
		mRefeshBtn = (ImageView) findViewById(R.id.shaux);
		// 下一首
		mNextBtn = (ImageView) findViewById(R.id.pay_next);
		// 上一首
		mForwardBtn = (ImageView) findViewById(R.id.pay_pav);
		// 播放或暂停
		mPauseOrPlayBtn = (ImageView) findViewById(R.id.play_pause);
		// 歌曲总时间
		mCurrentTotalTimeText = (TextView) findViewById(R.id.total_time);
		// 歌曲当前时间
		mCurrentTimeText = (TextView) findViewById(R.id.play_time);
		// 歌名
		mMusicNameText = (MarqueeTextView) findViewById(R.id.music_title);
		mAuthorText = (MarqueeTextView) findViewById(R.id.cy);
		// 音量调节条
		mVolumeBar = (SeekBar) findViewById(R.id.voice_seek);
		// 时间调节条
		mTimeBar = (SeekBar) findViewById(R.id.play_seek);
		// 字幕
		bottomLrc = (StrokeTextView) findViewById(R.id.lrc_bottom);
		
		mSetRingBtn=(ImageView)findViewById(R.id.setring_btn);
		
		mRefeshBtn.setVisibility(View.INVISIBLE);
		mIntoPlayListBtn.setVisibility(View.INVISIBLE);
		//注册事件
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mBgImageView.setOnClickListener(this);
		mSmallBgImageView.setOnClickListener(this);
		mImageView.setOnClickListener(this);
		mModelBtn.setOnClickListener(this);
		mCollectionBtn.setOnClickListener(this);
		mIntoPlayListBtn.setOnClickListener(this);
		mRefeshBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mForwardBtn.setOnClickListener(this);
		mPauseOrPlayBtn.setOnClickListener(this);
		mSetRingBtn.setOnClickListener(this);
		mTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek is sent once, when the finger lifts, not on every progress change, so a
				// drag does not send the service a request per step.
				seekTo(mTimeBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});

		mVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// setProgress calls from the volume keys and updateData also reach this callback
				// with fromUser false. They are ignored so the stream is not set a second time.
				if (fromUser) {
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							progress, AudioManager.FLAG_ALLOW_RINGER_MODES);
					currentVolume = progress;
				}

			}
		});
	}

	/**
	 * Runs from onResume, from the receiver when the song changes, and after a successful mode
	 * change. It resets the mode icon, volume and song details from the singleton.
	 */
	final void updateData() {
		
		// 播放模式: 13 顺序, 10 单曲循环, 11 列表循环, 12 随机
		if (playModel == MusicPlayService.SEQ) {
			mModelBtn.setImageResource(R.drawable.seq);
		} else if (playModel == MusicPlayService.ONELOOP) {
			mModelBtn.setImageResource(R.drawable.one_loop);
		} else if (playModel == MusicPlayService.ALLLOOP) {
			mModelBtn.setImageResource(R.drawable.all_loop);
		} else if (playModel == MusicPlayService.RANDOM) {
			mModelBtn.setImageResource(R.drawable.random);
		}
		// The ring button is hidden first and shown below only when a song is present, so setRing
		// can be tapped only while playingMusicModel is set.
		mSetRingBtn.setVisibility(View.GONE); 
		mCollectionBtn.setVisibility(View.INVISIBLE);
		playingMusicModel = MyApplication.getInstance().getPlayingMusic();
		// maxVolume and currentVolume are read from the system whether or not a song is present,
		// so the volume keys step from the real volume.
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mVolumeBar.setMax(maxVolume);
		// 当前音量	
		currentVolume = mAudioManager
		.getStreamVolume(AudioManager.STREAM_MUSIC);
		mVolumeBar.setProgress(currentVolume);
		// With no song, the lyric line is blanked while the title, artist and time-bar max keep
		// their previous values.
		if(playingMusicModel==null){
			bottomLrc.setText("");
		}else{
			bottomLrc.setText(R.string.a_nolrc);
			
			mSetRingBtn.setVisibility(View.VISIBLE); 
			mMusicNameText.setText(playingMusicModel.getMusic_name());
			mAuthorText.setText(playingMusicModel.getMusic_artist());
			mTitleView.setText(playingMusicModel.getMusic_name());
			mTimeBar.setMax(playingMusicModel.getMusic_time());
		}
	}

	/**
	 * 返回
	 */
	private void back() {
		MyApplication.getInstance().getMainPage().switchTabs(-1);
	}
	
	/**
	 * next, pre and pauseOrPlay differ only in the start_flag value they send. This screen changes
	 * only when the service's broadcast comes back.
	 */
	private void next() {
		Intent intent = new Intent(this, MusicPlayService.class);
		intent.putExtra("start_flag", 4);
		startService(intent);
	}
	private void pre() {
		Intent intent = new Intent(this, MusicPlayService.class);
		intent.putExtra("start_flag", 5);
		startService(intent);
	}
	private void pauseOrPlay() {
		Intent intent = new Intent(this, MusicPlayService.class);
		intent.putExtra("start_flag", 2);
		startService(intent);
	}
	/**
	 * 定位某个时间段
	 */
	final void seekTo(int seek) {
		// With no playing song there is nothing to seek, so the bar snaps back to 0 instead of
		// sending a request.
		if(MyApplication.getInstance().getPlayingMusic()!=null){
			Intent intent = new Intent(this, MusicPlayService.class);
			intent.putExtra("start_flag", 6);
			intent.putExtra("progress", seek);
			startService(intent);
		}else{
			mTimeBar.setProgress(0);
		}
		
	}

	private void setRing(){
		// Closes any dialog DialogHelper has open, so an earlier one is not left under the wait
		// dialog.
		DialogHelper.dismissAll();
		final ProgressDialog proDialog = DialogHelper.createProgressDialog(this, getString(R.string.app_name),
				getString(R.string.wait));
		proDialog.show();
		// The error and complete callbacks both dismiss the wait dialog before showing a toast;
		// onCancel leaves it open.
		AppHelper.getInstance().createRingtone(this, playingMusicModel.getMusic_path(), new
				LoadCallback() {
					@Override
					public void onError(Result result) {
						proDialog.dismiss();
						Toast.makeText(PlayingActivity.this, getString(R.string.fail),
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onComplete(HashMap result) {
						proDialog.dismiss();
						Toast.makeText(PlayingActivity.this, getString(R.string.done),
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onCancel() {

					}
				});
		
	}
	
	final void stateCut(){
		// Music state 1 and 3 show the pause icon and 2 shows the play icon; any other value
		// leaves the icon as it is.
		if(MyApplication.getInstance().getPlayingMusic().getMusic_state()==1){
			mPauseOrPlayBtn.setImageResource(R.drawable.pause);
		}else if(MyApplication.getInstance().getPlayingMusic().getMusic_state()==2){
			mPauseOrPlayBtn.setImageResource(R.drawable.play);
		}else if(MyApplication.getInstance().getPlayingMusic().getMusic_state()==3){
			mPauseOrPlayBtn.setImageResource(R.drawable.pause);
		}
	}
	
	private void setModel(){
	// Cycles SEQ → ONELOOP → ALLLOOP → RANDOM → SEQ. An unknown value is left as it is.
	if(playModel == MusicPlayService.SEQ){
			playModel = MusicPlayService.ONELOOP;
		}else if(playModel == MusicPlayService.ONELOOP){
			playModel = MusicPlayService.ALLLOOP;
		}else if(playModel == MusicPlayService.ALLLOOP){
			playModel = MusicPlayService.RANDOM;
		}else if(playModel == MusicPlayService.RANDOM){
			playModel = MusicPlayService.SEQ;
		}
		// The new mode is saved through the business layer first. Only on success is it copied to
		// the singleton, the service sent start_flag 7 and the icon refreshed through updateData.
		// On error none of these run, but playModel already holds the new value.
		BusinessFactory.getIMuiscPlayColBusiness().setPlayModel(this, playModel,
		new BusinessCallbackListener() {
			@Override
			public void onError(Result result) {
				
			}

			@Override
			public void onComplete(Bundle result) {
				MyApplication.getInstance().setPlayModel(playModel);
				Intent intent = new Intent(PlayingActivity.this,
						MusicPlayService.class);
				intent.putExtra("start_flag",
						7);
				PlayingActivity.this.startService(intent);
				updateData();
			}

			@Override
			public void onCancel() {

			}
		});
	}

}
