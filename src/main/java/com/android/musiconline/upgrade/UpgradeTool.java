/*
 * Sends the update request: startUpgradeRequest builds a JSON body of device and app details with
 * buildRequestBody, POSTs it to a fixed server address on a new background thread, and hands the
 * outcome back through a Handler created on the calling thread. A 200 reply delivers the body
 * string under data_key to onComplete; any other status or any exception delivers a Result to
 * onError. One shared instance is created on the first getInstance call.
 */
package com.android.musiconline.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;
import com.android.musiconline.utils.DeviceInfo;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.net.ProxySelector;
import java.util.HashMap;

public final class UpgradeTool {
    // 升级数据请求地址
    private final String serverUrl = "http://203.0.113.10:8095/client?debug=true";
    
    // 日志标签
    private final String tag = "UpgradeTool";
    
    // handler定义
    private final int errorWhat = -1;
    /**
     * Message codes shared by the worker thread and the handler: errorWhat carries a Result in
     * obj, completeWhat carries the response string.
     */
    private final int cancelWhat = 0;
    private final int completeWhat = 1;
    
    private static UpgradeTool instance = null;
    
    // 单例模式
    private UpgradeTool() {
    }
    
    // 单例模式
    public static UpgradeTool getInstance() {
        if (instance == null) {
            instance = new UpgradeTool();
        }
        return instance;
    }
    
    /**
     * 进行更新请求
     */
    public void startUpgradeRequest(final Context context, final LoadCallback callback) {
        // Bound to the calling thread's Looper, so startUpgradeRequest must be called from a
        // thread that has one, such as the main thread; every callback then runs there, not on the
        // worker.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                
                switch (msg.what) {
                case completeWhat:
                    String data = (String) msg.obj;
                    HashMap<String, Object> responseMap = new HashMap<String, Object>();
                    responseMap.put("data_key", data);
                    // The callback is used without a null check, so callers must pass one.
                    callback.onComplete(responseMap);
                    break;
                case errorWhat:
                    callback.onError((Result) msg.obj);
                    break;
                case cancelWhat:
                    callback.onCancel();
                    break;
                }
            }
        };
        
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 发送请求
                    String url = serverUrl;
                    // 打印uri
                    String log = "强制升级数据url:" + url;
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // Honours the JVM proxy setting (http.proxyHost / http.proxyPort).
                    httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
                    HttpPost postRequest = new HttpPost(url);
                    // 构造内容
                    String requestBodyJson = buildRequestBody(context);
                    ByteArrayEntity byteArrayEntity = new ByteArrayEntity(requestBodyJson.getBytes());
                    postRequest.setEntity(byteArrayEntity);
                    // 发送请求
                    HttpResponse resp = httpClient.execute(postRequest);
                    // Only status 200 counts as success, and the body is decoded as UTF-8; a 500
                    // reply, for example, reaches onError as a Result with code 500.
                    if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String data = EntityUtils.toString(resp.getEntity(), HTTP.UTF_8);
                        // 打印信息
                        log = "强制升级数据:" + data;
                        
                        // 加载完成
                        Message msg = handler.obtainMessage();
                        msg.what = completeWhat;
                        msg.obj = data;
                        handler.sendMessage(msg);
                        
                    } else {
                        int code = resp.getStatusLine().getStatusCode();
                        // 打印信息
                        log = "强制升级网络请求出错:" + code;
                        
                        // 加载出错
                        Message msg = handler.obtainMessage();
                        msg.what = errorWhat;
                        msg.obj = new Result(code, "网络请求出错");
                        handler.sendMessage(msg);
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    // 加载出错
                    Message msg = handler.obtainMessage();
                    msg.what = errorWhat;
                    String errMsg = e.getMessage();
                    // Connection and read failures end here with code -1, and the exception itself
                    // is kept in the Result.
                    msg.obj = new Result(-1, errMsg, e);
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
    
    /**
     * 构造更新请求数据内容
     */
    static String buildRequestBody(Context context) {
        // 组装请求json参数
        JSONObject reqObj = new JSONObject();
        JSONObject paramsObj = new JSONObject();
        String json = null;
        try {
            // Keys i and m both hold the device UUID, a is the fixed string version and r an empty
            // object; o becomes the word Android, a space and the OS version.
            reqObj.accumulate("i", DeviceInfo.getUuid(context));
            reqObj.accumulate("d", DeviceInfo.getDeviceModel());
            reqObj.accumulate("m", DeviceInfo.getUuid(context));
            reqObj.accumulate("l", DeviceInfo.getLanguage());
            String os = "Android " + DeviceInfo.getOsVersion();
            reqObj.accumulate("o", os);
            reqObj.accumulate("n", DeviceInfo.getAppName(context));
            reqObj.accumulate("v", DeviceInfo.getAppVersion(context));
            reqObj.accumulate("a", "version");
            reqObj.accumulate("r", paramsObj);
            // 生成json
            json = reqObj.toString();
            // 打印json
            String logJson = "强制升级请求参数：" + json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
