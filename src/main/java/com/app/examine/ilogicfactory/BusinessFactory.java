/*
 * Hands out one lazily created IMusicPlayColBusiness shared through a static field, and
 * closeFactory tears it down together with the database manager.
 */
package com.app.examine.ilogicfactory;

import com.app.examine.db.DBManager;
import com.app.examine.ilogic.IMusicPlayColBusiness;
import com.app.examine.ilogic.logicimpl.MusicPlayColBusinessImpl;

/**
 * 获取业务逻辑对象
 */
public class BusinessFactory {

	private BusinessFactory() {
	};

	/** 音乐播放控制业务对象 */
	private static IMusicPlayColBusiness myMuiscPlayColBusinessImpl = null;

	/** 获取音乐播放控制业务逻辑对象 */
	public static IMusicPlayColBusiness getIMuiscPlayColBusiness() {
		if (myMuiscPlayColBusinessImpl == null) {
			myMuiscPlayColBusinessImpl = new MusicPlayColBusinessImpl();
		}
		return myMuiscPlayColBusinessImpl;
	}

	
	/** 清除单例模式中的所有缓存 */
	public static void closeFactory() {
		myMuiscPlayColBusinessImpl = null;
		// The database manager is closed before its instance is cleared. After closeFactory, the
		// next getIMuiscPlayColBusiness call builds a new business object.
		DBManager.getInstance(null, null).close();
		DBManager.clearInstance();
	}
}
