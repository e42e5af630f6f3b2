/*
 * Runs a music player's business operations: it loads the device's songs into the application's
 * shared map keyed by file path, keeps playlists and their entries in the music_list and
 * music_list_detail tables through DBManager, stores the play mode in SharedPreferences, parses
 * lyrics and sets ringtones. Most methods start a new thread, do the work there, store the
 * listener, result Bundle or exception in the thread-locals, and send COMPLETE or ERROR through
 * myHandler. The handler packs those values into the message on the worker and later calls the
 * listener on the handler's own thread. init must run before anything touches myApplication or
 * dbManager. getAllMuiscInfo and getPlayModel work synchronously, and setPlayModel runs on the
 * caller's Looper.
 */
package com.app.examine.ilogic.logicimpl;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.musiconline.error.Result;
import com.app.examine.db.DBManager;
import com.app.examine.ilogic.IMusicPlayColBusiness;
import com.app.examine.model.LrcInfo;
import com.app.examine.model.MusicListDetailModel;
import com.app.examine.model.MusicListModel;
import com.app.examine.model.MusicModel;
import com.app.examine.service.MusicPlayService;
import com.app.examine.singleinfo.MyApplication;
import com.app.examine.tools.BusinessCallbackListener;
import com.app.examine.tools.LrcParse;
import com.app.examine.tools.SetMusicToRing;
import com.app.examine.tools.SysMusicDBOpe;

import java.util.ArrayList;
import java.util.Collection;

public class MusicPlayColBusinessImpl implements IMusicPlayColBusiness {

	private final String TAG = "MusicPlayColBusinessImpl";

	/**
	 * Set lazily by init. It holds the all-music map, keyed by path, and the currently playing
	 * song.
	 */
	MyApplication myApplication;

	/**
	 * Set once by init from the package name and context of the first call. Later contexts do not
	 * replace it.
	 */
	DBManager dbManager;

	// Each worker thread sets its own result here before it sends, so workers that finish
	// together never overwrite each other's.
	final ThreadLocal<Bundle> currentBundle = new ThreadLocal<Bundle>();

	/**
	 * Set only on catch paths. When a failure is reported from a -1 result or a false return, this
	 * stays unset, so handleMessage passes null into new Result.
	 */
	final ThreadLocal<Exception> currentException = new ThreadLocal<Exception>();

	/**
	 * Each method copies its listener parameter into a local final that is also called
	 * currentListener and hides this field, so the workers reach the field through
	 * MusicPlayColBusinessImpl.this.
	 */
	final ThreadLocal<BusinessCallbackListener> currentListener = new ThreadLocal<BusinessCallbackListener>();

	/**
	 * The message what codes that handleMessage switches on. Any other code is ignored.
	 */
	private final int COMPLETE = 1;

	private final int ERROR = 2;

	// 查询后回调执行的方法
	Handler myHandler = new Handler() {
		// sendEmptyMessage reaches this override through Handler's own chain of send methods, so
		// every send in this class is packed here. The no-argument Handler is bound to the Looper
		// of the thread that builds this object, so listeners run on that thread.
		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			// Runs on the sending worker: its listener and result go with the message and are
			// cleared, so each message reaches its own listener with its own result.
			msg.obj = new Object[] { currentListener.get(), currentBundle.get(), currentException.get() };
			currentBundle.remove();
			currentException.remove();
			currentListener.remove();
			return super.sendMessageAtTime(msg, uptimeMillis);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The array order matches the packing in sendMessageAtTime: index 0 is the listener, 1
			// is the bundle and 2 is the exception. Bundle and exception may be null when the
			// worker did not set them.
			Object[] result = (Object[]) msg.obj;
			BusinessCallbackListener listener = (BusinessCallbackListener) result[0];
			Bundle bundle = (Bundle) result[1];
			Exception exception = (Exception) result[2];
			// A listener that throws, or a null listener, ends in this catch as a printed stack
			// trace and does not stop the handler's thread.
			try {
				switch (msg.what) {
				case COMPLETE:
					listener.onComplete(bundle); //回调给listener类
					break;
				case ERROR:
					listener.onError(new Result(exception));
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {

		// Both checks make init safe to call repeatedly. Only the first call creates the
		// singletons.
		if (myApplication == null) {
			myApplication = MyApplication.getInstance();
		}
		if (dbManager == null) {
			dbManager = DBManager.getInstance(context.getPackageName(), context);
		}
	}

	/**
	 * 获取手机中的全部音乐数据
	 */
	@Override
	public void getAllMuiscInfo(Context context) {
		// No worker thread here: the device query runs on the caller's thread and nothing is sent
		// to any listener.
		init(context);

		try {

			ArrayList allList = SysMusicDBOpe.getAllMusicInfo(context);

			// The clear runs only after the query has returned, so a query that throws leaves the
			// previous map untouched. A null result leaves the map empty.
			myApplication.getAllMusicMap().clear();

			if (allList != null) {
				for (int i = 0; i < allList.size(); i++) {
					// Keyed by path, so when two entries share a path, the later one replaces the
					// earlier.
					myApplication.getAllMusicMap().put(
							((MusicModel) allList.get(i)).getMusic_path(),
							(MusicModel) allList.get(i));
				}

				Log.e(TAG, "获取全部音乐数据成功:" + allList.size());
			} else {
				Log.e(TAG, "获取全部音乐数据成功,但曲库中没有歌曲数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "获取全部音乐数据失败：" + e.getMessage());
		}
	}

	/**
	 * 获取一首歌曲
	 */
	@Override
	public void getOneMuiscData(final Context context, final String musicPath,
			BusinessCallbackListener listener) {
		init(context);

		// A final copy so the anonymous Runnable can capture it.
		final BusinessCallbackListener currentListener = listener;

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					// The result can arrive in two ways. The getDone callback stores the song and
					// sends COMPLETE, and a non-null return value does the same. Neither path sets
					// a Bundle, so the listener receives null and reads the song from
					// myApplication.
					MusicModel musicInfo = SysMusicDBOpe.getMusicInfo(context,
							musicPath, new SysMusicDBOpe.GetMusicListener() {

								@Override
								public void getDone(MusicModel data) {
									myApplication.setPlayingMusic(data);

									// Also caches the fetched song under the requested path, so
									// getMuiscInfo can resolve it later.
									myApplication.getAllMusicMap().put(
											musicPath, data);

									// getDone may run on a thread other than this worker. Setting
									// the thread-local here puts the listener on whichever thread
									// sends.
									MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
									myHandler.sendEmptyMessage(COMPLETE);
								}
							});

					if (musicInfo != null) {

						myApplication.setPlayingMusic(musicInfo);

						MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
						myHandler.sendEmptyMessage(COMPLETE);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "获取歌曲数据失败：" + e.getMessage());

					// ERROR carries the exception, which handleMessage wraps in a Result.
					currentException.set(e);
					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					myHandler.sendEmptyMessage(ERROR);
				}
			}
		}).start();
	}

	/**
	 * 设置播放模式
	 */
	@Override
	public void setPlayModel(final Context context, final int playModel,
			BusinessCallbackListener listener) {
		// This method does not call init, because it uses only the context.
		final BusinessCallbackListener currentListener = listener;

		// A Handler made with no Looper is bound to the calling thread, so that thread must have a
		// Looper. The write runs later on that thread, after this method has returned. The
		// listener is called directly, not through myHandler, so the result fields stay
		// untouched.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					SharedPreferences preferences = context
							.getSharedPreferences("config_info",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// commit writes synchronously, so a following getPlayModel on any thread reads
					// the new value.
					editor.putInt("play_model", playModel);
					editor.commit();

					Log.d(TAG, "播放模式代号：" + playModel);

					// Success has no payload, so listeners must accept a null Bundle.
					currentListener.onComplete(null);
				} catch (Exception e) {
					Log.e(TAG, "保存播放模式信息失败：" + e.getMessage());
					e.printStackTrace();
					currentListener.onError(new Result(e));
				}
			}
		});

	}

	/**
	 * 获取播放模式
	 */
	@Override
	public void getPlayModel(Context context, BusinessCallbackListener listener) {
		final BusinessCallbackListener currentListener = listener;
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					"config_info", Context.MODE_PRIVATE);
			// Falls back to ALLLOOP when no mode has been saved yet. Unlike the other methods, this one
			// runs and calls back synchronously.
			int data = preferences.getInt("play_model", MusicPlayService.ALLLOOP);

			Bundle bundle = new Bundle();
			// Every result in this class uses the Bundle key "data".
			bundle.putInt("data", data);

			Log.d(TAG, "播放模式代号：" + data);
			currentListener.onComplete(bundle);
		} catch (Exception e) {
			Log.e(TAG, "获取播放模式信息失败：" + e.getMessage());
			e.printStackTrace();
			currentListener.onError(new Result(e));
		}
	}

	/**
	 * 获取歌词信息
	 */
	@Override
	public void getLRC(Context context, final String musicName,
			final String path, BusinessCallbackListener listener) {
		init(context);

		final BusinessCallbackListener currentListener = listener;

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// list stays null when no lyric file is found, so "data" then holds null.
					// Otherwise it holds a one-element list with the whole parsed LrcInfo.
					ArrayList<LrcInfo> list = null;
					String lrc = LrcParse.getInstance().getLrcFile(musicName,
							path);
					if (lrc != null) {
						LrcInfo lrcInfo = LrcParse.getInstance().parse(lrc);
						list = new ArrayList<LrcInfo>();
						list.add(lrcInfo);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", list);

					currentBundle.set(bundle);
					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					myHandler.sendEmptyMessage(COMPLETE);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "获取歌词信息出错：" + e.getMessage());

					currentException.set(e);
					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					myHandler.sendEmptyMessage(ERROR);
				}
			}
		}).start();
	}

	/**
	 * 获取播放列表信息
	 */
	@Override
	public void getListInfo(final Context context, BusinessCallbackListener listener) {
		init(context);

		final BusinessCallbackListener currentListener = listener;

		new Thread(new Runnable() {

			@Override
			public void run() {
				Cursor listCursor = null;
				Cursor detailCursor = null;
				try {
					ArrayList<MusicListModel> list = new ArrayList<MusicListModel>();

					// Column index 1 of each music_list row is read as the list name.
					listCursor = dbManager
							.query("music_list", null, null);

					if (listCursor != null && listCursor.getCount() != 0) {
						listCursor.moveToFirst();
						while (!listCursor.isAfterLast()) {
							MusicListModel info = new MusicListModel();
							info.setList_name(listCursor.getString(1));

							// The "all" list has no detail rows. Its count comes from the device
							// query. Any other list is counted by its music_list_detail rows, so a
							// list "fav" with 3 matching rows gets list_num 3 and one with none
							// gets 0.
							if (listCursor.getString(1).equals("all")) {
								info.setList_num(SysMusicDBOpe.getMusicNum(context));
							} else {
								detailCursor = dbManager.query(
										"music_list_detail",
										"list_name =?",
										new String[] { info.getList_name() });
								if (detailCursor != null
										&& detailCursor.getCount() != 0) {
									info.setList_num(detailCursor.getCount());
								} else {
									info.setList_num(0);
								}
							}
							list.add(info);
							// Closing after each list keeps at most one detail cursor open.
							// Nulling it stops the finally block from closing it a second time.
							if (detailCursor != null) {
								detailCursor.close();
								detailCursor = null;
							}
							listCursor.moveToNext();
						}
					}
					// The list can be empty but is never null, because an empty or missing table
					// still reaches this line.
					currentBundle.set(new Bundle());
					currentBundle.get().putSerializable("data", list);

					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					Log.d(TAG, "获取播放列表数据成功");
					myHandler.sendEmptyMessage(COMPLETE);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "获取播放列表数据失败：" + e.getMessage());

					currentException.set(e);
					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					myHandler.sendEmptyMessage(ERROR);
				} finally {
					if (listCursor != null) {
						listCursor.close();
					}
					if (detailCursor != null) {
						detailCursor.close();
					}
				}
			}
		}).start();

	}

	/**
	 * 获取特定播放列表信息
	 */
	@Override
	public void getSomeListInfo(final Context context, final String listName,
			BusinessCallbackListener listener) {
		init(context);

		final BusinessCallbackListener currentListener = listener;

		new Thread(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				Cursor cursor = null;
				try {
					cursor = dbManager
							.query("music_list", null, null);

					ArrayList<MusicListModel> list = new ArrayList<MusicListModel>();

					if (cursor != null && cursor.getCount() != 0) {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							MusicListModel info = new MusicListModel();
							// Every list except listName is returned, by name only. For lists all,
							// near and fav with listName "fav", the result holds all and near,
							// with list_num left unset.
							if (!cursor.getString(1).equals(listName)) {
								info.setList_name(cursor.getString(1));
								list.add(info);
							}
							cursor.moveToNext();
						}
					}
					currentBundle.set(new Bundle());
					currentBundle.get().putSerializable("data", list);

					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					myHandler.sendEmptyMessage(COMPLETE);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "获取特定播放列表数据失败：" + e.getMessage());

					// Without a listener, a failure is only logged and no message is sent.
					if (currentListener != null) {
						MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
						currentException.set(e);
						myHandler.sendEmptyMessage(ERROR);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}).start();

	}

	/**
	 * 获取列表中的歌曲数目
	 */
	@Override
	public void getListMusicNum(final Context context, final String listName,
			BusinessCallbackListener listener) {
		init(context);

		final BusinessCallbackListener currentListener = listener;

		new Thread(new Runnable() {

			@Override
			public void run() {
				Cursor c = null;
				try {

					c = dbManager.query("music_list_detail",
							"list_name =?", new String[] { listName });
					// num stays 0 for a null or empty cursor.
					int num = 0;
					if (c != null && c.getCount() != 0) {
						num = c.getCount();
					}
					// A null listener means no message is sent, so no thread-locals are left set
					// on this worker.
					if (currentListener != null) {
						currentBundle.set(new Bundle());
						currentBundle.get().putInt("data", num);

						MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
						myHandler.sendEmptyMessage(COMPLETE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "获取列表中歌曲数目失败：" + e.getMessage());
					if (currentListener != null) {
						currentException.set(e);
						MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
						myHandler.sendEmptyMessage(ERROR);
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}).start();

	}

	/**
	 * 更新最近播放列表
	 */
	@Override
	public void updateNearPlay(Context context, final String musicPath,
			final int songSum, BusinessCallbackListener listener) {
		init(context);

		final BusinessCallbackListener currentListener = listener;

		new Thread(new Runnable() {

			@Override
			public void run() {
				Cursor cursor = null;
				try {
					// 由于此数据库操作要先删除后添加，为保证每次只操作一次，所以用事务操作。
					MusicListDetailModel deliteModel = new MusicListDetailModel();
					deliteModel.setMusic_path(musicPath);
					deliteModel.setList_name("near");
					// Delete, count, trim and save share one transaction, so the count sees the
					// earlier delete and the steps are committed together.
					dbManager.beginTransaction();
					dbManager.delete("music_list_detail",
							deliteModel, false);

					cursor = dbManager.query(
							"music_list_detail",
							"list_name= ?", new String[] { "near" });
					// songSum is the cap. With songSum 20 and 20 rows left after removing this
					// path, the first row the query returns is deleted by its item id in column 0,
					// and the save brings the list back to 20.
					if (cursor != null && cursor.getCount() >= songSum) {
						cursor.moveToFirst();
						MusicListDetailModel deliteModel2 = new MusicListDetailModel();
						deliteModel2.setItem_id(cursor.getInt(0));

						dbManager.delete("music_list_detail",
								deliteModel2, false);
					}
					MusicListDetailModel saveModel = new MusicListDetailModel();
					saveModel.setMusic_path(musicPath);
					saveModel.setList_name("near");
					dbManager.save("music_list_detail",
							saveModel, false);
					// Marking the transaction successful before ending it is what commits the
					// three changes.
					dbManager.setTransactionSuccessful();

					dbManager.endTransaction();
					if (currentListener != null) {
						MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
						myHandler.sendEmptyMessage(COMPLETE);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "更新最近播放失败：" + e.getMessage());
					try {
						// Ending without marking success leaves the changes uncommitted. The inner
						// try keeps a second failure from hiding the first.
						dbManager.endTransaction();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					if (currentListener != null) {
						MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
						currentException.set(e);
						myHandler.sendEmptyMessage(ERROR);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}

				}
			}
		}).start();
	}

	/**
	 * 添加音乐列表
	 */
	@Override
	public void addMusicList(Context context, final String listName,
			BusinessCallbackListener listener) {
		init(context);

		final BusinessCallbackListener currentListener = listener;

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					MusicListModel saveModel = new MusicListModel();
					saveModel.setList_name(listName);
					saveModel.setList_num(0);

					// save returns -1 on failure. Any other value is logged as the saved row's
					// result.
					int reslut = dbManager.save(
							"music_list", saveModel, true);

					if (reslut != -1) {

						MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
						Log.v(TAG, "保存播放列表数据成功：" + reslut);

						myHandler.sendEmptyMessage(COMPLETE);
					} else {
						// This failure has no exception, so the listener's Result is built from
						// null.
						MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
						Log.e(TAG, "保存播放列表数据失败");
						myHandler.sendEmptyMessage(ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "保存播放列表数据失败:" + e.getMessage());

					currentException.set(e);
					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					myHandler.sendEmptyMessage(ERROR);
				}
			}
		}).start();

	}

	/**
	 * 重命名音乐列表
	 */
	@Override
	public void renameMusicList(Context context, final String listName,
			final String newName, BusinessCallbackListener listener) {
		init(context);

		final BusinessCallbackListener currentListener = listener;

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ContentValues values = new ContentValues();
					// The same ContentValues renames the list row and every entry that points at
					// it, so the entries follow the new name.
					values.put("list_name", newName);
					dbManager.update("music_list", values,
							"list_name =?", new String[] { listName });
					// Only the detail update's count decides the outcome: -1 is reported as ERROR,
					// while 0, meaning an empty list, counts as success.
					int count = dbManager.update(
							"music_list_detail", values,
							"list_name =?", new String[] { listName });

					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					if (count == -1) {
						Log.e(TAG, "重命名播放列表失败");
						myHandler.sendEmptyMessage(ERROR);
					} else {
						Log.d(TAG, "重命名播放列表成功");
						myHandler.sendEmptyMessage(COMPLETE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "重命名播放列表失败:" + e.getMessage());

					currentException.set(e);
					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					myHandler.sendEmptyMessage(ERROR);
				}
			}
		}).start();
	}

	/**
	 * 删除某列表的歌曲
	 */
	@Override
	public void clearMusicList(Context context, final String listName,
			BusinessCallbackListener listener) {
		init(context);

		final BusinessCallbackListener currentListener = listener;

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					MusicListDetailModel deliteModel2 = new MusicListDetailModel();
					deliteModel2.setList_name(listName);
					// Only the entries are deleted. The list row in music_list stays, so the list
					// remains as an empty list.
					int result = dbManager.delete(
							"music_list_detail", deliteModel2,
							true);

					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					if (result == -1) {
						Log.e(TAG, "清空播放列表数据失败");
						myHandler.sendEmptyMessage(ERROR);
					} else {
						Log.d(TAG, "清空播放列表数据成功");
						myHandler.sendEmptyMessage(COMPLETE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "清空播放列表数据失败：" + e.getMessage());

					currentException.set(e);
					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					myHandler.sendEmptyMessage(ERROR);
				}
			}
		}).start();
	}

	/**
	 * 删除某列表
	 */
	@Override
	public void deleteMusicList(Context context, final String listName,
			BusinessCallbackListener listener) {
		init(context);

		final BusinessCallbackListener currentListener = listener;

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					MusicListModel model = new MusicListModel();
					model.setList_name(listName);

					MusicListDetailModel deliteModel2 = new MusicListDetailModel();
					deliteModel2.setList_name(listName);

					// The list row and its entries are deleted in one transaction. Only the detail
					// delete's result is checked.
					dbManager.beginTransaction();

					dbManager.delete("music_list", model, false);
					int result = dbManager.delete(
							"music_list_detail", deliteModel2,
							false);

					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					if (result == -1) {
						Log.e(TAG, "删除播放列表数据失败");

						// On -1 the transaction ends without being marked successful, so the
						// music_list delete is not committed either.
						dbManager.endTransaction();
						myHandler.sendEmptyMessage(ERROR);
					} else {
						dbManager.setTransactionSuccessful();

						dbManager.endTransaction();

						Log.d(TAG, "删除播放列表数据成功");
						myHandler.sendEmptyMessage(COMPLETE);
					}
				} catch (Exception e) {
					try {
						dbManager.endTransaction();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					e.printStackTrace();
					Log.e(TAG, "删除播放列表数据失败：" + e.getMessage());

					currentException.set(e);
					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					myHandler.sendEmptyMessage(ERROR);
				}
			}
		}).start();
	}

	/**
	 * 获取音乐列表中的音乐信息
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void getMuiscInfo(final Context context, final String listName,
			BusinessCallbackListener listener) {

		init(context);

		final BusinessCallbackListener currentListener = listener;

		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<MusicListDetailModel> list = null;
				try {
					ArrayList<MusicModel> songList = new ArrayList<MusicModel>();

					// "all" is served from the in-memory map, so getAllMuiscInfo must have filled
					// it first, or the list comes back empty.
					if (listName.equals("all")) {
						for (MusicModel mInfo : (Collection<MusicModel>) myApplication
								.getAllMusicMap().values()) {
							// Inserting at index 0 reverses the order, so iteration over a, b, c
							// yields c, b, a.
							songList.add(0, mInfo);
						}
					} else {
						MusicListDetailModel model = new MusicListDetailModel();
						model.setList_name(listName);

						list = (ArrayList<MusicListDetailModel>) dbManager
								.findByModel("music_list_detail",
										model, false);
						if (list != null && list.size() != 0) {
							for (int i = 0; i < list.size(); i++) {
								MusicListDetailModel info = list.get(i);
								MusicModel mInfo = (MusicModel) myApplication
										.getAllMusicMap().get(
												info.getMusic_path());

								// An entry whose path is no longer in the device map is deleted
								// from music_list_detail and left out of the result. A list over
								// paths a and gone therefore returns only a and drops gone from
								// the table.
								if (mInfo != null) {
									songList.add(0, mInfo);
								} else {
									dbManager
											.delete("music_list_detail",
													info, false);
								}
							}
						}
					}

					Log.d(TAG, "获取歌曲信息成功：" + songList.size());
					currentBundle.set(new Bundle());
					currentBundle.get().putSerializable("data", songList);

					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					myHandler.sendEmptyMessage(COMPLETE);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "获取歌曲信息失败：" + e.getMessage());

					currentException.set(e);
					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					myHandler.sendEmptyMessage(ERROR);
				} finally {
					if (list != null) {
						// Clears the temporary row list. The songs already copied into songList
						// are not affected.
						list.clear();
					}
				}
			}
		}).start();

	}

	/**
	 * 往列表中添加歌曲
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void addMusicsToList(Context context, final String listName,
			final ArrayList musicList, BusinessCallbackListener listener) {
		init(context);

		final BusinessCallbackListener currentListener = listener;

		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<String> pathList = null;
				Cursor cursor = null;
				try {
					// The read of existing paths and the inserts share one transaction, so the
					// duplicate check and the saves are committed together.
					dbManager.beginTransaction();

					cursor = dbManager.query(
							"music_list_detail", "list_name= ?",
							new String[] { listName });
					pathList = new ArrayList<String>();
					if (cursor != null && cursor.getCount() != 0) {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							// Column 2 of a detail row is read as the music path.
							pathList.add(cursor.getString(2));

							cursor.moveToNext();
						}
					}
					// Only paths stored before this call are skipped, because pathList is not
					// extended as rows are saved. With a, b stored and b, c passed in, only c is
					// saved.
					for (int i = 0; i < musicList.size(); i++) {
						if (!pathList.contains(musicList.get(i))) {
							// 在数据库保存列表
							MusicListDetailModel model = new MusicListDetailModel();
							model.setList_name(listName);
							// Items of musicList are cast to String, so the list must hold paths.
							model.setMusic_path((String) musicList.get(i));

							dbManager.save("music_list_detail",
									model, false);
						}
					}
					dbManager.setTransactionSuccessful();
					dbManager.endTransaction();

					if (currentListener != null) {
						MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
						myHandler.sendEmptyMessage(COMPLETE);
					}
				} catch (Exception e) {
					e.printStackTrace();

					// The ERROR message is sent before the transaction is ended here. Its inserts
					// are left uncommitted because success was never marked.
					if (currentListener != null) {
						MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
						currentException.set(e);
						myHandler.sendEmptyMessage(ERROR);
					}

					try {
						dbManager.endTransaction();
					} catch (Exception eTran) {
						eTran.printStackTrace();
					}
				} finally {
					if (pathList != null) {
						pathList.clear();
					}
					if (cursor != null) {
						cursor.close();
					}

				}
			}
		}).start();
	}

	/**
	 * 从列表中删除某首歌曲
	 */
	@Override
	public void removeMusicFromList(Context context, final String listName,
			final String path, BusinessCallbackListener listener) {
		init(context);

		final BusinessCallbackListener currentListener = listener;

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Only entries that match both the list name and the path are deleted. Other
					// lists that hold the same song keep it.
					MusicListDetailModel deliteModel2 = new MusicListDetailModel();
					deliteModel2.setList_name(listName);
					deliteModel2.setMusic_path(path);
					dbManager.delete("music_list_detail",
							deliteModel2, true);

					if (currentListener != null) {
						MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
						myHandler.sendEmptyMessage(COMPLETE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "移除歌曲失败：" + e.getMessage());

					if (currentListener != null) {
						MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
						currentException.set(e);
						myHandler.sendEmptyMessage(ERROR);
					}
				}
			}
		}).start();
	}

	/**
	 * 设置为手机铃声
	 */
	@Override
	public void setToRing(final Context context, final MusicModel musicBean,
			BusinessCallbackListener listener) {
		// This method does not call init. It needs only the context and the song passed in.
		final BusinessCallbackListener currentListener = listener;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The listener is stored before the call, so both the COMPLETE and the
					// false-return ERROR sends carry it.
					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					boolean istrue = SetMusicToRing.setToRing(context,
							musicBean);
					if (istrue) {
						myHandler.sendEmptyMessage(COMPLETE);
					} else {
						// A false return is reported as ERROR without an exception, so the Result
						// is built from null.
						myHandler.sendEmptyMessage(ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();

					Log.e(TAG, "设置铃声失败：" + e.getMessage());
					MusicPlayColBusinessImpl.this.currentListener.set(currentListener);
					currentException.set(e);
					myHandler.sendEmptyMessage(ERROR);
				}
			}
		}).start();
	}
}
