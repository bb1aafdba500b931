// Stand-in for the AppLovin SDK 9's AppLovinNativeAd: the title, text and call to action that the
// native templates show.
package com.applovin.nativeAds;

public final class AppLovinNativeAd {

    private final String title;
    private final String descriptionText;
    private final String ctaText;

    AppLovinNativeAd(String title, String descriptionText, String ctaText) {
        this.title = title;
        this.descriptionText = descriptionText;
        this.ctaText = ctaText;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getCtaText() {
        return ctaText;
    }
}
