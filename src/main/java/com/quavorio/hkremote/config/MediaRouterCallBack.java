/*
 * Wraps a MediaRouter that discovers routes supporting live audio or remote playback, and
 * remembers the last non-default route selected so callers can ask which output is in use. A
 * lazily created static instance is shared through getMediaRouterCallBack. Its constructor
 * registers a callback with active discovery, which stays registered until removeCallback is
 * called. The inner callback sets the remembered route on selection, clears it whenever any route
 * is removed, and otherwise only logs.
 */
package com.quavorio.hkremote.config;

import android.content.Context;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.support.v7.media.MediaRouter.ProviderInfo;
import android.support.v7.media.MediaRouter.RouteInfo;

public class MediaRouterCallBack {

    protected static final String TAG = MediaRouterCallBack.class.getSimpleName();

    private MediaRouteSelector mSelector;
    private MediaRouter.Callback mCallback;
    private MediaRouter mediaRouter;
    private static MediaRouterCallBack mediaRouterCallBack;
    /**
     * Holds the last selected non-default route. It is null until such a selection and again after
     * any route removal.
     */
    private MediaRouter.RouteInfo routeInfo;

    /**
     * Each construction registers its own callback, so creating an instance directly runs
     * discovery separately from the shared one.
     */
    public MediaRouterCallBack(Context context) {
        mediaRouter = MediaRouter.getInstance(context);

        mCallback = new MyCallback();
        mSelector = new MediaRouteSelector.Builder().addControlCategory(
                MediaControlIntent.CATEGORY_LIVE_AUDIO).addControlCategory(
                MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).build();

        // CALLBACK_FLAG_REQUEST_DISCOVERY makes the router scan actively for matching routes while
        // this callback stays registered.
        mediaRouter.addCallback(mSelector, mCallback,
                MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }


    public static MediaRouterCallBack getMediaRouterCallBack(Context context) {

        // This check is not synchronized, and later calls ignore their context argument and return
        // the first instance.
        if (mediaRouterCallBack == null) {
            mediaRouterCallBack = new MediaRouterCallBack(context);
        }

        return mediaRouterCallBack;
    }


    /**
     * With no remembered route, this falls back to the router's second route when more than one
     * exists, otherwise null. For routes [A, B, C] it returns B.
     */
    public MediaRouter.RouteInfo getSelectedRoute() {

        if (routeInfo == null) {
            if (mediaRouter.getRoutes().size() > 1) {
                return mediaRouter.getRoutes().get(1);
            }
        } else {
            return routeInfo;
        }

        return null;

    }


    public MediaRouter getMediaRouter() {
        return mediaRouter;
    }

    public void removeCallback() {
        mediaRouter.removeCallback(mCallback);
    }

    private final class MyCallback extends MediaRouter.Callback {

        @Override
        public void onRouteSelected(MediaRouter router, RouteInfo routr) {


            if (routr != null) {

                // Routes are compared by name, so a route whose name equals the default route's
                // name is never remembered.
                if (!routr.getName().equals(router.getDefaultRoute().getName())) {
                    routeInfo = routr;
                    HarmanLog.e(TAG, "-----onRouteSelected-------->" + router.getSelectedRoute() + ",routr-------------=" + routr);
                }

            }


            super.onRouteSelected(router, routr);


        }

        @Override
        public void onProviderAdded(MediaRouter router, ProviderInfo provider) {
            HarmanLog.e(TAG, "-----onProviderAdded-------->" + router.getSelectedRoute() + ",routr-------------=" + provider.getRoutes());
            super.onProviderAdded(router, provider);

        }

        @Override
        public void onProviderChanged(MediaRouter router, ProviderInfo provider) {
            HarmanLog.e(TAG, "-----onProviderChanged-------->");

            super.onProviderChanged(router, provider);
        }

        @Override
        public void onProviderRemoved(MediaRouter router, ProviderInfo provider) {
            HarmanLog.e(TAG, "-----onProviderRemoved-------->");

            super.onProviderRemoved(router, provider);
        }

        @Override
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
            HarmanLog.e(TAG, "-----onRouteAdded-------->");

            super.onRouteAdded(router, route);
        }

        @Override
        public void onRouteChanged(MediaRouter router, RouteInfo route) {
            HarmanLog.e(TAG, "-----onRouteChanged-------->");

            super.onRouteChanged(router, route);
        }

        @Override
        public void onRoutePresentationDisplayChanged(MediaRouter router, RouteInfo route) {
            HarmanLog.e(TAG, "-----onRoutePresentationDisplayChanged-------->");

            super.onRoutePresentationDisplayChanged(router, route);
        }

        @Override
        public void onRouteRemoved(MediaRouter router, RouteInfo route) {

            HarmanLog.e(TAG, "-----onRouteRemoved-------->");
            // The remembered route is cleared when any route is removed, not only the remembered
            // one, so getSelectedRoute then falls back to index 1.
            routeInfo = null;

            super.onRouteRemoved(router, route);
        }

        @Override
        public void onRouteUnselected(MediaRouter router, RouteInfo route) {

            HarmanLog.e(TAG, "-----onRouteUnselected-------->");


            super.onRouteUnselected(router, route);
        }

        @Override
        public void onRouteVolumeChanged(MediaRouter router, RouteInfo route) {

            HarmanLog.e(TAG, "-----onRouteVolumeChanged-------->");


            super.onRouteVolumeChanged(router, route);
        }

    }

}
