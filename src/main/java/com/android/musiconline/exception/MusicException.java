/*
 * Final checked exception type offering no-argument and message constructors; it adds no state.
 */
package com.android.musiconline.exception;

public final class MusicException extends Exception {
    public MusicException(){
        super();
    }

    public MusicException(String msg){
        super(msg);
    }
}
