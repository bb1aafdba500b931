/*
 * One object per native ad carries both its request settings, read through the getters, and its
 * callbacks: the fetch result arrives in onRequestFinish with a NoxEvent and the ad, and the
 * template's own events follow it.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.NoxEvent;

/**
 * Implemented by the Unity game (as an AndroidJavaProxy) for each native ad: its id (the placement
 * id), template, width and position in pixels, and its events.
 */
public interface NoxAdNativeListener {
    String getNativeID();

    int getTelnoNoTemplate();

    int getSizeWidth();

    int getPoX();

    int getPoY();

    void onRequestFinish(NoxEvent event, AiadNative nativeAd);

    void onTemplateClick();

    void onTemplateError(int code, String errorMsg);

    void onTemplateImpression();
}
