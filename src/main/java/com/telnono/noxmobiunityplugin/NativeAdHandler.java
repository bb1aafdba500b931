/*
 * Manages template native ads shown in popup windows, keyed by the native ID that each
 * NoxAdNativeListener carries. Three maps hold, per ID, the registered listener, the NoxNativeView
 * and the PopupWindow that wraps it; createNativeView fills the view and popup entries, and
 * hideNative clears all three. The expected order is createNativeView, then loadNative to start
 * the SDK fetch, then the two-argument showNative, which places the popup and fills the view once
 * the SDK cache has the ad. UI work runs through runOnUiThread on the activity returned by
 * getContext.
 */
package com.telnono.noxmobiunityplugin;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.TelnonoAdFetcher;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;

import java.util.HashMap;

public class NativeAdHandler {

    private static final String TAG = "NativeAdHandler";
    /**
     * noxnative的集合
     */
    protected HashMap<String, NoxAdNativeListener> nativelist;
    /**
     * Popups and views are keyed by the same native ID, and each popup's content is the view
     * stored under that ID.
     */
    protected HashMap<String, PopupWindow> nativePopupList;
    protected HashMap<String, NoxNativeView> nativeViewList;
    /**
     * Set through setContext; while it is null, getContext falls back to the plugin's current
     * activity.
     */
    Activity activity = null;

    public NativeAdHandler() {
        this.nativelist = new HashMap<String, NoxAdNativeListener>();
        this.nativePopupList = new HashMap<String, PopupWindow>();
        this.nativeViewList = new HashMap<String, NoxNativeView>();
    }

    /**
     * 创建popuWindow
     */
    private PopupWindow createNativePopup(NoxAdNativeListener listener) {
        String nativeID = listener.getNativeID();
        // The view must already be in nativeViewList, which createNativeView ensures by adding it
        // before calling here. An existing popup is returned unchanged, so a new width from the
        // listener only applies after hideNative has removed the old popup.
        PopupWindow nativePopup = nativePopupList.get(nativeID);
        NoxNativeView noxNativeView = nativeViewList.get(nativeID);
        if (nativePopup == null) {
            nativePopup = new PopupWindow(getContext());
            nativePopup.setWidth(listener.getSizeWidth());
            nativePopup.setBackgroundDrawable(new BitmapDrawable());
            // The width comes from the listener, while the height follows the content of the
            // native view.
            nativePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            nativePopup.setContentView(noxNativeView);
            nativePopupList.put(nativeID, nativePopup);
        }

        PluginUtils.e(TAG, "createNativePopup() :" + listener);
        return nativePopup;
    }

    private Activity getContext() {
        if (activity == null) {
            return TelnonoSDKUnityPlugin.getCurrentActivity();
        } else {
            return activity;
        }
    }

    public void createNativeView(NoxAdNativeListener listener) {
        String nativeID = listener.getNativeID();
        NoxNativeView noxNativeView = nativeViewList.get(nativeID);
        // An ID seen before reuses its view, so calling this twice for one ID creates neither a
        // second view nor a second popup.
        if (noxNativeView == null) {
            noxNativeView = new NoxNativeView(getContext());
            nativeViewList.put(listener.getNativeID(), noxNativeView);
        }

        PluginUtils.e(TAG, "createNativeView() :" + listener);
        createNativePopup(listener);
    }

    public void hideNative(final String apId) {
        getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Teardown dismisses a showing popup before dropping it, calls destroyAd on the
                // view before removing it, then forgets the listener; an ID with no entries passes
                // through every step without effect.
                PopupWindow nativePopup = nativePopupList.get(apId);
                if (nativePopup != null) {

                    if (nativePopup.isShowing()) {
                        nativePopup.dismiss();
                    }
                }

                if (nativePopupList.containsKey(apId)) {
                    nativePopupList.remove(apId);
                }

                NoxNativeView noxNativeView = nativeViewList.get(apId);
                if (noxNativeView != null) {
                    noxNativeView.destroyAd();

                }

                if (nativeViewList.containsKey(apId)) {
                    nativeViewList.remove(apId);
                }

                if (nativelist.containsKey(apId)) {
                    nativelist.remove(apId);
                }
            }
        });
    }

    public void loadNative(NoxAdNativeListener listener) {
        PluginUtils.e(TAG, "loadNative() :" + listener);

        startNativeLoader(listener);
    }

    /**
     * 注册native个体进入集合
     */
    public void registNewNative(NoxAdNativeListener listener) {
        // Registering an ID again replaces the earlier listener for it.
        String nativeID = listener.getNativeID();
        // 若原来存在此native，则清除
        if (nativelist.containsKey(nativeID)) {
            nativelist.remove(nativeID);
        }

        nativelist.put(nativeID, listener);
        PluginUtils.e(TAG, "RegistNewNative() :" + listener);
    }

    /**
     * 设置上下文
     */
    public void setContext(Activity context) {
        this.activity = context;
    }

    /**
     * Shows nothing when the view for this id is gone: a wait for the cache can finish after
     * hideNative. Template click, error and impression events are logged and then passed to
     * listener.
     */
    public void showNative(final NoxAdNativeListener listener) {
        String placementId = listener.getNativeID();
        NoxNativeView nativeView = nativeViewList.get(placementId);
        if (nativeView == null) {
            return;
        }

        nativeView.show(placementId, new OnNativeShowListener() {
            @Override
            public void onTemplateClick() {
                PluginUtils.e(TAG, "onTemplateClick");
                listener.onTemplateClick();
            }

            @Override
            public void onTemplateError(int code, String message) {
                PluginUtils.e(TAG, "onTemplateError errorCode:" + code + "---errorMessage:" + message);
                listener.onTemplateError(code, message);
            }

            @Override
            public void onTemplateImpression() {
                PluginUtils.e(TAG, "onTemplateImpression");
                listener.onTemplateImpression();
            }
        });
    }

    public void showNative(final NoxAdNativeListener listener, AiadNative noxNative) {

        PluginUtils.e(TAG, "showNative() :" + listener);
        final String nativeID = listener.getNativeID();
        // Both lookups happen on the calling thread; without an earlier createNativeView for this
        // ID, the call returns without showing anything.
        final NoxNativeView noxNativeView = nativeViewList.get(nativeID);
        final PopupWindow nativePopup = nativePopupList.get(nativeID);

        PluginUtils.e(TAG, "noxNativeView :" + noxNativeView + "---------" + nativePopup);
        if (noxNativeView == null || nativePopup == null) {
            return;
        }

        // 显示native
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View rootView = getContext().getWindow().getDecorView().getRootView();

                // The isShowing check keeps a repeated call from showing the same popup twice. The
                // popup is placed at the top-left of the decor root view, offset by the listener's
                // x and y; for example, 0 and 100 put it 100 pixels below the top edge.
                if (!nativePopup.isShowing()) {
                    PluginUtils.e(TAG, "position X:" + listener.getPoX() + "----- y:" + listener.getPoY());
                    nativePopup.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, listener.getPoX(), listener.getPoY());
                }

                // The popup is already on screen before the ad is ready; the view is filled at
                // once if the cache holds an ad source for the ID, or later from the wait
                // callback.
                if (Telnono.getInstance().hasAvailableAdSource(nativeID)) {
                    showNative(listener);
                } else {

                    //wait for success
                    Telnono.getInstance().waitAdCacheForSuccess(nativeID, new OnWaitListener() {
                        @Override
                        public void waitBack(String pid) {
                            showNative(listener);
                        }
                    });
                }
            }
        });
    }

    public void startNativeLoader(final NoxAdNativeListener listener) {
        // A null listener is ignored, and no callback is made.
        if (listener == null)
            return;
        // The native ID also serves as the placement ID for the fetch and for the later
        // availability check and show.
        TelnonoAdFetcher.build().startNativeAdFetch(listener.getNativeID(), listener.getTelnoNoTemplate(), new OnAdCacheStartListener() {
            @Override
            public void startSuccess() {
                PluginUtils.e(TAG, "startSuccess");
                NoxEvent noxEvent = new NoxEvent();
                // Start success and start failure both go to onRequestFinish with a null second
                // argument; code 0 marks success, and a failure carries the SDK's own code and
                // message.
                noxEvent.setCode(0);
                noxEvent.setMessage("startSuccess");
                listener.onRequestFinish(noxEvent, null);
            }

            @Override
            public void startFailed(int errorCode, String errorMsg) {
                PluginUtils.e(TAG, "onTemplateError errorCode:" + errorCode + "---errorMessage:" + errorMsg);
                NoxEvent noxEvent = new NoxEvent();
                noxEvent.setCode(errorCode);
                noxEvent.setMessage(errorMsg);
                listener.onRequestFinish(noxEvent, null);
            }
        });

    }
}
