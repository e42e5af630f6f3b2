package com.android.musiconline.exception;

import android.util.Base64;

/**
 * The server sends the notice text as Base64.
 */
public final class TextCodec {
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
