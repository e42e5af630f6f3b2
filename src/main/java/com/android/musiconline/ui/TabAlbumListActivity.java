/*
 * Loads the songs of the album chosen in GlobalState and drives playback, collection and play-list
 * actions for them. onResume compares the held album's id with GlobalState's. On a change it fills
 * the header and calls loadAlbumSongs, which puts the screen into a loading state and asks the
 * CollectionService from BusinessLogicFactory for the album. Only a response whose album id still
 * matches is applied, and it replaces the held album. Collecting goes through a
 * LocalDataLogicImpl, adding to a play list hands the songs to TabMusicListActivity, and back
 * navigation is passed to GlobalState rather than finishing the activity.
 */
package com.android.musiconline.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.musiconline.ads.AdDialog;
import com.android.musiconline.callback.FadeInListener;
import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.customView.MarqueeTextView;
import com.android.musiconline.data.LocalDataLogicImpl;
import com.android.musiconline.error.Result;
import com.android.musiconline.factory.BusinessLogicFactory;
import com.android.musiconline.model.Album;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.play.MusicPlayer;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.service.CollectionService;
import com.android.musiconline.service.MusicService;
import com.android.musiconline.utils.ScreenUtil;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the songs of the album held by GlobalState.getAlbum() and offers play, collect and
 * add-to-list actions. Every play action first goes through a two-button AdDialog.
 */
public class TabAlbumListActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView leftButton;
	ImageView rightButton;
	private MarqueeTextView titleView;
	private Button rightButtonHidden;
	ProgressBar loadingBar;
	private ImageView headView;
	ImageView playButton;
	private MarqueeTextView albumNameView;
	private MarqueeTextView authorNameView;
	TextView countView;
	TextView promptView;
	LinearLayout operateLayout;
	private ImageView collectionButton;
	private ImageView addPlayButton;
	private ListView listView;
	AlbumListAdapter adapter;

	/**
	 * Source of album loads, through loadArtist keyed by album id.
	 */
	private CollectionService collectionService;
	/**
	 * Local store that receives collection requests through addSongs.
	 */
	MusicService albumDataHandler;
	/**
	 * Album on screen. It starts null, so the first onResume always loads, and a matching load
	 * response replaces it with the loaded copy.
	 */
	Album album;

	private DisplayImageOptions imageOptions;
	private ImageLoadingListener fadeInListener;

	private int unusedIndex = 0;
	/**
	 * Set once in onCreate to the first value from ScreenUtil.getScreenSize less unusedIndex. With
	 * unusedIndex at 0, the two values are equal.
	 */
	int itemWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_list);

		leftButton = (ImageView) findViewById(R.id.left_btn);
		rightButton = (ImageView) findViewById(R.id.right_btn2);
		titleView = (MarqueeTextView) findViewById(R.id.title);
		rightButtonHidden = (Button) findViewById(R.id.right_btn);
		loadingBar = (ProgressBar) findViewById(R.id.title_loading_bar);
		// The title bar's text button is hidden but keeps its space, because it uses INVISIBLE
		// rather than GONE.
		rightButtonHidden.setVisibility(View.INVISIBLE);
		headView = (ImageView) findViewById(R.id.head);
		playButton = (ImageView) findViewById(R.id.play_btn);
		albumNameView = (MarqueeTextView) findViewById(R.id.album_name);
		authorNameView = (MarqueeTextView) findViewById(R.id.author_name);
		countView = (TextView) findViewById(R.id.count);
		promptView = (TextView) findViewById(R.id.propmt_textview);
		operateLayout = (LinearLayout) findViewById(R.id.ope_layout);
		collectionButton = (ImageView) findViewById(R.id.collection_btn);
		addPlayButton = (ImageView) findViewById(R.id.add_play_btn);
		listView = (ListView) findViewById(R.id.list_view);

		itemWidth = ScreenUtil.getScreenSize(getApplicationContext())[0]
				- unusedIndex;
		adapter = new AlbumListAdapter(this, this);
		listView.setAdapter(adapter);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		collectionButton.setOnClickListener(this);
		addPlayButton.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					final int index, long l) {
				// A row tap only opens the dialog, and index is final so the listener can read it.
				// Its first button asks GlobalState for position 2, makes the album's songs the
				// player's list, selects the tapped index and plays that song. For example,
				// tapping row 2 plays album.getSongs().get(2).
				AdDialog.getInstance().showTwoButtonAdDialog(
						TabAlbumListActivity.this, getString(R.string.play),
						null, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								GlobalState.getInstance().jumpToPosition(2);
								MusicPlayer.getInstance().setPlayList(
										album.getSongs());
								MusicPlayer.getInstance().setCurrentIndex(
										index);
								MusicPlayer.getInstance().playSong(
										(SongInfo) album.getSongs()
												.get(index));
							}
						}, null);
			}
		});

		fadeInListener = new FadeInListener();
		imageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		collectionService = BusinessLogicFactory
				.getInstance().createDataSource();
		albumDataHandler = new LocalDataLogicImpl();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Auto-load is switched on at every resume, whether or not the album changed.
		GlobalState.getInstance().setAutoLoad(true);

		// Reloads only when the album id differs, so returning to an album with the same id keeps
		// the list as loaded. GlobalState.getAlbum() must return an album here, because its id and
		// name are read.
		if (album == null
				|| !album.getId().equals(
						GlobalState.getInstance().getAlbum().getId())) {
			album = GlobalState.getInstance().getAlbum();
			titleView.setText(album.getName());
			albumNameView.setText(album.getName());
			authorNameView.setText(album.getArtist());
			ImageLoader.getInstance().displayImage(album.getCoverUrl(),
					headView, imageOptions, fadeInListener);

			album.getSongs();
			loadAlbumSongs();
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back never finishes this activity itself. GlobalState either
		// refreshes its view when it reports loaded, or is asked for position -1, the same as the
		// left title button.
		if (GlobalState.getInstance().isLoaded()) {
			GlobalState.getInstance().refreshView();
		} else {
			GlobalState.getInstance().jumpToPosition(-1);
		}
	}

	private void loadAlbumSongs() {
		// Clears the list and hides the play, refresh and operation controls, so nothing acts on
		// the previous album while loading. The count shows 0 until data arrives.
		adapter.setItems(null);
		adapter.notifyDataSetChanged();
		promptView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.INVISIBLE);
		operateLayout.setVisibility(View.INVISIBLE);
		countView.setText(0 + getString(R.string.qu));
		// The request is keyed by the id of the album held when the call is made.
		collectionService.loadArtist(album.getId(), new LoadCallback() {
			@Override
			public void onError(Result result) {
				// Failure shows the error prompt and brings back the refresh button, which calls
				// this method again.
				promptView.setVisibility(View.VISIBLE);
				promptView.setText(getString(R.string.error_propmt));
				rightButton.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onComplete(HashMap data) {
				// The loaded album is read from the "data_key" entry of the result map.
				Album tmpAlbum = (Album) data.get("data_key");
				// A response for a different album than the one now held is dropped. For example,
				// if the user switched albums while a slower load was running, that load is
				// ignored and the newer request's loading state stays as it is.
				if (album.getId().equals(tmpAlbum.getId())) {
					loadingBar.setVisibility(View.INVISIBLE);
					rightButton.setVisibility(View.VISIBLE);
					album = tmpAlbum;
					// The play button and the operation row appear only for a non-empty album,
					// which lets the play button's handler call get(0).
					if (album.getSongs().size() != 0) {
						playButton.setVisibility(View.VISIBLE);
						operateLayout.setVisibility(View.VISIBLE);
						countView.setText(album.getSongs().size()
								+ getString(R.string.qu));
						adapter.setItems(album.getSongs());
						adapter.notifyDataSetChanged();
					} else {
						promptView.setVisibility(View.VISIBLE);
						promptView.setText(getString(R.string.no_data));
					}
				}
			}

			@Override
			public void onCancel() {
				promptView.setVisibility(View.VISIBLE);
				// Cancel shows the play_not_enable prompt and restores the refresh button, the
				// same recovery as an error.
				promptView.setText(getString(R.string.play_not_enable));
				rightButton.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.play_btn:
				// After the dialog's first button, plays the whole album from index 0. This button
				// is visible only after a non-empty load.
				AdDialog.getInstance().showTwoButtonAdDialog(
						TabAlbumListActivity.this, getString(R.string.play),
						null, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								GlobalState.getInstance().jumpToPosition(2);
								MusicPlayer.getInstance().setPlayList(
										album.getSongs());
								MusicPlayer.getInstance().setCurrentIndex(0);
								MusicPlayer.getInstance().playSong(
										(SongInfo) album.getSongs().get(0));
							}
						}, null);
				break;
			case R.id.collection_btn:
				AdDialog.getInstance().showTwoButtonAdDialog(
						TabAlbumListActivity.this, getString(R.string.play),
						null, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								GlobalState.getInstance().jumpToPosition(2);
								MusicPlayer.getInstance().setPlayList(
										album.getSongs());
								MusicPlayer.getInstance().setCurrentIndex(0);
								MusicPlayer.getInstance().playSong(
										(SongInfo) album.getSongs().get(0));
							}
						}, null);
				break;
			case R.id.add_play_btn:
				// Two choices: collection adds every song through addAllToCollection, and
				// add_to_playlist opens TabMusicListActivity with the whole song list under
				// "data_key".
				AdDialog.getInstance().showTwoButtonAdDialog(
						TabAlbumListActivity.this,
						getString(R.string.collection),
						getString(R.string.add_to_playlist),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								addAllToCollection();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										TabAlbumListActivity.this,
										TabMusicListActivity.class);
								intent.putExtra("data_key", album.getSongs());
								startActivity(intent);
							}
						});
				break;
			case R.id.left_btn:
				// The back arrow asks GlobalState for position -1 instead of finishing.
				GlobalState.getInstance().jumpToPosition(-1);
				break;
			case R.id.right_btn2:
				// Refresh reruns the load for the album currently held.
				loadAlbumSongs();
				break;
			default:
				break;
		}
	}

	/**
	 * Sends every song of the held album to the local store in one addSongs call.
	 */
	private void addAllToCollection() {
		albumDataHandler.addSongs(TabAlbumListActivity.this,
				album.getSongs(), new LoadCallback() {
					@Override
					public void onError(Result result) {
						// Open dialogs are dismissed before the failure dialog is shown. Each
						// press of its button starts the whole request again.
						DialogHelper.dismissAll();
						DialogHelper.createDialog(
								TabAlbumListActivity.this,
								getString(R.string.app_name),
								getString(R.string.ope_fail),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// retry
										addAllToCollection();
									}
								}).show();
					}

					@Override
					public void onComplete(HashMap data) {
						Toast.makeText(TabAlbumListActivity.this,
								getString(R.string.done),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
						// Cancel opens GlobalState's invite dialog instead of reporting a failure.
						GlobalState.getInstance().showInviteDialog(
								TabAlbumListActivity.this);
					}
				});
	}

	/**
	 * Collects one song by wrapping it in a one-item list for the same addSongs call. When view is
	 * given, it is hidden after success or when the song was already collected. showSongDialog
	 * passes null here.
	 */
	void collectSong(final SongInfo songInfo, final View view) {
		ArrayList songs = new ArrayList();
		songs.add(songInfo);
		albumDataHandler.addSongs(TabAlbumListActivity.this, songs,
				new LoadCallback() {
					@Override
					public void onError(Result error) {
						// -101: the song is already collected
						if (error.getCode() == -101) {
							// An already-collected song is handled like a success for the view,
							// but gets its own toast.
							if (view != null) {
								view.setVisibility(View.GONE);
							}
							Toast.makeText(TabAlbumListActivity.this,
									getString(R.string.collected_before),
									Toast.LENGTH_SHORT).show();
						} else {
							// Any other error shows the failure dialog, and a retry calls
							// collectSong again with the same song and view.
							DialogHelper.dismissAll();
							DialogHelper.createDialog(
									TabAlbumListActivity.this,
									getString(R.string.app_name),
									getString(R.string.ope_fail),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// retry
											collectSong(songInfo, view);
										}
									}).show();
						}
					}

					@Override
					public void onComplete(HashMap data) {
						if (view != null) {
							view.setVisibility(View.GONE);
						}

						Toast.makeText(TabAlbumListActivity.this,
								getString(R.string.done),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
						GlobalState.getInstance().showInviteDialog(
								TabAlbumListActivity.this);
					}
				});
	}

	/**
	 * Lets the user either collect one song, with no view to hide, or add it to a play list.
	 */
	void showSongDialog(final SongInfo songInfo) {
		AdDialog.getInstance().showTwoButtonAdDialog(
				TabAlbumListActivity.this,
				getString(R.string.collection),
				getString(R.string.add_to_playlist),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						collectSong(songInfo, null);
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addSongToPlaylist(songInfo);
					}
				});
	}

	/**
	 * Wraps the song in a one-item list, so TabMusicListActivity receives the same "data_key" list
	 * extra as for a whole album.
	 */
	private void addSongToPlaylist(SongInfo songInfo) {
		ArrayList songs = new ArrayList();
		songs.add(songInfo);
		Intent intent = new Intent(TabAlbumListActivity.this,
				TabMusicListActivity.class);
		intent.putExtra("data_key", songs);
		startActivity(intent);
	}
}
