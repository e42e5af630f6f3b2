/*
 * Search screen with song, album and combined result tabs, plus an artist album tab reached from
 * the combined list. search() empties old results and starts three loads whose callbacks each
 * store a full list and give the adapter a shown prefix of up to 10 items; the last to finish
 * calls updateEmptyPrompt. The more_layout click extends the current tab's prefix by up to 10, and
 * scroll listeners pause image loading until a delayed redraw through uiHandler. Suggestions for
 * the input box are paused by search() and resumed by tapping the box.
 */
package com.android.musiconline.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.musiconline.ads.AdDialog;
import com.android.musiconline.callback.FadeInListener;
import com.android.musiconline.data.LocalDataLogicImpl;
import com.android.musiconline.data.MeNetDataLogicImpl;
import com.android.musiconline.factory.BusinessLogicFactory;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.service.AccountService;
import com.android.musiconline.service.CollectionService;
import com.android.musiconline.service.MusicService;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.utils.ScreenUtil;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class TabSearchActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Latest suggestion strings. SuggestionClickListener reads the tapped position from this list,
	 * and the del_ico click clears it in place.
	 */
	ArrayList suggestions;
	
	/**
	 * Full result lists as delivered by the callbacks. Click listeners index them by list
	 * position, which works because each adapter shows a prefix of the matching list.
	 */
	ArrayList allResults;
	ArrayList songResults;
	ArrayList albumResults;
	ArrayList artistAlbumResults;
	
	/**
	 * Shown prefixes, created by the first callback and then reused; the more_layout click appends
	 * to them in order.
	 */
	ArrayList artistAlbumShown;
	ArrayList allShown;
	ArrayList songShown;
	ArrayList albumShown;
	
	DisplayImageOptions imageOptions;
	ImageLoadingListener fadeInListener;

	/**
	 * Target of the redraw threads' messages; see SearchListHandler.
	 */
	Handler uiHandler;
	
	private TextView allTab;
	private ImageView allInd;
	private TextView albumTab;
	private ImageView albumInd;
	private TextView musicTab;
	private ImageView musicInd;
	EditText inputBox;
	private ImageView searchIco;
	private ImageView delIco;
	TextView promptText;
	private LinearLayout moreLayout;
	
	ListView suggestList;	
	TabSearchAdapter suggestAdapter;	
	private ListView allList;
	SearchResultAdapter allAdapter;
	private ListView musicList;
	SearchResultAdapter musicAdapter;
	private ListView albumList;
	SearchResultAdapter albumAdapter;
	private ListView artistAlbumList;
	SearchResultAdapter artistAlbumAdapter;
	
	/**
	 * Tab indexes, also passed to each SearchResultAdapter; AllResultClickListener selects 3
	 * directly for the artist tab.
	 */
	private final int tabMusic=0;
	private final int tabAlbum=1;
	private final int tabAll=2;
	private final int tabArtist=3;
	private int currentTab=tabMusic;
	
	int pageIndex=0;
	
	/**
	 * searchService runs the three searches and the artist album load, and collectionService adds
	 * songs to the collection.
	 */
	AccountService suggestService;
	CollectionService searchService;
	MusicService collectionService;
	
	/**
	 * Per-search state. suggestionsPaused makes SuggestionsCallback drop results; a Fetched flag
	 * is set when its load ends in success or error, and a Failed flag on error. search() resets
	 * all six of those, and the Scrolling flags keep one redraw thread per list.
	 */
	boolean suggestionsPaused=false;
	boolean albumsFetched=false;
	boolean songsFetched=false;
	boolean allFetched=false;
	boolean albumsFailed=false;
	boolean songsFailed=false;
	boolean allFailed=false;
	boolean allScrolling=false;
	boolean albumScrolling=false;
	boolean songScrolling=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_search);
		allTab=(TextView) findViewById(R.id.all_tab);
		allInd=(ImageView) findViewById(R.id.all_ind);
		albumTab=(TextView) findViewById(R.id.album_tab);
		albumInd=(ImageView) findViewById(R.id.album_ind);
		musicTab=(TextView) findViewById(R.id.music_tab);
		musicInd=(ImageView) findViewById(R.id.music_ind);
		promptText=(TextView) findViewById(R.id.propmt_textview);
		moreLayout=(LinearLayout) findViewById(R.id.more_layout);
				
		suggestList=(ListView) findViewById(R.id.search_think_listview);
		allList=(ListView) findViewById(R.id.all_list_view);
		albumList=(ListView) findViewById(R.id.album_list_view);
		musicList=(ListView) findViewById(R.id.music_list_view);
		artistAlbumList=(ListView) findViewById(R.id.artist_album_list_view);
		
		inputBox=(EditText) findViewById(R.id.input_box);
		searchIco=(ImageView) findViewById(R.id.search_ico);
		delIco=(ImageView) findViewById(R.id.del_ico);
		
		allTab.setOnClickListener(this);
		allInd.setOnClickListener(this);
		albumTab.setOnClickListener(this);
		albumInd.setOnClickListener(this);
		musicTab.setOnClickListener(this);
		musicInd.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		inputBox.setOnClickListener(this);
		searchIco.setOnClickListener(this);
		delIco.setOnClickListener(this);
		
		inputBox.setOnKeyListener(new SearchKeyListener(this));
		inputBox.addTextChangedListener(new SuggestionTextWatcher(this));
		
		suggestAdapter=new TabSearchAdapter(this,this);
		suggestList.setAdapter(suggestAdapter);
		// The last argument is the adapter's tab index: 2 for combined, 1 for albums, 0 for songs
		// and 3 for artist albums, matching the tab constants.
		allAdapter=new SearchResultAdapter(this,this,2);
		allList.setAdapter(allAdapter);
		albumAdapter=new SearchResultAdapter(this,this,1);
		albumList.setAdapter(albumAdapter);
		musicAdapter=new SearchResultAdapter(this,this,0);
		musicList.setAdapter(musicAdapter);
		artistAlbumAdapter=new SearchResultAdapter(this,this,3);
		artistAlbumList.setAdapter(artistAlbumAdapter);
		musicList.setVisibility(View.INVISIBLE);
		albumList.setVisibility(View.INVISIBLE);
		artistAlbumList.setVisibility(View.INVISIBLE);
		
		suggestList.setOnItemClickListener(new SuggestionClickListener(this));
		allList.setOnItemClickListener(new AllResultClickListener(this));
		musicList.setOnItemClickListener(new SongClickListener(this));
		albumList.setOnItemClickListener(new AlbumClickListener(this));
		artistAlbumList.setOnItemClickListener(new ArtistAlbumClickListener(this));
		
		allList.setOnScrollListener(new AllListScrollListener(this));
		albumList.setOnScrollListener(new AlbumListScrollListener(this));
		musicList.setOnScrollListener(new SongListScrollListener(this));

		// This must follow the list lookups because selectTab sets every list's visibility. With
		// no results yet, its updateEmptyPrompt call shows no_data on the song tab.
		selectTab(tabMusic);

		fadeInListener=new FadeInListener();
		// All three image states (loading, empty URI, failure) show default_image, the view is
		// reset before each load, and images are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		pageIndex = ScreenUtil.getScreenSize(getApplicationContext())[0];

		searchService=BusinessLogicFactory.createDataSource();
		suggestService=new MeNetDataLogicImpl();
		collectionService=new LocalDataLogicImpl();
		
		promptText.setText(getString(R.string.no_data));
		
		// A Handler built here with no looper argument binds to the UI thread, where the redraw
		// messages from the worker threads then run.
		uiHandler=new SearchListHandler(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GlobalState.getInstance().setAutoLoad(true);
	}

	/**
	 * Asks whether the song is collected or added to a music list.
	 */
	void onClickListenerImpl(SongInfo song) {
		AdDialog.getInstance().showTwoButtonAdDialog(this, getString(R.string.collection),
				getString(R.string.add_to_playlist), new CollectSongClick(this, song),
				new AddToPlaylistClick(this, song));
	}

	/**
	 * The song rows' collection button is hidden, so it has nothing to do.
	 */
	static void onClickListenerImpl1() {
	}
	/**
	 * Dispatches clicks by view id. Each tab label and its indicator share a case, so either one
	 * selects the tab.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.input_box:
			// Lets SuggestionsCallback show results again after search() paused them.
			suggestionsPaused=false;
			break;
		case R.id.del_ico:
			// Empties the box and the suggestions; if none ever arrived, the adapter receives
			// null.
			inputBox.setText("");
			suggestList.setVisibility(View.GONE);
			if(suggestions!=null)
				suggestions.clear();
			suggestAdapter.setItems(suggestions);
			suggestAdapter.notifyDataSetChanged();
			break;
		case R.id.search_ico:
			search();
			break;
		case R.id.all_tab:
		case R.id.all_ind:
			selectTab(tabAll);
			break;		
		case R.id.album_tab:
		case R.id.album_ind:
			selectTab(tabAlbum);
			break;
		case R.id.music_tab:
		case R.id.music_ind:
			selectTab(tabMusic);
			break;
		case R.id.more_layout:
			// show up to 10 further results of the current tab
			if(currentTab==tabAll){
				// allShown exists whenever allResults does, since the same callback creates both.
				// Example: 25 results with 10 shown give num 10, then num 5, then the no_more
				// toast.
				if(allResults!=null && allShown.size()<allResults.size()){
					int i=allShown.size();
					int num;
					if(allResults.size()-allShown.size()<10){
						num=allResults.size()-allShown.size();
					}else{
						num=10;
					}
					int end=i+num;
					for(;i<end;i++){
						allShown.add(allResults.get(i));
					}
					allAdapter.setItems(allShown);
					allAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(this, getString(R.string.no_more), Toast.LENGTH_SHORT).show();
				}
			}else if(currentTab==tabAlbum){
				// Albums use the same paging. While a new search is loading, albumResults has been
				// cleared, so this check fails and no_more is shown.
				if(albumResults!=null && albumShown.size()<albumResults.size()){
					if(albumShown.size()<(albumResults.size())){
						int i=albumShown.size();
						int num;
						if(albumResults.size()-albumShown.size()<10){
							num=albumResults.size()-albumShown.size();
						}else{
							num=10;
						}
						int end=i+num;
						for(;i<end;i++){
							albumShown.add(albumResults.get(i));
						}
					}else{
						Toast.makeText(this, getString(R.string.no_more), Toast.LENGTH_SHORT).show();
						return;
					}
					albumAdapter.setItems(albumShown);
					albumAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(this, getString(R.string.no_more), Toast.LENGTH_SHORT).show();
				}
			}else if (currentTab == tabMusic) {
				// Songs use the same paging; for example, 14 songs with 10 shown add the last 4.
				if (songResults != null
						&& songShown.size() < songResults.size()) {
					if (songShown.size() < (songResults.size())) {
						int i = songShown.size();
						int num;
						if (songResults.size() - songShown.size() < 10) {
							num = songResults.size() - songShown.size();
						} else {
							num = 10;
						}
						int end = i + num;
						for (; i < end; i++) {
							songShown.add(songResults.get(i));
						}
					} else {
						Toast.makeText(this, getString(R.string.no_more), Toast.LENGTH_SHORT).show();
						return;
					}
					musicAdapter.setItems(songShown);
					musicAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, getString(R.string.no_more), Toast.LENGTH_SHORT).show();
				}
			}else if(currentTab==tabArtist){
				// The artist albums loaded by ArtistAlbumListCallback use the same paging.
				if(artistAlbumResults!=null && artistAlbumShown.size()<artistAlbumResults.size()){
					if(artistAlbumShown.size()<(artistAlbumResults.size())){
						int i=artistAlbumShown.size();
						int num;
						if(artistAlbumResults.size()-artistAlbumShown.size()<10){
							num=artistAlbumResults.size()-artistAlbumShown.size();
						}else{
							num=10;
						}
						int end=i+num;
						for(;i<end;i++){
							artistAlbumShown.add(artistAlbumResults.get(i));
						}
					}else{
						Toast.makeText(this, getString(R.string.no_more), Toast.LENGTH_SHORT).show();
						return;
					}
					artistAlbumAdapter.setItems(artistAlbumShown);
					artistAlbumAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(this, getString(R.string.no_more), Toast.LENGTH_SHORT).show();
				}				
			}
			break;
		}
	}
	
	/**
	 * Starts a search with the current input text. Old full lists are cleared in place and given
	 * to their adapters, so the lists show empty while loading; the shown prefixes are left until
	 * the callbacks clear them.
	 */
	final void search(){
		// The artist tab has no search of its own, so a search started there moves to the song
		// tab.
		if(currentTab==tabArtist){
			selectTab(tabMusic);
		}
		
		// Pausing makes SuggestionsCallback drop late suggestion lists, keeping the hidden list
		// hidden while results load.
		suggestionsPaused=true;
		suggestList.setVisibility(View.GONE);
		promptText.setVisibility(View.VISIBLE);
		promptText.setText(getString(R.string.loading));
		if(albumResults!=null){
			albumResults.clear();
			albumAdapter.setItems(albumResults);
			albumAdapter.notifyDataSetChanged();
		}
		if(songResults!=null){
			songResults.clear();
			musicAdapter.setItems(songResults);
			musicAdapter.notifyDataSetChanged();
		}
		if(allResults!=null){
			allResults.clear();
			allAdapter.setItems(allResults);
			allAdapter.notifyDataSetChanged();
		}
		InputMethodManager inputMethodManager=(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(inputBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		String text=inputBox.getText().toString();
		// These are reset before the three loads start, so updateEmptyPrompt waits for all three
		// callbacks of this search.
		albumsFetched=false;
		songsFetched=false;
		allFetched=false;
		albumsFailed=false;
		songsFailed=false;
		allFailed=false;
		// albums, songs and the combined list load in parallel
		searchService.loadRecommend(text, new AlbumSearchCallback(this));
		searchService.loadSearch(text, new SongSearchCallback(this));
		searchService.loadRank(text, new AllResultsCallback(this));
	}
	
	/**
	 * Shows the prompt for the current tab only. It is hidden first, then set to no_data when that
	 * tab's full list is null or empty, then to error_propmt when its load failed; the error check
	 * runs last, so it wins. Example: a failed song search after an earlier one leaves songResults
	 * cleared, so no_data is set and then replaced. The artist tab has no case and keeps the
	 * prompt hidden.
	 */
	final void updateEmptyPrompt(){
		promptText.setVisibility(View.GONE);
		switch(currentTab){
		case tabMusic:
			if(songResults==null || songResults.size()==0){
				promptText.setVisibility(View.VISIBLE);
				promptText.setText(getString(R.string.no_data));
			}
			if(songsFailed){
				promptText.setVisibility(View.VISIBLE);
				promptText.setText(getString(R.string.error_propmt));
			}
			break;
		case tabAlbum:
			if(albumResults==null || albumResults.size()==0){
				promptText.setVisibility(View.VISIBLE);
				promptText.setText(getString(R.string.no_data));
			}
			if(albumsFailed){
				promptText.setVisibility(View.VISIBLE);
				promptText.setText(getString(R.string.error_propmt));
			}
			break;
		case tabAll:
			if(allResults==null || allResults.size()==0){
				promptText.setVisibility(View.VISIBLE);
				promptText.setText(getString(R.string.no_data));
			}	
			if(allFailed){
				promptText.setVisibility(View.VISIBLE);
				promptText.setText(getString(R.string.error_propmt));
			}
			break;
		}
	}
	
	/**
	 * Records the tab, clears all labels and indicators, and refreshes the prompt. It then
	 * highlights one label and shows exactly one list; the artist tab reuses the combined tab's
	 * label and indicator.
	 */
	final void selectTab(int tabIndex){
		currentTab=tabIndex;
		allTab.setSelected(false);
		allInd.setVisibility(View.INVISIBLE);
		albumTab.setSelected(false);
		albumInd.setVisibility(View.INVISIBLE);
		musicTab.setSelected(false);
		musicInd.setVisibility(View.INVISIBLE);
		// Runs after currentTab is set because updateEmptyPrompt reads it.
		updateEmptyPrompt();

		switch(tabIndex){
		case tabAll:
			allTab.setSelected(true);
			allInd.setVisibility(View.VISIBLE);
			break;
		case tabAlbum:
			albumTab.setSelected(true);
			albumInd.setVisibility(View.VISIBLE);
			break;
		case tabMusic:
			musicTab.setSelected(true);
			musicInd.setVisibility(View.VISIBLE);
			break;
		case tabArtist:
			allTab.setSelected(true);
			allInd.setVisibility(View.VISIBLE);
			break;
		// An unknown index highlights no label and keeps its value in currentTab, but the second
		// switch then shows the song list.
		default:
			tabIndex=tabMusic;
			break;
		}
		// All lists are hidden first so only the chosen one ends visible.
		allList.setVisibility(View.INVISIBLE);
		albumList.setVisibility(View.INVISIBLE);
		musicList.setVisibility(View.INVISIBLE);
		artistAlbumList.setVisibility(View.INVISIBLE);
		switch(tabIndex){
		case tabAll:
			allList.setVisibility(View.VISIBLE);
			break;
		case tabAlbum:
			albumList.setVisibility(View.VISIBLE);
			break;
		case tabMusic:
			musicList.setVisibility(View.VISIBLE);
			break;
		case tabArtist:
			artistAlbumList.setVisibility(View.VISIBLE);
			break;
		}
	}
}
