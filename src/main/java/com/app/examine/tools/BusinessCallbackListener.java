/*
 * Callback for an operation that ends cancelled, completed with a Bundle, or failed with a Result.
 */
package com.app.examine.tools;

import android.os.Bundle;

import com.android.musiconline.error.Result;

public interface BusinessCallbackListener {
    public void onCancel();

    public void onComplete(Bundle values);

    public void onError(Result e);
}
