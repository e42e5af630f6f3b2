/*
 * Drives the now-playing screen for the shared MusicPlayer singleton. onCreate binds every view,
 * wires clicks and both seek bars, prepares the cover and blur image options and registers a
 * PlayerReceiver for the "com.android.musiconline" action; onDestroy unregisters it. onResume
 * reads the play mode and volume each time but fills in song details only on the first resume.
 * After that, the package-private callbacks (onSongChanged, onLoadingStarted, onSongPrepared,
 * onLoadComplete, updateProgress, setDuration and others) keep the title, cover, lyrics, buttons
 * and progress current. Shared state is currentSong, duration in milliseconds, the parsed
 * lyricsData and the downloading and collecting flags that guard against overlapping requests.
 */
package com.android.musiconline.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.musiconline.ads.AdDialog;
import com.android.musiconline.callback.FadeInListener;
import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.customView.MarqueeTextView;
import com.android.musiconline.customView.StrokeTextView;
import com.android.musiconline.data.LocalDataLogicImpl;
import com.android.musiconline.download.DownloadCallback;
import com.android.musiconline.download.DownloadConfig;
import com.android.musiconline.download.DownloadLogic;
import com.android.musiconline.download.DownloadLogicImpl;
import com.android.musiconline.error.Result;
import com.android.musiconline.service.MusicService;
import com.android.musiconline.model.Album;
import com.android.musiconline.model.SearchResult;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.offers.OffersApi;
import com.android.musiconline.offers.OffersProvider;
import com.android.musiconline.play.LyricLoader;
import com.android.musiconline.play.MusicPlayer;
import com.android.musiconline.play.PlayParams;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.utils.AppHelper;
import com.android.musiconline.utils.DeviceInfo;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 音乐播放界面
 */
public class TabMusicPlayActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Tag used when a download failure is logged in startDownload.
	 */
	private final String logTag = "MusicPlayActivity";

	/** 左侧返回 */
	private ImageView leftButton;

	/** 标题 */
	MarqueeTextView titleText;

	/** 右侧专辑列表 */
	Button rightButton;
	ProgressBar titleLoadingBar;

	// 广告布局
	private LinearLayout adLayout;

	/** 背景 */
	ImageView backgroundImage, frostGlassBg;

	/** 中间圆形头像 */
	ImageView headImage;

	/** 播放模式 */
	private ImageView playModelButton;

	/** 收藏 */
	ImageView collectionButton;

	/** 菜单 */
	private ImageView menuButton;

	private ImageView shareButton;

	/** 下一首 */
	private ImageView nextButton;

	/** 上一首 */
	private ImageView prevButton;

	/** 暂停和播放 */
	ImageView playPauseButton;
	TextView playTimeText, totalTimeText;

	/** 音乐标题以及歌手 */
	MarqueeTextView musicTitleText, artistText;

	/** 声音调整 */
	private SeekBar voiceSeekBar;

	/** 音乐调整 */
	SeekBar playSeekBar;

	/** 歌词 */
	StrokeTextView lyricsText;

	/** 下载与设置铃声 */
	private FrameLayout downloadLayout;
	/**
	 * The ring-setting button is shown only once the current song has a local file path, or after
	 * a download completes.
	 */
	ImageView downloadButton, ringSettingButton;
	ProgressBar downloadProgressBar;
	StrokeTextView downloadTipsText;

	/** 歌曲基本信息 */
	SongInfo currentSong;
	/**
	 * Total length of the current song in milliseconds. 0 means unknown, and the seek listener
	 * then refuses to seek. It is reset to 0 on every song change or failure.
	 */
	int duration = 0;

	/** 声音管理器 */
	AudioManager audioManager = null;
	/**
	 * Volume bounds for STREAM_MUSIC, re-read on every resume. The slider, the volume keys and the
	 * system all share currentVolume as the single tracked level.
	 */
	private int maxVolume;
	int currentVolume;

	/** 播放接收器 */
	private PlayerReceiver playReceiver;

	/** 是否正在下载 */
	boolean downloading = false;

	/** 是否正在收藏 */
	boolean collecting = false;

	/** 歌词数据 */
	PlayParams lyricsData;

	/**
	 * Fades the round cover in once it loads. The two option sets differ only in their placeholder
	 * drawable: default_image for the head image and qq_new for the background in the callbacks.
	 */
	ImageLoadingListener fadeInListener;
	DisplayImageOptions defaultImageOptions;

	/** 专辑封面 */
	DisplayImageOptions qqImageOptions;

	/** 是否已载入专辑封面 */
	boolean coverLoaded;

	/** 歌曲接口 */
	MusicService songListManager;

	/** 下载列表 */
	SearchResult downloadList;

	/** 歌曲下载 */
	private DownloadLogic songDownloader;

	/** 积分更新 */
	OffersApi vipChecker;
	/**
	 * Makes onResume fill in the song views only once; later song changes reach the screen through
	 * the callbacks.
	 */
	private boolean firstResume = true;
	/**
	 * Kept so showLoadFailed can tell whether its dialog is already on screen and avoid stacking a
	 * second one.
	 */
	Dialog failDialog = null;

	/** 背景模糊处理 */
	SimpleImageLoadingListener blurLoadListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view below is looked up before any listener is attached, so the listeners can rely
		// on the fields being set.
		setContentView(R.layout.activity_tab_music_play);

		leftButton = (ImageView) findViewById(R.id.left_btn);
		titleText = (MarqueeTextView) findViewById(R.id.title);
		rightButton = (Button) findViewById(R.id.right_btn);
		rightButton.setText(getString(R.string.album));
		titleLoadingBar = (ProgressBar) findViewById(R.id.title_loading_bar);
		adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		backgroundImage = (ImageView) findViewById(R.id.background);
		frostGlassBg = (ImageView) findViewById(R.id.frost_glass_bg);
		headImage = (ImageView) findViewById(R.id.head);
		playModelButton = (ImageView) findViewById(R.id.play_model);
		collectionButton = (ImageView) findViewById(R.id.collection);
		menuButton = (ImageView) findViewById(R.id.menu);
		shareButton = (ImageView) findViewById(R.id.shaux);
		nextButton = (ImageView) findViewById(R.id.pay_next);
		prevButton = (ImageView) findViewById(R.id.pay_pav);
		playPauseButton = (ImageView) findViewById(R.id.play_pause);
		totalTimeText = (TextView) findViewById(R.id.total_time);
		playTimeText = (TextView) findViewById(R.id.play_time);
		musicTitleText = (MarqueeTextView) findViewById(R.id.music_title);
		artistText = (MarqueeTextView) findViewById(R.id.cy);
		voiceSeekBar = (SeekBar) findViewById(R.id.voice_seek);
		playSeekBar = (SeekBar) findViewById(R.id.play_seek);
		lyricsText = (StrokeTextView) findViewById(R.id.lrc_bottom);
		downloadLayout = (FrameLayout) findViewById(R.id.download_btn_layout);
		downloadButton = (ImageView) findViewById(R.id.download_btn);
		downloadProgressBar = (ProgressBar) findViewById(R.id.download_bar);
		downloadTipsText = (StrokeTextView) findViewById(R.id.download_tips);
		ringSettingButton = (ImageView) findViewById(R.id.setring_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		backgroundImage.setOnClickListener(this);
		frostGlassBg.setOnClickListener(this);
		headImage.setOnClickListener(this);
		playModelButton.setOnClickListener(this);
		collectionButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		ringSettingButton.setOnClickListener(this);

		// The play seek bar works in percent (0–100). When the drag ends, the percent is turned
		// into milliseconds: with duration 200000 and the bar at 25, time = 200000 * 25 / 100 =
		// 50000. The label and lyrics are updated at once, and then the player seeks.
		playSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(final SeekBar seekBar) {
						final int percent = playSeekBar.getProgress();
						// Before setDuration has run, the length is unknown, so the bar snaps back
						// to 0 instead of seeking.
						if (duration == 0) {
							playSeekBar.setProgress(0);
						} else {
							final int time = (int) (duration * percent / 100f);
							updateProgress(time);
							MusicPlayer.getInstance().seekTo(time);
						}
					}

					@Override
					public void onStartTrackingTouch(final SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(final SeekBar seekBar,
							int progress, final boolean fromUser) {
					}
				});

		voiceSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Only drags by the user are pushed to AudioManager. Calls to setProgress
						// from dispatchKeyEvent and onResume also trigger this callback, but with
						// fromUser false, so they are not sent back to the system.
						if (fromUser) {
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 2);
							currentVolume = progress;
						}
					}
				});

		fadeInListener = new FadeInListener();
		defaultImageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		qqImageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.qq_new)
				.showImageForEmptyUri(R.drawable.qq_new)
				.showImageOnFail(R.drawable.qq_new)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// Blurs each loaded cover for the background. The image is first copied as a mutable
		// bitmap, because setPixels needs one and the loader's bitmap is left untouched. A
		// radius-7 stack blur then runs: a horizontal pass fills the separate red, green and blue
		// arrays, and a vertical pass over those arrays writes back into the pixel array.
		blurLoadListener = (new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					Bitmap bitmap = loadedImage.copy(loadedImage.getConfig(),
							true);
					// 模糊处理
					final int radius = 7;
					int bitmap_w = bitmap.getWidth();
					int bitmap_h = bitmap.getHeight();
					int[] arrayOfPixels = new int[bitmap_w * bitmap_h];
					bitmap.getPixels(arrayOfPixels, 0, bitmap_w, 0, 0,
							bitmap_w, bitmap_h);
					int wm = bitmap_w - 1;
					int hm = bitmap_h - 1;
					int wh = bitmap_w * bitmap_h;
					// div is the window width, 2 * 7 + 1 = 15. arrayOfStackColor holds the RGB of
					// those 15 window pixels as a ring buffer.
					int div = (radius << 1) + 1;
					int redArray[] = new int[wh];
					int greenArray[] = new int[wh];
					int blueArray[] = new int[wh];
					// The same buffer serves both passes: it first stores clamped column indexes
					// and later clamped row offsets, so it is sized to the larger dimension.
					int[] edgeIndex = new int[Math.max(bitmap_w, bitmap_h)];
					// 加权和除以 (radius + 1)^2 的查表
					int divSum = (radius + 1) * (radius + 1);
					int[] divTable = new int[256 * divSum];
					for (int i = 0; i < divTable.length; ++i) {
						divTable[i] = i / divSum;
					}
					int[][] arrayOfStackColor = new int[div][3];

					// 水平方向
					int rowStart = 0;
					int index = 0;
					for (int y = 0; y < bitmap_h; y++) {
						int redSum = 0;
						int greenSum = 0;
						int blueSum = 0;
						int redIn = 0;
						int greenIn = 0;
						int blueIn = 0;
						int redOut = 0;
						int greenOut = 0;
						int blueOut = 0;
						// Seeds the window for the row's first pixel. Offsets left of the image
						// are clamped to column 0, so the edge pixel is repeated. The center and
						// left entries go into the Out sums, and the right entries into the In
						// sums.
						for (int i = -radius; i <= radius; i++) {
							int pixel = arrayOfPixels[Math.min(wm,
									Math.max(i, 0)) + index];
							int[] stackColor = arrayOfStackColor[i + radius];
							stackColor[0] = (pixel & 0xFF0000) >> 16;
							stackColor[1] = (pixel & 0xFF00) >> 8;
							stackColor[2] = pixel & 0xFF;
							int weight = radius + 1 - Math.abs(i);
							redSum += stackColor[0] * weight;
							greenSum += stackColor[1] * weight;
							blueSum += stackColor[2] * weight;
							if (i > 0) {
								redIn += stackColor[0];
								greenIn += stackColor[1];
								blueIn += stackColor[2];
							} else {
								redOut += stackColor[0];
								greenOut += stackColor[1];
								blueOut += stackColor[2];
							}
						}
						int stackPointer = radius;
						// Slides the window one column per step. It writes the averaged pixel,
						// removes the Out contribution, replaces the oldest ring slot with the
						// pixel radius + 1 to the right (clamped to the last column), adds the In
						// sum, then moves the new center slot from In to Out. This keeps each step
						// constant-time.
						for (int x = 0; x < bitmap_w; x++) {
							redArray[index] = divTable[redSum];
							greenArray[index] = divTable[greenSum];
							blueArray[index] = divTable[blueSum];

							redSum -= redOut;
							greenSum -= greenOut;
							blueSum -= blueOut;

							int[] stackColor = arrayOfStackColor[(stackPointer
									- radius + div)
									% div];

							redOut -= stackColor[0];
							greenOut -= stackColor[1];
							blueOut -= stackColor[2];

							// Clamped read columns depend only on x, so they are computed during
							// row 0 and reused for every later row.
							if (y == 0) {
								edgeIndex[x] = Math.min(x + radius + 1, wm);
							}
							int pixel = arrayOfPixels[edgeIndex[x] + rowStart];

							stackColor[0] = (pixel & 0xFF0000) >> 16;
							stackColor[1] = (pixel & 0xFF00) >> 8;
							stackColor[2] = pixel & 0xFF;

							redIn += stackColor[0];
							greenIn += stackColor[1];
							blueIn += stackColor[2];

							redSum += redIn;
							greenSum += greenIn;
							blueSum += blueIn;

							stackPointer = (stackPointer + 1) % div;
							stackColor = arrayOfStackColor[stackPointer];

							redOut += stackColor[0];
							greenOut += stackColor[1];
							blueOut += stackColor[2];

							redIn -= stackColor[0];
							greenIn -= stackColor[1];
							blueIn -= stackColor[2];

							index++;
						}
						rowStart += bitmap_w;
					}

					// 垂直方向
					for (int x = 0; x < bitmap_w; x++) {
						int redSum = 0;
						int greenSum = 0;
						int blueSum = 0;
						int redIn = 0;
						int greenIn = 0;
						int blueIn = 0;
						int redOut = 0;
						int greenOut = 0;
						int blueOut = 0;
						// Same scheme down each column, reading the horizontally blurred arrays.
						// rowOffset starts radius rows above the top, and Math.max clamps those
						// reads to row 0; it then advances one row per seed step while i < hm.
						int rowOffset = bitmap_w * -radius;
						for (int i = -radius; i <= radius; i++) {
							int readIndex = Math.max(0, rowOffset) + x;
							int[] stackColor = arrayOfStackColor[i + radius];
							stackColor[0] = redArray[readIndex];
							stackColor[1] = greenArray[readIndex];
							stackColor[2] = blueArray[readIndex];
							int weight = radius + 1 - Math.abs(i);
							redSum += redArray[readIndex] * weight;
							greenSum += greenArray[readIndex] * weight;
							blueSum += blueArray[readIndex] * weight;
							if (i > 0) {
								redIn += stackColor[0];
								greenIn += stackColor[1];
								blueIn += stackColor[2];
							} else {
								redOut += stackColor[0];
								greenOut += stackColor[1];
								blueOut += stackColor[2];
							}
							if (i < hm) {
								rowOffset += bitmap_w;
							}
						}
						int stackPointer = radius;
						int writeIndex = x;
						for (int y = 0; y < bitmap_h; y++) {
							// The original alpha byte is kept from the source pixel; only the RGB
							// bytes are replaced with the blurred averages.
							arrayOfPixels[writeIndex] = ((0xFF000000 & arrayOfPixels[writeIndex])
									| (divTable[redSum] << 16)
									| (divTable[greenSum] << 8) | divTable[blueSum]);

							redSum -= redOut;
							greenSum -= greenOut;
							blueSum -= blueOut;

							int[] stackColor = arrayOfStackColor[(stackPointer
									- radius + div)
									% div];

							redOut -= stackColor[0];
							greenOut -= stackColor[1];
							blueOut -= stackColor[2];

							// Clamped row offsets depend only on y, so they are filled while
							// processing column 0 and reused for the other columns.
							if (x == 0) {
								edgeIndex[y] = Math.min(y + radius + 1, hm)
										* bitmap_w;
							}
							int sourceIndex = edgeIndex[y] + x;

							stackColor[0] = redArray[sourceIndex];
							stackColor[1] = greenArray[sourceIndex];
							stackColor[2] = blueArray[sourceIndex];

							redIn += stackColor[0];
							greenIn += stackColor[1];
							blueIn += stackColor[2];

							redSum += redIn;
							greenSum += greenIn;
							blueSum += blueIn;

							stackPointer = (stackPointer + 1) % div;
							stackColor = arrayOfStackColor[stackPointer];

							redOut += stackColor[0];
							greenOut += stackColor[1];
							blueOut += stackColor[2];

							redIn -= stackColor[0];
							greenIn -= stackColor[1];
							blueIn -= stackColor[2];

							writeIndex += bitmap_w;
						}
					}

					// The frosted overlay and the background both show the blurred copy. This
					// replaces the unblurred image the loader had just placed in backgroundImage.
					bitmap.setPixels(arrayOfPixels, 0, bitmap_w, 0, 0,
							bitmap_w, bitmap_h);

					frostGlassBg.setImageBitmap(bitmap);
					backgroundImage.setImageBitmap(bitmap);
				}
			}
		});

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Registered here and unregistered in onDestroy, so playback broadcasts reach this screen
		// for its whole lifetime.
		playReceiver = new PlayerReceiver(this);
		registerReceiver(playReceiver, new IntentFilter(
				"com.android.musiconline"));

		// 歌曲数据加载
		songListManager = new LocalDataLogicImpl();

		// 歌曲下载
		songDownloader = new DownloadLogicImpl();

		// 积分更新
		vipChecker = new OffersProvider();

		// 加载广告控件
		int imageWidth = (int) (320.0f * DeviceInfo
				.getDensity(TabMusicPlayActivity.this));
		int imageHeight = (int) (50.0f * DeviceInfo
				.getDensity(TabMusicPlayActivity.this));
		LinearLayout.LayoutParams mpLp = new LinearLayout.LayoutParams(
				imageWidth, imageHeight);
		WebView wb = new WebView(this);
		wb.setBackgroundColor(0x00);
		wb.loadUrl("http://203.0.113.10:8095/advertise/android/play.html");
		wb.getSettings().setJavaScriptEnabled(true);
		adLayout.addView(wb, mpLp);
		wb.setWebViewClient(new WebViewClient() {
			// No link is loaded inside the ad view. Each navigation is sent out as a browsable
			// ACTION_VIEW intent. If no activity handles it, the exception is printed and ignored.
			// Returning true keeps the WebView on its page.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse(url));
				try {
					startActivity(intent);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return true;// 打开url页面
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Each reported load error triggers another reload of the same page.
				view.reload(); // reload
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 暂停自动加载
		GlobalState.getInstance().setAutoLoad(false);

		// 获取播放数据
		currentSong = MusicPlayer.getInstance().getCurrentSong();

		// 初始化播放模式
		switch (MusicPlayer.getInstance().getPlayModel()) {
		case 1:
			playModelButton.setImageResource(R.drawable.one_loop);
			break;
		case 2:
			playModelButton.setImageResource(R.drawable.all_loop);
			break;
		case 3:
			playModelButton.setImageResource(R.drawable.random);
			break;
		case 4:
			playModelButton.setImageResource(R.drawable.seq);
			break;
		}

		// 初始化下载信息
		downloadLayout.setVisibility(View.VISIBLE);
		// Volume is read again on every resume, so the slider shows changes made while this screen
		// was in the background.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		voiceSeekBar.setMax(maxVolume);
		voiceSeekBar.setProgress(currentVolume);

		// Only the first resume fills in the cover, titles, lyrics, button visibility and total
		// time from the player. currentSong is fetched again here, although the line above already
		// set it.
		if (firstResume) {
			firstResume = false;

			// 获取播放数据
			currentSong = MusicPlayer.getInstance().getCurrentSong();

			if (currentSong != null) {
				// 载入歌词信息
				loadLyrics();

				// 专辑封面
				ImageLoader.getInstance().displayImage(currentSong.getAlbumPicUrl(),
						headImage, defaultImageOptions,
						fadeInListener);
				ImageLoader.getInstance().displayImage(currentSong.getAlbumPicUrl(), backgroundImage, defaultImageOptions, blurLoadListener);

				musicTitleText.setText(currentSong.getSongName());
				artistText.setText(currentSong.getArtistName());
				titleText.setText(currentSong.getSongName());

				// 收藏按钮
				if (songListManager.isCollected(TabMusicPlayActivity.this,
						currentSong) || currentSong.getSongId() == null) {
					collectionButton.setVisibility(View.INVISIBLE);
				} else {
					collectionButton.setVisibility(View.VISIBLE);
				}

				// 下载按钮
				if (currentSong.getSongId() == null) {
					downloadLayout.setVisibility(View.INVISIBLE);
				}

				// 播放时间更新
				duration = MusicPlayer.getInstance().getTotalTime();
				if (duration == -1) {
					duration = 0;
				} else {
					totalTimeText.setText(DateUtils.formatElapsedTime(duration / 1000));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Nulling the field after unregistering drops this activity's reference to the receiver.
		unregisterReceiver(playReceiver);
		playReceiver = null;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so Back does not finish the activity. GlobalState
		// either refreshes its view or is asked to jump to position -1.
		if (GlobalState.getInstance().isLoaded()) {
			GlobalState.getInstance().refreshView();
		} else {
			GlobalState.getInstance().jumpToPosition(-1);
		}
	}

	/**
	 * 控制声音
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The volume keys are consumed here for both key-down and key-up, so the system never
		// changes the volume on its own. Only key-down moves the level, by one step, clamped to
		// 0..maxVolume. At volume 0, a down press computes -1 and stores 0.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (event.getAction() != KeyEvent.ACTION_DOWN) return true; // a press changes it once, on down
			currentVolume--;
			if (currentVolume < 0) {
				currentVolume = 0;
			}
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume, 2);
			voiceSeekBar.setProgress(currentVolume);
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
			currentVolume++;
			if (currentVolume > maxVolume) {
				currentVolume = maxVolume;
			}
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume, 2);
			voiceSeekBar.setProgress(currentVolume);
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			GlobalState.getInstance().jumpToPosition(-1);
			break;
		// Builds an Album from the current song's album fields and passes it to GlobalState before
		// jumping to position 6. With no current song, nothing happens.
		case R.id.right_btn: {
			if (currentSong != null) {
				Album album = new Album();
				album.setId(currentSong.getAlbumId());
				album.setName(currentSong.getAlbumName());
				album.setArtist(currentSong.getArtistName());
				album.setCoverUrl(currentSong.getAlbumPicUrl());

				GlobalState.getInstance().setAlbum(album);
				GlobalState.getInstance().jumpToPosition(6);
			}
			break;
		}
		// 播放模式
		case R.id.play_model:
			// The mode is switched first and then read back, so the icon always matches the
			// player's actual new mode.
			MusicPlayer.getInstance().switchPlayModel();
			switch (MusicPlayer.getInstance().getPlayModel()) {
			case 1:
				playModelButton.setImageResource(R.drawable.one_loop);
				break;
			case 2:
				playModelButton.setImageResource(R.drawable.all_loop);
				break;
			case 3:
				playModelButton.setImageResource(R.drawable.random);
				break;
			case 4:
				playModelButton.setImageResource(R.drawable.seq);
				break;
			}
			break;
		// 收藏
		case R.id.collection: {
			// Collecting happens only after the dialog's confirm button is pressed. The collecting
			// flag blocks a second addSongs call while one is pending, and each of the three
			// outcomes clears it.
			AdDialog.getInstance().showTwoButtonAdDialog(this,
					getString(R.string.collection), null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (currentSong != null && !collecting) {
								collecting = true;

								ArrayList<SongInfo> songList = new ArrayList<SongInfo>();
								songList.add(currentSong);

								songListManager.addSongs(
										TabMusicPlayActivity.this, songList,
										new LoadCallback() {
											@Override
											public void onError(Result error) {
												collecting = false;

												// 收藏失败
												Toast.makeText(
														TabMusicPlayActivity.this,
														getString(R.string.fail),
														Toast.LENGTH_SHORT)
														.show();
											}

											@Override
											public void onComplete(
													HashMap data) {
												collecting = false;

												// 收藏成功
												Toast.makeText(
														TabMusicPlayActivity.this,
														getString(R.string.done),
														Toast.LENGTH_SHORT)
														.show();

												// After a successful collect the button is hidden,
												// matching the isCollected check that onResume and
												// onSongChanged use.
												collectionButton
														.setVisibility(View.INVISIBLE);
											}

											@Override
											public void onCancel() {
												collecting = false;
												GlobalState.getInstance()
														.showInviteDialog(
																TabMusicPlayActivity.this);
											}
										});
							}
						}
					}, null);
			break;
		}
		// 菜单
		case R.id.menu:
			startActivity(new Intent(TabMusicPlayActivity.this,
					PlayingListActivity.class));
			break;
		case R.id.shaux:
			reloadCurrentSong();
			break;
		// 下一首
		case R.id.pay_next:
			MusicPlayer.getInstance().next();
			break;
		// 上一首
		case R.id.pay_pav:
			MusicPlayer.getInstance().previous();
			break;
		// 暂停和播放
		case R.id.play_pause: {
			// Only pause() is called here. The play/pause icon changes later, through
			// updatePlayState or onPlayStopped.
			MusicPlayer.getInstance().pause();
			break;
		}
		// 下载
		case R.id.download_btn: {
			// The download runs after the dialog is confirmed. The downloading flag and the hidden
			// button stop a second start; every failure or cancel path before startDownload
			// restores both.
			AdDialog.getInstance().showTwoButtonAdDialog(this,
					getString(R.string.download), null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (currentSong != null) {
								if (downloading) {
									Toast.makeText(TabMusicPlayActivity.this,
											getString(R.string.downloading_tips),
											Toast.LENGTH_SHORT).show();
								} else {
									downloading = true;
									downloadButton.setVisibility(View.INVISIBLE);

									SharedPreferences sp = getSharedPreferences(
											"download_config",
											Activity.MODE_PRIVATE);
									// A true "download_flag" in the "download_config" preferences
									// starts the download directly. Otherwise requestOffer runs
									// first. On success, DownloadConfig.setDownloadFlag(true) is
									// called and then the download starts. startDownload's
									// completion handler calls it again with false.
									boolean bDownloadFlag = sp.getBoolean(
											"download_flag", false);
									if (bDownloadFlag) {
										startDownload();
									} else {
										vipChecker.requestOffer(
												TabMusicPlayActivity.this,
												2,
												1,
												new LoadCallback() {
													@Override
													public void onError(
															Result error) {
														downloading = false;
														downloadButton
																.setVisibility(View.VISIBLE);

														// Error code -60001 gets a dialog whose button opens
														// EMGetActivity. Every other code gets a plain
														// unknown-error dialog. DialogHelper.dismissAll runs
														// first in both cases, so only one helper dialog is
														// shown.
														if (error.getCode() == -60001) {
															String validString = getString(R.string.em_not_more);
															DialogHelper.dismissAll();
															DialogHelper.createDialog(
																	TabMusicPlayActivity.this,
																	getString(R.string.app_name),
																	validString,
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			Intent intent = new Intent(
																					TabMusicPlayActivity.this,
																					EMGetActivity.class);
																			startActivity(intent);
																		}
																	}).show();
														} else {
															String validString = getString(R.string.unkown_error);
															DialogHelper.dismissAll();
															DialogHelper
																	.createDialog(
																			TabMusicPlayActivity.this,
																			getString(R.string.app_name),
																			validString,
																			null)
																	.show();
														}
													}

													@Override
													public void onComplete(
															HashMap data) {
														DownloadConfig
																.setDownloadFlag(
																		TabMusicPlayActivity.this,
																		true);
														startDownload();
													}

													@Override
													public void onCancel() {
														downloading = false;
														downloadButton.setVisibility(View.VISIBLE);
													}
												});
									}

								}
							}
						}
					}, null);
			break;
		}
		// 设置铃声
		case R.id.setring_btn: {
			DialogHelper.dismissAll();
			DialogHelper
					.createDialog(
							this,
							getString(R.string.app_name),
							getString(R.string.set_ring_propmt),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									DialogHelper.dismissAll();
									// A progress dialog blocks the screen while createRingtone
									// works on the current song's file path. It is dismissed on
									// error or completion; cancel does nothing, and the dialog
									// stays open.
									final ProgressDialog progressDialog = DialogHelper
											.createProgressDialog(
													TabMusicPlayActivity.this,
													getString(R.string.app_name),
													getString(R.string.wait));

									progressDialog.show();

									AppHelper.getInstance().createRingtone(
											TabMusicPlayActivity.this,
											currentSong.getFilePath(),
											new LoadCallback() {
												@Override
												public void onError(Result error) {
													progressDialog.dismiss();
													Toast.makeText(
															TabMusicPlayActivity.this,
															getString(R.string.fail),
															Toast.LENGTH_SHORT)
															.show();
												}

												@Override
												public void onComplete(
														HashMap data) {
													progressDialog.dismiss();

													// 设置铃声完成
													Toast.makeText(
															TabMusicPlayActivity.this,
															getString(R.string.done),
															Toast.LENGTH_SHORT)
															.show();
												}

												@Override
												public void onCancel() {
												}
											});

								}
							}).show();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 将当前音乐重新交给播放器
	 */
	final void reloadCurrentSong() {
		// Clearing the audio URL before playSong means the player receives the song without its
		// previous URL. With no current song, nothing happens.
		if (currentSong != null) {
			currentSong.setAudioUrl(null);
			MusicPlayer.getInstance().playSong(currentSong);
		}
	}

	/**
	 * 加载歌词
	 */
	final void loadLyrics() {
		// currentSong must not be null here. lyricsData is cleared first, so updateProgress stops
		// showing the old song's lines while the new lyrics load.
		lyricsData = null;
		if (currentSong.getSongId() == null) {
			lyricsText.setText("");
		} else {
			lyricsText.setText(getString(R.string.lrc_pre));
			LyricLoader.getInstance().setUrl(currentSong.getSongId());
			LyricLoader.getInstance().load(
					TabMusicPlayActivity.this,
					currentSong.getSongId(),
					currentSong.getLyricUrl(),
					new LoadCallback() {
						@Override
						public void onError(Result error) {
							// Error code 1 shows the lyric-error text. Any other code shows the
							// no-lyrics text.
							if (error.getCode() == 1) {
								lyricsText.setText(getString(R.string.lrc_error));
							} else {
								lyricsText.setText(getString(R.string.lrc_no));
							}
						}

						@Override
						public void onComplete(HashMap data) {
							lyricsText.setText("Pre……");
							// The text returned under "data_key" is parsed into a map from
							// timestamp to line. If parsing fails, lyricsData stays null, so
							// updateProgress never overwrites the placeholder text.
							try {
								lyricsData = LyricLoader.getInstance().parse(
										(String) data.get("data_key"));
							} catch (Exception e) {
								e.printStackTrace();
								lyricsData = null;
							}
						}

						@Override
						public void onCancel() {
						}
					});
		}
	}

	/**
	 * 启动下载
	 */
	final void startDownload() {
		// Callers set downloading to true and hide the download button before calling this. The
		// progress bar and tip appear immediately, and onProgress feeds the bar the percentage it
		// reports.
		downloadProgressBar.setVisibility(View.VISIBLE);
		downloadTipsText.setVisibility(View.VISIBLE);
		String value = "'" + currentSong.getSongName() + "'"
				+ getString(R.string.downloading);
		downloadTipsText.setText(value);

		songDownloader.startDownload(TabMusicPlayActivity.this, currentSong,
				new DownloadCallback() {
					@Override
					public void onProgress(int percentage) {
						downloadProgressBar.setProgress(percentage);
					}

					@Override
					public void onError(Result error) {
						Log.e(logTag, "下载失败：" + error.getMessage());

						// On failure the button, bar and tip go back to their idle state. The
						// retry button sets the same flags a first start would and then calls this
						// method again; the give-up button has no listener.
						downloading = false;
						downloadProgressBar.setVisibility(View.GONE);
						downloadTipsText.setText("");
						downloadTipsText.setVisibility(View.GONE);
						downloadButton.setVisibility(View.VISIBLE);

						// 下载失败
						DialogHelper.dismissAll();
						DialogHelper.createConfirmDialog(TabMusicPlayActivity.this,
								getString(R.string.retry),
								getString(R.string.giveup),
								getString(R.string.app_name),
								getString(R.string.download_fail),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										downloading = true;
										downloadButton.setVisibility(View.INVISIBLE);
										startDownload();
									}
								}, null).show();
					}

					@Override
					public void onComplete(HashMap data) {
						downloading = false;

						// The download flag is turned off after each completed download, so the
						// next download goes through the offer check again.
						DownloadConfig.setDownloadFlag(
								TabMusicPlayActivity.this, false);

						downloadProgressBar.setVisibility(View.GONE);
						downloadTipsText.setText("");
						downloadTipsText.setVisibility(View.GONE);
						collectionButton.setVisibility(View.INVISIBLE);

						// 下载成功
						SongInfo currentSong = (SongInfo) data
								.get("data_key");
						String value = "'" + currentSong.getSongName() + "'"
								+ getString(R.string.download_done);
						Toast.makeText(TabMusicPlayActivity.this, value,
								Toast.LENGTH_SHORT).show();

						ringSettingButton.setVisibility(View.VISIBLE);
						downloadButton.setVisibility(View.GONE);
					}

					@Override
					public void onCancel() {
						// On cancel, downloading stays true and the downloading tip is shown
						// again.
						downloading = true;

						Toast.makeText(TabMusicPlayActivity.this,
								getString(R.string.downloading_tips),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 切换歌曲时刷新界面
	 */
	void onSongChanged() {
		// Clears the old song's lyrics, text and progress before the new song is ready.
		// coverLoaded records whether the cover was requested here, so onSongPrepared does not
		// request it again. Songs with a null or empty cover URL leave coverLoaded false, and
		// onSongPrepared loads their cover later.
		lyricsData = null;
		lyricsText.setText(getString(R.string.lrc_pre));
		coverLoaded = false;
		currentSong = MusicPlayer.getInstance().getCurrentSong();
		if (currentSong != null) {
			if (currentSong.getAlbumPicUrl() != null
					&& !currentSong.getAlbumPicUrl().equals("")) {
				ImageLoader.getInstance().displayImage(currentSong.getAlbumPicUrl(), headImage,
						defaultImageOptions, fadeInListener);
				ImageLoader.getInstance().displayImage(currentSong.getAlbumPicUrl(), backgroundImage,
						qqImageOptions, blurLoadListener);
				coverLoaded = true;
			}
			musicTitleText.setText(currentSong.getSongName());
			artistText.setText(currentSong.getArtistName());
			titleText.setText(currentSong.getSongName());
			playTimeText.setText("00:00");
			playSeekBar.setProgress(0);
			// Resetting duration to 0 blocks seeking until setDuration reports the new length.
			duration = 0;
			if (!songListManager.isCollected(TabMusicPlayActivity.this,
					currentSong) && currentSong.getSongId() != null) {
				collectionButton.setVisibility(View.VISIBLE);
			} else {
				collectionButton.setVisibility(View.INVISIBLE);
			}
			// Download and ring-setting are hidden until onSongPrepared or onLoadComplete learns
			// whether the song has a local file.
			downloadButton.setVisibility(View.INVISIBLE);
			ringSettingButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始加载歌曲
	 */
	void onLoadingStarted() {
		// Zeroing the duration blocks seeks while loading. The title spinner replaces the album
		// button until onPlayStopped or showLoadFailed brings the button back.
		duration = 0;
		titleLoadingBar.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * 歌曲准备完成
	 */
	void onSongPrepared() {
		currentSong = MusicPlayer.getInstance().getCurrentSong();
		if (currentSong != null) {
			// The cover is fetched here only if onSongChanged skipped it because the URL was
			// missing.
			if (!coverLoaded) {
				ImageLoader.getInstance().displayImage(currentSong.getAlbumPicUrl(), headImage,
						defaultImageOptions, fadeInListener);
				ImageLoader.getInstance().displayImage(currentSong.getAlbumPicUrl(), backgroundImage,
						qqImageOptions, blurLoadListener);
			}
			loadLyrics();
			// A song with a local file path can be set as a ringtone. Otherwise the download
			// playlist is looked up by name once and cached, and the download button appears only
			// if the song is not already in it.
			if (currentSong != null && currentSong.getFilePath() != null) {
				ringSettingButton.setVisibility(View.VISIBLE);
			} else {
				ringSettingButton.setVisibility(View.GONE);
				if (downloadList == null) {
					downloadList = songListManager
							.findPlaylist(getString(R.string.download_list1));
				}
				if (!songListManager.isInPlaylist(TabMusicPlayActivity.this,
						currentSong, downloadList)) {
					downloadButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 歌曲加载结束
	 */
	void onLoadComplete() {
		currentSong = MusicPlayer.getInstance().getCurrentSong();
		// The download button is hidden in both cases. A missing file path is treated as a failed
		// load, and the failure dialog opens.
		downloadButton.setVisibility(View.INVISIBLE);
		if (currentSong != null && currentSong.getFilePath() != null) {
			ringSettingButton.setVisibility(View.VISIBLE);
			loadLyrics();
		} else {
			ringSettingButton.setVisibility(View.GONE);
			showLoadFailed();
		}
	}

	/**
	 * 播放停止
	 */
	void onPlayStopped() {
		titleLoadingBar.setVisibility(View.INVISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		playPauseButton.setImageResource(R.drawable.play);
	}

	/**
	 * 更新播放/暂停按钮
	 */
	void updatePlayState(int state) {
		// State 1 shows the play icon; any other state shows the pause icon.
		if (state == 1) {
			playPauseButton.setImageResource(R.drawable.play);
		} else {
			playPauseButton.setImageResource(R.drawable.pause);
		}
	}

	/**
	 * 显示获取数据失败
	 */
	final void showLoadFailed() {
		titleLoadingBar.setVisibility(View.INVISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		musicTitleText.setText("");
		artistText.setText("");
		playTimeText.setText("--:--");
		totalTimeText.setText("--:--");
		playSeekBar.setProgress(0);
		duration = 0;
		lyricsData = null;
		// A new failure dialog is created only when none is showing, so repeated failures do not
		// stack dialogs. Its button retries through reloadCurrentSong.
		if (failDialog == null || !failDialog.isShowing()) {
			DialogHelper.dismissAll();
			failDialog = DialogHelper.createDialog(
					TabMusicPlayActivity.this, getString(R.string.app_name),
					getString(R.string.get_data_fail),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							reloadCurrentSong();
						}
					});
			failDialog.show();
		}
	}

	/**
	 * 重置歌曲信息
	 */
	void resetSongInfo() {
		// Does nothing when there is no current song. Otherwise the time labels are set to "--:--"
		// and duration is zeroed, which blocks seeking until setDuration runs.
		if (currentSong != null) {
			musicTitleText.setText(currentSong.getSongName());
			artistText.setText(currentSong.getArtistName());
			playTimeText.setText("--:--");
			totalTimeText.setText("--:--");
			playSeekBar.setProgress(0);
			duration = 0;
			lyricsData = null;
		}
	}

	/**
	 * 更新进度
	 */
	final void updateProgress(final int time) {
		// time is in milliseconds. The bar gets the percent: 30000 of 120000 gives 25. When
		// duration is 0, the float division yields Infinity or NaN, which the int cast turns into
		// Integer.MAX_VALUE or 0.
		playTimeText.setText(DateUtils.formatElapsedTime(time / 1000));
		int percent = (int) (time / (float) duration * 100f);
		playSeekBar.setProgress(percent);

		if (lyricsData != null) {
			long currentTime = 0;
			// Picks the latest lyric timestamp strictly before time. With keys {0, 5000, 12000}
			// and time 8000, it shows the line at 5000. If no key qualifies, the line stored under
			// key 0 is looked up.
			for (Long timePoint : (Set<Long>) lyricsData.getExtras().keySet()) {
				if (time > timePoint) {
					if (currentTime == 0 || currentTime < timePoint) {
						currentTime = timePoint;
					}
				}
			}

			lyricsText.setText((CharSequence) lyricsData.getExtras().get(
					Long.valueOf(currentTime)));
		}
	}

	/**
	 * 设置歌曲总时长
	 */
	void setDuration(int totalTime) {
		// Stores the length in milliseconds and shows it in seconds. For example, 215000 becomes
		// "03:35".
		duration = totalTime;
		totalTimeText.setText(DateUtils.formatElapsedTime(totalTime / 1000));
	}
}
