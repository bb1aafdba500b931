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

/**
 * Keeps one NoxNativeView and one PopupWindow per native id, plus the registered listener. The
 * view is shown inside the popup.
 */
public class NativeAdHandler {

    private static final String TAG = "NativeAdHandler";
    /**
     * noxnative的集合
     */
    protected HashMap<String, NoxAdNativeListener> nativelist;
    /**
     * Popups keyed by native id; entries are removed in hideNative.
     */
    protected HashMap<String, PopupWindow> nativePopupList;
    protected HashMap<String, NoxNativeView> nativeViewList;
    Activity activity = null;

    public NativeAdHandler() {
        this.nativelist = new HashMap<String, NoxAdNativeListener>();
        this.nativePopupList = new HashMap<String, PopupWindow>();
        this.nativeViewList = new HashMap<String, NoxNativeView>();
    }

    /**
     * 创建popuWindow
     */
    private PopupWindow createNativePopup(NoxAdNativeListener tmpNative) {
        // Reuses an existing popup. A new popup takes whatever view nativeViewList holds for this
        // id as its content, so createNativeView must create the view first.
        String tempName = tmpNative.getNativeID();
        PopupWindow nativePopup = nativePopupList.get(tempName);
        NoxNativeView noxNativeViewTemp = nativeViewList.get(tempName);
        if (nativePopup == null) {
            nativePopup = new PopupWindow(getContext());
            // Width comes from the listener; height wraps the view's content.
            nativePopup.setWidth(tmpNative.getSizeWidth());
            nativePopup.setBackgroundDrawable(new BitmapDrawable());
            nativePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            nativePopup.setContentView(noxNativeViewTemp);
            nativePopupList.put(tempName, nativePopup);
        }

        PluginUtils.e(TAG, "createNativePopup() :" + tmpNative);
        return nativePopup;
    }

    /**
     * Uses the activity given to setContext, and otherwise the plugin's current activity.
     */
    private Activity getContext() {
        if (activity == null) {
            return TelnonoSDKUnityPlugin.getCurrentActivity();
        } else {
            return activity;
        }
    }

    /**
     * Creates the view before the popup so the popup can hold it. An existing view or popup for
     * the id is kept, not replaced.
     */
    public void createNativeView(NoxAdNativeListener listener) {
        String tempName = listener.getNativeID();
        NoxNativeView noxNativeViewTemp = nativeViewList.get(tempName);
        if (noxNativeViewTemp == null) {
            noxNativeViewTemp = new NoxNativeView(getContext());
            nativeViewList.put(listener.getNativeID(), noxNativeViewTemp);
        }

        PluginUtils.e(TAG, "createNativeView() :" + listener);
        createNativePopup(listener);
    }

    /**
     * Runs on the UI thread. It dismisses the popup, destroys the ad view and drops all three map
     * entries, so the next create builds fresh objects. An unknown id does nothing.
     */
    public void hideNative(final String apId) {
        getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                PopupWindow nativePopup = nativePopupList.get(apId);
                if (nativePopup != null) {

                    if (nativePopup.isShowing()) {
                        nativePopup.dismiss();
                    }
                }

                if (nativePopupList.containsKey(apId)) {
                    nativePopupList.remove(apId);
                }

                NoxNativeView noxNativeViewTemp = nativeViewList.get(apId);
                if (noxNativeViewTemp != null) {
                    noxNativeViewTemp.destroyAd();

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
    public void registNewNative(NoxAdNativeListener tmpNative) {
        String tempname = tmpNative.getNativeID();
        // 若原来存在此native，则清除
        if (nativelist.containsKey(tempname)) {
            nativelist.remove(tempname);
        }

        nativelist.put(tempname, tmpNative);
        PluginUtils.e(TAG, "RegistNewNative() :" + tmpNative);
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
     * tmpNative.
     */
    public void showNative(final NoxAdNativeListener tmpNative) {
        String placementId = tmpNative.getNativeID();
        NoxNativeView nativeView = nativeViewList.get(placementId);
        if (nativeView == null) {
            return;
        }

        nativeView.show(placementId, new OnNativeShowListener() {
            @Override
            public void onTemplateClick() {
                PluginUtils.e(TAG, "onTemplateClick");
                tmpNative.onTemplateClick();
            }

            @Override
            public void onTemplateError(int code, String message) {
                PluginUtils.e(TAG, "onTemplateError errorCode:" + code + "---errorMessage:" + message);
                tmpNative.onTemplateError(code, message);
            }

            @Override
            public void onTemplateImpression() {
                PluginUtils.e(TAG, "onTemplateImpression");
                tmpNative.onTemplateImpression();
            }
        });
    }

    /**
     * Returns without showing anything when the view or popup for the id is missing. Otherwise the
     * ad is shown now if cached, or once the cache reports ready.
     */
    public void showNative(final NoxAdNativeListener tmpNative, AiadNative noxNative) {

        PluginUtils.e(TAG, "showNative() :" + tmpNative);
        final String tempName = tmpNative.getNativeID();
        final NoxNativeView noxNativeView = nativeViewList.get(tempName);
        final PopupWindow nativePopup = nativePopupList.get(tempName);

        PluginUtils.e(TAG, "noxNativeView :" + noxNativeView + "---------" + nativePopup);
        if (noxNativeView == null || nativePopup == null) {
            return;
        }

        // 显示native
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View rootView = getContext().getWindow().getDecorView().getRootView();

                // A popup already on screen is not moved, so later calls keep the first position.
                if (!nativePopup.isShowing()) {
                    PluginUtils.e(TAG, "position X:" + tmpNative.getPoX() + "----- y:" + tmpNative.getPoY());
                    // X and Y are offsets from the window's top-left corner.
                    nativePopup.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, tmpNative.getPoX(), tmpNative.getPoY());
                }

                if (Telnono.getInstance().hasAvailableAdSource(tempName)) {
                    showNative(tmpNative);
                } else {

                    //wait for success
                    Telnono.getInstance().waitAdCacheForSuccess(tempName, new OnWaitListener() {
                        @Override
                        public void waitBack(String s) {
                            showNative(tmpNative);
                        }
                    });
                }
            }
        });
    }

    /**
     * A null listener is ignored. Both outcomes reach onRequestFinish with a null second argument:
     * success as code 0 with "startSuccess", failure with the SDK's code and message.
     */
    public void startNativeLoader(final NoxAdNativeListener tmpNative) {
        if (tmpNative == null)
            return;
        TelnonoAdFetcher.build().startNativeAdFetch(tmpNative.getNativeID(), tmpNative.getTelnoNoTemplate(), new OnAdCacheStartListener() {
            @Override
            public void startSuccess() {
                PluginUtils.e(TAG, "startSuccess");
                NoxEvent noxEvent = new NoxEvent();
                noxEvent.setCode(0);
                noxEvent.setMessage("startSuccess");
                tmpNative.onRequestFinish(noxEvent, null);
            }

            @Override
            public void startFailed(int errorCode, String errorMsg) {
                PluginUtils.e(TAG, "onTemplateError errorCode:" + errorCode + "---errorMessage:" + errorMsg);
                NoxEvent noxEvent = new NoxEvent();
                noxEvent.setCode(errorCode);
                noxEvent.setMessage(errorMsg);
                tmpNative.onRequestFinish(noxEvent, null);
            }
        });

    }
}
