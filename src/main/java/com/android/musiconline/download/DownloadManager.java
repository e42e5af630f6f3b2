/*
 * Downloads one song at a time from a URL into the songs directory and reports through a
 * DownloadCallback on the caller's thread. download turns away a call while the shared downloading
 * flag is set, then starts a worker thread that streams the response into a file named after the
 * song ID. The worker posts progress, completion or failure as Messages to a Handler created on
 * the calling thread, which turns them into callback calls. The flag is cleared on both the
 * success and the failure path.
 */
package com.android.musiconline.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.android.musiconline.config.MusicPaths;
import com.android.musiconline.error.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 下载器
 * 
 */
public final class DownloadManager {

    private static DownloadManager instance;
    public static final String songDir = MusicPaths.songsDir;
    private final String tag = "MusicDownLoadTool";
    /**
     * Message codes: -1 failure with a Result, 0 cancel, 1 done with the file path, 2 progress
     * with the percentage in arg1.
     */
    private final int statusFailed = -1;
    private final int statusIdle = 0;
    private final int statusDone = 1;
    private final int statusRunning = 2;
    private final int bufferSize = 1024;
    boolean downloading = false;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * 下载
     * @param audioUrl 地址
     * */
    public final void download(final String songId, final String audioUrl,
            final DownloadCallback callback) {

        // While a transfer runs, a second request gets onCancel, which DownloadLogicImpl passes
        // straight to its caller.
        if (this.downloading) {
            callback.onCancel();
            return;
        }

        if (audioUrl == null) {
            callback.onError(new Result(-1, "下载链接为空"));
            return;
        }

        // Bound to the calling thread's Looper, so download needs a thread that has one, and every
        // callback runs there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case statusFailed: {
                    if (msg.obj != null)
                        callback.onError((Result) msg.obj);
                    else
                        callback.onError(new Result("未知错误"));
                    break;
                }
                case statusIdle: {
                    callback.onCancel();
                    break;
                }
                case statusRunning: {
                    callback.onProgress(msg.arg1);
                    break;
                }
                case statusDone: {
                    if (msg.obj != null) {
                        String filePath = (String) msg.obj;
                        HashMap map = new HashMap();
                        map.put("data_key", filePath);
                        callback.onComplete(map);
                    } else
                        callback.onComplete(null);
                    break;
                }
                }
            }
        };

        Runnable run = new Runnable() {
            // 保存目录，为空时使用默认目录
            private final String directory = null;

            public void run() {
                downloading = true;
                FileOutputStream fis = null;
                HttpURLConnection connection = null;
                File file = null;
                String saveDir = directory == null ? songDir : directory;

                try {
                    File path = new File(saveDir);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    // The song ID becomes the file name directly, so isInsideDir checks that the
                    // file stays inside the save directory before anything is written.
                    File target = new File(path, songId);
                    if (!isInsideDir(path, target)) {
                        throw new IOException("歌曲文件名无效：" + songId);
                    }
                    file = target;

                    // An earlier copy is deleted so the new download starts from an empty file,
                    // even though the stream opens in append mode.
                    if (file.exists()) {
                        final String msg = "歌曲已经下载，路径："
                                + file.getAbsolutePath();
                        // 删除文件
                        file.delete();
                    }

                    final String urlMsg = "歌曲链接：" + audioUrl;
                    file.createNewFile();
                    fis = new FileOutputStream(file, true);

                    URL urlStr = new URL(audioUrl);
                    connection = (HttpURLConnection) urlStr
                            .openConnection();
                    InputStream inputStream = connection.getInputStream();

                    // getContentLength returns -1 when the server sends no length, so rate stays
                    // negative and no progress is posted.
                    int length = connection.getContentLength();

                    byte[] buffer = new byte[bufferSize];
                    int off = 0;
                    int total = 0;
                    int rate = 0;
                    int lastRate = 0;

                    while (off != -1) {
                        off = inputStream.read(buffer);
                        if (off > 0) {
                            fis.write(buffer, 0, off);
                            buffer = new byte[bufferSize];
                        }
                        total += off;
                        // Gives the percent of the expected size: with a length of 4096, reading
                        // 1024 bytes gives a total of 1024 and a rate of 25.
                        rate = (int) (((float) total / (float) length) * 100);
                        if (rate > lastRate) {
                            final String msg2 = songId + " 下载进度：" + rate + "%";

                            // 发送进度消息
                            Message msg = handler.obtainMessage();
                            msg.what = statusRunning;
                            msg.arg1 = rate;
                            handler.sendMessage(msg);
                            lastRate = rate;
                        }
                    }
                    fis.close();
                    inputStream.close();
                    connection.disconnect();
                    // The flag is cleared before the done message is sent, so the callback can
                    // start the next download.
                    downloading = false;

                    // 完成消息
                    Message msg = handler.obtainMessage();
                    msg.what = statusDone;
                    msg.obj = file.getAbsolutePath();
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    downloading = false;
                    // The file and the connection are let go before the partial file is deleted.
                    try {
                        if (fis != null)
                            fis.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                    if (connection != null)
                        connection.disconnect();

                    // The partial file is removed so a failed download leaves nothing under the
                    // song ID.
                    if (file != null && file.exists())
                        file.delete();

                    // 失败消息
                    Message msg = handler.obtainMessage();
                    // Every failure in the worker, including an invalid file name, is reported as
                    // code -3 with the exception's message.
                    Result error = new Result(-3,
                            e.getMessage());
                    msg.what = statusFailed;
                    msg.obj = error;
                    handler.sendMessage(msg);
                }
            }
        };

        // Set here as well as in the thread, so a second call made before the thread runs is
        // refused.
        this.downloading = true;
        new Thread(run).start();
    }

    /**
     * Canonical paths resolve ".." and links, and the added separator keeps a sibling such as
     * songs2 from counting as inside songs; a target of "../x" resolves outside and returns false.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }
}
