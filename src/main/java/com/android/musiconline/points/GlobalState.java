/*
 * Process-wide singleton holding app state: the chosen data source, paging and search values, the
 * current playlist, album and artist, upgrade info, and references to the main and social
 * activities. The data-source and play-enabled values are written to the "config_info" preferences
 * and cached in fields. Other values live only in memory, and reset restores their defaults.
 * Several methods forward to the registered main activity to select tabs or open and close its
 * slider, so setMainActivity must be called before them.
 */
package com.android.musiconline.points;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.musiconline.config.DataSource;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.model.Album;
import com.android.musiconline.model.Artist;
import com.android.musiconline.model.SearchResult;
import com.android.musiconline.ui.EMGetActivity;
import com.android.musiconline.ui.InvitedFriendsActivity;
import com.android.musiconline.ui.MainActivity;
import com.android.musiconline.ui.SocialWebActivity;
import com.android.musiconline.upgrade.UpgradeInfo;
import com.mmd.jpbest.R;

public final class GlobalState {
	/**
	 * 描述：全局状态类
	 */
	private static GlobalState instance = null;
	
	/** 单例模式，获取实例对象 */
	public static GlobalState getInstance() {
		if (instance == null) {
			instance = new GlobalState();
		}
		return instance;
	}
	
	private GlobalState() {
		
	}
	
	/**
	 * Cached source; null until getDataSource reads the stored preference.
	 */
	private DataSource dataSource = null;
	/**
	 * Needed to reach preferences; while it is null, getDataSource uses the default and
	 * setDataSource keeps the choice in memory only.
	 */
	private Context appContext;
	
	private int pageSize = 30;
	/**
	 * Stays 0 unless savePlayEnabled stores another value; playSong in the play service blocks
	 * online playback while it is 0.
	 */
	private int playEnabled = 0;
	private boolean autoLoad = true;
	/**
	 * Tab that jumpToPosition selects when passed -1.
	 */
	private int defaultPosition = 0;
	private MainActivity mainActivity;
	private SocialWebActivity socialActivity;
	private SearchResult playlist;
	private Album album;
	private Artist tagList;
	private UpgradeInfo upgradeInfo;
	private int pageIndex = 0;
	private String keyword = null;
	
	private boolean inviting = false;
	private boolean enabled = true;
	
	/** 重置全局状态 */
	public void reset() {
		// Restores the defaults and finishes any open social activity, but keeps the main activity
		// and app context; playEnabled returns to 0 in memory while its stored preference is left
		// alone.
		dataSource = null;
		pageSize = 30;
		playEnabled = 0;
		autoLoad = true;
		defaultPosition = 0;
		inviting = false;
		enabled = true;
		
		playlist = null;
		album = null;
		tagList = null;
		upgradeInfo = null;
		pageIndex = 0;
		keyword = null;
		if (socialActivity != null) {
			socialActivity.finish();
		}
		socialActivity = null;
	}
	
	public DataSource getDataSource() {
		// Resolved once from the "data_type" preference: 1, 2 and 3 select the three sources in
		// the switch, and a missing preference, a missing context or an unknown value all give the
		// source for 3.
		if (dataSource == null) {
			int state = 3; 
			if (appContext != null) {
				SharedPreferences mPreferences = appContext.getSharedPreferences("config_info", Context.MODE_PRIVATE);
				state = mPreferences.getInt("data_type", 3);
			}
			switch (state) {
			case 1:
				dataSource = DataSource.DATA_XIAMI;
				break;
			case 2:
				dataSource = DataSource.DATA_KUWO;
				break;
			case 3:
				dataSource = DataSource.DATA_DUOMI;
				break;
			default:
				dataSource = DataSource.DATA_DUOMI;
				break;
			}
		}
		return dataSource;
	}
	
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
		// Stores the inverse of getDataSource's mapping, so the choice survives restarts; commit
		// writes synchronously.
		if (appContext != null) {
			SharedPreferences mPreferences = appContext.getSharedPreferences("config_info", Context.MODE_PRIVATE);
			SharedPreferences.Editor mEditor = mPreferences.edit();
			int state = 3; 
			switch (dataSource) {
			case DATA_XIAMI:
				state = 1;
				break;
			case DATA_KUWO:
				state = 2;
				break;
			case DATA_DUOMI:
				state = 3;
				break;
			default:
				break;
			}
			mEditor.putInt("data_type", state);
			mEditor.commit();
		}
	}
	
	public String getDataSourceCode() {
		// Fills the cache first, then maps the source to its two-letter code; an unmapped source
		// gives "xm".
		if (dataSource == null) {
			getDataSource();
		}
		String dataSourceString = "xm";
		switch (dataSource) {
		case DATA_XIAMI:
			dataSourceString = "xm";
			break;
		case DATA_KUWO:
			dataSourceString = "kw";
			break;
		case DATA_DUOMI:
			dataSourceString = "dm";
			break;
		default:
			dataSourceString = "xm";
			break;
		}
		return dataSourceString;
	}
	
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setDefaultPosition(int defaultPosition) {
		this.defaultPosition = defaultPosition;;
	}
	public boolean isAutoLoad() {
		return autoLoad;
	}
	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}
	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	public MainActivity getMainActivity() {
		return mainActivity;
	}
	public SearchResult getPlaylist() {
		return playlist;
	}
	public void setPlaylist(SearchResult playlist) {
		this.playlist = playlist;
	}
	public Album getAlbum() {
		return album;
	}
	public void setAlbum(Album album) {
		this.album = album;
	}
	public Artist getTagList() {
		return tagList;
	}
	public void setTagList(Artist tagList) {
		this.tagList = tagList;
	}
	public boolean isInviting() {
		return inviting;
	}

	public void setInviting(boolean value) {
		inviting = value;
	}	
	
	public void jumpToPosition(int position) {
		// -1 means use the position set through setDefaultPosition.
		if (position != -1) {
			mainActivity.selectTab(position);
		} else {
			mainActivity.selectTab(defaultPosition);
		}
	}
	
	/** 打开侧滑窗口  */
	public void refresh() {
		mainActivity.openSlider();
	}
	
	/**
	 * Closes the slider that refresh opens; reloadView below hides the pop background.
	 */
	public void refreshView() {
		mainActivity.closeSlider();
	}
	
	public void reloadView() {
		mainActivity.hidePopBackground();
	}	
	
	/** 判断侧滑窗口是否已经打开  */
	public boolean isLoaded() {
		return mainActivity.isSliderOpen();
	}
	
	public void showInviteDialog(final Context context) {
		// Clears the dialogs tracked by DialogHelper first. The positive button opens the invite
		// screen, the neutral one opens EMGetActivity, and the negative one only dismisses.
		DialogHelper.dismissAll();
		
		String okText = context.getString(R.string.tips_invition);
		String supplement = context.getString(R.string.tips_use_em);
		String cancelText = context.getString(R.string.cancel);
		String title = context.getString(R.string.app_name);
		String message = context.getString(R.string.tips_max);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(title);
		builder.setMessage(message);
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
    			Intent inviteIntent = new Intent(context, InvitedFriendsActivity.class); 
    			context.startActivity(inviteIntent);
            }
        });
        builder.setNeutralButton(supplement, new DialogInterface.OnClickListener() {
        @Override
	        public void onClick(DialogInterface dialog, int which) {
	   			Intent emIntent = new Intent(context, EMGetActivity.class); 
	        	context.startActivity(emIntent);
	        }
        });
        builder.setNegativeButton(cancelText, null);
        
        // create alert dialog
        AlertDialog alertDialog = builder.create();
        
        // show it
        alertDialog.show();
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public UpgradeInfo getUpgradeInfo() {
		return upgradeInfo;
	}
	public void setUpgradeInfo(UpgradeInfo upgradeInfo) {
		this.upgradeInfo = upgradeInfo;
	}
	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public void setSocialActivity(SocialWebActivity socialWebActivity) {
		this.socialActivity = socialWebActivity;
	}
	public int getPlayEnabled() {
		return playEnabled;
	}
    public void savePlayEnabled(Context context, int enabled) {
		// Writes the value to preferences and to the field; getPlayEnabled reads only the field.
		SharedPreferences mPreferences = context.getSharedPreferences("config_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putInt("playEnble_aaa", enabled);
		mEditor.commit();
    	playEnabled = enabled;
    }
}
