// Stand-in for AppLovin MAX's MaxReward: the reward that onUserRewarded carries.
package com.applovin.mediation;

public final class MaxReward {

    private final int amount;

    /** Public only so that the stand-in MaxRewardedAd (another package) can create it. */
    public MaxReward(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
