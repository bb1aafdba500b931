/*
 * Marks a loaded ad as a rewarded video; it adds nothing to BaseAd's fields.
 */
package com.talvirio.sdk.ads.entity;

public class RewardedVideoAd extends BaseAd {
}
