/*
 * Declares the music playback business operations: reading song details, pictures and lyrics,
 * getting and setting the play mode, creating, renaming, deleting, clearing and filling playlists,
 * updating the recent-play list and setting a song as the ringtone. Every method returns void.
 * Each one except getAllMuiscInfo takes a BusinessCallbackListener, so results come back through
 * that callback rather than as return values.
 */
package com.app.examine.ilogic;

import android.content.Context;

import com.app.examine.model.MusicModel;
import com.app.examine.tools.BusinessCallbackListener;

import java.util.ArrayList;

/**
 * MusicPlayService calls updateNearPlay with the song's path as num and a limit of 50. It starts
 * playback from either onError or onComplete, so an implementation must call one of them or the
 * prepared song never starts.
 */
public interface IMusicPlayColBusiness {
	/** 获取所有歌曲信息 */
	public void getAllMuiscInfo(Context context);

	/** 获取某一歌曲信息 */
	public void getOneMuiscData(Context context, String muisc_path,
			BusinessCallbackListener callback);

	/** 获取某一歌曲信息、歌曲图片、歌词 */
	public void getMuiscInfo(Context context, String muisc_path,
			BusinessCallbackListener callback);

	/** 获取播放模式 */
	public void getPlayModel(Context context, BusinessCallbackListener callback);

	/** 设置播放模式 */
	public void setPlayModel(Context context, int model,
			BusinessCallbackListener callback);

	/** 新建歌单 */
	public void addMusicList(Context context, String listName,
			BusinessCallbackListener callback);

	/** 重命名 */
	public void renameMusicList(Context context, String oldListName,
			String newListName, BusinessCallbackListener callback);

	/** 删除歌单 */
	public void deleteMusicList(Context context, String listName,
			BusinessCallbackListener callback);

	/** 获取所有歌单信息 */
	public void getListInfo(Context context, BusinessCallbackListener callback);

	/** 获取某歌单的歌曲数量 */
	public void getListMusicNum(Context context, String listName,
			BusinessCallbackListener callback);

	/** 清空某歌单 */
	public void clearMusicList(Context context, String listName,
			BusinessCallbackListener callback);

	/** 将某首歌从歌单中移除 */
	public void removeMusicFromList(Context context, String listName,
			String musicPath, BusinessCallbackListener callback);

	/** 获取某歌单的所有歌曲信息 */
	public void getSomeListInfo(Context context, String listName,
			BusinessCallbackListener callback);

	/** 向某歌单添加多首歌 */
	@SuppressWarnings("rawtypes")
	public void addMusicsToList(Context context, String listName, ArrayList list,
			BusinessCallbackListener callback);


	/** 更新最近播放列表 */
	public void updateNearPlay(Context context, String num, int limit,
			BusinessCallbackListener callback);

	/** 获取歌词 */
	public void getLRC(Context context, String name, String artist,
			BusinessCallbackListener callback);

	/** 设置某音乐为铃声 */
	public void setToRing(Context context, MusicModel model,
			BusinessCallbackListener callback);

}
