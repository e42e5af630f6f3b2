/*
 * Drives MainActivity's slide-out main menu. It finds the menu's views, sizes the menu to three
 * quarters of the screen, routes every menu tap through one onClick, and shows the current song,
 * collection count, update badges and an ad. init creates a single instance and release clears it;
 * in between, a MainMenuReceiver registered in the constructor writes into the package-visible
 * fields here as playback broadcasts arrive. Update checks run through UpgradeCheckerImpl, and
 * their callbacks toggle the new-version badges by comparing the installed version with
 * GlobalState's upgrade info.
 */
package com.android.musiconline.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.musiconline.ads.AdManager;
import com.android.musiconline.ads.AdType;
import com.android.musiconline.callback.FadeInListener;
import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.customView.MarqueeTextView;
import com.android.musiconline.data.LocalDataLogicImpl;
import com.android.musiconline.error.Result;
import com.android.musiconline.invitation.InvitationService;
import com.android.musiconline.invitation.InvitationSharer;
import com.android.musiconline.service.MusicService;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.play.MusicPlayer;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.upgrade.UpgradeChecker;
import com.android.musiconline.upgrade.UpgradeCheckerImpl;
import com.android.musiconline.utils.AppHelper;
import com.android.musiconline.utils.DeviceInfo;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

public final class MainMenuController implements View.OnClickListener {

	/**
	 * Shared instance; null before init and again after release.
	 */
	private static MainMenuController instance;

	/**
	 * Creates the controller only on the first call; later calls while an instance exists are
	 * ignored, even with a different activity or view, until release resets it.
	 */
	public static void init(MainActivity activity, View menuView) {
		if (instance == null) {
			instance = new MainMenuController(activity, menuView);
		}
	}

	/**
	 * Returns null until init has run, and again after release.
	 */
	public static MainMenuController getInstance() {
		return instance;
	}

	MainActivity activity;

	private MainMenuReceiver receiver;
	/**
	 * Song last reported by a switch_music broadcast; written by MainMenuReceiver.
	 */
	SongInfo currentSong;
	ImageView headImage;
	ImageView menuPlayButton;
	ProgressBar loadingBar;
	MarqueeTextView titleText;
	MarqueeTextView subTitleText;
	private LinearLayout rankLayout1;
	private LinearLayout rankLayout2;
	private LinearLayout rankLayout3;
	private LinearLayout rankLayout4;
	private LinearLayout rankLayout5;
	private RelativeLayout netLayout;
	private LinearLayout chatLayout;
	private LinearLayout otherLayout0;
	private LinearLayout otherLayout1;
	private LinearLayout otherLayout2;
	private LinearLayout clearCacheLayout;
	private RelativeLayout versionLayout;
	private LinearLayout shareLayout;
	private LinearLayout noticeLayout;
	ImageView newNotificationIcon;
	ImageView newNetIcon;
	private LinearLayout helpLayout;
	private MarqueeTextView collectionCountText;
	/**
	 * The image listener and options are package-visible so MainMenuReceiver can reuse them when
	 * loading the current song's album picture.
	 */
	ImageLoadingListener imageListener;
	DisplayImageOptions displayOptions;
	private InvitationService rankRepo;
	private LinearLayout adLayout;
	private MusicService collectionRepo;
	private UpgradeChecker updater;

	private MainMenuController(MainActivity activity, View menuView) {
		this.activity = activity;
		collectionRepo = new LocalDataLogicImpl();
		rankRepo = new InvitationSharer();
		ViewGroup.LayoutParams params = menuView.getLayoutParams();
		// Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives 1080
		// * 3 / 4 = 810 pixels.
		params.width = DeviceInfo.getScreenWidth(this.activity) * 3 / 4;
		menuView.setLayoutParams(params);
		// Views are looked up on the whole activity rather than on menuView, so their ids must be
		// unique in MainActivity's layout.
		adLayout = (LinearLayout) this.activity.findViewById(R.id.ad_layout);
		headImage = (ImageView) this.activity.findViewById(R.id.head);
		menuPlayButton = (ImageView) this.activity
				.findViewById(R.id.menu_play_btn);
		loadingBar = (ProgressBar) this.activity.findViewById(R.id.loading_bar);
		titleText = (MarqueeTextView) this.activity.findViewById(R.id.title);
		subTitleText = (MarqueeTextView) this.activity
				.findViewById(R.id.sub_title);
		rankLayout1 = (LinearLayout) this.activity
				.findViewById(R.id.rank_layout_01);
		rankLayout2 = (LinearLayout) this.activity
				.findViewById(R.id.rank_layout_02);
		rankLayout3 = (LinearLayout) this.activity
				.findViewById(R.id.rank_layout_03);
		rankLayout4 = (LinearLayout) this.activity
				.findViewById(R.id.rank_layout_04);
		rankLayout5 = (LinearLayout) this.activity
				.findViewById(R.id.rank_layout_05);
		netLayout = (RelativeLayout) this.activity
				.findViewById(R.id.other_layout_net);
		chatLayout = (LinearLayout) this.activity
				.findViewById(R.id.other_layout_chat);
		otherLayout0 = (LinearLayout) this.activity
				.findViewById(R.id.other_layout_00);
		otherLayout1 = (LinearLayout) this.activity
				.findViewById(R.id.other_layout_01);
		otherLayout2 = (LinearLayout) this.activity
				.findViewById(R.id.other_layout_02);
		clearCacheLayout = (LinearLayout) this.activity
				.findViewById(R.id.other_layout_05);
		versionLayout = (RelativeLayout) this.activity
				.findViewById(R.id.other_layout_ver);
		shareLayout = (LinearLayout) this.activity
				.findViewById(R.id.other_layout_03);
		noticeLayout = (LinearLayout) this.activity
				.findViewById(R.id.other_layout_04);
		newNotificationIcon = (ImageView) this.activity
				.findViewById(R.id.new_notification_ico);
		newNetIcon = (ImageView) this.activity
				.findViewById(R.id.new_net_ico);
		helpLayout = (LinearLayout) this.activity
				.findViewById(R.id.other_layout_06);
		collectionCountText = (MarqueeTextView) this.activity
				.findViewById(R.id.collection_num);
		menuPlayButton.setOnClickListener(this);
		rankLayout1.setOnClickListener(this);
		rankLayout2.setOnClickListener(this);
		rankLayout3.setOnClickListener(this);
		rankLayout4.setOnClickListener(this);
		rankLayout5.setOnClickListener(this);
		netLayout.setOnClickListener(this);
		chatLayout.setOnClickListener(this);
		otherLayout0.setOnClickListener(this);
		otherLayout1.setOnClickListener(this);
		otherLayout2.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		// Album pictures fade in and fall back to default_image while loading, for an empty URI
		// and on failure; they are cached in memory and on disk.
		imageListener = new FadeInListener();
		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// Registered here and unregistered in release; only broadcasts with this action reach the
		// receiver.
		receiver = new MainMenuReceiver(this);
		this.activity.registerReceiver(receiver, new IntentFilter("com.android.musiconline"));
		// The net entry starts hidden whatever the app state.
		netLayout.setVisibility(View.GONE);
		// The comment entry is shown only while AppHelper reports no comment yet; tapping it hides
		// it again.
		if (AppHelper.getInstance().isCommented(activity)) {
			clearCacheLayout.setVisibility(View.GONE);
		} else {
			clearCacheLayout.setVisibility(View.VISIBLE);
		}
		// The chat entry appears only when GlobalState's page index is 1.
		if (GlobalState.getInstance().getPageIndex() == 1) {
			chatLayout.setVisibility(View.VISIBLE);
		} else {
			chatLayout.setVisibility(View.GONE);
		}
		refreshCollectionCount();
		updater = new UpgradeCheckerImpl();
		// The startup update check runs only when a network is available; without one the badges
		// keep their layout defaults.
		if (AppHelper.getInstance().isNetworkAvailable(activity)) {
			updater.check(activity, false, new LoadCallback() {
	
				@Override
				public void onComplete(HashMap data) {
					String ver = DeviceInfo.getAppVersion(MainMenuController.this.activity);
					// A null remote version leaves both badges untouched; equal versions hide
					// them, and any difference, older or newer, shows them.
					if (GlobalState.getInstance().getUpgradeInfo().getVersion() != null) {
						if (ver.equals(GlobalState.getInstance().getUpgradeInfo().getVersion())) {
							newNotificationIcon.setVisibility(View.GONE);
							newNetIcon.setVisibility(View.GONE);
						} else {
							newNotificationIcon.setVisibility(View.VISIBLE);
							newNetIcon.setVisibility(View.VISIBLE);
						}
					}
				}
	
				@Override
				public void onError(Result result) {
				}
	
				@Override
				public void onCancel() {
				}
			});
		}
		// Loads an icon-style ad into ad_layout.
		AdManager.createInstance().show(activity, "http://203.0.113.10:8095/advertise/android/menu.html", adLayout, AdType.AD_ICON);
	}

	/**
	 * Unregisters the receiver and clears the shared instance so a later init builds a fresh
	 * controller. Must be called at most once per init, since unregistering a receiver twice
	 * throws IllegalArgumentException.
	 */
	public final void release() {
		activity.unregisterReceiver(receiver);
		receiver = null;
		instance = null;
	}

	@Override
	public final void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.menu_play_btn:
			// Delegates to the player; the button's image changes only when MainMenuReceiver
			// handles a state_change broadcast.
			MusicPlayer.getInstance().pause();
			break;
		// The five rank rows each open CategoryActivity and differ only in the data_key extra
		// passed along.
		case R.id.rank_layout_01:
			activity.closeSlider();
			intent = new Intent(activity, CategoryActivity.class);
			intent.putExtra("data_key", "oricon");
			activity.startActivity(intent);
			break;
		case R.id.rank_layout_02:
			activity.closeSlider();
			intent = new Intent(activity, CategoryActivity.class);
			intent.putExtra("data_key", "uk");
			activity.startActivity(intent);
			break;
		case R.id.rank_layout_03:
			activity.closeSlider();
			intent = new Intent(activity, CategoryActivity.class);
			intent.putExtra("data_key", "billboard");
			activity.startActivity(intent);
			break;
		case R.id.rank_layout_04:
			activity.closeSlider();
			intent = new Intent(activity, CategoryActivity.class);
			intent.putExtra("data_key", "mnet100");
			activity.startActivity(intent);
			break;
		case R.id.rank_layout_05:
			activity.closeSlider();
			intent = new Intent(activity, CategoryActivity.class);
			intent.putExtra("data_key", "hito");
			activity.startActivity(intent);
			break;
		case R.id.other_layout_net:
			activity.closeSlider();
			// Opens the web page through a chooser titled with the app name, so the user picks the
			// handling app.
			intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://app-home.example"));
			activity.startActivity(Intent.createChooser(intent, activity.getText(R.string.app_name)));
			break;
		case R.id.other_layout_chat:
			activity.closeSlider();
			intent = new Intent(activity, SocialWebActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.other_layout_00:
			activity.closeSlider();
			intent = new Intent(activity, EMGetActivity.class);
			activity.startActivity(intent);
			break;
		// This entry only closes the slider.
		case R.id.other_layout_01:
			activity.closeSlider();
			break;
		case R.id.other_layout_02:
			activity.closeSlider();
			intent = new Intent(activity, InvitedFriendsActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.other_layout_03:
			activity.closeSlider();
			// Fetches an invitation from rankRepo and passes its id to the feedback sender.
			AppHelper.getInstance().sendFeedback(activity, rankRepo.loadInvitation(activity, false, null).getInvitationId());
			break;
		case R.id.other_layout_04:
			activity.closeSlider();
			intent = new Intent(activity, NoticeActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.other_layout_06:
			activity.closeSlider();
			// Unlike the net entry, the help page opens without a chooser, so the system's default
			// handler is used.
			intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://app-home.example/help/en/language.html"));
			activity.startActivity(intent);
			break;
		case R.id.other_layout_05:
			activity.closeSlider();
			// After sending the user to the store, hides this entry and refreshes the collection
			// label.
			AppHelper.getInstance().openStoreForComment(activity);
			clearCacheLayout.setVisibility(View.GONE);
			refreshCollectionCount();
			break;
		case R.id.other_layout_ver:
			// A tap runs the check with true instead of the startup false, then applies the same
			// badge rule as the constructor's callback.
			updater.check(activity, true, new LoadCallback() {
	
				@Override
				public void onComplete(HashMap data) {
					String ver = DeviceInfo.getAppVersion(activity);
					if (GlobalState.getInstance().getUpgradeInfo().getVersion() != null) {
						if (ver.equals(GlobalState.getInstance().getUpgradeInfo().getVersion())) {
							newNotificationIcon.setVisibility(View.GONE);
							newNetIcon.setVisibility(View.GONE);
						} else {
							newNotificationIcon.setVisibility(View.VISIBLE);
							newNetIcon.setVisibility(View.VISIBLE);
						}
					}
				}
	
				@Override
				public void onError(Result result) {
				}
	
				@Override
				public void onCancel() {
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the label as the collected-count text plus (saved songs/limit), using the local song
	 * count and GlobalState's page size; 12 songs and a size of 50 read (12/50).
	 */
	public final void refreshCollectionCount() {
		collectionCountText.setText(activity.getString(R.string.collected_count) + "("
				+ collectionRepo.getSongCount(activity) + "/" + GlobalState.getInstance().getPageSize() + ")");
		// a limit of -1 means unlimited
		if (GlobalState.getInstance().getPageSize() == -1) {
			// Overwrites the label just set with the infinity sign, so it reads (12/∞) instead of
			// (12/-1).
			collectionCountText.setText(activity.getString(R.string.collected_count) + "("
					+ collectionRepo.getSongCount(activity) + "/\u221E)");
		}
	}

}
