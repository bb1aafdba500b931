/*
 * Forwards native template click, error and impression events to a NoxAdNativeListener, dropping
 * them when the wrapped listener is null. Unlike the other proxies, it writes no log.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.listener.OnNativeShowListener;

public class OnNativeTemplateListenerProxy implements OnNativeShowListener {
    private NoxAdNativeListener mListener;

    public OnNativeTemplateListenerProxy(NoxAdNativeListener listener) {
        mListener = listener;
    }

    @Override
    public void onTemplateClick() {
        if (mListener != null) {
            mListener.onTemplateClick();
        }
    }

    @Override
    public void onTemplateError(int code, String errorMsg) {
        if (mListener != null) {
            mListener.onTemplateError(code, errorMsg);
        }
    }

    @Override
    public void onTemplateImpression() {
        if (mListener != null) {
            mListener.onTemplateImpression();
        }
    }
}
