/*
 * Shows two ranked lists, songs and albums, fetched for a rank key and switched between by a pair
 * of tabs that toggle which ListView is visible. loadRank clears both lists and asks the rank
 * loader for data; onComplete stores the full lists and copies the first nine of each into
 * separate displayed lists that the adapters render, and loadMore then appends nine more per tap
 * to whichever tab is active. A square PopupWindow built in onCreate acts on the selectedSong
 * field: play or pause, play and jump, collect through the local collection manager, or open
 * TabMusicListActivity with that song. Scrolling pauses image loading, and an idle scroll
 * schedules an adapter refresh through a main-thread Handler after a half-second sleep on a worker
 * thread. GlobalState links this screen to others: onResume reloads when its inviting flag is set,
 * and several actions ask it to jump positions or reload views.
 */
package com.android.musiconline.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.musiconline.ads.AdDialog;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.customView.MarqueeTextView;
import com.android.musiconline.data.LocalDataLogicImpl;
import com.android.musiconline.data.MeNetDataLogicImpl;
import com.android.musiconline.error.Result;
import com.android.musiconline.factory.BusinessLogicFactory;
import com.android.musiconline.callback.FadeInListener;
import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.service.AccountService;
import com.android.musiconline.service.MusicService;
import com.android.musiconline.model.Album;
import com.android.musiconline.model.Artist;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.play.MusicPlayer;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.utils.DensityUtil;
import com.android.musiconline.utils.ScreenUtil;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class TabRankActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout titleLayout;
    
    private ImageView leftButton;
    private Button rightButton;
    ImageView refreshButton;
    private MarqueeTextView titleView;
    ProgressBar titleLoadingBar;

    private ImageView opeArrow;

    private TextView musicRankTab;
    private ImageView musicRankIndicator;
    private TextView albumRankTab;
    private ImageView albumRankIndicator;

    private ListView musicGridView;
    private ListView albumGridView;

    TextView promptView;

    private LinearLayout moreLayout;

    /**
     * Tab chosen by selectTab: 0 for songs and 1 for albums. loadMore reads it to decide which
     * list to extend, and does nothing for any other value.
     */
    private int tabIndex = 0;

    private ImageView headView;  // 歌曲图片
    private TextView musicNameView; // 歌曲名称
    private TextView authorNameView; // 歌曲歌手

    private ImageView collectionButton; // 收藏按钮
    ProgressBar popupLoadingBar; // 进度条

    PopupWindow menuPopup;
    
    // post data
    private AccountService rankDataLoader;
    /**
     * Key for the rank on screen. Its avatarUrl is the date argument passed to loadRank, and its
     * name sets the title in onResume.
     */
    private Artist currentRank;

    // collection
    MusicService collectionManager;

    // Adapter
    ArrayList musicList;
    /**
     * Full lists from the last completed load, alongside musicList above. onComplete replaces them
     * by reference, and loadRank clears them in place before each fetch.
     */
    ArrayList albumList;
    RankAdapter musicAdapter;
    RankAdapter albumAdapter;
    /**
     * Prefixes of the full lists in the same order, with the first nine filled after a load and up
     * to nine more added per loadMore call. The adapters are given these lists rather than the
     * full ones.
     */
    ArrayList displayedMusicList;
    ArrayList displayedAlbumList;
    /**
     * Song the popup buttons act on. Only the play/pause handler null-checks it; the other
     * handlers pass it straight to the player, collection or intent.
     */
    SongInfo selectedSong;
    
    // delayed refresh after scrolling
    boolean loadingMusicMore = false;
    /**
     * Together with loadingMusicMore, keeps at most one delayed refresh thread pending per list.
     * The flag is set on the UI thread and cleared on the worker thread right after its message is
     * sent.
     */
    boolean loadingAlbumMore = false;
    /**
     * Created in onCreate on the main thread, so its messages are handled there: what 0 refreshes
     * the song adapter and what 1 the album adapter.
     */
    Handler refreshHandler;
    ImageLoadingListener fadeInListener;
    /**
     * Image options, with a fade-in listener above: default_image is shown while loading, for an
     * empty URI and on failure, and results are cached in memory and on disk.
     */
    DisplayImageOptions displayImageOptions;
    
    /**
     * Registered for the action "com.android.musiconline" at the end of onCreate and unregistered
     * in onDestroy, so both calls happen exactly once per instance.
     */
    private PlayStateReceiver playerReceiver;
    /**
     * Play/pause image inside the popup; clicking it toggles playback of selectedSong.
     */
    ImageView playProgressStatus;
    
    /**
     * Order matters here: both adapters are created before selectTab and loadRank, because
     * loadRank calls setItems on them straight away. The Handler is assigned after the scroll
     * listeners that use it; those listeners only fire on user scrolling, after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // set view
        setContentView(R.layout.activity_tab_rank);

        // rankDataLoader is used only for the rank fetch in loadRank, and collectionManager only
        // for addSongs in collectSong.
        rankDataLoader = new MeNetDataLogicImpl();
        collectionManager = new LocalDataLogicImpl();

        // Initial rank key: "last" is the date handed to loadRank at the end of onCreate and on
        // refresh taps, and "Now" is the name onResume checks to choose the now_rank title.
        currentRank = new Artist();
        currentRank.setAvatarUrl("last");
        currentRank.setName("Now");
        
        // 标题栏
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);

        leftButton = (ImageView) findViewById(R.id.left_btn);
        titleView = (MarqueeTextView) findViewById(R.id.title);
        rightButton = (Button) findViewById(R.id.right_btn);
        refreshButton = (ImageView) findViewById(R.id.right_btn2);
        titleLoadingBar = (ProgressBar) findViewById(R.id.title_loading_bar);
        opeArrow = (ImageView) findViewById(R.id.ope_arrow);

        opeArrow.setVisibility(View.VISIBLE);

        // tab
        musicRankTab = (TextView) findViewById(R.id.music_rank_tab);
        musicRankIndicator = (ImageView) findViewById(R.id.music_rank_ind);

        albumRankTab = (TextView) findViewById(R.id.album_rank_tab);
        albumRankIndicator = (ImageView) findViewById(R.id.album_rank_ind);

        // grid
        musicGridView = (ListView) findViewById(R.id.music_grid_view);
        albumGridView = (ListView) findViewById(R.id.album_grid_view);
        promptView = (TextView) findViewById(R.id.propmt_textview);

        // more
        moreLayout = (LinearLayout) findViewById(R.id.more_layout);

        // ready views
        leftButton.setImageResource(R.drawable.nav_button_side);
        titleView.setText(getString(R.string.tab_rank));
        // The visible reload control is refreshButton (right_btn2), which loadRank hides while a
        // fetch is pending and its callbacks show again.
        rightButton.setVisibility(View.INVISIBLE);

        // popup
        View customView = LayoutInflater.from(TabRankActivity.this).inflate(R.layout.music_rank_pop, null);
        customView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // dismiss
                dismissPopup();
            }
        });
        // The work runs inside the listener handed to AdDialog: wrap the song in a one-item list,
        // open TabMusicListActivity with it under "data_key", then close the popup, just as
        // addToMusicList does.
        customView.findViewById(R.id.add_collection).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdDialog.getInstance().showAdDialog(TabRankActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList songs = new ArrayList();
                                songs.add(selectedSong);
                                Intent musicListIntent = new Intent(TabRankActivity.this,
                                        TabMusicListActivity.class);

                                // data
                                musicListIntent.putExtra("data_key", songs);

                                startActivity(musicListIntent);
                                // dismiss
                                dismissPopup();
                            }
                    });

                }
            });
        // If selectedSong is the player's current song, compared by song id, this pauses.
        // Otherwise it replaces the play list with just this song at index 0 and plays it. The
        // null checks come first so getSongId is never called on a missing song.
        customView.findViewById(R.id.play_progress_status).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedSong != null && MusicPlayer.getInstance().getCurrentSong() != null
                            && selectedSong.getSongId().equals(
                                    MusicPlayer.getInstance().getCurrentSong().getSongId())) {
                        MusicPlayer.getInstance().pause();
                    } else {
                        ArrayList songs = new ArrayList();
                        songs.add(selectedSong);
                        MusicPlayer.getInstance().setPlayList(songs);
                        MusicPlayer.getInstance().setCurrentIndex(0);
                        MusicPlayer.getInstance().playSong(selectedSong);
                    }
                }
            });
        // Closes the popup, asks GlobalState to jump to position 2, then plays a one-song list
        // built from selectedSong, all inside the AdDialog listener.
        customView.findViewById(R.id.play_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdDialog.getInstance().showAdDialog(TabRankActivity.this, 
														new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissPopup();
                                GlobalState.getInstance().jumpToPosition(2);
                                ArrayList songs = new ArrayList();
                                songs.add(selectedSong);
                                MusicPlayer.getInstance().setPlayList(songs);
                                MusicPlayer.getInstance().setCurrentIndex(0);
                                MusicPlayer.getInstance().playSong(selectedSong);
                            }
                    });
                }
            });
        // Collecting runs only from the AdDialog listener; collectSong closes the popup on every
        // outcome.
        customView.findViewById(R.id.collection_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdDialog.getInstance().showAdDialog(TabRankActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                collectSong(selectedSong);
                            }
                    });
                }
            });
        popupLoadingBar = (ProgressBar) customView.findViewById(R.id.loading_bar);
        playProgressStatus = (ImageView) customView.findViewById(R.id.play_progress_status);
        collectionButton = (ImageView) customView.findViewById(R.id.collection_btn);
        musicNameView = (TextView) customView.findViewById(R.id.music_name);
        authorNameView = (TextView) customView.findViewById(R.id.author_name);
        headView = (ImageView) customView.findViewById(R.id.head);
        // Created with wrap-content size, but the explicit width and height set below override it.
        menuPopup = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
													ViewGroup.LayoutParams.WRAP_CONTENT);

        customView.setFocusable(true);
        // Being focusable and touchable outside lets a tap outside the popup close it, and key
        // events go to the popup.
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);

        int screenWidth = ScreenUtil.getScreenSize(TabRankActivity.this)[0];
        // Square side length: screen width minus a third of (width minus 4dp), minus 2dp, with
        // integer division. Example: 1080px wide, with dip2px returning 12 and 6, gives
        // (1080-12)/3 = 356, so 1080-356-6 = 718 for both width and height.
        int popupWidth = screenWidth - (screenWidth - DensityUtil.dip2px(TabRankActivity.this, 4.0F)) / 3 - DensityUtil.dip2px(TabRankActivity.this, 2.0F);
        this.menuPopup.setWidth(popupWidth);
        this.menuPopup.setHeight(popupWidth);
		
		// A fully transparent background; PopupWindow needs a background drawable for outside
		// touches to dismiss it on older platform versions.
		this.menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        
		// Runs on every close, from dismissPopup or an outside touch, so each close asks
		// GlobalState to reload its view.
		this.menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        GlobalState.getInstance().reloadView();
                    }
        });
        // music list
        musicAdapter = new RankAdapter(TabRankActivity.this, this, 1);
        musicGridView.setAdapter(musicAdapter);
        // The adapter shows displayedMusicList, but this reads musicList. That works because the
        // displayed list is always a prefix of the full list in the same order, so a position
        // names the same song in both.
        musicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Captured as final so the dialog plays the tapped song rather than the
                    // popup's selectedSong. The dialog gets the "play" label and a null second
                    // label.
                    final SongInfo song = (SongInfo) musicList.get(position);
                    
                    // show info dialog
                    AdDialog.getInstance().showTwoButtonAdDialog(TabRankActivity.this, 
																getString(R.string.play),
																null, new View.OnClickListener() {
																@Override
																public void onClick(View v) {
																	// dismissPopup checks isShowing, so calling it here
																	// when no popup is open does nothing.
																	dismissPopup();
																	GlobalState.getInstance().jumpToPosition(2);
																	ArrayList datas = new ArrayList();
																	datas.add(song);
																	MusicPlayer.getInstance().setPlayList(datas);
																	MusicPlayer.getInstance().setCurrentIndex(0);
																	MusicPlayer.getInstance().playSong(song);
																}
															}, null);
                }
            });

        // album list
        albumAdapter = new RankAdapter(TabRankActivity.this, this, 2);
        albumGridView.setAdapter(albumAdapter);
        // Uses the same prefix mapping as the song list: the tapped album is handed to
        // GlobalState, then GlobalState jumps to position 6.
        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 传次排行给专辑
					GlobalState.getInstance().setAlbum(
										(Album) albumList.get(position));
					GlobalState.getInstance().jumpToPosition(6);
                }
            });
        // Starts hidden; selectTab(0) at the end of onCreate sets the same state.
        albumGridView.setVisibility(View.INVISIBLE);
        // Image loading pauses while the finger drags or the list flings, and resumes on idle.
        // Idle also starts a thread that sleeps 500 ms and then posts what 0, so the song adapter
        // redraws after images resume. While a thread is pending, the flag stops further idle
        // events from starting another.
        musicGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        musicAdapter.setImagesPaused(true);
                    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        musicAdapter.setImagesPaused(true);
                    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        musicAdapter.setImagesPaused(false);
                        if (loadingMusicMore == false) {
                            loadingMusicMore = true;
                            new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // Sending from the worker thread is allowed; the Handler
                                        // runs notifyDataSetChanged on the main thread, where
                                        // adapter updates must happen.
                                        refreshHandler.sendEmptyMessage(0);
                                        loadingMusicMore = false;
                                    }
                            }).start();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
                }

            });
        // Same pause, resume and delayed-refresh pattern as the song list, using loadingAlbumMore
        // and message what 1.
        albumGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        albumAdapter.setImagesPaused(true);
                    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        albumAdapter.setImagesPaused(true);
                    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        albumAdapter.setImagesPaused(false);

                        if (loadingAlbumMore == false) {
                            loadingAlbumMore = true;
                            new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        refreshHandler.sendEmptyMessage(1);
                                        loadingAlbumMore = false;
                                    }
                            }).start();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
                }
            });

        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread. Messages whose what is neither 0 nor 1 are ignored.
        refreshHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0: // 音乐
                            musicAdapter.notifyDataSetChanged();
                            break;

                        case 1:
                            albumAdapter.notifyDataSetChanged();
                            break;
                    }
                }

            };
			this.fadeInListener = new FadeInListener();
			this.displayImageOptions = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.showImageOnLoading(R.drawable.default_image)
					.showImageForEmptyUri(R.drawable.default_image)
					.showImageOnFail(R.drawable.default_image)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
        // regist listener
        titleLayout.setOnClickListener(this);
        // Every one of these routes to onClick(View) below, which dispatches on the view id.
        leftButton.setOnClickListener(this);
        musicRankTab.setOnClickListener(this);
        musicRankIndicator.setOnClickListener(this);
        albumRankTab.setOnClickListener(this);
        albumRankIndicator.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        moreLayout.setOnClickListener(this);

        // ready data
        selectTab(0);
        // On this first call musicList and albumList are still null, so loadRank skips the clears
        // and hands the adapters null lists until onComplete fills them.
        loadRank(currentRank.getAvatarUrl());
        // The receiver is constructed with this activity and must stay registered until onDestroy,
        // which unregisters it.
        playerReceiver = new PlayStateReceiver(this);
        registerReceiver(playerReceiver, new IntentFilter("com.android.musiconline"));
    }
    
    /**
     * Auto-load is switched on at every resume. A reload happens only when GlobalState's inviting
     * flag is set. The flag is cleared first so the next resume does not reload again; the new key
     * comes from getTagList, and a name of "Now" shows the now_rank string instead of the raw
     * name.
     */
    @Override
    protected void onResume() {

        super.onResume();

        GlobalState.getInstance().setAutoLoad(true);
        //load new rank 
        if (GlobalState.getInstance().isInviting()) {
            GlobalState.getInstance().setInviting(false);
            currentRank = GlobalState.getInstance().getTagList();

            // set title
            titleView.setText(currentRank.getName());
            if (currentRank.getName().equals("Now")) {
                titleView.setText(getString(R.string.now_rank));
            }

            // load
            loadRank(currentRank.getAvatarUrl());
        }
    }
    
    /**
     * Unregistering pairs with the single registration in onCreate; a second unregister of the
     * same receiver would throw IllegalArgumentException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(playerReceiver);
        playerReceiver = null;
    }
    
    /**
     * Fetches both rankings for the given key, which is currentRank's avatarUrl at every call
     * site. While the fetch is pending, the refresh control is hidden and the title spinner shown.
     * Each of the three callbacks hides the spinner again and restores the refresh control.
     */
    private void loadRank(String date) {

        promptView.setVisibility(View.GONE);
        titleLoadingBar.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.INVISIBLE);

        // clear old data
        if (musicList != null) {
            musicList.clear();
        }

        if (albumList != null) {
            albumList.clear();
        }

        // notify
        musicAdapter.setItems(musicList);
        albumAdapter.setItems(albumList);
        musicAdapter.notifyDataSetChanged();
        albumAdapter.notifyDataSetChanged();

        // load data
        rankDataLoader.loadItunesRank(date, 
									new LoadCallback() {
                                        // On failure both lists stay empty from the earlier clear,
                                        // and the prompt shows the error_propmt string.
                                        @Override
                                        public void onError(Result result) {

                                            titleLoadingBar.setVisibility(View.INVISIBLE);
                                            refreshButton.setVisibility(View.VISIBLE);
                                            promptView.setVisibility(View.VISIBLE);
                                            promptView.setText(getString(R.string.error_propmt));
                                        }

                                        @Override
                                        public void onComplete(HashMap datas) {
                                            titleLoadingBar.setVisibility(View.INVISIBLE);
                                            refreshButton.setVisibility(View.VISIBLE);
                                            HashMap currentData = (HashMap) datas.get("data_key");

                                            // update datalist
                                            musicList = (ArrayList) currentData
												.get("data_music_key");
                                            albumList = (ArrayList) currentData
												.get("data_album_key");

                                            // Created once and reused, so the adapters keep
                                            // receiving the same list objects across reloads.
                                            if (displayedMusicList == null) {
                                                displayedMusicList = new ArrayList();
                                            }

                                            displayedMusicList.clear();
                                            if (musicList != null) {
                                                // First page is min(size, 9). For example, 25 songs
                                                // show 9, while 4 songs show all 4.
                                                int newSize = (musicList.size() <= 9 ? musicList.
																size(): 9);
                                                for (int i = 0; i < newSize; i++) {
                                                    displayedMusicList.add(musicList.get(i));
                                                }
                                            }

                                            if (displayedAlbumList == null) {
                                                displayedAlbumList = new ArrayList();
                                            }

                                            displayedAlbumList.clear();

                                            if (albumList != null) {
                                                // Same first-page rule as the songs, written as the
                                                // mirrored comparison: 12 albums show 9.
                                                int newSize = (albumList.size() > 9 ? 9
														: albumList.size());
                                                for (int i = 0; i < newSize; i++) {
                                                    displayedAlbumList.add(albumList.get(i));
                                                }
                                            }

                                            // notify
                                            musicAdapter.setItems(displayedMusicList);
                                            albumAdapter.setItems(displayedAlbumList);
                                            musicAdapter.notifyDataSetChanged();
                                            albumAdapter.notifyDataSetChanged();

                                            // The no_data prompt appears only when both lists are
                                            // missing or empty. If just one is empty, that tab
                                            // shows an empty list with no prompt.
                                            if ((musicList == null || musicList.size() == 0)
												&& (albumList == null || albumList.size() == 0)) {
                                                promptView.setVisibility(View.VISIBLE);
                                                promptView.setText(getString(R.string.no_data));
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            titleLoadingBar.setVisibility(View.INVISIBLE);
                                            refreshButton.setVisibility(View.VISIBLE);
                                            promptView.setVisibility(View.VISIBLE);
                                            promptView.setText(getString(R.string.play_not_enable));
                                        }
									});
    }

    /**
     * The first switch sets the tab highlight and indicator, and the second sets which list is
     * visible. For an index other than 0 or 1, the raw value is still stored in tabIndex and the
     * highlight is left as it was, but the song list is shown.
     */
    private void selectTab(int index) {

        tabIndex = index;
        switch (index) {
            case 0:
                musicRankTab.setSelected(true);
                musicRankIndicator.setVisibility(View.VISIBLE);
                albumRankTab.setSelected(false);
                albumRankIndicator.setVisibility(View.INVISIBLE);
                break;

            case 1:
                musicRankTab.setSelected(false);
                musicRankIndicator.setVisibility(View.INVISIBLE);
                albumRankTab.setSelected(true);
                albumRankIndicator.setVisibility(View.VISIBLE);
                break;

            default:
                // unknown tab: show the music list
                index = 0;
                break;
        }

        switch (index) {
            case 0:
                musicGridView.setVisibility(View.VISIBLE);
                albumGridView.setVisibility(View.INVISIBLE);
                break;

            case 1:
                albumGridView.setVisibility(View.VISIBLE);
                musicGridView.setVisibility(View.INVISIBLE);
                break;

        }

    }

    /**
     * Both the tab label and its indicator select the same tab. The title opens
     * HisDateChooseActivity with the current title text under "data_key"; a new rank reaches this
     * screen only through GlobalState in onResume.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.music_rank_tab:
            case R.id.music_rank_ind: {
                selectTab(0);
                break;
            }

            case R.id.album_rank_tab:
            case R.id.album_rank_ind: {
                selectTab(1);
                break;
            }

			case R.id.title_layout: {
                    Intent intent = new Intent(TabRankActivity.this, HisDateChooseActivity.class);
                    intent.putExtra("data_key", titleView.getText());
                    startActivity(intent);
                    break;
                }
                
            case R.id.left_btn: {
                    // The side button only asks GlobalState to refresh; nothing on this screen
                    // changes directly.
                    GlobalState.getInstance().refresh();
                    break;
                }

            case R.id.more_layout: {
                    loadMore();
                    break;
                }

            case R.id.right_btn2: {
                    // Reloads the current key, which is the initial "last" key or the one taken in
                    // onResume.
                    loadRank(currentRank.getAvatarUrl());
                    break;
                }
        }
    }

    /**
     * Appends the next page of up to nine items from the active tab's full list to its displayed
     * list. Example with 25 songs and 9 shown: the first tap adds min(16, 9) = 9, giving 18; the
     * next adds min(7, 9) = 7, giving 25; a third tap shows the no_more toast. The toast also
     * appears while the full list is null or just cleared by loadRank, because the size test fails
     * then.
     */
    private void loadMore() {
        int pageSize = 9;
        if (tabIndex == 0) {
            if (musicList != null && displayedMusicList.size() < musicList.size()) {
                int newCount = (musicList.size() - displayedMusicList.size() < pageSize ? musicList.
								size() - displayedMusicList.size()
								: pageSize);
                int startIndex = displayedMusicList.size();
                for (int i = startIndex; i < startIndex + newCount; i++) {
                    displayedMusicList.add(musicList.get(i));
                }
                musicAdapter.setItems(displayedMusicList);
                musicAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(TabRankActivity.this, getString(R.string.no_more),
								Toast.LENGTH_SHORT).show();
            }
        } else if (tabIndex == 1) {
            // Same paging as the songs, applied to the albums. When albumList is non-null,
            // displayedAlbumList is non-null too, because onComplete creates it in the same pass
            // that sets albumList.
            if (albumList != null && displayedAlbumList.size() < albumList.size()) {
                int newCount = (albumList.size() - displayedAlbumList.size() < pageSize ? albumList.
								size() - displayedAlbumList.size()
								: pageSize);
                int startIndex = displayedAlbumList.size();
                for (int i = startIndex; i < startIndex + newCount; i++) {
                    displayedAlbumList.add(albumList.get(i));
                }
                albumAdapter.setItems(displayedAlbumList);
                albumAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(TabRankActivity.this, getString(R.string.no_more),
								Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 关闭popup
     */
    final void dismissPopup() {

        // dismiss
        if (menuPopup != null && menuPopup.isShowing()) {
            // Dismissing fires the listener set in onCreate, so each close also calls
            // GlobalState's reloadView. The isShowing check makes a call with the popup already
            // closed do nothing.
            menuPopup.dismiss();
        }
    }

    /**
     * Asks whether the song is collected or added to a music list.
     */
    void showCollectDialog(final SongInfo song) {
        // The first button collects the song through collectSong, and the second opens the music
        // list picker through addToMusicList.
        AdDialog.getInstance().showTwoButtonAdDialog(TabRankActivity.this,
                getString(R.string.collection), getString(R.string.add_to_playlist),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collectSong(song);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToMusicList(song);
                    }
                });
    }

    /**
     * Opens TabMusicListActivity with a one-song list under "data_key", the same extra the popup's
     * add handler uses, then closes the popup.
     */
    private void addToMusicList(SongInfo song) {
        ArrayList songs = new ArrayList();
        songs.add(song);
        Intent musicListIntent = new Intent(TabRankActivity.this, TabMusicListActivity.class);
        musicListIntent.putExtra("data_key", songs);
        startActivity(musicListIntent);
        dismissPopup();
    }

    /**
     * Saves one song through collectionManager, and every callback closes the popup first. An
     * error code of -101 shows the collected_before toast. Any other error closes open dialogs and
     * shows one whose button calls collectSong again with the same song, so each retry is a fresh
     * addSongs call. Success shows the done toast, and a cancel asks GlobalState to show its
     * invite dialog.
     */
    private void collectSong(final SongInfo song) {
        // 收藏
        ArrayList songs = new ArrayList();
        songs.add(song);
        collectionManager.addSongs(TabRankActivity.this, songs, new LoadCallback() {
                @Override
                public void onError(Result result) {
                    dismissPopup();
                    if (result.getCode() == -101) { // repeate add
                        Toast.makeText(TabRankActivity.this, getString(R.string.collected_before),
							Toast.LENGTH_SHORT).show();
                    } else {
                        // Clears any dialogs DialogHelper is holding before showing the retry
                        // dialog, so repeated failures do not stack several of them.
                        DialogHelper.dismissAll();
                        Dialog dialog = DialogHelper.createDialog(TabRankActivity.this,
								getString(R.string.app_name), getString(R.string.ope_fail), 
								new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        collectSong(song);
                                    }
                                });
                        dialog.show();
                    }
                }

                @Override
                public void onComplete(HashMap datas) {
                    dismissPopup();
                    Toast.makeText(TabRankActivity.this, getString(R.string.done),
							Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    dismissPopup();
                    GlobalState.getInstance().showInviteDialog(TabRankActivity.this);
                }
		});
    }
}
