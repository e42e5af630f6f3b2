/*
 * Shared constants: database table names, the MIME type passed to media scans, input-mode and UI
 * message codes, string keys for settings, labels and passed data, and the names of search engines
 * and parsing sources used as plain strings.
 */
package com.app.examine.tools;

public class StringUtils {
	public static final String TABLE_MUSIC_LIST="music_list";
	public static final String TABLE_MUSIC_LIST_DETAIL="music_list_detail";
	/**
	 * SysMusicDBOpe passes this to MediaScanner.scanFile as the type of a file it scans.
	 */
	public static final String MUISC_TYPE="audio/mp3";
	/**
	 * INPUT_URL and INPUT_SEARCH are distinct int codes, 0 and 1, for the two ways input is taken.
	 */
	public static final int INPUT_URL=0;
	public static final int INPUT_SEARCH=1;
	//ui键值
	public static final int SEARCH_DONE=10;
	public static final String CONFIG_INFO="config_info";
	public static final String START_FLAG="start_flag";
	public static final String FIRST_INTO="first_into";
	public static final String SEARCH_ENGINE="search_engine";
	public static final String HOME_PAGE="home_page";
	public static final String HOME_URL_PAGE="home_url_page";
	public static final String DOWNLOAD_MAX_NUM="download_max_num";
	public static final String PARENT_PATH="parent_path";
	public static final String LIST_NAME="list_name";
	public static final String PLAY_MODEL="play_model";
	//添加标签键值
	public static final String ADD_LABEL_URL="add_label_url";
	public static final String ADD_LABEL_URL_TITLE="add_label_url_title";
	public static final String ADD_PATH_PARENT="add_path_parent";
	public static final String ADD_PATH_DONE="add_path_done";
	public static final String DATA="data";
	public static final String EXCEPTION="exception";

	//搜索引擎
	public static final String YAHOO="Yahoo";
	public static final String GOOGLE="Google";
	public static final String BING="Bing";
	//解析源
	public static final String BEEMP3="BeeMp3";
	public static final String BAIDU="baiduMP3";
	public static final String MP3SKULL="Mp3Skull";
	public static final String DILANDAU="Dilandau";
	public static final String SEARCH_URL="search_url";
}
