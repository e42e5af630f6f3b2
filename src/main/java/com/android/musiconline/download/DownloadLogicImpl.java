/*
 * Checks whether a song may be downloaded, hands the transfer to DownloadManager, and on success
 * adds the saved song to the download playlist. startDownload runs three checks in order
 * (collection limit, playlist present, not yet downloaded), and each failure has its own error
 * code. A wrapping DownloadCallback forwards progress and cancel, stores the file path on the
 * song, and reports completion only after the playlist insert succeeds.
 */
package com.android.musiconline.download;

import android.content.Context;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.data.LocalDataLogicImpl;
import com.android.musiconline.error.Result;
import com.android.musiconline.model.SearchResult;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.service.MusicService;
import com.mmd.jpbest.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载逻辑实现类
 */

public final class DownloadLogicImpl implements DownloadLogic {

    /**
     * Created on first use as a LocalDataLogicImpl and reused by later calls on this instance.
     */
    MusicService trackStore;
    private final String tag = "DownLoadLogicImpl";

    @Override
    public final void startDownload(final Context context, final SongInfo songInfo,
            final DownloadCallback callback) {
        // 逻辑控制类
        if (trackStore == null)
            trackStore = new LocalDataLogicImpl();

        // 检查收藏列表是否已经满额
        if (!trackStore.isCollected(context, songInfo)
                && trackStore.getSongCount(context) + 1 > GlobalState.getInstance()
                        .getPageSize()
                && GlobalState.getInstance().getPageSize() != -1) {
            // Reached only for a song not yet collected: with a page size of 20 and 20 songs
            // stored, 21 > 20 fails with -4, while a page size of -1 skips the check.
            callback.onError(new Result(-4, "收藏达到上限"));
            return;
        }

        // 检查下载列表是否存在
        final SearchResult searchResult = trackStore.findPlaylist(context
                .getString(R.string.download_list1));
        // The playlist is looked up by the download_list1 string resource; without it the song has
        // nowhere to go, so -100 is returned.
        if (searchResult == null) {
            callback.onError(new Result(-100, "下载列表不存在"));
            return;
        }

        // 检查该歌曲是否已经下载
        if (trackStore.isInPlaylist(context, songInfo, searchResult)) {
            // A song already in the download playlist gives -2, and no transfer starts.
            callback.onError(new Result(-2, "该歌曲已经下载"));
            return;
        }

        // 下载
        final DownloadCallback handler = new DownloadCallback() {

            @Override
            public void onError(Result error) {
                String msg = "下载失败：" + error.getMessage();
                callback.onError(error);
            }

            @Override
            public void onComplete(HashMap result) {
                // DownloadManager puts the saved file's absolute path under "data_key", and it is
                // set on the song before the insert.
                String filePath = (String) result.get("data_key");
                songInfo.setFilePath(filePath);
                final SongInfo song = songInfo;

                ArrayList<SongInfo> songList = new ArrayList<SongInfo>();
                songList.add(song);

                // 添加到下载列表
                trackStore.addSongsAt(
                        context,
                        songList,
                        searchResult, new LoadCallback() {

                            @Override
                            public void onError(Result error) {
                                String msg = "添加到下载列表失败："
                                        + error.getMessage();
                                callback.onError(error);
                            }

                            @Override
                            public void onComplete(HashMap result) {
                                // 成功
                                HashMap dataMap = new HashMap();
                                dataMap.put("data_key", song);
                                // The caller gets the updated SongInfo under "data_key", not the
                                // file path.
                                callback.onComplete(dataMap);
                            }

                            @Override
                            public void onCancel() {
                                // A cancel from the playlist insert is reported as -4, the same
                                // code as the limit check.
                                callback.onError(new Result(
                                        -4,
                                        "收藏达到了上限"));
                            }
                        });

            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onProgress(int rate) {
                callback.onProgress(rate);
            }

        };

        // 开始下载
        if (songInfo.getAudioUrl() != null)
            DownloadManager.getInstance().download(songInfo.getSongId(),
                    songInfo.getAudioUrl(), handler);
        else
            handler.onError(new Result(-1, "下载链接为空"));
    }
}
