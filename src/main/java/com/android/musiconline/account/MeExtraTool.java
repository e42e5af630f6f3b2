/*
 * Sends account commands to one server endpoint and hands each reply back on the caller's thread.
 * sendRequest creates a Handler on the calling thread, then starts a worker thread that builds the
 * body with buildRequestBody, posts it over HTTP and sends the outcome to that Handler as a
 * Message. The Handler turns message codes into LoadCallback calls: a 200 reply becomes onComplete
 * with the body under "data_key", and any other status or exception becomes onError.
 */
package com.android.musiconline.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;
import com.android.musiconline.request.RequestBuilder;

import java.net.ProxySelector;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 账号工具类
 */
public final class MeExtraTool {
	/**
	 * Created lazily by getInstance and shared by every caller; no state is kept per request.
	 */
	private static MeExtraTool instance;
	private final String tag = "MeExtraTool";
	/**
	 * Message codes the Handler switches on: -1 for an error carrying a Result, 0 for cancel, 1
	 * for reply text.
	 */
	private final int errorType = -1;
	private final int okType = 0;
	private final int unknownType = 1;
	/**
	 * The same URL serves every command; cmdId only goes to the body builder.
	 */
	private final String serverUrl = "http://203.0.113.10:8095/client?debug=true";

	private MeExtraTool() {
	}

	public static MeExtraTool getInstance() {
		if (instance == null) {
			instance = new MeExtraTool();
		}
		return instance;
	}

	public final void sendRequest(final Context context, final String cmdId,
			final String jsonData, final LoadCallback callback) {
		// 联网请求
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case errorType: {
					callback.onError((Result) msg.obj);
					break;
				}
				case okType: {
					callback.onCancel();
					break;
				}
				case unknownType: {
					String strJson = (String) msg.obj;

					HashMap map = new HashMap();
					map.put("data_key", strJson);
					callback.onComplete(map);
					break;
				}
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					// Honours the JVM proxy setting (http.proxyHost / http.proxyPort).
					httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
					HttpPost httpPost = new HttpPost(serverUrl);

					// 组装网络请求数据
					String body = buildRequestBody(context, cmdId, jsonData);
					String msg = "请求参数：" + body;
					ByteArrayEntity sendEntity = new ByteArrayEntity(
							body.getBytes());

					httpPost.setEntity(sendEntity);

					HttpResponse response = httpClient.execute(httpPost);

					// 判断Http Response状态
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strJson = EntityUtils.toString(
								response.getEntity(), HTTP.UTF_8);

						Message message = handler.obtainMessage();
						message.what = unknownType;
						message.obj = strJson;
						handler.sendMessage(message);
						// 当请求码为200为成功
					} else {
						// A status other than 200 becomes the Result code, so a 404 reply gives
						// code 404.
						int code = response.getStatusLine().getStatusCode();

						Message message = handler.obtainMessage();
						message.what = errorType;
						message.obj = new Result(code, "网络请求出错");
						handler.sendMessage(message);
					}
					// One client per request: its connections are let go once the reply is read.
					httpClient.getConnectionManager().shutdown();
				} catch (Exception ex) {
					// Any failure is reported as code -1 with the exception as cause, including a
					// null body from buildRequestBody that makes getBytes throw.
					ex.printStackTrace();

					Message message = handler.obtainMessage();
					message.what = errorType;
					message.obj = new Result(-1,
							ex.getMessage(), ex);
					handler.sendMessage(message);
				}
			}
		}).start();

	}

	/**
	 * Wraps the output of RequestBuilder.buildRequest in a JSONObject and serialises it; if that
	 * throws, it prints the error and returns null.
	 */
	static String buildRequestBody(Context context, String actionName,
			String actionData) {
		String result = null;

		try {
			// 构造请求内容
			result = new JSONObject(RequestBuilder.buildRequest(context, actionName,
					actionData)).toString();
			String msg = "邀请好友请求参数：" + result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}
}
