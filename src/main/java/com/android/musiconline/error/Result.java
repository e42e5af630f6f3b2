/*
 * Carries an error code, a message and an optional cause to callbacks; fields a constructor does
 * not set stay at 0, an empty message and no cause.
 */
package com.android.musiconline.error;

/**
 * 错误类
 */

public final class Result {
    private int code = 0;
    private String message = "";

    private Exception cause = null;

    public Result() {
    }

    public Result(int code) {
        this.code = code;
    }

    public Result(String message) {
        this.message = message;
    }

    public Result(Exception ex) {
        this.cause = ex;
    }

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Used for caught exceptions, mostly with code -1; only the code and message can be read back.
     */
    public Result(int code, String message, Exception ex) {
        this.cause = ex;
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }
}
