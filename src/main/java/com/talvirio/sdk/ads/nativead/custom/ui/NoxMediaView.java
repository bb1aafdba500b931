/*
 * A FrameLayout with only the Context constructor, so it is built in code rather than inflated
 * from layout XML.
 */
package com.talvirio.sdk.ads.nativead.custom.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view that holds a native ad's media (image or video), filled by the adapter.
 */
public class NoxMediaView extends FrameLayout {

    public NoxMediaView(Context context) {
        super(context);
    }
}
