/*
 * Template 7 has only the bottom install template's views and colour setters, plus an optional
 * background drawable resource.
 */
package com.talvirio.sdk.ads.adapters.applovin;

import android.content.Context;

/**
 * Native template 7: the bottom install template floating on its own background drawable.
 */
public class AppLovinMagicFloatView extends AppLovinBottomInstallView2 {

    public AppLovinMagicFloatView(Context context) {
        super(context);
    }

    /**
     * 0 leaves the template without a background.
     */
    public void setBottomInstallBackgroundDrawable(int drawableId) {
        // Any non-zero id is set as the background resource.
        if (drawableId != 0) {
            setBackgroundResource(drawableId);
        }
    }
}
