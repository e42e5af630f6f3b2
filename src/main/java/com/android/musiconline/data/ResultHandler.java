/*
 * Turns task messages into LoadCallback calls on the handler's thread. Code 0 goes to onError with
 * the Result in obj, code 1 goes to onComplete with the HashMap or null, and code 2 goes to
 * onCancel.
 */
package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;

import java.util.HashMap;

 final class ResultHandler extends Handler
{
	 final LocalDataLogicImpl owner;
    private final LoadCallback callback;


    ResultHandler(LocalDataLogicImpl owner, LoadCallback callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch(message.what)
        {
        // Other codes are ignored, and the callback is not called.
        default:
            break;

        case 0:
            callback.onError((Result)message.obj);
            break;

        case 1:
            if(message.obj != null)
            {
                callback.onComplete((HashMap)message.obj);
            } else
            {
                callback.onComplete(null);
            }
            break;

        case 2:
            callback.onCancel();
            break;
        }
    }
}
