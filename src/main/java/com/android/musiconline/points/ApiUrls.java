/*
 * Lazily created singleton whose constructor builds every endpoint string once, from a fixed
 * server base and the LocaleInfo language code. The templates keep %s placeholders for callers to
 * fill.
 */
package com.android.musiconline.points;

public final class ApiUrls {
	/**
	 * 描述：URL配置
	 */
	private static ApiUrls instance = null;
	/**
	 * Holds the same search template, but getSearchUrl returns searchUrl instead.
	 */
	private final String searchUrlTemplate = "http://api.bing.com/osjson.aspx?query=%s";	

	public static ApiUrls getInstance() {
		if (instance == null) {
			instance = new ApiUrls();
		}
		return instance;
	}
	
	private ApiUrls() {
		initUrls();
	}
	
	private String serverBase;

	private String searchUrl;
	
	private String noticeUrl;
	
	private String itunesRankUrl;
	
	private String rankUrlTemplate;
	
	private String itunesRankListUrl;
	
	private String rankListUrl;
		
	/**
	 * Public, so calling it again rebuilds the URLs for the current language. The "us" code uses
	 * the en notice page, and other codes use their own, so "de" gives notice/de.html and a rank
	 * list URL ending in itunes/de.json.
	 */
	public void initUrls() {
		searchUrl = "http://api.bing.com/osjson.aspx?query=%s";
		serverBase = "http://203.0.113.10:8095/";
		if (LocaleInfo.getInstance().getLanguageCode().equals("us")) {
			noticeUrl = serverBase + "notice/en.html";
		} else {
			noticeUrl = serverBase +  "notice/" + LocaleInfo.getInstance().getLanguageCode() + ".html";
		}
		itunesRankUrl = serverBase +  "rank/%s/itunes/" + LocaleInfo.getInstance().getLanguageCode() + "/%s.json";
		itunesRankListUrl = serverBase +  "rank/%s/itunes/" + LocaleInfo.getInstance().getLanguageCode() + ".json";
		rankUrlTemplate = serverBase + "rank/%s/%s/%s.json";
		rankListUrl = serverBase + "rank/%s/%s.json";
	}
	
	public String getNoticeUrl() {
		return noticeUrl;
	}
	
	public String getItunesRankUrl() {
		return itunesRankUrl;
	}
	
	public String getRankUrl() {
		return rankUrlTemplate;
	}

	public String getItunesRankListUrl() {
		return itunesRankListUrl;
	}
	
	public String getRankListUrl() {
		return rankListUrl;
	}

	public String getSearchUrl() {
		return searchUrl;
	}

}
