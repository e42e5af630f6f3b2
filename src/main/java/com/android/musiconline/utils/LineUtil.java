package com.android.musiconline.utils;

/**
 * Sharing to LINE needs no setup: its page is opened by address.
 */
public final class LineUtil {
	public static void init() {
	}
}
