/*
 * Makes a track the default ringtone. It first updates the track's MediaStore row, found by its
 * file path, to mark it as a ringtone and not as music, notification or alarm, then points the
 * system ringtone setting at that row's content URI, built from the track's id.
 */
package com.app.examine.tools;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.examine.model.MusicModel;

/**
 * 添加到铃声
 */
public class SetMusicToRing {
	
	public static boolean setToRing(Context context,MusicModel model){
		boolean runBool = true;
		try{
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, model.getMusic_path());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(model.getMusic_path());
			// If no row has this path, the update changes nothing, and the ringtone setting below
			// is still written.
			context.getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA+"=?", new String[]{model.getMusic_path()});
			
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
					ContentUris.withAppendedId(uri, model.getMusic_id()));
		}catch(Exception ex){
			// runBool is never set to false, so the method returns true when it returns at all,
			// and any failure reaches the caller as the exception.
			throw ex;
		}
		return runBool;
	}
}
