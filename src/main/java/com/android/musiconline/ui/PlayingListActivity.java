/*
 * Shows the MusicPlayer singleton's current play list and lets the user jump to another song or
 * cycle the play mode. onCreate reads the list and the current index from the player once, gives
 * the list to PlayingListAdapter, and sets the title and empty prompt from whether the list has
 * songs. A PlayingListReceiver is registered for the "com.android.musiconline" action in onCreate
 * and unregistered in onDestroy, so the two calls must stay paired. The right title button asks
 * the player to switch mode and then redraws its icon from the mode the player reports.
 */
package com.android.musiconline.ui;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.musiconline.callback.FadeInListener;
import com.android.musiconline.customView.MarqueeTextView;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.play.MusicPlayer;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class PlayingListActivity extends Activity implements View.OnClickListener {

	private ImageView leftButton;
	private MarqueeTextView titleView;
	ImageView rightButton;
	ProgressBar loadingBar;
	private TextView promptView;
	private ListView listView;
	PlayingListAdapter adapter;

	/**
	 * The player's list as read in onCreate. It is a raw ArrayList, and its items are cast to
	 * SongInfo when a row is tapped.
	 */
	ArrayList playList;
	/**
	 * Index of the song that was playing when onCreate ran, and row taps at this position are
	 * ignored. The field is package-visible, so classes in the same package can change it.
	 */
	int currentIndex = 0;

	DisplayImageOptions imageOptions;
	ImageLoadingListener fadeInListener;
	private PlayingListReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playing_list);

		leftButton = (ImageView) findViewById(R.id.left_btn);
		titleView = (MarqueeTextView) findViewById(R.id.title);
		rightButton = (ImageView) findViewById(R.id.right_btn2);
		loadingBar = (ProgressBar) findViewById(R.id.title_loading_bar);
		rightButton.setVisibility(View.VISIBLE);
		promptView = (TextView) findViewById(R.id.propmt_textview);
		listView = (ListView) findViewById(R.id.list_view);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
				// A tap on the current song's row does nothing. Any other row sets the player's
				// index first and then plays that song. For example, tapping row 3 while
				// currentIndex is 1 sets index 3 and plays playList.get(3).
				if (currentIndex != index) {
					MusicPlayer.getInstance().setCurrentIndex(index);
					MusicPlayer.getInstance().playSong(
							(SongInfo) playList.get(index));
				}
			}
		});

		fadeInListener = new FadeInListener();
		// Uses default_image as the placeholder while an image loads, for an empty URI and on
		// failure, and caches results in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		receiver = new PlayingListReceiver(this);
		// The receiver is registered before the list is read, and onDestroy unregisters it.
		registerReceiver(receiver, new IntentFilter("com.android.musiconline"));
		playList = MusicPlayer.getInstance().getPlayList();
		currentIndex = MusicPlayer.getInstance().getCurrentIndex();
		adapter = new PlayingListAdapter(this, this, playList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// A null list from the player is treated like an empty one: the prompt is shown and the
		// title is set to no_play.
		if(playList == null || playList.size() == 0){
			promptView.setVisibility(View.VISIBLE);
			titleView.setText(getString(R.string.no_play));
		} else {
			promptView.setVisibility(View.GONE);
			titleView.setText(getString(R.string.now_playing));
		}
		
		// Mode codes map to icons as 1 one_loop, 2 all_loop, 3 random and 4 seq. Any other code
		// keeps the icon from the layout. onClick repeats this mapping, so both must change
		// together.
		switch (MusicPlayer.getInstance().getPlayModel()) {
				case 2:// 列表循环
					rightButton.setImageResource(R.drawable.all_loop);
					break;
				case 4:// 顺序播放
					rightButton.setImageResource(R.drawable.seq);
					break;
				case 1:// 单曲循环
					rightButton.setImageResource(R.drawable.one_loop);
					break;
				case 3:// 随机播放
					rightButton.setImageResource(R.drawable.random);
					break;
				default:
					break;
			}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate, and the field is cleared afterwards.
		unregisterReceiver(receiver);
		receiver = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
			case R.id.right_btn2:
				// The mode is switched in the player first, and the icon is chosen from
				// getPlayModel afterwards, so the button shows whatever mode the player now
				// reports.
				MusicPlayer.getInstance().switchPlayModel();
				switch (MusicPlayer.getInstance().getPlayModel()) {
					case 2:// 列表循环
						rightButton.setImageResource(R.drawable.all_loop);
						break;
					case 4:// 顺序播放
						rightButton.setImageResource(R.drawable.seq);
						break;
					case 1:// 单曲循环
						rightButton.setImageResource(R.drawable.one_loop);
						break;
					case 3:// 随机播放
						rightButton.setImageResource(R.drawable.random);
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}

	}
}
