package com.talvirio.sdk.ads.listener;

/**
 * Events of a native ad's media view; fillNoxMediaView hands it to the adapter.
 */
public interface NoxMediaListener {
}
