/*
 * Delivers the result messages posted by the tasks and parser callbacks to the caller's
 * LoadCallback on the thread whose Looper this handler is bound to. The what codes are 0 for an
 * error Result, 1 for a success map and -1 for cancel.
 */
package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.callback.LoadCallback;

import java.util.HashMap;

final class CallbackHandler extends Handler {
    final DuomiNetDataLogic owner;

    CallbackHandler(DuomiNetDataLogic owner, LoadCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    private final LoadCallback callback;

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other what value is ignored, so the callback is never invoked for it.
        switch (msg.what) {
        case 0: // request error
            callback.onError((Result) msg.obj);
            break;

        case 1: // request success
            // obj must be a HashMap here; every success path wraps its payload under "data_key".
            callback.onComplete((HashMap<String, Object>) msg.obj);
            break;

        case -1:
            callback.onCancel();
            break;
        }
    }
}
