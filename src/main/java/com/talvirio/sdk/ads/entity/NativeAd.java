/*
 * A loaded native ad. Besides BaseAd's data it keeps an int template type, which the adapter sets
 * and reads back when it renders.
 */
package com.talvirio.sdk.ads.entity;

public class NativeAd extends BaseAd {
    /**
     * The native template the ad was loaded for; the adapter renders it with that template.
     */
    private int templateType;

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }
}
