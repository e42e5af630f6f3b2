/*
 * Sends an invite or login request to a fixed HTTP endpoint on a background thread and hands the
 * outcome back through a LoadCallback on the thread that made the call. requestInvite builds the
 * body with sendRequest, which wraps it in RequestBuilder's device envelope. It posts that body
 * with a fresh HTTP client and turns the reply into a Handler message: a 200 body becomes a
 * completion, and any other status or exception becomes an error. The single shared instance is
 * created lazily by getInstance.
 */
package com.android.musiconline.invitation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;
import com.android.musiconline.request.RequestBuilder;

import java.net.ProxySelector;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class InvitationClient {

    /**
     * Created on the first getInstance call and reused afterwards; the class keeps no per-request
     * state, only constants.
     */
    private static InvitationClient instance = null;

    private final String logTag = "InvitationTool";
    /**
     * Message codes the worker thread puts in Message.what so the Handler knows which callback
     * method to run.
     */
    private final int errorWhat = -1;
    private final int cancelWhat = 0;
    private final int completeWhat = 1;
    private final String serverUrl = "http://203.0.113.1:8095/client?debug=true";

    private InvitationClient() {

    }

    public static InvitationClient getInstance() {
        if (instance == null) {
            instance = new InvitationClient();
        }

        return instance;
    }

    /**
     * Must be called on a thread with a Looper, because the no-argument Handler binds to the
     * calling thread's Looper; every callback then runs on that thread, never on the worker. A
     * null inviteCode sends a login request instead of an invite.
     */
    public final void requestInvite(final Context context, final String inviteCode, final LoadCallback callback) {

        final Handler handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case errorWhat:
                        callback.onError((Result) msg.obj);
                        break;
                    case cancelWhat:
                        callback.onCancel();
                        break;
                    // The response body is handed on in a map under data_key, the key
                    // InvitationSharer uses to read it back.
                    case completeWhat:
                        String returnValue = (String) msg.obj;
                        HashMap map = new HashMap();
                        map.put("data_key", returnValue);
                        callback.onComplete(map);
                        break;
                }

            }
        };

        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                try {
                    DefaultHttpClient client = new DefaultHttpClient();
                    // Honours the JVM proxy setting (http.proxyHost / http.proxyPort).
                    client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
                    HttpPost post = new HttpPost(serverUrl);

                    // If sendRequest returned null, getBytes throws here and the catch below
                    // reports it as an error with code -1.
                    String str = InvitationClient.sendRequest(context, inviteCode);

                    post.setEntity(new ByteArrayEntity(str.getBytes()));

                    HttpResponse response = client.execute(post);

                    // Only exactly 200 counts as success; for example, a 404 reaches the callback
                    // as a Result with code 404 and the body is never read.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String temp = EntityUtils.toString(response.getEntity(), "UTF-8");

                        Message msg = handler.obtainMessage();
                        msg.what = completeWhat;
                        msg.obj = temp;
                        handler.sendMessage(msg);
                    } else {
                        int errorCode = response.getStatusLine().getStatusCode();
                        Message msg = handler.obtainMessage();
                        msg.what = errorWhat;
                        msg.obj = new Result(errorCode, "Sever Error " + errorCode);
                        handler.sendMessage(msg);
                    }
                    // One client per request: its connections are let go once the reply is read.
                    client.getConnectionManager().shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network, I/O and body-building failures all arrive as code -1 carrying the
                    // exception's message and the exception itself.
                    Message msg = handler.obtainMessage();
                    msg.what = errorWhat;
                    msg.obj = new Result(-1, e.getMessage(), e);
                    handler.sendMessage(msg);
                }
            }
        };

        // Each call starts its own thread, so overlapping calls run independently and their
        // callbacks may arrive in any order.
        new Thread(runnable).start();
    }

    // Builds the JSON body: an invite request when a code is given, otherwise a login request.
    static String sendRequest(Context context, String inviteCode) {
        JSONObject root = null;

        try {
            // For example, code ABC becomes the payload {"code":"ABC"} under action invite; a null
            // code sends action user/login with an empty payload.
            if (inviteCode != null) {
                JSONObject json = new JSONObject();
                json.accumulate("code", inviteCode);

                // The envelope string is parsed back into a JSONObject and serialized again; a
                // null or malformed envelope throws here and ends in the null return below.
                root = new JSONObject(RequestBuilder.buildRequest(context, "invite", json.toString()));
            } else {
                root = new JSONObject(RequestBuilder.buildRequest(context, "user/login", ""));
            }

            String param = root.toString();
            String paramLog = "邀请好友请求参数：" + param;
            return param;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
