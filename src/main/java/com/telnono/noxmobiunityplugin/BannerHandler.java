/*
 * Keeps a registry of banner ad views keyed by banner ID and shows each one in one of two ways: in
 * a floating PopupWindow placed at absolute pixel coordinates, or in a transparent RelativeLayout
 * laid over the activity's content view and anchored to the top or bottom. A caller registers a
 * listener with registNewBanner or registerNewBanner, then builds the view with createBanner
 * (popup) or createFixedBanner (overlay container), then shows it with showBannerABS,
 * showBannerCached or showBannerFixed. Each show method returns silently unless the listener, the
 * view and the matching popup or container all exist for that ID. Ad caching goes through the
 * SDK's fetcher and wait callbacks, and their results are forwarded to the registered listener.
 * hideBanner drops every entry for an ID except the proxy and the load-start record.
 */
package com.telnono.noxmobiunityplugin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.TelnonoAdFetcher;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * All state lives in maps keyed by the value of NoxAdBannerListener.getBannerID(), so one instance
 * can manage several banners at once as long as their IDs differ.
 */
public class BannerHandler {

    /**
     * Position codes read by showBannerCached and showBannerFixed; any other value places the
     * banner at the top, centered horizontally, with both offsets ignored.
     */
    public static final int BANNER_POS_TOP_CENTER = 1;
    /**
     * Bottom anchoring; a non-zero offsetY becomes a bottom margin that lifts the banner up from
     * the bottom edge.
     */
    public static final int BANNER_POS_BOTTOM_CENTER = 2;

    private static final String TAG = "BannerHandler";

    /**
     * Set through setContext; while it is null, getContext falls back to the plugin's current
     * activity.
     */
    private Activity activity;

    /**
     * 所有的banner容器
     */
    protected HashMap<String, NoxAdBannerListener> bannerList = new HashMap<>();
    /**
     * 所有banner代理
     */
    protected HashMap<String, AdBannerListenerProxy> bannerListenerProxyList = new HashMap<>();
    /**
     * 所有banner view
     */
    protected HashMap<String, NoxBannerView> bannerViewList = new HashMap<>();

    /**
     * 所有的悬浮弹窗
     */
    protected HashMap<String, PopupWindow> bannerPopupList = new HashMap<>();

    /**
     * 锚定布局
     */
    protected HashMap<String, RelativeLayout> bannerParentList = new HashMap<>();

    /**
     * 记录banner是否已经启动加载
     */
    public Map<String, Boolean> bannerStartMap = new HashMap<>();

    public BannerHandler() {

    }

    /**
     * Passing null restores the fallback to TelnonoSDKUnityPlugin.getCurrentActivity() in
     * getContext.
     */
    public void setContext(Activity activity) {
        this.activity = activity;
    }
    private Activity getContext() {
        // Views, popups and display metrics are built from this result, and the fallback is looked
        // up again on each call rather than kept. isBannerAvailable and loadBannerAd call
        // TelnonoSDKUnityPlugin.getCurrentActivity() directly instead.
        return this.activity == null ? TelnonoSDKUnityPlugin.getCurrentActivity() : this.activity;
    }

    /**
     * 创建一个banner弹出
     */
    public String createBanner(NoxAdBannerListener banner) {

        // A null listener gives null instead of an ID.
        if (banner == null) {
            return null;
        }

        String bannerID = banner.getBannerID();

        // An ID that already has a view is left as it is, so a second call with different sizes
        // does not resize it; only the ID is returned.
        NoxBannerView existBannerView = bannerViewList.get(bannerID);

        if (existBannerView == null) {

            NoxBannerView bannerView = new NoxBannerView(getContext());

            // Maps the listener's width and height to the SDK size flag; for example, 320 by 50
            // gives 1 and unknown sizes give -1.
            int bannerSize = getAndroidAdSizeFlag(banner);
            bannerView.setAdSize(bannerSize);

            // Wraps the view in a PopupWindow stored in bannerPopupList, which showBannerABS
            // requires; the returned popup is not used here.
            createBannerPopup(banner, bannerView);

            // This entry is what stops later calls from building the view again.
            bannerViewList.put(bannerID, bannerView);

        }

        PluginUtils.e(TAG, "createBanner() :" + banner);

        // Returned even when the view already existed, so callers cannot tell a new view from an
        // existing one.
        return bannerID;

    }

    /**
     * Same steps as createBanner, but it builds the overlay container used by showBannerCached and
     * showBannerFixed instead of a popup. A banner created only here has no popup, so
     * showBannerABS returns without showing it.
     */
    public String createFixedBanner(NoxAdBannerListener banner) {

        if (banner == null) {
            return null;
        }

        String bannerID = banner.getBannerID();

        NoxBannerView existBannerView = bannerViewList.get(bannerID);

        if (existBannerView == null) {

            NoxBannerView bannerView = new NoxBannerView(getContext());

            int bannerSize = getAndroidAdSizeFlag(banner);
            bannerView.setAdSize(bannerSize);
            // The container is only registered in bannerParentList here; the banner view is added
            // to it later, when a show call lays it out.
            createBannerContainer(banner,bannerView);

            bannerViewList.put(bannerID, bannerView);

        }

        PluginUtils.e(TAG, "createBanner() :" + banner);

        return bannerID;

    }

    /**
     * 创建悬浮的 Popup 按传入的bannerID
     *
     * @param banner
     * @param bannerView
     * @return
     */
    private PopupWindow createBannerPopup(NoxAdBannerListener banner, NoxBannerView bannerView) {

        if (banner == null) {
            return null;
        }

        // Reuses an existing popup for the ID; in that case the passed view is not added to it.
        PopupWindow popupWindow = bannerPopupList.get(banner.getBannerID());

        if (popupWindow == null) {

            popupWindow = new PopupWindow(getContext());

            int windowWidth = 0;
            // A width of -2 means the full screen width in pixels. Any other width is treated as
            // dp, plus one, and converted; at density 2.0 a width of 320 gives dip2px(321) =
            // 642.5, cast to 642 px.
            if (banner.getSizeWidth() == -2) {
                windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            } else {
                windowWidth = (int) dip2px(banner.getSizeWidth() + 1);
            }

            int windowHeight = 0;
            // A height of -1 picks the height from the screen height in dp: up to 400 dp gives 32
            // dp, up to 720 dp gives 50 dp, and anything taller gives 90 dp.
            if (banner.getSizeHeight() == -1) {
                //智能处理高度
                int screenHeight = (int) px2dip(getContext().getResources().getDisplayMetrics().heightPixels);

                // Example: a 1920 px tall screen at density 3.0 gives px2dip 640.5, cast to 640,
                // so the 50 dp branch applies and dip2px(50.5) gives 152 px.
                if (screenHeight <= 400) {
                    windowHeight = (int) dip2px(32 + 0.5);
                } else if (screenHeight <= 720) {
                    windowHeight = (int) dip2px(50 + 0.5);
                } else {
                    windowHeight = (int) dip2px(90 + 0.5);
                }

            } else {
                // A fixed height gets half a dp added before conversion; 50 at density 2.0 gives
                // dip2px(50.5) = 101.5, cast to 101 px.
                windowHeight = (int) dip2px(banner.getSizeHeight() + 0.5);
            }


            popupWindow.setWidth(windowWidth);
            popupWindow.setHeight(windowHeight);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // The FrameLayout gives the banner view the same fixed pixel size as the window.
            FrameLayout layout = new FrameLayout(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    windowWidth, windowHeight);
            layout.addView(bannerView, layoutParams);

            popupWindow.setContentView(layout);

            // Keyed by ID so that showBannerABS and clearBanner can find it.
            bannerPopupList.put(banner.getBannerID(), popupWindow);
        }

        PluginUtils.e(TAG, "createBannerPopup() :" + banner);

        return popupWindow;

    }

    /**
     * 创建一个锚定的bannerview
     * @param banner
     * @param bannerView
     * @return
     */
    private RelativeLayout createBannerContainer(NoxAdBannerListener banner, NoxBannerView bannerView) {

        if (banner == null) {
            return null;
        }

        // Reuses an existing container. Unlike the popup path, the view is not attached here;
        // showBannerCached and showBannerFixed add it.
        RelativeLayout relativeLayout = bannerParentList.get(banner.getBannerID());

        if (relativeLayout == null) {

            relativeLayout = new RelativeLayout(getContext());
            // Transparent, so the full-size overlay does not hide the content underneath it
            // outside the banner.
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);

            bannerParentList.put(banner.getBannerID(), relativeLayout);
        }

        return relativeLayout;

    }

    /**
     * 显示一个banner (已经请求并且的)
     *
     * @param bannerID
     */
    public void showBannerABS(final String bannerID, final int x, final int y) {

        PluginUtils.e(TAG, "createBannerPopup() :" + bannerID);

        final NoxAdBannerListener banner = bannerList.get(bannerID);
        final PopupWindow bannerPopup = bannerPopupList.get(bannerID);
        final NoxBannerView noxBannerView = bannerViewList.get(bannerID);

        // Returns when the ID was never registered (bannerList), was never created with
        // createBanner (popup and view), or was removed by hideBanner.
        if (banner == null || bannerPopup == null || noxBannerView == null) {
            return;
        }
        if (getContext() == null){
            return;
        }

        // Popup and view work has to run on the UI thread. Activity.runOnUiThread posts it there,
        // or runs it at once if the caller is already on the UI thread.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The decor view's root serves only as the anchor that supplies the window.
                // Because of the TOP | LEFT gravity, x and y are pixel offsets from the top-left
                // corner.
                View rootView = getContext().getWindow().getDecorView().getRootView();

                // Dismissing first means a repeated call moves a popup that is already visible to
                // the new coordinates instead of leaving it where it is.
                bannerPopup.dismiss();
                if (!bannerPopup.isShowing()){
                    bannerPopup.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, x, y);
                }

                PluginUtils.e(TAG, "start banner load");

                // Each callback goes to the listener that was registered under this ID when the
                // show call was made.
                OnBannerShowListener onBannerShowListener = new OnBannerShowListener() {
                    @Override
                    public void onBannerClick() {
                        PluginUtils.e(TAG, "showBannerABS onAdClick");
                        banner.onAdClick();
                    }

                    @Override
                    public void onBannerError(int errorCode, String errorMessage) {
                        PluginUtils.e(TAG, "showBannerABS onAdError errorCode:"+errorCode+"---errorMessage:"+errorMessage);
                        banner.onAdError(errorCode, errorMessage);
                    }

                    @Override
                    public void onBannerImpression() {
                        PluginUtils.e(TAG, "showBannerABS onAdImpression");
                        banner.onAdImpression();
                    }
                };

                // When the SDK has nothing cached, the view is shown only after the cache-success
                // callback.
                if (Telnono.getInstance().hasAvailableAdSource(bannerID)) {
                    noxBannerView.show(bannerID, onBannerShowListener);
                } else {
                    Telnono.getInstance().waitAdCacheForSuccess(bannerID, new OnWaitListener() {
                        @Override
                        public void waitBack(String spaceid) {
                            // Skips showing if hideBanner removed the ID while the wait was
                            // pending; clearBanner has already called destroyAd on the captured
                            // view by then.
                            if (bannerViewList.containsKey(bannerID)){
                                noxBannerView.show(bannerID, onBannerShowListener);
                            }
                        }
                    });
                }

            }
        });

    }

    /**
     * 广告已经缓存，显示一个banner
     * @param bannerID
     * @param position 显示的位置
     * @param offsetX
     * @param offsetY
     */
    public void showBannerCached(final String bannerID, final int position, final int offsetX, final int offsetY) {

        PluginUtils.e(TAG, "showBannerCached() :" + bannerID);

        final NoxAdBannerListener banner = bannerList.get(bannerID);
        final RelativeLayout bannerContainer = bannerParentList.get(bannerID);
        final NoxBannerView noxBannerView = bannerViewList.get(bannerID);

        // Needs both registration and createFixedBanner; a banner made with createBanner has no
        // container and returns here.
        if (banner == null || bannerContainer == null || noxBannerView == null) {
            return;
        }
        if (getContext() == null){
            return;
        }

        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // android.R.id.content is the activity's content FrameLayout, so the overlay sits
                // above the app's own views.
                FrameLayout rootView = getContext().getWindow().getDecorView().findViewById(android.R.id.content);
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // Detaches the container and the view from wherever an earlier show placed them,
                // so the same instances can be added again without the exception Android throws
                // for a child that already has a parent. Any exception here is ignored so that
                // re-adding still runs.
                try{
                    if (bannerContainer != null){
                        bannerContainer.removeAllViews();
                    }

                    if (noxBannerView != null && noxBannerView.getParent() != null){
                        // Empties the view's current parent completely, rather than removing only
                        // this view from it.
                        ViewGroup viewGroup = (ViewGroup)noxBannerView.getParent();
                        viewGroup.removeAllViews();
                    }

                    rootView.removeView(bannerContainer);

                }catch (Exception e){

                }

                // The container fills the content area, and the banner is then positioned inside
                // it by RelativeLayout rules.
                rootView.addView(bannerContainer, containerParams);

                RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Top case: the view is aligned to the top and offsetY becomes its top margin. A
                // non-zero offsetX replaces horizontal centering with a left margin; for example,
                // offsetX 0 and offsetY 30 give a centered banner 30 px below the top.
                if(position == BANNER_POS_TOP_CENTER){
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    if(offsetY != 0){
                        bannerLayoutParams.topMargin = offsetY;
                    }
                    if(offsetX != 0 ){
                        bannerLayoutParams.leftMargin = offsetX;
                    }else{
                        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                }

                // Mirrors the top case. offsetY 20 with offsetX 40 places the banner 20 px above
                // the bottom and 40 px from the left edge, not centered.
                if(position == BANNER_POS_BOTTOM_CENTER){
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    if(offsetY != 0){
                        bannerLayoutParams.bottomMargin = offsetY;
                    }
                    if(offsetX != 0 ){
                        bannerLayoutParams.leftMargin = offsetX;
                    }else{
                        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                }

                // Any position value other than the two constants ignores both offsets.
                if(position != BANNER_POS_TOP_CENTER && position != BANNER_POS_BOTTOM_CENTER){
                    bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }

                // Emptied again so the container holds only this view, even if the cleanup above
                // threw before it finished.
                bannerContainer.removeAllViews();

                bannerContainer.addView(noxBannerView,bannerLayoutParams);


                PluginUtils.e(TAG, "start banner load");

                OnBannerShowListener onBannerShowListener = new OnBannerShowListener() {
                    @Override
                    public void onBannerClick() {
                        PluginUtils.e(TAG, "showBannerCached onAdClick");
                        banner.onAdClick();
                    }

                    @Override
                    public void onBannerError(int errorCode, String errorMessage) {
                        PluginUtils.e(TAG, "showBannerCached onAdError errorCode:"+errorCode+"---errorMessage:"+errorMessage);
                        banner.onAdError(errorCode, errorMessage);
                    }

                    @Override
                    public void onBannerImpression() {
                        PluginUtils.e(TAG, "showBannerCached onAdImpression");
                        banner.onAdImpression();
                    }
                };
                // Shows at once, with no availability check and no wait. What appears when nothing
                // is cached is decided by NoxBannerView, not by this class.
                noxBannerView.show(bannerID, onBannerShowListener);

            }
        });

    }

    /***
     * 显示banner
     * @param bannerID
     * @param position
     * @param offsetX
     * @param offsetY
     */
    public void showBannerFixed(final String bannerID, final int position, final int offsetX, final int offsetY) {

        PluginUtils.e(TAG, "createBannerPopup() :" + bannerID);

        final NoxAdBannerListener banner = bannerList.get(bannerID);
        final RelativeLayout bannerContainer = bannerParentList.get(bannerID);
        final NoxBannerView noxBannerView = bannerViewList.get(bannerID);

        // Same requirements and the same overlay layout as showBannerCached.
        if (banner == null || bannerContainer == null || noxBannerView == null) {
            return;
        }
        if (getContext() == null){
            return;
        }

        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                FrameLayout rootView = getContext().getWindow().getDecorView().findViewById(android.R.id.content);
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                try{
                    if (bannerContainer != null){
                        bannerContainer.removeAllViews();
                    }

                    if (noxBannerView != null && noxBannerView.getParent() != null){
                        ViewGroup viewGroup = (ViewGroup)noxBannerView.getParent();
                        viewGroup.removeAllViews();
                    }

                    rootView.removeView(bannerContainer);

                }catch (Exception e){

                }

                rootView.addView(bannerContainer, containerParams);

                RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if(position == BANNER_POS_TOP_CENTER){
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    if(offsetY != 0){
                        bannerLayoutParams.topMargin = offsetY;
                    }
                    if(offsetX != 0 ){
                        bannerLayoutParams.leftMargin = offsetX;
                    }else{
                        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                }

                if(position == BANNER_POS_BOTTOM_CENTER){
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    if(offsetY != 0){
                        bannerLayoutParams.bottomMargin = offsetY;
                    }
                    if(offsetX != 0 ){
                        bannerLayoutParams.leftMargin = offsetX;
                    }else{
                        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                }

                if(position != BANNER_POS_TOP_CENTER && position != BANNER_POS_BOTTOM_CENTER){
                    bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }

                bannerContainer.removeAllViews();

                bannerContainer.addView(noxBannerView,bannerLayoutParams);


                PluginUtils.e(TAG, "start banner load");

                OnBannerShowListener onBannerShowListener = new OnBannerShowListener() {
                    @Override
                    public void onBannerClick() {
                        PluginUtils.e(TAG, "showBannerABS onAdClick");
                        banner.onAdClick();
                    }

                    @Override
                    public void onBannerError(int errorCode, String errorMessage) {
                        PluginUtils.e(TAG, "showBannerABS onAdError errorCode:"+errorCode+"---errorMessage:"+errorMessage);
                        banner.onAdError(errorCode, errorMessage);
                    }

                    @Override
                    public void onBannerImpression() {
                        PluginUtils.e(TAG, "showBannerABS onAdImpression");
                        banner.onAdImpression();
                    }
                };

                // Differs from showBannerCached only here: when no ad source is cached, it waits
                // for the cache to fill before showing.
                if (Telnono.getInstance().hasAvailableAdSource(bannerID)) {
                    noxBannerView.show(bannerID, onBannerShowListener);
                } else {
                    Telnono.getInstance().waitAdCacheForSuccess(bannerID, new OnWaitListener() {
                        @Override
                        public void waitBack(String spaceid) {
                            // As in showBannerABS, a banner that hideBanner cleared is not shown.
                            if (bannerViewList.containsKey(bannerID)){
                                noxBannerView.show(bannerID, onBannerShowListener);
                            }
                        }
                    });
                }

            }
        });

    }

    /**
     * 隐藏一个banner view
     *
     * @param bannerID
     */
    public void hideBanner(final String bannerID) {

        if (getContext() == null){
            return;
        }

        // Posted to the UI thread because clearBanner detaches views and dismisses the popup.
        // Unless it is called from the UI thread, the maps change after this method returns.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearBanner(bannerID);
            }
        });
    }

    /**
     * 隐藏并销毁一个banner view
     *
     * @param bannerID
     */
    private void clearBanner(final String bannerID) {

        RelativeLayout bannerContainer = bannerParentList.get(bannerID);
        if (bannerContainer != null) {
            // Emptying the container detaches the view before destroyAd runs on it below.
            bannerContainer.removeAllViews();
        }

        PopupWindow bannerPopup = bannerPopupList.get(bannerID);
        // Only a popup that is currently showing is dismissed.
        if (bannerPopup != null && bannerPopup.isShowing()) {
            bannerPopup.dismiss();
        }

        // After these removals, every show call for this ID returns early until the banner is
        // registered and created again. bannerListenerProxyList and bannerStartMap keep their
        // entries.
        if (bannerList.containsKey(bannerID)) {
            bannerList.remove(bannerID);
        }
        if (bannerParentList.containsKey(bannerID)) {
            bannerParentList.remove(bannerID);
        }
        if (bannerPopupList.containsKey(bannerID)) {
            bannerPopupList.remove(bannerID);
        }
        if (bannerViewList.containsKey(bannerID)) {
            // destroyAd runs before the entry is dropped. The containsKey checks in the wait
            // callbacks rely on this removal.
            bannerViewList.get(bannerID).destroyAd();
            bannerViewList.remove(bannerID);
        }

    }

    /**
     * 注册加载
     */
    public void registNewBanner(NoxAdBannerListener banner) {

        if (banner == null) {
            return;
        }

        String bannerID = banner.getBannerID();

        try {
            // Clearing first destroys any view, popup or container already made for this ID, and
            // it runs on the caller's thread. Registration must therefore come before createBanner
            // or createFixedBanner; registering afterwards leaves the ID with no view, so show
            // calls do nothing. Exceptions from clearing are ignored.
            clearBanner(bannerID);
        } catch (Exception e) {

        }

        if (bannerList.containsKey(bannerID)) {
            bannerList.remove(bannerID);
        }
        // The stored listener is the one that show calls and fetch callbacks forward events to.
        bannerList.put(bannerID, banner);

        if (bannerListenerProxyList.containsKey(bannerID)) {
            bannerListenerProxyList.remove(bannerID);
        }
        // Each registration wraps the listener in a new proxy. Nothing in this class reads the
        // proxy map afterwards.
        AdBannerListenerProxy listenerProxy = new AdBannerListenerProxy(banner);
        bannerListenerProxyList.put(bannerID, listenerProxy);

        // Starts fetching right away; see startBannerLoader for when onAdLoaded reaches the
        // listener.
        startBannerLoader(banner);

        PluginUtils.e(TAG, "registNewBanner() :" + banner);

    }

    /**
     * 注册banner
     * @param banner
     */
    public void registerNewBanner(NoxAdBannerListener banner) {

        if (banner == null) {
            return;
        }

        String bannerID = banner.getBannerID();

        // Same as registNewBanner but it starts no fetch, so loading has to be triggered
        // separately through startBannerLoader or loadBannerAd.
        try {
            clearBanner(bannerID);
        } catch (Exception e) {

        }

        if (bannerList.containsKey(bannerID)) {
            bannerList.remove(bannerID);
        }
        bannerList.put(bannerID, banner);

        if (bannerListenerProxyList.containsKey(bannerID)) {
            bannerListenerProxyList.remove(bannerID);
        }
        AdBannerListenerProxy listenerProxy = new AdBannerListenerProxy(banner);
        bannerListenerProxyList.put(bannerID, listenerProxy);

        PluginUtils.e(TAG, "registNewBanner() :" + banner);

    }

    /**
     * 启动banner加载
     *
     * @param banner
     */
    public void startBannerLoader(final NoxAdBannerListener banner) {
        if (banner == null) {
            return;
        }

        // The size flag tells the fetcher which format to cache; -1 for sizes it does not
        // recognise is passed on unchanged.
        int bannerSize = getAndroidAdSizeFlag(banner);

        String bannerID = banner.getBannerID();

        OnAdCacheStartListener onAdCacheStartListener = new OnAdCacheStartListener() {
            @Override
            public void startFailed(int errorCode, String message) {
                banner.onAdError(errorCode, message);
            }

            @Override
            public void startSuccess() {
                PluginUtils.e(TAG, "showBannerABS onAdLoaded");
                // onAdLoaded is sent from startSuccess without waiting for the cache to fill, and
                // this AiadBanner has no placement ID set, unlike the ones loadBannerAd sends.
                // This path does not record the ID in bannerStartMap, so loadBannerAd may start
                // another fetch for it.
                banner.onAdLoaded(new AiadBanner());
            }
        };

        TelnonoAdFetcher.build()
                .bannerSize(bannerSize)
                .startBannerFetch(bannerID, onAdCacheStartListener);
    }

    /**
     * 检查banner 是否可以显示
     *
     * @param spaceID
     * @return
     */
    public boolean isBannerAvailable(final String spaceID) {

        // Wraps the SDK query in a FutureTask so it runs on the UI thread while the caller blocks
        // on get for the result.
        FutureTask<Boolean> futureTask = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Telnono.getInstance().hasAvailableAdSource(spaceID);
            }
        });
        try {
            // On the UI thread, runOnUiThread runs the task immediately; from any other thread the
            // caller waits until the UI thread reaches it.
            TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(futureTask);

            return futureTask.get();
        } catch (ExecutionException e) {
            PluginUtils.e("Error", "isBannerAvailable Call has thrown an exception" + e.getCause());
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure, including an interrupt or a null current activity, gives false.
        return false;
    }

    /**
     * 开始单独加一个banner广告，如果已经加载了不会再加载。
     *
     * @param bannerAd
     */
    public void loadBannerAd(final NoxAdBannerListener bannerAd) {
        // The immediate onAdLoaded below happens on the UI thread. The method itself returns
        // before any callback fires.
        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String spaceID = bannerAd.getBannerID();
                PluginUtils.e(TAG, "loadBannerAd---pid:" + spaceID);

                //已经缓存，直接反馈可用
                if (Telnono.getInstance().hasAvailableAdSource(spaceID)) {
                    PluginUtils.e(TAG, "loadBannerAd---hasAvailable:true");
                    AiadBanner ad = new AiadBanner();
                    ad.setPlacementId(bannerAd.getBannerID());
                    bannerAd.onAdLoaded(ad);
                } else {
                    PluginUtils.e(TAG, "loadBannerAd---hasAvailable:false");
                    //一直等待直到广告加载缓存成功
                    Telnono.getInstance().waitAdCacheForSuccess(spaceID, new OnWaitListener() {
                        @Override
                        public void waitBack(String spaceid) {
                            PluginUtils.e(TAG, "loadBannerAd---wait back");
                            AiadBanner ad = new AiadBanner();
                            ad.setPlacementId(bannerAd.getBannerID());
                            bannerAd.onAdLoaded(ad);
                        }
                    });
                    // bannerStartMap stops this handler from starting a second fetch for the same
                    // ID. The record is written before the fetch and never removed, even when
                    // startFailed fires, so a failed ID is not fetched again through this method.
                    if (!getBannerStartStatus(spaceID)) {//没开始过就开始加载
                        PluginUtils.e(TAG, "loadBannerAd---getBannerStartStatus:false");
                        recordBannerStart(spaceID);
                        int bannerSize = getAndroidAdSizeFlag(bannerAd);
                        PluginUtils.e(TAG, "loadBannerAd---bannerSize:" + bannerSize);
                        TelnonoAdFetcher.build()
                                .bannerSize(bannerSize)
                                .startBannerFetch(spaceID, new OnAdCacheStartListener() {
                                    @Override
                                    public void startFailed(int errorCode, String message) {
                                        bannerAd.onAdError(errorCode, message);
                                    }

                                    @Override
                                    public void startSuccess() {
                                        // A successful start is not reported to the listener;
                                        // onAdLoaded comes from the wait callback once the cache
                                        // fills.
                                        PluginUtils.e(TAG, "loadbannerad onAdLoaded");
                                    }
                                });

                    }
                }
            }
        });
    }

    /**
     * 获取对应NoxAdBanner 的Android flag
     *
     * @return
     */
    private int getAndroidAdSizeFlag(NoxAdBannerListener banner) {

        // Null gives -1, the same as an unrecognised size.
        if (banner == null) {
            return -1;
        }

        int width = banner.getSizeWidth();
        int height = banner.getSizeHeight();

        // Only four exact width and height pairs are recognised: 320x50 gives 1, 320x100 gives 2,
        // 300x250 gives 3, and -2 with -1 (full width with screen-dependent height, as in
        // createBannerPopup) gives 4. Anything else, for example 728x90, gives -1.
        if (width == 320 && height == 50) {
            return 1;
        }

        if (width == 320 && height == 100) {
            return 2;
        }

        if (width == 300 && height == 250) {
            return 3;
        }

        if (width == -2 && height == -1) {
            return 4;
        }

        return -1;
    }

    /**
     * 记录banner已经开始被加载一次了
     *
     * @param spaceID
     */
    private void recordBannerStart(String spaceID) {
        // Only true is ever stored, and only loadBannerAd calls this.
        bannerStartMap.put(spaceID, true);
    }

    public boolean getBannerStartStatus(String spaceID) {
        // The presence of the key alone counts; the stored value is never read.
        if (bannerStartMap.containsKey(spaceID)) {
            return true;
        } else {
            return false;
        }
    }

    private float px2dip(double pxValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Divides pixels by density and adds 0.5, so a caller's int cast rounds to the nearest
        // whole number. Going through a string turns the double into a float; 1280 px at density
        // 2.0 gives 640.5.
        return Float.parseFloat("" + (pxValue / scale + 0.5f));

    }

    private float dip2px(double dipValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Multiplies dp by density and adds 0.5, so a later int cast rounds to the nearest pixel;
        // at density 1.5, 32.5 dp gives 49.25, cast to 49.
        return Float.parseFloat("" + (dipValue * scale + 0.5f));
    }
}
