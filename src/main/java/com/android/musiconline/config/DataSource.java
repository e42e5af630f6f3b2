package com.android.musiconline.config;

/**
 * The music service the online player searches and streams from.
 */
public enum DataSource {
    DATA_XIAMI, DATA_KUWO, DATA_DUOMI
}
