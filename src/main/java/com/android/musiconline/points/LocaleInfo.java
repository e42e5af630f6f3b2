/*
 * Singleton that maps the device language to the short code used in ApiUrls paths: zh, de, es, fr,
 * ja and pt prefixes give tw, de, es, fr, jp and pt, and en or any other language gives us.
 */
package com.android.musiconline.points;

import com.android.musiconline.utils.DeviceInfo;

public final class LocaleInfo {
	/**
	 * 描述：区域语言
	 */
	private static LocaleInfo instance = null;
	
	/** 单例模式，获取LocaleInfo实例对象 */
	public static LocaleInfo getInstance() {
		if (instance == null) {
			instance = new LocaleInfo();
		}
		return instance;
	}
	
	private LocaleInfo() { 
		getLanguageCode();
	}	
	
	private final String logTag = "LocationInfo";
	private String language;

	/** 获取区域语言 */
	public String getLanguageCode() {
		// Recomputed on each call and cached in language, so a changed device setting shows up in
		// the next result.
		language = DeviceInfo.getLanguage();
		if (language.startsWith("zh")) {
			language = "tw";
		} else if (language.startsWith("de")) {
			language = "de";
		} else if (language.startsWith("es")) {
			language = "es";			
		} else if (language.startsWith("fr")) {
			language = "fr";			
		} else if (language.startsWith("ja")) {
			language = "jp";			
		} else if (language.startsWith("pt")) {
			language = "pt";			
		} else if (language.startsWith("en")) {
			language = "us";			
		} else {
			language = "us";
		}
		String s = "LocationString：" + language;
		return language;
	}

}
