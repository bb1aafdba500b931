// Stand-in for Unity Ads 3's PlacementContent: what a placement offers, known by its type.
package com.unity3d.services.monetization.placementcontent.core;

public abstract class PlacementContent {

    public abstract String getType();
}
