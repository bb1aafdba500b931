/*
 * Marks a loaded ad as a banner; it adds nothing to BaseAd's fields.
 */
package com.talvirio.sdk.ads.entity;

public class BannerAd extends BaseAd {
}
