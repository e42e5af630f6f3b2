/*
 * Shows two tabs of songs, the user's favorites and the songs found on the device, both loaded
 * through a LocalDataLogicImpl that answers via LoadCallback. Favorites arrive in
 * refreshCollection, which stores the full list for the drag-sortable edit list and copies up to
 * ten of them into a paged list for the normal view; the "more" row grows that page ten at a time.
 * Edit mode shows a select-all box and a delete button that share selectedList. Deleting or
 * reordering writes back through the same data object and then reloads the favorites. Tapping a
 * song asks for confirmation and then hands the current tab's whole list to MusicPlayer.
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
import android.widget.FrameLayout;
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
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.play.MusicPlayer;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.utils.AppHelper;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One onClick handles the title buttons, the select-all box, the delete button, the "more" row and
 * both tab headers, told apart by view id.
 */
public class TabCollectionActivity extends BaseActivity implements OnClickListener {
	private ImageView leftButton;
	private MarqueeTextView titleView;
	private Button rightButton;

	/**
	 * 两个模式的顶部layout
	 */
	private View normalLayout;
	private EditText searchInput;
	private View searchButton;
	private ListView mainListView;
	private View editLayout;
	private CheckBox selectAllBox;
	private TextView deleteButton;
	/**
	 * Shown in edit mode: tapping a row toggles its selection, and dragging a row reorders the
	 * favorites.
	 */
	private DragListView collectionListView;
	/**
	 * emptyPrompt appears when the favorites come back null or empty; loadingPrompt shows progress
	 * or failure of the device-song scan.
	 */
	TextView emptyPrompt, loadingPrompt;
	private LinearLayout moreLayout;

	private FrameLayout localLayout, collectionLayout;

	// 上面两个图表的layout及背景的imageview
	private TextView collectionTab;
	private ImageView collectionIndicator;
	private TextView localTab;
	private ImageView localIndicator;
	
	/**
	 * switchTab stores one of these in mode, and the play handlers compare mode with 0 to choose
	 * between collectionList and localList.
	 */
	private final int modeCollection = 0;
	private final int modeLocal = 1;
	/**
	 * Flipped only by the right title button; leaving edit mode keeps selectedList, and entering
	 * it clears it.
	 */
	private boolean editing = false;
	/**
	 * collectionList is the full favorites result, visibleList the first page or pages of it shown
	 * in mainListView, and localList the device songs. selectedList holds the same objects as
	 * collectionList, so contains and remove match them by reference or by equals.
	 */
	ArrayList visibleList, collectionList, localList, selectedList;
	CollectionAdapter collectionAdapter;
	/**
	 * pageAdapter drives mainListView, and localAdapter drives localListView.
	 */
	SearchAdapter localAdapter, pageAdapter;
	private ListView localListView;

	MusicService collectionManager;
	ImageLoadingListener fadeInListener;
	DisplayImageOptions imageOptions;
	/**
	 * Created on the main thread in onCreate; a message with what 0 redraws pageAdapter and one
	 * with what 1 redraws collectionAdapter.
	 */
	Handler uiHandler;

	/**
	 * Each flag allows at most one delayed-redraw thread per list at a time; the thread clears its
	 * flag after posting its message.
	 */
	boolean pageLoading = false, collectionLoading = false;
	int mode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_collection);

		fadeInListener = new FadeInListener();
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		leftButton = (ImageView) findViewById(R.id.left_btn);
		titleView = (MarqueeTextView) findViewById(R.id.title);
		rightButton = (Button) findViewById(R.id.right_btn);

		leftButton.setImageResource(R.drawable.nav_button_side);
		titleView.setText(getString(R.string.tab_music));
		rightButton.setText(getString(R.string.edit));

		moreLayout = (LinearLayout) findViewById(R.id.more_layout);

		normalLayout = findViewById(R.id.layout_01);
		searchInput = (EditText) findViewById(R.id.input_box);
		searchButton = findViewById(R.id.search_btn);
		mainListView = (ListView) findViewById(R.id.list_view_01);

		editLayout = findViewById(R.id.layout_02);
		selectAllBox = (CheckBox) findViewById(R.id.check_box);
		deleteButton = (TextView) findViewById(R.id.del_btn);

		collectionListView = (DragListView) findViewById(R.id.list_view_02);

		emptyPrompt = (TextView) findViewById(R.id.propmt_textview);

		localLayout = (FrameLayout) findViewById(R.id.layout_local);
		collectionLayout = (FrameLayout) findViewById(R.id.layout_collection);

		// 本地提示
		loadingPrompt = (TextView) findViewById(R.id.propmt_textview_02);
		localListView = (ListView) findViewById(R.id.list_local);

		collectionTab = (TextView) findViewById(R.id.music_collection);
		collectionIndicator = (ImageView) findViewById(R.id.music_collection_ind);
		localTab = (TextView) findViewById(R.id.music_local);
		localIndicator = (ImageView) findViewById(R.id.music_local_ind);
		

		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		selectAllBox.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		moreLayout.setOnClickListener(this);
		
		collectionTab.setOnClickListener(this);
		localTab.setOnClickListener(this);
		


		pageAdapter = new SearchAdapter(this, this);
		collectionAdapter = new CollectionAdapter(this, this);
		mainListView.setAdapter(pageAdapter);
		collectionListView.setAdapter(collectionAdapter);

		// 初始化本地音乐
		localAdapter = new SearchAdapter(this, this);
		localListView.setAdapter(localAdapter);

		((DragListView) collectionListView).setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// Toggles the tapped favorite in selectedList; for example, tapping row 2 twice
				// adds and then removes collectionList.get(2). The rows are then redrawn and the
				// delete counter and select-all box are updated.
				if (selectedList.contains(collectionList.get(position))) {
					selectedList.remove(collectionList.get(position));
				} else {
					selectedList.add(collectionList.get(position));
				}
				collectionAdapter.notifyDataSetChanged();
				updateSelection();
			}
		});

		collectionListView.setOnItemDragListener(new OnItemDragListener() {

			@Override
			public void onItemMoved(int moved, int focus) {
				// 设定好要同步的位置
				collectionManager.syncItems(TabCollectionActivity.this, (SongInfo) collectionList.get(moved), (SongInfo)
						collectionList.get(focus), new LoadCallback() {

					@Override
					public void onError(Result result) {
						Toast.makeText(TabCollectionActivity.this, getString(R.string.fail), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(HashMap t) {
						refreshCollection();
					}

					@Override
					public void onCancel() {

					}
				});
			}

		});

		mainListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View childAt, final int position, long arg3) {

				// Nothing plays until the dialog's play button is pressed. It then copies the
				// whole list of the current mode, not just the visible page, sets it as the queue
				// with the tapped position as the index, and plays that song. Because visibleList
				// is a prefix of collectionList, row 3 in collection mode plays
				// collectionList.get(3).
				AdDialog.getInstance().showTwoButtonAdDialog(TabCollectionActivity.this, getString(R.string.play), null, new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						GlobalState.getInstance().jumpToPosition(2);
						ArrayList nowList = new ArrayList();
						
						if(mode==0){
							for (int i = 0; i < collectionList.size(); i++) {
								nowList.add((SongInfo) collectionList.get(i));
							}
						}else{
							for (int i = 0; i < localList.size(); i++) {
								nowList.add((SongInfo) localList.get(i));
							}
						}
						
						MusicPlayer.getInstance().setPlayList(nowList);
						MusicPlayer.getInstance().setCurrentIndex(position);
						MusicPlayer.getInstance().playSong((SongInfo) (nowList.get(position)));
					}
				}, null);
			}
		});
		
		localListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				// Works the same way as the main list's handler: whichever tab is active decides
				// the queue, and the tapped position indexes into it.
				AdDialog.getInstance().showTwoButtonAdDialog(TabCollectionActivity.this, getString(R.string.play), null, new OnClickListener() {

					@Override
					public void onClick(View v) {
						GlobalState.getInstance().jumpToPosition(2);
						ArrayList nowList = new ArrayList();
						
						if(mode==0){
							for (int i = 0; i < collectionList.size(); i++) {
								nowList.add((SongInfo) collectionList.get(i));
							}
						}else{
							for (int i = 0; i < localList.size(); i++) {
								nowList.add((SongInfo) localList.get(i));
							}
						}
						
						MusicPlayer.getInstance().setPlayList(nowList);
						MusicPlayer.getInstance().setCurrentIndex(position);
						MusicPlayer.getInstance().playSong((SongInfo) nowList.get(position));
					}
				}, null);
			}
		});

		mainListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused during a fling or a touch scroll. On becoming idle it
				// resumes, and one redraw is posted 200 ms later through uiHandler so that rows
				// still waiting on images refresh.
				if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
					pageAdapter.setImagesPaused(true);
				} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					pageAdapter.setImagesPaused(true);
				} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					pageAdapter.setImagesPaused(false);
					// Guards against a second idle event starting another thread before the first
					// has posted.
					if (!pageLoading) {
						pageLoading = true;
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								uiHandler.sendEmptyMessage(0);
								pageLoading = false;
							}
						}).start();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		collectionListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Same pause, resume and delayed-redraw logic as the main list, using the
				// collection flag and message 1.
				if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
					collectionAdapter.setImagesPaused(true);
				} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					collectionAdapter.setImagesPaused(true);
				} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					collectionAdapter.setImagesPaused(false);
					if (!collectionLoading) {
						collectionLoading = true;
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								uiHandler.sendEmptyMessage(1);
								collectionLoading = false;
							}
						}).start();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// This is assigned after the scroll listeners are set. That is enough, because scroll
		// callbacks run on the main thread and so cannot arrive while onCreate is still running.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					pageAdapter.notifyDataSetChanged();
					break;
				case 1:
					collectionAdapter.notifyDataSetChanged();
					break;
				}
			}
		};

		collectionManager = new LocalDataLogicImpl();
		selectedList = new ArrayList();

		// Shows the delete counter at zero from the start; the select-all box is left alone
		// because collectionList is still null.
		updateSelection();

		// The prompt stays visible until the device scan finishes. On success it is hidden and the
		// list stored under "data_key" fills the local tab; on error the text changes to a failure
		// message.
		loadingPrompt.setVisibility(View.VISIBLE);
		loadingPrompt.setText(getString(R.string.loading));
		collectionManager.loadDeviceSongs(this, new LoadCallback() {

			@Override
			public void onError(Result result) {
				loadingPrompt.setVisibility(View.VISIBLE);
				loadingPrompt.setText(getString(R.string.get_data_fail));
			}

			@Override
			public void onComplete(HashMap result) {
				loadingPrompt.setVisibility(View.GONE);
				localList = (ArrayList<SongInfo>) result.get("data_key");
				localAdapter.setItems(localList);
				localAdapter.notifyDataSetChanged();
			}

			@Override
			public void onCancel() {

			}
		});

		// Opens on the favorites tab only when the play flag is nonzero and a network is
		// available; otherwise it opens on the local tab.
		if (GlobalState.getInstance().getPlayEnabled() != 0 && AppHelper.getInstance().isNetworkAvailable(this)) {
			switchTab(modeCollection);
		} else {
			switchTab(modeLocal);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Favorites are reloaded on resume only when the GlobalState enabled flag is set, and that
		// flag is then cleared, so later resumes skip the reload until something sets it again.
		GlobalState.getInstance().setAutoLoad(true);
		if (GlobalState.getInstance().isEnabled()) {
			refreshCollection();
			GlobalState.getInstance().setEnabled(false);
		}
	}

	/**
	 * On error, the dialog's button calls this method again, so a failed load can be retried as
	 * many times as needed.
	 */
	final void refreshCollection() {
		emptyPrompt.setVisibility(View.GONE);
		// 收藏刷新
		collectionManager.loadFavorites(this, new LoadCallback() {

			@Override
			public void onError(Result result) {
				DialogHelper.createDialog(TabCollectionActivity.this, getString(R.string.app_name), getString(R.string.get_data_fail), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						refreshCollection();
					}
				}).show();
			}

			@Override
			public void onComplete(HashMap result) {
				// collectionList is replaced on every load. visibleList is created once and then
				// cleared and refilled, so pageAdapter always keeps the same list object.
				collectionList = (ArrayList<SongInfo>) result.get("data_key");
				if (collectionList == null || collectionList.size() == 0) {
					emptyPrompt.setVisibility(View.VISIBLE);
				} else {
					emptyPrompt.setVisibility(View.GONE);
				}

				if (visibleList == null) {
					visibleList = new ArrayList<SongInfo>();
				}

				visibleList.clear();

				if (collectionList != null) {
					// The first page is capped at ten: 23 favorites give 10 visible rows, and 4
					// favorites give 4.
					int pageCount = 10;
					if (collectionList.size() <= 10) {
						pageCount = collectionList.size();
					}
					for (int i = 0; i < pageCount; i++) {
						visibleList.add(collectionList.get(i));
					}
				}

				pageAdapter.setItems(visibleList);
				pageAdapter.notifyDataSetChanged();

				// The edit list always gets the full favorites, even if null.
				collectionAdapter.setItems(collectionList);
				collectionAdapter.notifyDataSetChanged();
			}

			@Override
			public void onCancel() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			boolean enabled;
			// enabled is simply the inverse of editing, so each press switches between the two
			// modes.
			if (!editing) {
				enabled = true;
			} else {
				enabled = false;
			}

			if (enabled) {
				// 清空之前的选择
				selectedList.clear();
				updateSelection();
				rightButton.setText(getString(R.string.compelete));
				normalLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.VISIBLE);
				editing = true;
			} else {
				rightButton.setText(getString(R.string.edit));
				editLayout.setVisibility(View.GONE);
				normalLayout.setVisibility(View.VISIBLE);
				editing = false;
			}
			// Both adapters are told to redraw so the rows can show the mode that was just
			// entered.
			pageAdapter.notifyDataSetChanged();
			collectionAdapter.notifyDataSetChanged();

			break;
		case R.id.more_layout:
			// 点击展开更多
			if (collectionList == null || visibleList.size() >= collectionList.size()) {
				Toast.makeText(TabCollectionActivity.this, getString(R.string.no_more), Toast.LENGTH_SHORT).show();
			} else {

				// Adds at most ten more rows. With 23 favorites and 10 shown, it appends indices
				// 10 to 19; the next tap appends 20 to 22; after that the "no more" toast appears.
				int pageCount = 10;
				if (collectionList.size() - visibleList.size() < 10) {
					pageCount = collectionList.size() - visibleList.size();
				}

				int start = visibleList.size();

				for (int i = start; i < start + pageCount; i++) {
					visibleList.add(collectionList.get(i));
				}
				pageAdapter.setItems(visibleList);
				pageAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.left_btn:
			GlobalState.getInstance().refresh();
			break;
		case R.id.check_box:
			// By the time onClick runs, isChecked already reflects the new state: unchecked clears
			// the selection, and checked selects every loaded favorite.
			if (!selectAllBox.isChecked()) {
				selectedList.clear();
			} else {
				selectedList.clear();
				// Nothing is selected while the collection has not loaded.
				if (collectionList != null)
					selectedList.addAll(collectionList);
			}
			collectionAdapter.notifyDataSetChanged();
			updateSelection();
			// updateSelection has already set the box to match the list sizes; this line sets it
			// to its own current value.
			selectAllBox.setChecked(selectAllBox.isChecked());

			break;
		case R.id.del_btn:
			confirmDelete();
			break;
		case R.id.music_collection:
			// 点击歌单选项卡
			switchTab(modeCollection);
			break;
		case R.id.music_local:
			// 点击本地音乐
			switchTab(modeLocal);
			break;
		default:
			break;
		}
	}
	
	// 选择tab标签，上方还有两个文本，一个是collection，一个是local
		private void switchTab(int tab) {
			// mode is stored before validation. A value other than the two modes leaves the tab
			// headers unchanged and falls through to showing the collection layout.
			mode = tab;
			switch (tab) {
			case modeCollection:
				collectionTab.setSelected(true);
				collectionIndicator.setVisibility(View.VISIBLE);
				localTab.setSelected(false);
				localIndicator.setVisibility(View.INVISIBLE);
				
				// 显示编辑等按钮
				rightButton.setVisibility(View.VISIBLE);
				
				break;
			case modeLocal:
				collectionTab.setSelected(false);
				collectionIndicator.setVisibility(View.INVISIBLE);
				localTab.setSelected(true);
				localIndicator.setVisibility(View.VISIBLE);
				
				// 隐藏编辑等按钮
				rightButton.setVisibility(View.INVISIBLE);
				
				break;
			default:
				tab = modeCollection;
				break;
			}

			

			switch (tab) {
			case modeCollection:
				collectionLayout.setVisibility(View.VISIBLE);
				localLayout.setVisibility(View.GONE);
				break;
			case modeLocal:
				collectionLayout.setVisibility(View.GONE);
				localLayout.setVisibility(View.VISIBLE);
				break;
			}

		}


	final void updateSelection() {
		// The delete label is followed by the count in parentheses, for example the label plus
		// "(3)" when three songs are selected.
		deleteButton.setText(getString(R.string.delete) + "(" + selectedList.size() + ")");
		if (selectedList != null && collectionList != null) {
			// Equal sizes mark the box as checked, including when both lists are empty.
			if (selectedList.size() == collectionList.size()) {
				selectAllBox.setChecked(true);
			} else {
				selectAllBox.setChecked(false);
			}
		}
	}

	/**
	 * Wraps a single song in an ArrayList so it can travel as a Serializable extra under
	 * "data_key" to TabMusicListActivity.
	 */
	void openMusicList(SongInfo song) {
		ArrayList list = new ArrayList();
		list.add(song);
		Intent intent = new Intent(this, TabMusicListActivity.class);
		intent.putExtra("data_key", list);
		startActivity(intent);
	}

	final void confirmDelete() {
		// An empty selection only shows a toast; otherwise nothing is deleted until the dialog's
		// delete button is pressed.
		if (selectedList.size() == 0) {
			Toast.makeText(TabCollectionActivity.this, getString(R.string.no_choose_data), Toast.LENGTH_SHORT).show();
		} else {
			AdDialog.getInstance().showTwoButtonAdDialog(TabCollectionActivity.this, getString(R.string.delete), null, new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					deleteSelected();
				}
			}, null);
		}
	}

	private void deleteSelected() {
		// The selection is copied so that deleteSongs gets its own list.
		ArrayList deleteList = new ArrayList();
		for (int i = 0; i < selectedList.size(); i++) {
			deleteList.add((SongInfo) selectedList.get(i));
		}
		// 删除逻辑
		collectionManager.deleteSongs(TabCollectionActivity.this, deleteList, new LoadCallback() {

			@Override
			public void onError(Result result) {
				
				DialogHelper.createDialog(TabCollectionActivity.this, getString(R.string.app_name), getString(R.string.ope_fail), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						deleteSelected();
					}
				}).show();
			}

			@Override
			public void onComplete(HashMap result) {
				// 完成操作，重新刷新自建歌单
				Toast.makeText(TabCollectionActivity.this, getString(R.string.done), Toast.LENGTH_SHORT).show();
				selectedList.clear();
				updateSelection();
				refreshCollection();
			}

			@Override
			public void onCancel() {

			}
		});
	}

}
