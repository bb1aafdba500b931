/*
 * Takes a cached native ad for a placement from Telnono, releases any ad shown before, and asks
 * the ad's own adapter, looked up by network source name, to render into this view. Impressions
 * and clicks pass through a wrapping listener that reports them through MediationEventReport
 * before the app's listener hears them, while errors go straight through. The view holds at most
 * one ad, and destroyAd releases it through the same adapter.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.log.MediationEventReport;

/**
 * Shows a placement's kept native ad, in the template it was loaded for, through the adapter that
 * loaded it. The getters give the templates' style.
 */
public class NoxNativeView extends FrameLayout {
    /**
     * The ad shown last, kept so destroyAd can hand it back to the adapter that loaded it; null
     * when there is none.
     */
    private NativeAd nativeAd;

    public NoxNativeView(Context context) {
        super(context);
    }

    /**
     * listener has to be non-null, because every path, including the no-ad error, calls it
     * directly.
     */
    public void show(String placementId, final OnNativeShowListener listener) {
        final NativeAd ad = Telnono.getInstance().takeAd(placementId, NativeAd.class);
        // With no ad, the app's listener gets ERROR_NO_AD and any ad already on screen is left as
        // it was, because the method returns before destroyAd.
        if (ad == null) {
            listener.onTemplateError(Telnono.ERROR_NO_AD, "no native ad cached for " + placementId);
            return;
        }
        // Releases the previous ad before nativeAd is overwritten, so its adapter is still told to
        // destroy it.
        destroyAd();
        nativeAd = ad;
        Telnono.getInstance().getAdapter(ad.getNetworkSourceName()).showNativeAd(this, ad, new OnNativeShowListener() {
            @Override
            public void onTemplateClick() {
                MediationEventReport.click(ad);
                listener.onTemplateClick();
            }

            @Override
            public void onTemplateError(int code, String message) {
                listener.onTemplateError(code, message);
            }

            @Override
            public void onTemplateImpression() {
                MediationEventReport.impression(ad);
                listener.onTemplateImpression();
            }
        });
    }

    public void destroyAd() {
        if (nativeAd != null) {
            Telnono.getInstance().getAdapter(nativeAd.getNetworkSourceName()).destroyNativeAd(nativeAd);
            nativeAd = null;
        }
    }

    /**
     * The style getters return fixed values, and a subclass can override them to restyle the
     * templates.
     */
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    public int getCallToActionBgColor() {
        return 0xFF1E88E5;
    }

    public int getCallToActionTextColor() {
        return Color.WHITE;
    }

    /**
     * The template's background drawable; 0 for none, leaving the background colour.
     */
    public int getBackgroundDrawableId() {
        return 0;
    }
}
