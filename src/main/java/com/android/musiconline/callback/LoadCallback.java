/*
 * Receives the outcome of a load: an error Result, a completed result map, or a cancellation.
 */
package com.android.musiconline.callback;

import com.android.musiconline.error.Result;

import java.util.HashMap;

public interface LoadCallback
{
	public abstract void onError(Result result);
	public abstract void onComplete(HashMap<String, Object> resultMap);
	public abstract void onCancel();
}
