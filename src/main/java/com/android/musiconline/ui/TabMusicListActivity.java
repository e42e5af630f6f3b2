/*
 * Shows the stored playlists in a list and works in two modes, chosen by whether the intent
 * carries a serialized list under "data_key". In browse mode a tapped playlist is stored in
 * GlobalState before jumping to position 5. In add mode the passed songs are added to the tapped
 * playlist and the activity finishes. The right button toggles edit mode, where taps fill
 * selectedItems and the operation bar offers select-all and delete; updateSelectionState keeps the
 * delete count and checkbox in step. Data comes from LocalDataLogicImpl through LoadCallback, and
 * each successful create, add or delete, plus every onResume, calls loadPlaylists, which replaces
 * the adapter's items.
 */
package com.android.musiconline.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.musiconline.ads.AdDialog;
import com.android.musiconline.callback.FadeInListener;
import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.customView.MarqueeTextView;
import com.android.musiconline.data.LocalDataLogicImpl;
import com.android.musiconline.error.Result;
import com.android.musiconline.service.MusicService;
import com.android.musiconline.model.SearchResult;
import com.android.musiconline.points.GlobalState;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class TabMusicListActivity extends BaseActivity implements View.OnClickListener {
	private ImageView leftButton;
	private MarqueeTextView titleView;
	private Button rightButton;
	
	private ListView listView; // 展示播放列表
	private View operationBar, newFolderLayout; // 删除按钮底栏
	private TextView deleteButton; // 删除按钮
	private CheckBox checkBox; // 全选按钮
	
	ArrayList passedItems; // 当传递过来的播放列表，不为空时，表示新增歌曲至现有的播放列表
	/**
	 * Set once in onCreate when the "data_key" extra is present; it decides what a row tap, the
	 * left button and back do.
	 */
	boolean hasPassedData = false;
	/**
	 * Decides whether a row tap toggles selection or opens or fills a playlist.
	 */
	boolean editMode = false;
	
	PlayListAdapter adapter;
	MusicService playlistService;
	/**
	 * Latest list from loadPlaylists, null until the first load completes; list positions index
	 * straight into it.
	 */
	ArrayList playlists;
	ArrayList selectedItems; // 在编辑模式下，选中的播放列表
	
	DisplayImageOptions imageOptions;
    ImageLoadingListener fadeInListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_music_list);
		playlistService = new LocalDataLogicImpl();
		selectedItems = new ArrayList();
		
		// A missing extra gives null, which leaves the activity in browse mode.
		@SuppressWarnings("unchecked")
		ArrayList temp = (ArrayList)this.getIntent().getSerializableExtra("data_key");
		passedItems = temp;
		if(passedItems != null)
			hasPassedData = true;
		
		fadeInListener = new FadeInListener();
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
		
		leftButton = (ImageView)findViewById(R.id.left_btn);
		titleView = (MarqueeTextView)findViewById(R.id.title);
		rightButton = (Button)findViewById(R.id.right_btn);
		// The side navigation icon is set only in browse mode; in add mode the left button instead
		// finishes the activity.
		if (!hasPassedData)
		   leftButton.setImageResource(R.drawable.nav_button_side);
		
		titleView.setText(getString(R.string.playlist));
		rightButton.setText(getString(R.string.edit));
		
		listView = (ListView)findViewById(R.id.grid_view);
		
		operationBar = findViewById(R.id.operation_bar_layout);
		checkBox = (CheckBox)findViewById(R.id.check_box);
		deleteButton = (TextView)findViewById(R.id.del_btn);
		
		newFolderLayout = findViewById(R.id.new_folder_layout);
		newFolderLayout.setOnClickListener(this);
		
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		checkBox.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
	    adapter = new PlayListAdapter(this, TabMusicListActivity.this);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				    // The default playlist, matched by its name against a string resource, can
				    // never be selected, so it can never be deleted.
				    if (editMode) {
						SearchResult selectedItem = (SearchResult)playlists.get(position);
						if (selectedItem.getName().equals(getString(R.string.defalut_playlist1)))
							return;
						
						// A second tap on a selected row unselects it; contains and remove go
						// through the list's equals comparison.
						if(selectedItems.contains(selectedItem)) {
							selectedItems.remove(selectedItem);
						} else {
							selectedItems.add(selectedItem);
						}
						
						// Rows are redrawn to show the new selection, then the delete count and
						// select-all box are refreshed.
						adapter.notifyDataSetChanged();
						updateSelectionState();
					} else {
						if (!hasPassedData) {
							GlobalState.getInstance().setPlaylist((SearchResult)playlists.get(position));
							GlobalState.getInstance().jumpToPosition(5);
							
						} else {
							// Add mode: the passed songs go into the tapped playlist.
							addToPlaylist((SearchResult)playlists.get(position));
						}
					}
			}
	    });
	    // playlists is still null here, so this only sets the delete label to a count of 0.
	    updateSelectionState();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up playlist changes made while this screen was hidden.
		GlobalState.getInstance().setAutoLoad(true);
		loadPlaylists();
	}
	
	@Override
	public void onBackPressed() {
		// In add mode back closes this screen rather than going through the base activity's
		// handling.
		if (hasPassedData) {
			finish();
		} else {
		    super.onBackPressed();
		}
	}
	
	/**
	 * loadPlaylists delivers the playlists under "data_key" in onComplete. The adapter's
	 * items are replaced as a whole on each load.
	 */
	final void loadPlaylists() {
		playlistService.loadPlaylists(this, new LoadCallback() {
			@Override
			public void onError(Result result) {
				// Open dialogs are dismissed first so retry dialogs don't stack; the dialog's
				// button reloads again, which repeats for as long as loading fails.
				DialogHelper.dismissAll();
				DialogHelper.createDialog(TabMusicListActivity.this, getString(R.string.app_name),
						getString(R.string.get_data_fail), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								loadPlaylists();
							}
				}).show();
			}

			@Override
			public void onComplete(HashMap map) {
				// The map's list is kept by reference and handed to the adapter, so both read the
				// same list.
				playlists = (ArrayList)map.get("data_key");
				if (hasPassedData) {
					for(int i=0; i<playlists.size(); i++) {
						playlists.get(i);
					}
				}
				adapter.setItems(playlists);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onCancel() {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		  case R.id.new_folder_layout:
			  // Prompt for a new playlist name using an EditText built in code.
			  final AlertDialog.Builder builder = new AlertDialog.Builder(TabMusicListActivity.this);
			  builder.setTitle(getString(R.string.add_playlist));
			  final EditText text;
			  text = new EditText(TabMusicListActivity.this);
			  text.setHint(R.string.input_name_prompt);
			  builder.setView(text);
			  builder.setPositiveButton(getString(R.string.confirm),
					  new DialogInterface.OnClickListener() {
		  					@Override
		  					public void onClick(DialogInterface dialog, int which) {
		  						// An empty name only shows a toast; no playlist is created.
		  						if (text.getText() == null || text.getText().toString().equals("")) {
		  							Toast.makeText(TabMusicListActivity.this, R.string.name_not_null, Toast.LENGTH_SHORT).show();
		  						} else {
		  						    
		  							// A new playlist starts with a song count of 0.
		  							SearchResult searchResult = new SearchResult();
		  							searchResult.setCount(0);
		  							searchResult.setName(text.getText().toString());
		  							playlistService.addPlaylist(TabMusicListActivity.this, searchResult, new LoadCallback() {
		  								@Override
		  								public void onError(Result result) {
		  									// Code -102 shows the playlist-exists message; any
		  									// other code shows the generic failure message.
		  									if (result.getCode() == -102) {
		  										Toast.makeText(TabMusicListActivity.this, getString(R.string.palylist_exist), Toast.LENGTH_SHORT).show();
		  									} else {
		  										Toast.makeText(TabMusicListActivity.this, getString(R.string.fail), Toast.LENGTH_SHORT).show();
		  									}
		  								}
		
		  								@Override
		  								public void onComplete(HashMap map) {
		  									Toast.makeText(TabMusicListActivity.this, getString(R.string.done), Toast.LENGTH_SHORT).show();
		  									// Reload so the created playlist appears in the list.
		  									loadPlaylists();
		  								}
		
		  								@Override
		  								public void onCancel() {
		  									
		  								}
		  							});
		  						}
		  					}
			            });
			  builder.setNegativeButton(getString(R.string.cancel), null);
			  builder.create().show();  
		      break;
		  case R.id.right_btn:
			  // Entering edit mode clears any earlier selection, see setEditMode.
			  setEditMode(!editMode);
			  break;
		  case R.id.left_btn:
			  if (!hasPassedData) {
			     GlobalState.getInstance().refresh();
			  } else {
				  finish();
			  }
			  
			  break;
		  case R.id.check_box:
			  toggleSelectAll();
			  break;
		  case R.id.del_btn:
			  // With nothing selected, a toast is shown and no confirmation dialog opens.
			  if (selectedItems.size() == 0) {
 				 Toast.makeText(this, getString(R.string.no_choose_data), Toast.LENGTH_SHORT).show();
 				 break;
 			  }
			  
	          // The delete runs only from the dialog's confirm click; the other button has no
	          // listener.
	          AdDialog.getInstance().showTwoButtonAdDialog(TabMusicListActivity.this, getString(R.string.delete), null, new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							deleteSelectedSongs();
						}
					}, null);
			  
			  break;
		}
	}
	
	/**
	 * Adds the whole passedItems list to the playlist add2. Code -101 shows the
	 * already-in-playlist message and closes the screen. Other errors offer a retry that calls
	 * this method again with the same target. Success reloads, reports the count and finishes.
	 * Cancel shows the invite dialog.
	 */
	private void addToPlaylist(final SearchResult add2) {
		playlistService.addSongsAt(TabMusicListActivity.this, passedItems, add2,
				new LoadCallback() {
					@Override
					public void onError(Result result) {
						 if (result.getCode() == -101) {
							 Toast.makeText(TabMusicListActivity.this, getString(R.string.music_exist_inplaylist), Toast.LENGTH_SHORT).show();
							 finish();
						 } else {
							DialogHelper.dismissAll();
							DialogHelper.createDialog(TabMusicListActivity.this, getString(R.string.app_name),
									getString(R.string.ope_fail), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											addToPlaylist(add2);
										}
							}).show();
						}
					}
					

					@Override
					public void onComplete(HashMap map) {
						loadPlaylists();
						// The toast's count is the number of passed songs, for example 3 songs
						// formats 3 into the message.
						Toast.makeText(TabMusicListActivity.this, String.format(getString(R.string.add_toplaylist_done), passedItems.size()), Toast.LENGTH_SHORT).show();
					    finish();
					}
					
					@Override
					public void onCancel() {
						GlobalState.getInstance().showInviteDialog(TabMusicListActivity.this);
					}
		});
	}
	
	private void deleteSelectedSongs()
	{
		// The snapshot keeps later changes to selectedItems out of the list handed to deletePlaylists.
		ArrayList arrs = new ArrayList();
		for (int i=0; i<selectedItems.size(); i++) {
			arrs.add(((SearchResult)selectedItems.get(i)));
		}
		playlistService.deletePlaylists(this, arrs, new LoadCallback() {
			
			@Override
			public void onError(Result result) {
				DialogHelper.dismissAll();
				DialogHelper.createDialog(TabMusicListActivity.this, getString(R.string.app_name),
						getString(R.string.ope_fail), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteSelectedSongs();
							}
				}).show();
			}
			
			@Override
			public void onComplete(HashMap result) {
				Toast.makeText(TabMusicListActivity.this, getString(R.string.done), Toast.LENGTH_SHORT).show();
				// Leaving edit mode hides the operation bar but leaves selectedItems as it is; it
				// is cleared on the next entry.
				setEditMode(false);
				loadPlaylists();
			}
			
			@Override
			public void onCancel() {
				
			}
		});
	}
	
	/**
	 * The CheckBox has already flipped its checked state when this click handler runs, so
	 * isChecked gives the new state.
	 */
	private void toggleSelectAll() {
		if (checkBox.isChecked()) {
			// Select all: copy every playlist, then drop the default one. With 5 playlists
			// including the default, 4 end up selected and updateSelectionState sees 4 == 5 - 1,
			// keeping the box checked.
			selectedItems.clear();
			selectedItems.addAll(playlists);
			
			for(int i=0; i<selectedItems.size(); i++) {
				selectedItems.get(i);
			}
			// Only the first item named as the default is removed; the break stops the loop right
			// after the list changes.
			for(int i=0; i<selectedItems.size(); i++) {
				SearchResult temp = (SearchResult)selectedItems.get(i);
				if (temp.getName().equals(getString(R.string.defalut_playlist1))) {
					selectedItems.remove(temp);
					break;
				}
			}
		} else {
			selectedItems.clear();
		}
		
		adapter.notifyDataSetChanged();
		updateSelectionState();
		checkBox.setChecked(checkBox.isChecked());
	}
	
	final void updateSelectionState() {
		deleteButton.setText(getString(R.string.delete) + "(" + selectedItems.size() + ")");
		// Before the first load completes playlists is null, so only the delete label is updated.
		if (selectedItems == null || playlists == null)
		   return;
		
		// With 7 playlists, the box is checked only when all 6 but the default one are selected.
		if (selectedItems.size() == (playlists.size() - 1)) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
	}
	
	/**
	 * Swaps the new-playlist row for the operation bar and back, then redraws the rows so the
	 * adapter can show them in the new mode.
	 */
	final void setEditMode(boolean enable) {
		if (enable) {
			selectedItems.clear();
			rightButton.setText(getString(R.string.compelete));
			newFolderLayout.setVisibility(View.GONE);
			operationBar.setVisibility(View.VISIBLE);
			editMode = true;
		} else {
			rightButton.setText(getString(R.string.edit));
			operationBar.setVisibility(View.GONE);
			newFolderLayout.setVisibility(View.VISIBLE);
			editMode = false;
		}
		
		adapter.notifyDataSetChanged();
	}
	
}
