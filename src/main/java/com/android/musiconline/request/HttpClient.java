package com.android.musiconline.request;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Blocking HTTP GET. It runs on the calling thread, which is a worker thread, and calls the
 * callback there: the body, decoded with the charset, under "data_key", or a Result.
 */
public final class HttpClient {
    private static final HttpClient instance = new HttpClient();

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return instance;
    }

    public void get(String url, String charset, LoadCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                callback.onError(new Result(status, "网络请求出错"));
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                body.write(buffer, 0, count);
            }
            in.close();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("data_key", body.toString(charset));
            callback.onComplete(map);
        } catch (Exception e) {
            callback.onError(new Result(-1, e.getMessage(), e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
