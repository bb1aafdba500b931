/*
 * The view keeps at most one banner at a time. show takes the placement's kept banner, destroys
 * the previous one, registers a show listener in Telnono under the ad id and has the banner's
 * adapter draw it into this view. The listener reports impressions and clicks to
 * MediationEventReport before the caller hears of them.
 */
package com.talvirio.sdk.ads.banner.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.TelnonoAdFetcher;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.log.MediationEventReport;

/**
 * Shows a placement's kept banner, through the adapter that loaded it, as its only child.
 */
public class NoxBannerView extends FrameLayout {
    /**
     * The banner on show; null before the first show and after destroyAd.
     */
    private BannerAd bannerAd;

    public NoxBannerView(Context context) {
        super(context);
    }

    /**
     * Reserves the room of a banner size flag, as TelnonoAdFetcher.bannerSize takes it; the size
     * that fits the screen reserves none.
     */
    public void setAdSize(int flag) {
        AdSize size = TelnonoAdFetcher.adSizeOf(flag);
        // The screen-fitting size (width -2) and unknown flags reserve nothing. For example, flag
        // 1 on a display density of 2.0 reserves 640 by 100 pixels.
        if (size != null && size.getWidth() > 0) {
            float density = getResources().getDisplayMetrics().density;
            setMinimumWidth((int) (size.getWidth() * density));
            setMinimumHeight((int) (size.getHeight() * density));
        }
    }

    /**
     * Takes the placement's kept banner and shows it in place of the one shown before; the
     * placement is then loaded again. Its impressions and clicks reach the listener whether the
     * adapter reports them on the show or on the load.
     */
    public void show(String placementId, final OnBannerShowListener listener) {
        final BannerAd ad = Telnono.getInstance().takeAd(placementId, BannerAd.class);
        // When nothing is kept, the banner already on show stays in place.
        if (ad == null) {
            listener.onBannerError(Telnono.ERROR_NO_AD, "no banner cached for " + placementId);
            return;
        }
        // The old banner is destroyed before the new one is stored, so its show listener is
        // removed and its adapter releases it.
        destroyAd();
        bannerAd = ad;
        OnBannerShowListener showListener = new OnBannerShowListener() {
            @Override
            public void onBannerClick() {
                MediationEventReport.click(ad);
                listener.onBannerClick();
            }

            @Override
            public void onBannerError(int code, String message) {
                listener.onBannerError(code, message);
            }

            @Override
            public void onBannerImpression() {
                MediationEventReport.impression(ad);
                listener.onBannerImpression();
            }
        };
        // Registered before the adapter shows the banner, so an impression reported during the
        // show, or through the waterfall's load listener, already finds the listener.
        Telnono.getInstance().putBannerShowListener(ad.getAdId(), showListener);
        Telnono.getInstance().getAdapter(ad.getNetworkSourceName()).showBannerAd(this, ad, showListener);
        // The banner was taken out of the cache, so this reload runs the placement's stored load
        // again, unless a load is still running.
        Telnono.getInstance().reload(placementId);
    }

    public void destroyAd() {
        if (bannerAd != null) {
            Telnono.getInstance().removeBannerShowListener(bannerAd.getAdId());
            Telnono.getInstance().getAdapter(bannerAd.getNetworkSourceName()).destroyBannerAd(bannerAd);
            // Cleared so that a second destroyAd, or the next show, does nothing more to the
            // banner already destroyed.
            bannerAd = null;
        }
    }
}
