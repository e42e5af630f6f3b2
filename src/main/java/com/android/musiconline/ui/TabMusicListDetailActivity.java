/*
 * Shows the songs of the playlist held in GlobalState in two modes. Normal mode lists a growing
 * prefix of the songs, ten at a time, and plays the whole playlist from a tapped row. Edit mode
 * lists every song for drag reordering, multi-select and deletion. Every change goes through a
 * LocalDataLogicImpl, whose success callbacks call loadSongs to rebuild both lists; onResume
 * rereads the playlist and starts that load. songs, pageItems and selectedItems are shared by the
 * click handlers and both adapters, while the scroll handlers redraw the lists through uiHandler
 * after a short pause.
 */
package com.android.musiconline.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.musiconline.ads.AdDialog;
import com.android.musiconline.callback.FadeInListener;
import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.customView.DragListView;
import com.android.musiconline.customView.MarqueeTextView;
import com.android.musiconline.customView.OnItemDragListener;
import com.android.musiconline.data.LocalDataLogicImpl;
import com.android.musiconline.error.Result;
import com.android.musiconline.service.MusicService;
import com.android.musiconline.model.PlaybackItem;
import com.android.musiconline.model.SearchResult;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.play.MusicPlayer;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.utils.ScreenUtil;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class TabMusicListDetailActivity extends BaseActivity implements OnClickListener {
	private ImageView backButton;
	private MarqueeTextView titleView;
	private Button rightButton;

	private View normalLayout;
	private EditText searchInput;
	private View searchButton;
	private ListView musicListView;

	private View editLayout;
	private CheckBox selectAllCheckBox;
	private TextView deleteButton;
	private DragListView dragListView;
	ImageLoadingListener fadeInListener;
	DisplayImageOptions  imageOptions;
	
    /** 布局标志  */
	private boolean editMode = false;
	
	private LinearLayout moreLayout;
	// 左右两边的边距
	private int sideMargin = 0;
	/**
	 * Screen width minus sideMargin, computed in onCreate; since sideMargin stays 0, it equals the
	 * screen width.
	 */
	int itemWidth = 0;
	// 数据处理层
	MusicService playlistManager;
	/** 歌曲列表  */
	ArrayList songs;
	/** 分页时显示的数据  */
	ArrayList pageItems;
	/** 选中的项  */
	ArrayList selectedItems;
	/** 歌单参数列表信息  */
	SearchResult playlist;
	/** 选中模式的布局  */
	MusicListDetailAdapter dragAdapter;
	/** 默认模式布局  */
	DetailSearchAdapter musicAdapter;

	/** 列表没有数据的提示时显示的文本  */
	TextView promptText;
	/**
	 * Each flag keeps a second delayed redraw thread for its list from starting while one is
	 * pending; it is set on the main thread before the thread starts and cleared by that thread
	 * after it posts its message.
	 */
	boolean topLoading = false;
	boolean bottomLoading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_tab_playlistdetail);

		fadeInListener = new FadeInListener();
		// Each cover shows default_image while loading, for an empty URI and on failure, and
		// loaded images are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		backButton = (ImageView) this.findViewById(R.id.left_btn);
		titleView = (MarqueeTextView) this.findViewById(R.id.title);
		rightButton = (Button) this.findViewById(R.id.right_btn);
		backButton.setImageResource(R.drawable.nav_button_side);
		rightButton.setText(getString(R.string.edit));
		normalLayout = this.findViewById(R.id.layout_01);
		searchInput = (EditText) this.findViewById(R.id.input_box);
		searchButton = this.findViewById(R.id.search_btn);
		musicListView = (ListView) this.findViewById(R.id.list_view_01);
		editLayout = this.findViewById(R.id.layout_02);
		selectAllCheckBox = (CheckBox) this.findViewById(R.id.check_box);
		deleteButton = (TextView) this.findViewById(R.id.del_btn);
		dragListView = (DragListView) this.findViewById(R.id.list_view_02);
		promptText = (TextView) this.findViewById(R.id.propmt_textview);
		moreLayout = (LinearLayout) this.findViewById(R.id.more_layout);

		rightButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		selectAllCheckBox.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		moreLayout.setOnClickListener(this);

		itemWidth = ScreenUtil.getScreenSize(getApplicationContext())[0] - sideMargin;

		dragListView.setOnItemDragListener(new OnItemDragListener() {
			// 当一个item拖动到另外一个的position回调的方法
			@Override
			public void onItemMoved(int fromPosition, int toPosition) {
				// A drag passes the items at both positions to syncEntries; the list on screen
				// only changes when the playlist is reloaded after success, and a failure shows
				// only a toast.
				playlistManager.syncEntries(TabMusicListDetailActivity.this, (PlaybackItem) songs.get(fromPosition),
						(PlaybackItem) songs.get(toPosition), new LoadCallback() {
							@Override
							public void onComplete(HashMap playlist) {
								loadSongs();
							}

							@Override
							public void onError(Result result) {
								Toast.makeText(TabMusicListDetailActivity.this, TabMusicListDetailActivity.this.getString(R.string.fail), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onCancel() {
							}
						});
			}
		});

		dragListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Toggles membership through contains and remove, which both match by equals, then
				// redraws the edit list and updates the delete count and the select-all box.
				if (selectedItems.contains(songs.get(position))) {
					selectedItems.remove(songs.get(position));
				} else {
					selectedItems.add(songs.get(position));
				}
				dragAdapter.notifyDataSetChanged();
				refreshSelectionState();
			}
		});

		musicAdapter = new DetailSearchAdapter(this, this);
	    dragAdapter = new MusicListDetailAdapter(this, this);
		musicListView.setAdapter(musicAdapter);
		dragListView.setAdapter(dragAdapter);
		musicListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				// Each tap first asks for confirmation in an ad dialog. Confirming switches
				// GlobalState to position 2 and gives the player every song, not just the shown
				// page. position can index songs directly because pageItems always holds the first
				// entries of songs in the same order.
				AdDialog.getInstance().showTwoButtonAdDialog(TabMusicListDetailActivity.this, getString(R.string.play), null, new OnClickListener() {
					@Override
					public void onClick(View v) {
						GlobalState.getInstance().jumpToPosition(2);
						ArrayList<SongInfo> list = new ArrayList<SongInfo>();
						for (int i = 0; i < songs.size(); i++)
							list.add(((PlaybackItem) songs.get(i)).getSong());
						MusicPlayer.getInstance().setPlayList(list);
						MusicPlayer.getInstance().setCurrentIndex(position);
						MusicPlayer.getInstance().playSong(list.get(position));
					}
				}, null);
			}
		});

		musicListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The adapter's image loading pauses while the list flings or is dragged, and
				// resumes once it is idle.
				if (scrollState == SCROLL_STATE_FLING) {//惯性滚动
					musicAdapter.setImagesPaused(true);
				} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {//用户触摸滚动状态
					musicAdapter.setImagesPaused(true);
				} else if (scrollState == SCROLL_STATE_IDLE) {//空闲状态
					musicAdapter.setImagesPaused(false);
					// The redraw runs about 200 ms after the list comes to rest and is posted to
					// uiHandler as message 0, so notifyDataSetChanged runs on the main thread.
					if(!topLoading){
						topLoading = true;
						new Thread(new Runnable() {
							@Override
							public void run() {
								//稍作停顿后再刷新列表
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								uiHandler.sendEmptyMessage(0);
								topLoading = false; 
							}
						}).start();
					}
				}
			}
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {}
		});

		dragListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_FLING) {//惯性滚动
					dragAdapter.setImagesPaused(true);
				} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {//用户触摸滚动状态
					dragAdapter.setImagesPaused(true);
				} else if (scrollState == SCROLL_STATE_IDLE) {//空闲状态
					dragAdapter.setImagesPaused(false);
					if(!bottomLoading){
						bottomLoading = true;
						new Thread(new Runnable() {
							@Override
							public void run() {
								//稍作停顿后再刷新列表
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								uiHandler.sendEmptyMessage(1);
								bottomLoading = false; 
							}
						}).start();
					}
				}
			}
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {}
		});
		
		 
		// Assigned before onCreate returns, so it exists before any scroll callback can post to
		// it. Message 0 redraws the normal list, message 1 the edit list, and any other code is
		// ignored.
		uiHandler= new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					musicAdapter.notifyDataSetChanged();
					break;
				case 1:
					dragAdapter.notifyDataSetChanged();
					break;
					
				}
			}
		};
 

		playlistManager = new LocalDataLogicImpl();
		// selectedItems must exist before refreshSelectionState, which reads its size; songs is
		// still null here, so the select-all box is left untouched.
		selectedItems = new ArrayList();
		refreshSelectionState();
	}
	Handler uiHandler;

	@Override
	protected void onResume() {
		super.onResume();
		GlobalState.getInstance().setAutoLoad(true);
		// The playlist is re-read on every resume so returning here shows current contents. Two
		// stored names get a display title; any other name is shown as is.
		playlist = GlobalState.getInstance().getPlaylist();
		titleView.setText(playlist.getName());
		if(playlist.getName().equals(this.getString(R.string.defalut_playlist1))){
			titleView.setText(this.getString(R.string.defalut_playlist));
		}
		if(playlist.getName().equals(this.getString(R.string.download_list1))){
			titleView.setText(this.getString(R.string.download_list));
		}
		loadSongs();
	
	}

	@Override
	public void onBackPressed() {
		// Unlike BaseActivity, this never shows the exit dialog; when GlobalState is not loaded,
		// it is sent to position -1 instead.
		if (GlobalState.getInstance().isLoaded()) {
			GlobalState.getInstance().refreshView();
		} else {
			GlobalState.getInstance().jumpToPosition(-1);
		}
	}

	/**
	 * Opens TabMusicListActivity with a one-song list under "data_key" to add it to a playlist.
	 */
	void addToPlayList(SongInfo song) {
		ArrayList list = new ArrayList();
		list.add(song);
		Intent intent = new Intent(this, TabMusicListActivity.class);
		intent.putExtra("data_key", list);
		startActivity(intent);
	}

	/**
	 * Fetches the playlist's songs and rebuilds both lists; drag, delete and resume all end by
	 * calling it. On failure, open dialogs are dismissed and a new dialog offers a retry that
	 * calls loadSongs again.
	 */
	final void loadSongs() {
		playlistManager.loadPlaylistSongs(this, playlist, new LoadCallback() {
			@Override
			public void onError(Result result) {
				DialogHelper.dismissAll();
				DialogHelper.createDialog(TabMusicListDetailActivity.this, TabMusicListDetailActivity.this.getString(R.string.app_name), TabMusicListDetailActivity.this.getString(R.string.get_data_fail), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadSongs();
					}
				}).show();
			}
			@Override
			public void onCancel() {}
			@Override
			public void onComplete(HashMap data) {
				// The songs arrive under "data_key" and may be null, which is then handled like an
				// empty list.
				songs = (ArrayList) data.get("data_key");

				// 请求回歌曲信息时就加载布局显示
				 
				if (pageItems == null)
					pageItems = new ArrayList();
				// Each load restarts paging: pageItems is reset to at most the first ten songs, so
				// 23 songs give 10 rows until more_layout is tapped.
				pageItems.clear();
				if (songs != null) {
					// 第一次分页显示10条歌曲
					int s = songs.size() <= 10 ? songs.size() : 10;
					for (int i = 0; i < s; i++) {
						pageItems.add(songs.get(i));
					}
				}
				 musicAdapter.setItems(pageItems);
				musicAdapter.notifyDataSetChanged();
				// The edit list always receives the full song list, never a page of it.
				dragAdapter.setItems(songs);
				dragAdapter.notifyDataSetChanged();
				if (songs == null || songs.size() == 0) {
					promptText.setVisibility(View.VISIBLE);
				} else {
					promptText.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right_btn:
				// Entering edit mode clears any old selection and resets the delete count. Leaving
				// it keeps selectedItems as they are, and the next entry clears them.
				boolean flag = !editMode;
				if (flag) {//选中状态
					selectedItems.clear();
					refreshSelectionState();
					rightButton.setText(getString(R.string.compelete));
					normalLayout.setVisibility(View.GONE);
					editLayout.setVisibility(View.VISIBLE);
					editMode = true;
					musicAdapter.notifyDataSetChanged();
					dragAdapter.notifyDataSetChanged();
				} else {
					rightButton.setText(getString(R.string.edit));
					editLayout.setVisibility(View.GONE);
					normalLayout.setVisibility(View.VISIBLE);
					editMode = false;
					dragAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.left_btn:
				// The back arrow calls GlobalState.refresh and does not go through onBackPressed.
				GlobalState.getInstance().refresh();
				break;
			case R.id.del_btn:
				deleteSelected();
				break;
			case R.id.check_box://全选按钮
				
				// The check box has already toggled when onClick runs, so its new state decides
				// whether to clear the selection or select every song.
				if (!selectAllCheckBox.isChecked()) {
					//不选中的话，清空
					selectedItems.clear();
				} else {
					//选择的话，把数据全部添加；
					selectedItems.clear();
					selectedItems.addAll(songs);
				}
				dragAdapter.notifyDataSetChanged();
				refreshSelectionState();
				selectAllCheckBox.setChecked(selectAllCheckBox.isChecked());
				break;
			case R.id.more_layout:
				//刷新列表
				int pageCount = 10;
				// Nothing is added once pageItems covers all of songs, or when no load has
				// returned songs yet.
				if (null == songs || pageItems.size() >= songs.size()) {
					Toast.makeText(this, getString(R.string.no_more), Toast.LENGTH_SHORT).show();
					return;
				}
				// 判断与已经加载的集合大小相差是否满10条，没满10条则只加载剩下的
				int fill = songs.size() - pageItems.size() < pageCount ? songs.size() - pageItems.size() : pageCount;
				// fill is the smaller of the remaining count and ten: with 23 songs, taps grow the
				// page from 10 to 20, then from 20 to 23, and a further tap shows no_more.
				int begin = pageItems.size();
				for (int i = begin; i < begin + fill; i++) {
					pageItems.add(songs.get(i));
				}
				musicAdapter.setItems(pageItems);
				musicAdapter.notifyDataSetChanged();
				dragAdapter.setItems(songs);
				dragAdapter.notifyDataSetChanged();
				break;
		}
	}
	
	/** 更新编辑的状态 */
	final void refreshSelectionState() {
		// Shows the count, such as the delete label followed by "(3)". The box is ticked only when
		// the selection is the same size as songs, and left as it is while songs is null.
		deleteButton.setText(getString(R.string.delete) + "(" + selectedItems.size() + ")");
		if (selectedItems != null && songs != null) {
			if (selectedItems.size() == songs.size()) {
				selectAllCheckBox.setChecked(true);
			} else {
				selectAllCheckBox.setChecked(false);
			}
		}
	}

	/**
	 * An empty selection only shows a toast; otherwise removal waits for confirmation in the ad
	 * dialog.
	 */
	final void deleteSelected() {
		//删除选择的项
		if (selectedItems.size() == 0) {
			Toast.makeText(this, getString(R.string.no_choose_data), Toast.LENGTH_SHORT).show();
		} else {
			AdDialog.getInstance().showTwoButtonAdDialog(this, getString(R.string.delete), null, new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeSelectedSongs();
				}
			}, null);
		}
	}

	private void removeSelectedSongs() {
		// Copies the selection as PlaybackItem entries for removeSongsAt.
		ArrayList<PlaybackItem> list = new ArrayList<PlaybackItem>();
		for (int i = 0; i < selectedItems.size(); i++)
			list.add((PlaybackItem) selectedItems.get(i));
	 
		playlistManager.removeSongsAt(TabMusicListDetailActivity.this, list, playlist, new LoadCallback() {
			@Override
			public void onError(Result result) {
				// A failure offers a retry that runs the whole removal again with whatever
				// selectedItems holds at that moment.
				DialogHelper.dismissAll();
				DialogHelper.createDialog(TabMusicListDetailActivity.this, TabMusicListDetailActivity.this.getString(R.string.app_name), TabMusicListDetailActivity.this.getString(R.string.ope_fail), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeSelectedSongs();
					}
				}).show();
			}

			@Override
			public void onComplete(HashMap playlist) {

				Toast.makeText(TabMusicListDetailActivity.this, getString(R.string.done), Toast.LENGTH_SHORT).show();
				// On success the selection is emptied and the delete count reset before the
				// playlist is reloaded.
				selectedItems.clear();
				refreshSelectionState();
				loadSongs();
			}

			@Override
			public void onCancel() {

			}
		});
	}

}
