/*
 * A TabActivity that hosts six activities as tabs and drives them from its own bottom buttons
 * instead of TabHost indicators. onCreate registers itself with GlobalState and MyApplication,
 * builds the views and tabs, and configures the shared ImageLoader. Child screens reach switchTabs
 * through MyApplication.getMainPage. switchTabs resets every button image, then marks the chosen
 * tab and remembers it unless it is the player or the list detail. onDestroy stops the ads, global
 * state, analytics session, player service, business factory and lyrics parser before the activity
 * goes.
 */
package com.app.examine;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.android.musiconline.ads.AdManager;
import com.android.musiconline.points.ApiUrls;
import com.android.musiconline.points.GlobalState;
import com.app.examine.ilogicfactory.BusinessFactory;
import com.app.examine.service.MusicPlayService;
import com.app.examine.singleinfo.MyApplication;
import com.app.examine.tools.LrcParse;
import com.flurry.android.FlurryAgent;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MainActivity extends TabActivity implements View.OnClickListener{

	//tab button declare
	private View mRankBtn;
	private ImageView mRankView;
	private View mSearchBtn;
	private ImageView mSearchView;
	private View mPlayBtn;
	private ImageView mPlayBtnView;
	private View mCollectionBtn;
	private ImageView mCollectionView;
	private View mListBtn;
	private ImageView mListView;
	
	//pop background layout
	private ImageView mPopBackView;
	
	
	private RelativeLayout tabLayout;
	
	//tab page tags
	public static final String Tab1 = "RANK";
	public static final String Tab2 = "SEARCH";
	public static final String Tab3 = "PLAY";
	public static final String Tab4 = "COLLECTION";
	public static final String Tab5 = "LIST";
	public static final String Tab6 = "LISTDETAIL";
	public static final String Tab7 = "ALBUM";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_main);
		GlobalState.getInstance().setAppContext(this);
		// Registering here lets child tabs call back into switchTabs, as
		// AllMusicActivity.playMusic does with switchTabs(2).
		MyApplication.getInstance().setMainPage(this);
		init();
		initImageLoader();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
			// The URL setup runs again on every resume, not just once in onCreate.
			ApiUrls.getInstance().initUrls();
	}
	
	@Override
	protected void onDestroy() {
		AdManager.getInstance().destroy();
		GlobalState.getInstance().reset();
		FlurryAgent.onEndSession(this);
		Intent service=new Intent(this, MusicPlayService.class);
		// The playback service is stopped explicitly, so music does not outlive the host screen.
		// super.onDestroy runs last, after all teardown.
		stopService(service);
		BusinessFactory.closeFactory();
		LrcParse.clearInstance();
		super.onDestroy();
	}
	private void addAd(){
	}
	
	private void initImageLoader() {
		// Only one size of each image is cached in memory. Loader threads run two below normal
		// priority, disk files are named by MD5, and LIFO loads the most recently requested image
		// first. The disk cache is 50 × 1024 × 1024 = 52,428,800 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.denyCacheImageMultipleSizesInMemory()
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheSize(50 * 1024 * 1024)
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	private void init(){
		tabLayout = (RelativeLayout) findViewById(R.id.tab_layout);
		mRankBtn = findViewById(R.id.rank_btn);
		mRankView = (ImageView) findViewById(R.id.rank_img);
		mSearchBtn = findViewById(R.id.search_btn);
		mSearchView = (ImageView) findViewById(R.id.search_img);
		mPlayBtn = findViewById(R.id.play_btn);
		mPlayBtnView = (ImageView) findViewById(R.id.middle_play_btn);
		mCollectionBtn = findViewById(R.id.collection_btn);
		mCollectionView = (ImageView) findViewById(R.id.collection_img);
		mListBtn = findViewById(R.id.list_btn);
		mListView = (ImageView) findViewById(R.id.list_img);
		mPopBackView = (ImageView) findViewById(R.id.pop_back_bg);
		
		mRankBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mCollectionBtn.setOnClickListener(this);
		mListBtn.setOnClickListener(this);
		setupTab();
	}
	//添加tab菜单
	private void setupTab(){
		// Tabs must be added in this order because switchTabs addresses them by index. The final
		// switchTabs(0) opens RANK and records 0 as the current tab.
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(Tab1)
				.setIndicator(Tab1)
				.setContent(new Intent(this, AllMusicActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(Tab2)
				.setIndicator(Tab2)
				.setContent(new Intent(this, NearMusicActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(Tab3)
				.setIndicator(Tab3)
				.setContent(new Intent(this, PlayingActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(Tab4)
				.setIndicator(Tab4)
				.setContent(new Intent(this, PlayListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(Tab5)
				.setIndicator(Tab5)
				.setContent(new Intent(this, SettingActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(Tab6)
				.setIndicator(Tab6)
				.setContent(new Intent(this, PlayListDetailActivity.class)));
		switchTabs(0);
	}
	
	public void switchTabs(int tabId){
		// -1 means restore the remembered tab. For example, after 3 then 2, switchTabs(-1) returns
		// to 3.
		if(tabId == -1){
			tabId = MyApplication.getInstance().getCurrentTab();
		}
		// The player (2) and list detail (5) are never remembered, so -1 only ever restores one of
		// 0, 1, 3 or 4.
		if(tabId !=2 && tabId !=5){
			MyApplication.getInstance().setCurrentTab(tabId);
		}
		// Every tab image is first reset to its default and the bar is shown. The switch then
		// changes only the chosen tab, so the previous selection is cleared.
		tabLayout.setVisibility(View.VISIBLE);
        mPlayBtnView.setVisibility(View.VISIBLE);
        mRankView.setImageResource(R.drawable.tab_charts_sel);
        mSearchView.setImageResource(R.drawable.tab_near_sel);
        mCollectionView.setImageResource(R.drawable.tab_playlist_sel);
        mListView.setImageResource(R.drawable.tab_more_sel);
        Log.e("","tab->"+tabId);
        switch (tabId) {
            case 0:
            	mRankView.setImageResource(R.drawable.tab_charts_no);
                break;
            case 1:
            	mSearchView.setImageResource(R.drawable.tab_near_no);
                break;
            case 2:
            	// The player tab hides the whole tab bar and the middle play button instead of
            	// marking a button image.
            	tabLayout.setVisibility(View.GONE);
            	mPlayBtnView.setVisibility(View.GONE);
                break;
            case 3:
                mCollectionView.setImageResource(R.drawable.tab_playlist_on);
                break;
            case 4:
            	mListView.setImageResource(R.drawable.tab_more_no);
                break;
            case 5:
            	// List detail marks the collection button, the same image as tab 3.
            	mCollectionView.setImageResource(R.drawable.tab_playlist_on);
                break;
        }
        getTabHost().setCurrentTab(tabId);
	}
	
	
	public void showPopWindowOrNot(boolean show){
		if(show){
			mPopBackView.setVisibility(View.VISIBLE);
		}else{
			mPopBackView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The bottom buttons cover indexes 0 to 4 only. Tab 5 is reached only by code calling
		// switchTabs(5).
		switch (v.getId()) {
		case R.id.rank_btn:
			switchTabs(0);
			break;
		case R.id.search_btn:
			switchTabs(1);
			break;
		case R.id.play_btn:
			switchTabs(2);
			break;
		case R.id.collection_btn:
			switchTabs(3);
			break;
		case R.id.list_btn:
			switchTabs(4);
			break;
		}
	}
	
}
