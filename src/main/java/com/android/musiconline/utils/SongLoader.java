/*
 * Reads every audio entry in the external media store into SongInfo objects, copying title,
 * artist, file path and album from the cursor by column position.
 */
package com.android.musiconline.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.android.musiconline.model.SongInfo;

import java.util.ArrayList;

/**
 * 歌曲加载类
 */
public final class SongLoader 
{
	/**
	 * 提取外部存储中的音频文件
	 */
	public static ArrayList loadSongs(Context context) {
		Cursor c = null;
		ArrayList<SongInfo> songList = new ArrayList<SongInfo>();
		try {
			c = context.getContentResolver().query(  
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,   
					new String[] { MediaStore.MediaColumns._ID, 
								   MediaStore.MediaColumns.TITLE, 
								   MediaStore.Audio.Media.ARTIST, 
								   MediaStore.MediaColumns.DATA, 
								   MediaStore.Audio.Media.DURATION, 
								   MediaStore.Audio.Media.DISPLAY_NAME, 
								   MediaStore.Audio.Media.ALBUM, 
								   MediaStore.Audio.Media.ALBUM_ID },
					null, null, null);
			// A null or empty cursor leaves the list empty; the method never returns null.
			if (c != null && c.getCount() != 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					SongInfo mp3Info = new SongInfo();
					// Indexes follow the projection order: 1 title, 2 artist, 3 data path, 6
					// album; reordering the projection means changing these.
					mp3Info.setSongName(c.getString(1));
					mp3Info.setArtistName(c.getString(2));
					mp3Info.setFilePath(c.getString(3));
					mp3Info.setAlbumName(c.getString(6));
					songList.add(mp3Info);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is logged and rethrown to the caller, and the finally block still
			// closes the cursor.
			throw e;
		} finally {
			if (c != null)
				c.close();
		}
		return songList;
	}
}
