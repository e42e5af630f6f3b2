/*
 * Reads and edits the system MediaStore audio table on external storage: it counts tracks, builds
 * MusicModel objects for all tracks or for one path, looks up album art by album id or song id,
 * and deletes a track's row. getAllMusicInfo and getMusicInfo share one eight-column projection
 * read by index 0 to 7, and both fill the album art path through getAlbumArtByAlbumId.
 * getMusicInfo returns the model at once when the path is already indexed; otherwise it returns
 * null, has MediaScanner scan the file, and hands the model to GetMusicListener when the scan
 * ends. The methods print and rethrow failures, except inside the scan callback, which only prints
 * them.
 */
package com.app.examine.tools;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.android.musiconline.scan.MediaScanner;
import com.android.musiconline.scan.ScanListener;
import com.app.examine.model.MusicModel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 在sd卡中存储的歌曲信息
 */
public class SysMusicDBOpe {
	/**
	 * getDone is called only on the scan path, never when getMusicInfo returns the model directly.
	 */
	public interface GetMusicListener{
		public void getDone(MusicModel model);
	}

	public static int getMusicNum(Context context){
		int runInt = 0;
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
			// A null cursor or an empty table both give 0; the early return still runs the finally
			// block that closes the cursor.
			if(cursor==null||cursor.getCount()==0){
				return runInt;
			}
			runInt = cursor.getCount();
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return runInt;
	}

	public static ArrayList getAllMusicInfo(Context context){
		ArrayList backList = null;

		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
					MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.DISPLAY_NAME,
					MediaStore.Audio.Media.ALBUM,
					MediaStore.Audio.Media.ALBUM_ID
			},null,null,null);
			// The list is made before the check, so an empty library gives an empty list rather
			// than null.
			backList = new ArrayList();
			if(cursor==null||cursor.getCount()==0){
				return backList;
			}
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				MusicModel model = new MusicModel();
				model.setMusic_id(cursor.getInt(0));
				model.setMusic_name(cursor.getString(1));
				model.setMusic_artist(cursor.getString(2));
				model.setMusic_path(cursor.getString(3));
				model.setMusic_time(cursor.getInt(4));
				// The regex removes the last dot and whatever follows it: "song.mp3" gives "song"
				// and "a.b.mp3" gives "a.b".
				if(cursor.getString(5).contains(".")){
					model.setMusic_real_name(cursor.getString(5).replaceAll("\\.[^.]*$", ""));
				}else{
					model.setMusic_real_name(cursor.getString(5));
				}
				model.setMusic_album(cursor.getString(6));
				model.setMusic_album_id(cursor.getInt(7));
				// This runs one more query per track to fetch the album art path, which may be
				// null.
				model.setMusic_album_path(getAlbumArtByAlbumId(context,cursor.getInt(7)));
				model.setMusic_state(1);
				backList.add(model);
				cursor.moveToNext();
			}
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return backList;
	}

	public static MusicModel getMusicInfo(final Context context, final String musicPath, final GetMusicListener listener){
		MusicModel backModel = null;

		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
					MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.DISPLAY_NAME,
					MediaStore.Audio.Media.ALBUM,
					MediaStore.Audio.Media.ALBUM_ID
			},MediaStore.Audio.Media.DATA+"=?",new String[]{musicPath},null);
			if(cursor==null||cursor.getCount()==0){
				//系统库中没有时先扫描文件，扫描完成后通过回调返回
				MediaScanner.getInstance(context).scanFile(musicPath, StringUtils.MUISC_TYPE, new ScanListener() {
					@Override
					public void onScanCompleted() {
						Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
								MediaStore.Audio.Media._ID,
								MediaStore.Audio.Media.TITLE,
								MediaStore.Audio.Media.ARTIST,
								MediaStore.Audio.Media.DATA,
								MediaStore.Audio.Media.DURATION,
								MediaStore.Audio.Media.DISPLAY_NAME,
								MediaStore.Audio.Media.ALBUM,
								MediaStore.Audio.Media.ALBUM_ID
						},MediaStore.Audio.Media.DATA+"=?",new String[]{musicPath},null);
						// The exception is built and caught only to print a stack trace, so the
						// listener is never called when the scanned file still has no row.
						if(cursor==null||cursor.getCount()==0){
							try{
								throw new Exception("获取歌曲信息出错");
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}else{
							cursor.moveToFirst();
							MusicModel model = new MusicModel();
							model.setMusic_id(cursor.getInt(0));
							model.setMusic_name(cursor.getString(1));
							model.setMusic_artist(cursor.getString(2));
							model.setMusic_path(cursor.getString(3));
							model.setMusic_time(cursor.getInt(4));
							// replaceAll leaves a name with no dot unchanged, so this gives the
							// same result as the two branches in getAllMusicInfo.
							model.setMusic_real_name(cursor.getString(5).replaceAll("\\.[^.]*$", ""));
							model.setMusic_album(cursor.getString(6));
							model.setMusic_album_id(cursor.getInt(7));
							// An album art failure here is only printed, so the model is still
							// delivered, with no art path.
							try{
								model.setMusic_album_path(getAlbumArtByAlbumId(context,cursor.getInt(7)));
							}catch(Exception ex){
								ex.printStackTrace();
							}
							model.setMusic_state(1);
							// The cursor is closed before the listener runs; the check below
							// covers the branch with no row.
							cursor.close();
							if(listener!=null){
								listener.getDone(model);
							}
						}
						if(cursor!=null&&!cursor.isClosed()){
							cursor.close();
						}
					}
				});
			}else{
				cursor.moveToFirst();
				backModel = new MusicModel();
				backModel.setMusic_id(cursor.getInt(0));
				backModel.setMusic_name(cursor.getString(1));
				backModel.setMusic_artist(cursor.getString(2));
				backModel.setMusic_path(cursor.getString(3));
				backModel.setMusic_time(cursor.getInt(4));
				backModel.setMusic_real_name(cursor.getString(5).replaceAll("\\.[^.]*$", ""));
				backModel.setMusic_album(cursor.getString(6));
				backModel.setMusic_album_id(cursor.getInt(7));
				backModel.setMusic_album_path(getAlbumArtByAlbumId(context,cursor.getInt(7)));
				backModel.setMusic_state(1);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}finally{
			if(cursor!=null){
				// This closes only the first cursor; the scan callback opens and closes its own.
				cursor.close();
			}
		}
		return backModel;
	}

	/**
	 * 根据专辑id获取专辑信息
	 * @param album_id 专辑id
	 */
	static String getAlbumArtByAlbumId(Context context,int album_id){
		String path = null;
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(Uri.parse("content://media/external/audio/albums"
					+ "/" + album_id)
					, new String[] { MediaStore.Audio.Albums.ALBUM_ART }, null, null, null);
			if(cursor!=null&&cursor.getCount()!=0){
				cursor.moveToFirst();
				path = cursor.getString(0);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return path;
	}
	
	/**
	 * 获取专辑封面Bitmap对象 
	 * @param song_id 歌曲id
	 * @return 专辑封面，没有时为null
	 */
	public static Bitmap getAlbumArtBySongId(Context context,int song_id) throws FileNotFoundException{
		// The throws clause follows from openFileDescriptor's checked FileNotFoundException, which
		// the catch rethrows unchanged.
		Bitmap bm = null;
		try{
			String uri = "content://media/external/audio/media/"+song_id+"/albumart";
			Uri mUri = Uri.parse(uri);
			ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(mUri, "r");
			if(pfd!=null){
				// decodeFileDescriptor returns null when the data cannot be decoded as an image,
				// so the result can be null even when the file opens.
				bm = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
				try{
					pfd.close();
				}catch(IOException ex){
					ex.printStackTrace();
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
		return bm;
	}
	
    /**
     * 删除系统数据库中的歌曲
     * @param path 歌曲路径
     */
	public static void deleteSysMusicInfo(Context context, String path){
		int backId;
		try{
			// delete returns the number of rows removed, which is logged; 0 means no row had this
			// path.
			backId = context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA+"= ?", new String[]{
					path
			});
			if(backId!=-1){
				Log.v("SysMusicDBOpe","删除歌曲成功："+backId);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
	}
}
