/*
 * Shows one chart's songs in a grid, chosen by the "data_key" string from the launching intent,
 * and lets the user act on a tapped song through a popup. onCreate wires the title bar, builds the
 * popup once and sizes it from the screen width, then calls loadData. loadData clears the grid,
 * asks the AccountService loader for the songs of dataKey and the current rank id, and fills the
 * adapter from the result map. A grid tap stores the song in selectedMusic, which the popup's
 * buttons then read. The play, open-list and collect buttons pass their work to
 * AdDialog.showAdDialog as a click listener. onResume reloads when GlobalState reports a pending
 * rank.
 */
package com.android.musiconline.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.musiconline.ads.AdDialog;
import com.android.musiconline.ads.AdManager;
import com.android.musiconline.ads.AdType;
import com.android.musiconline.callback.FadeInListener;
import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.customView.MarqueeTextView;
import com.android.musiconline.data.LocalDataLogicImpl;
import com.android.musiconline.data.MeNetDataLogicImpl;
import com.android.musiconline.error.Result;
import com.android.musiconline.factory.BusinessLogicFactory;
import com.android.musiconline.service.AccountService;
import com.android.musiconline.service.MusicService;
import com.android.musiconline.model.Artist;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.play.MusicPlayer;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.utils.DensityUtil;
import com.android.musiconline.utils.ScreenUtil;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @see 排行榜查看界面
 * 
 */
public class CategoryActivity extends Activity implements View.OnClickListener {
	private LinearLayout titleLayout;
	private ImageView leftButton;
	private Button rightButton;
	/**
	 * refreshButton and titleLoadingBar swap visibility: loadData shows the bar and hides the
	 * button, and each loader callback swaps them back.
	 */
	ImageView refreshButton;
	ProgressBar titleLoadingBar;
	private MarqueeTextView titleView;
	private ImageView opeArrow;

	private LinearLayout adLayout;
	private GridView gridView;
	CategoryAdapter adapter;
	/**
	 * Holds the list from the last onComplete; the adapter is given this same reference, and grid
	 * taps index into it by position.
	 */
	ArrayList dataList;

	/**
	 * Built once in onCreate and reused for every tapped song; its child views below are refilled
	 * on each tap rather than inflated again.
	 */
	PopupWindow popupWindow;
	/**
	 * Dim layer shown when the popup opens and hidden again by the popup's dismiss listener.
	 */
	ImageView popBackground;
	// 点中的item
	SongInfo selectedMusic;
	// 弹出框中的界面
	ProgressBar popLoadingBar;
	ImageView playProgressStatus;
	TextView musicNameView;
	TextView authorNameView;
	ImageView collectionButton;
	ImageView headImage;

	ImageLoadingListener loadingListener;
	DisplayImageOptions imageOptions;

	// 网络数据加载管理器
	private AccountService rankDataLoader;
	// 收藏夹管理器
	MusicService collectionManager;

	/**
	 * Chart key from the intent; it picks the title and is passed to every rank query and to the
	 * chooser screen.
	 */
	private String dataKey;
	// 当前排行榜
	Artist currentRank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		rankDataLoader = new MeNetDataLogicImpl();
		collectionManager = new LocalDataLogicImpl();

		// Default rank: its avatar url field carries the rank id "last" that the first loadData
		// uses, and its name "Now" is the one onResume maps to the now_rank string.
		currentRank = new Artist();
		currentRank.setAvatarUrl("last");
		currentRank.setName("Now");

		dataKey = getIntent().getStringExtra("data_key");

		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		leftButton = (ImageView) findViewById(R.id.left_btn);
		titleView = (MarqueeTextView) findViewById(R.id.title);
		rightButton = (Button) findViewById(R.id.right_btn);

		refreshButton = (ImageView) findViewById(R.id.right_btn2);

		titleLoadingBar = (ProgressBar) findViewById(R.id.title_loading_bar);
		opeArrow = (ImageView) findViewById(R.id.ope_arrow);

		opeArrow.setVisibility(View.VISIBLE);
		popBackground = (ImageView) findViewById(R.id.pop_back_bg);
		// INVISIBLE keeps the button's space in the title bar layout.
		rightButton.setVisibility(View.INVISIBLE);

		titleLayout.setOnClickListener(this);
		leftButton.setOnClickListener(this);

		refreshButton.setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent; the popup's size is set explicitly below instead.
		View popLayout = inflater.inflate(R.layout.music_rank_pop, null);

		// 关闭按钮，弹出框中
		popLayout.findViewById(R.id.close_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dismissPopup();
					}
				});

		// 加入收藏
		popLayout.findViewById(R.id.add_collection).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Once the ad dialog's listener fires, the song is opened in
						// TabMusicListActivity as a one-item list under the "data_key" extra.
						AdDialog.getInstance().showAdDialog(
								CategoryActivity.this, new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dismissPopup();

										ArrayList list = new ArrayList<>();
										list.add(selectedMusic);
										Intent intent = new Intent(
												CategoryActivity.this,
												TabMusicListActivity.class);
										intent.putExtra("data_key", list);
										startActivity(intent);
									}
								});
					}
				});

		// 播放状态本身可以点击
		popLayout.findViewById(R.id.play_progress_status).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Plays the selected song as a one-item playlist unless it is already the
						// player's current song, in which case the tap pauses; getCurrentSong is
						// tested for null before its id is read.
						if (selectedMusic == null
								|| MusicPlayer.getInstance().getCurrentSong() == null
								|| !selectedMusic
										.getSongId()
										.equals(MusicPlayer.getInstance()
												.getCurrentSong().getSongId())) {
							ArrayList list = new ArrayList<>();
							list.add(selectedMusic);
							MusicPlayer.getInstance().setPlayList(list);
							MusicPlayer.getInstance().setCurrentIndex(0);
							MusicPlayer.getInstance().playSong(selectedMusic);
						} else {
							MusicPlayer.getInstance().pause();
						}
					}
				});

		// 播放
		popLayout.findViewById(R.id.play_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						AdDialog.getInstance().showAdDialog(
								CategoryActivity.this, new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// After closing the popup, GlobalState jumps to position
										// 2, the song starts as a one-item playlist, and this
										// activity finishes.
										dismissPopup();
										// 跳转到播放器界面
										GlobalState.getInstance()
												.jumpToPosition(2);
										ArrayList list = new ArrayList<>();
										list.add(selectedMusic);
										MusicPlayer.getInstance().setPlayList(
												list);
										MusicPlayer.getInstance()
												.setCurrentIndex(0);
										MusicPlayer.getInstance().playSong(
												selectedMusic);
										CategoryActivity.this.finish();
									}
								});
					}
				});
		popLayout.findViewById(R.id.collection_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdDialog.getInstance().showAdDialog(
								CategoryActivity.this, new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// Uses selectedMusic as it stands when the ad dialog's
										// listener runs.
										addToCollection(selectedMusic);
									}
								});

					}
				});

		popLoadingBar = (ProgressBar) popLayout
				.findViewById(R.id.loading_bar);
		playProgressStatus = (ImageView) popLayout
				.findViewById(R.id.play_progress_status);
		collectionButton = (ImageView) popLayout
				.findViewById(R.id.collection_btn);
		musicNameView = (TextView) popLayout.findViewById(R.id.music_name);
		authorNameView = (TextView) popLayout.findViewById(R.id.author_name);
		headImage = (ImageView) popLayout.findViewById(R.id.head);

		// 创建作者和歌曲信息的弹出框
		popupWindow = new PopupWindow(popLayout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popLayout.setFocusable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置弹出框的大小
		int width = ScreenUtil.getScreenSize(CategoryActivity.this)[0];
		int spacing = DensityUtil.dip2px(CategoryActivity.this, 2.0F);
		int itemMax = DensityUtil.dip2px(CategoryActivity.this, 4.0F);

		// Example: width 1080 with dip2px giving 6 and 12 yields itemWidth (1080 - 12) / 3 = 356
		// and size 1080 - 356 - 6 = 718, so the popup is a 718 by 718 square.
		int itemWidth = (width - itemMax) / 3;
		int size = width - itemWidth - spacing;
		popupWindow.setWidth(size);
		popupWindow.setHeight(size);
		// A PopupWindow needs a background for outside touches and back presses to dismiss it; a
		// transparent ColorDrawable supplies one without visible fill.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popBackground.setVisibility(View.GONE);
			}
		});

		adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		gridView = (GridView) findViewById(R.id.grid_view);

		adapter = new CategoryAdapter(this, this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The grid position indexes dataList directly, so it must list songs in the same
				// order as the adapter.
				selectedMusic = (SongInfo) dataList.get(position);

				if (popupWindow == null) {
					return;
				}

				// A tap while the popup is open only closes it; the dismiss listener then hides
				// popBackground.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					return;
				} else {
					popBackground.setVisibility(View.VISIBLE);
				}

				// The collect button is hidden for songs that isCollected reports as already
				// stored.
				if (collectionManager
						.isCollected(CategoryActivity.this, selectedMusic)) {
					collectionButton.setVisibility(View.GONE);
				} else {
					collectionButton.setVisibility(View.VISIBLE);
				}

				// The popup views are reset on every tap: loading bar hidden and the pause image
				// shown, replaced below when this song is already playing.
				popLoadingBar.setVisibility(View.GONE);
				playProgressStatus.setVisibility(View.VISIBLE);
				playProgressStatus.setImageResource(R.drawable.page_pause);
				musicNameView.setText(selectedMusic.getSongName());
				authorNameView.setText(selectedMusic.getArtistName());
				ImageLoader.getInstance().displayImage(
						selectedMusic.getAlbumPicUrl(), headImage,
						imageOptions, loadingListener);

				// isReady is tested before getCurrentSong is read; the playing image is shown only
				// when both agree on the song id.
				if (MusicPlayer.getInstance().isReady()
						&& selectedMusic.getSongId().equals(
								MusicPlayer.getInstance().getCurrentSong()
										.getSongId())) {
					playProgressStatus.setImageResource(R.drawable.page_plaing);
				}

				// 获取控件的坐标
				int[] location = new int[2];
				// Screen coordinates of the tapped cell's top-left corner; with NO_GRAVITY the
				// popup's top-left corner is placed there.
				view.getLocationOnScreen(location);
				// 弹出
				popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
						location[0], location[1]);
			}
		});

		loadingListener = new FadeInListener();
		// The same default image covers loading, empty url and failure; resetViewBeforeLoading
		// clears the previous song's cover from the reused headImage.
		imageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		// A key matching none of these leaves the title from the layout unchanged.
		if (dataKey.equals("billboard")) {
			titleView.setText(getString(R.string.rank_billboard));
		} else if (dataKey.equals("oricon")) {
			titleView.setText(getString(R.string.rank_oricon));

		} else if (dataKey.equals("uk")) {
			titleView.setText(getString(R.string.rank_uk));

		} else if (dataKey.equals("mnet100")) {
			titleView.setText(getString(R.string.rank_ko));

		} else if (dataKey.equals("hito")) {
			titleView.setText(getString(R.string.rank_hito));
		}

		// The first load uses the default rank id "last".
		loadData(currentRank.getAvatarUrl());

		AdManager
				.createInstance()
				.show(CategoryActivity.this,
						"http://203.0.113.10:8095/advertise/android/play.html",
						adLayout, AdType.AD_WEB);

		// Registered here and unregistered in onDestroy, so the two calls stay paired over the
		// activity's life.
		refreshReceiver = new CategoryReceiver(this);
		registerReceiver(refreshReceiver, new IntentFilter(
				"com.android.musiconline"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset to false at once so the reload happens once per set; the new rank
		// comes from getTagList, and the name "Now" is shown as the localized now_rank string.
		if (GlobalState.getInstance().isInviting()) {
			GlobalState.getInstance().setInviting(false);
			this.currentRank = GlobalState.getInstance().getTagList();
			titleView.setText(currentRank.getName());
			if (currentRank.getName().equals("Now")) {
				titleView.setText(getString(R.string.now_rank));
			}

			loadData(currentRank.getAvatarUrl());
		}
	}

	private CategoryReceiver refreshReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
		refreshReceiver = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		case R.id.right_btn2:
			// Refresh reloads whichever rank is current, including one switched in by onResume.
			loadData(currentRank.getAvatarUrl());
			break;

		case R.id.title_layout:
			// 切换排行榜
			Intent intent = new Intent(this, HisDateChooseActivity.class);
			intent.putExtra("data_key", dataKey);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载数据
	 */
	final void loadData(String rankId) {
		// Hides refresh and shows the title spinner until one of the three callbacks below swaps
		// them back.
		titleLoadingBar.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.INVISIBLE);
		// Cleared in place, so the adapter, which holds this same list, shows an empty grid while
		// loading; on the first call dataList is null and setItems receives null.
		if (dataList != null) {
			dataList.clear();
		}
		adapter.setItems(dataList);
		adapter.notifyDataSetChanged();

		rankDataLoader.loadRankSongs(dataKey, rankId,
				new LoadCallback() {

					@Override
					public void onError(Result arg0) {
						// Earlier helper dialogs are dismissed first; the retry button reloads
						// with currentRank as it is at click time.
						DialogHelper.dismissAll();
						DialogHelper
								.createDialog(CategoryActivity.this,
										getString(R.string.app_name),
										getString(R.string.get_data_fail),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												loadData(currentRank
														.getAvatarUrl());
											}
										}).show();
						titleLoadingBar.setVisibility(View.INVISIBLE);
						refreshButton.setVisibility(View.VISIBLE);
					}

					@Override
					public void onComplete(HashMap arg0) {
						titleLoadingBar.setVisibility(View.INVISIBLE);
						refreshButton.setVisibility(View.VISIBLE);
						// The result map's "data_key" entry replaces dataList, so grid taps index
						// the new list.
						dataList = (ArrayList) arg0.get("data_key");
						adapter.setItems(dataList);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onCancel() {
						// On cancel the dialog's button finishes the activity instead of retrying.
						DialogHelper
								.dismissAll();
						DialogHelper
								.createDialog(
										CategoryActivity.this,
										getString(R.string.app_name),
										getString(R.string.play_not_enable),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												CategoryActivity.this.finish();
											}
										}).show();
						titleLoadingBar.setVisibility(View.INVISIBLE);
						refreshButton.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 关闭弹出框
	 */
	final void dismissPopup() {
		// Safe to call when the popup is absent or closed; a real dismiss fires the listener that
		// hides popBackground.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * 加入收藏
	 */
	private void addToCollection(final SongInfo d1) {
		// addSongs takes a list, so the single song is wrapped in a one-item list.
		ArrayList list = new ArrayList<>();
		list.add(d1);
		collectionManager.addSongs(CategoryActivity.this, list,
				new LoadCallback() {

					@Override
					public void onError(Result arg0) {
						dismissPopup();
						// Code -101 only shows the collected_before toast; any other error opens a
						// dialog whose button retries with the same captured song d1, not the
						// current selectedMusic.
						if (arg0.getCode() == -101) {
							Toast.makeText(CategoryActivity.this,
									getString(R.string.collected_before),
									Toast.LENGTH_SHORT).show();
						} else {
							DialogHelper
									.dismissAll();
							DialogHelper
									.createDialog(
											CategoryActivity.this,
											getString(R.string.app_name),
											getString(R.string.ope_fail),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													addToCollection(d1);
												}
											}).show();
						}
					}

					@Override
					public void onComplete(HashMap arg0) {
						// The popup is closed in each of the three outcomes before feedback is
						// shown.
						dismissPopup();
						Toast.makeText(CategoryActivity.this,
								getString(R.string.done), Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onCancel() {
						dismissPopup();
						// On cancel the popup closes and GlobalState shows its invite dialog over
						// this activity.
						GlobalState.getInstance().showInviteDialog(
								CategoryActivity.this);
					}
				});
	}
}
