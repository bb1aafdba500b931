/*
 * Builds a native ad template in code: a vertical bar holding the title, the description and a
 * call-to-action button, with setters for the bar and button colours. show fills the views from an
 * AppLovin native ad and reports to an optional OnNativeShowListener, whose every call is
 * null-checked.
 */
package com.talvirio.sdk.ads.adapters.applovin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.applovin.nativeAds.AppLovinNativeAd;

/**
 * Native template 5: the ad's title and text above its call-to-action button, on a bar of the
 * given colour. Built in code.
 */
public class AppLovinBottomInstallView2 extends LinearLayout {
    private final TextView titleView;
    private final TextView textView;
    private final Button callToActionView;

    /**
     * The views are added top to bottom in this order: title, description text, button.
     */
    public AppLovinBottomInstallView2(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        textView = new TextView(context);
        textView.setTextColor(Color.DKGRAY);
        callToActionView = new Button(context);
        addView(titleView);
        addView(textView);
        addView(callToActionView);
    }

    public void setBottomInstallViewBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setCallToActionBgColor(int color) {
        callToActionView.setBackgroundColor(color);
    }

    public void setCallToActionTextColor(int color) {
        callToActionView.setTextColor(color);
    }

    /**
     * Fills the template with the AppLovin ad and reports its impression; a click on the button
     * reports the click.
     */
    public void show(NativeAd nativeAd, AppLovinNativeAd appLovinNativeAd, final OnNativeShowListener listener) {
        // Without an AppLovin ad, nothing is filled and the listener gets a template error with
        // code -1.
        if (appLovinNativeAd == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "applovin native ad missing");
            }
            return;
        }
        titleView.setText(appLovinNativeAd.getTitle());
        textView.setText(appLovinNativeAd.getDescriptionText());
        callToActionView.setText(appLovinNativeAd.getCtaText());
        callToActionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTemplateClick();
                }
            }
        });
        // The impression is reported as soon as the views are filled, not when the view is drawn
        // on screen.
        if (listener != null) {
            listener.onTemplateImpression();
        }
    }
}
