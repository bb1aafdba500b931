/*
 * Marks a loaded ad as an interstitial; it adds nothing to BaseAd's fields.
 */
package com.talvirio.sdk.ads.entity;

public class InterstitialAd extends BaseAd {
}
