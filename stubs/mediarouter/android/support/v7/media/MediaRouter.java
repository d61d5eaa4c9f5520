/*
 * Stand-in for the support library's media router (android.support.v7.media): that library is an
 * AAR that no package registry here serves, so this small replacement is on the compile path
 * instead. It was written from this app's calls only (config/MediaRouterCallBack,
 * main/ui/SpeakerDialog, pad/main/ui/SelectSpeakerView) and has only the members they use.
 *
 * It offers the live-audio routes Android itself has, read from the platform's
 * android.media.MediaRouter: the default route (this device, its own speaker) first, then others
 * such as a connected Bluetooth A2DP speaker. The default route is selected unless another one is
 * chosen; choosing a route selects it in the platform router too, so the sound goes there.
 * Callbacks hear of selections and of routes coming, changing and going.
 */
package android.support.v7.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouter {
	public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;

	private static final int LIVE_AUDIO = android.media.MediaRouter.ROUTE_TYPE_LIVE_AUDIO;
	private static MediaRouter sInstance;

	private final Context mContext;
	private final android.media.MediaRouter mPlatformRouter;
	// every route here comes from the platform, so one provider holds them all
	private final ProviderInfo mSystemProvider = new ProviderInfo();
	private final RouteInfo mDefaultRoute;
	private RouteInfo mSelectedRoute;
	private final ArrayList<CallbackRecord> mCallbacks = new ArrayList<CallbackRecord>();

	/**
	 * One router per process; use it from the main thread.
	 */
	public static synchronized MediaRouter getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MediaRouter(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return sInstance;
	}

	private MediaRouter(Context context) {
		mContext = context;
		mPlatformRouter = (android.media.MediaRouter) context
				.getSystemService(Context.MEDIA_ROUTER_SERVICE);
		android.media.MediaRouter.RouteInfo platformDefault = mPlatformRouter != null
				? mPlatformRouter.getDefaultRoute() : null;
		mDefaultRoute = new RouteInfo(this, platformDefault, platformDefault != null
				? String.valueOf(platformDefault.getName(context)) : "Phone");
		mSystemProvider.mRoutes.add(mDefaultRoute);
		mSelectedRoute = mDefaultRoute;
		if (mPlatformRouter != null) {
			for (int i = 0; i < mPlatformRouter.getRouteCount(); i++) {
				addPlatformRoute(mPlatformRouter.getRouteAt(i), false);
			}
			RouteInfo selected = findRoute(mPlatformRouter.getSelectedRoute(LIVE_AUDIO));
			if (selected != null) {
				mSelectedRoute = selected;
			}
			mPlatformRouter.addCallback(LIVE_AUDIO, new PlatformCallback());
		}
	}

	public List<RouteInfo> getRoutes() {
		return mSystemProvider.getRoutes();
	}

	public RouteInfo getDefaultRoute() {
		return mDefaultRoute;
	}

	public RouteInfo getSelectedRoute() {
		return mSelectedRoute;
	}

	public void selectRoute(RouteInfo route) {
		if (route == null) {
			throw new IllegalArgumentException("route must not be null");
		}
		if (route == mSelectedRoute) {
			return;
		}
		if (mPlatformRouter != null && route.mPlatformRoute != null) {
			mPlatformRouter.selectRoute(LIVE_AUDIO, route.mPlatformRoute);
		}
		setSelectedRoute(route);
	}

	/**
	 * Adding a callback again only replaces its selector. The platform's routes need no discovery,
	 * so the flags change nothing here.
	 */
	public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
		if (selector == null || callback == null) {
			throw new IllegalArgumentException("selector and callback must not be null");
		}
		for (CallbackRecord record : mCallbacks) {
			if (record.mCallback == callback) {
				record.mSelector = selector;
				return;
			}
		}
		mCallbacks.add(new CallbackRecord(selector, callback));
	}

	public void removeCallback(Callback callback) {
		for (int i = 0; i < mCallbacks.size(); i++) {
			if (mCallbacks.get(i).mCallback == callback) {
				mCallbacks.remove(i);
				return;
			}
		}
	}

	private RouteInfo findRoute(android.media.MediaRouter.RouteInfo platformRoute) {
		if (platformRoute == null) {
			return null;
		}
		for (RouteInfo route : mSystemProvider.mRoutes) {
			if (route.mPlatformRoute == platformRoute) {
				return route;
			}
		}
		return null;
	}

	private void addPlatformRoute(android.media.MediaRouter.RouteInfo platformRoute, boolean notify) {
		if (platformRoute == null || (platformRoute.getSupportedTypes() & LIVE_AUDIO) == 0
				|| findRoute(platformRoute) != null) {
			return;
		}
		RouteInfo route = new RouteInfo(this, platformRoute,
				String.valueOf(platformRoute.getName(mContext)));
		mSystemProvider.mRoutes.add(route);
		if (notify) {
			for (CallbackRecord record : routeCallbacks()) {
				record.mCallback.onRouteAdded(this, route);
			}
			for (CallbackRecord record : new ArrayList<CallbackRecord>(mCallbacks)) {
				record.mCallback.onProviderChanged(this, mSystemProvider);
			}
		}
	}

	private void setSelectedRoute(RouteInfo route) {
		if (route == mSelectedRoute) {
			return;
		}
		RouteInfo old = mSelectedRoute;
		mSelectedRoute = route;
		for (CallbackRecord record : routeCallbacks()) {
			record.mCallback.onRouteUnselected(this, old);
		}
		for (CallbackRecord record : routeCallbacks()) {
			record.mCallback.onRouteSelected(this, route);
		}
	}

	/**
	 * All routes here carry live audio, so a callback hears of them when its selector asks for that
	 * category. The list is a copy, so callbacks may add or remove callbacks.
	 */
	private List<CallbackRecord> routeCallbacks() {
		ArrayList<CallbackRecord> records = new ArrayList<CallbackRecord>();
		for (CallbackRecord record : mCallbacks) {
			if (record.mSelector.hasControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)) {
				records.add(record);
			}
		}
		return records;
	}

	private final class PlatformCallback extends android.media.MediaRouter.SimpleCallback {
		@Override
		public void onRouteAdded(android.media.MediaRouter router,
				android.media.MediaRouter.RouteInfo info) {
			addPlatformRoute(info, true);
		}

		@Override
		public void onRouteRemoved(android.media.MediaRouter router,
				android.media.MediaRouter.RouteInfo info) {
			RouteInfo route = findRoute(info);
			if (route == null || route == mDefaultRoute) {
				return;
			}
			// a route that goes away while selected hands the sound back to this device
			if (route == mSelectedRoute) {
				setSelectedRoute(mDefaultRoute);
			}
			mSystemProvider.mRoutes.remove(route);
			for (CallbackRecord record : routeCallbacks()) {
				record.mCallback.onRouteRemoved(MediaRouter.this, route);
			}
			for (CallbackRecord record : new ArrayList<CallbackRecord>(mCallbacks)) {
				record.mCallback.onProviderChanged(MediaRouter.this, mSystemProvider);
			}
		}

		@Override
		public void onRouteChanged(android.media.MediaRouter router,
				android.media.MediaRouter.RouteInfo info) {
			RouteInfo route = findRoute(info);
			if (route != null) {
				route.mName = String.valueOf(info.getName(mContext));
				for (CallbackRecord record : routeCallbacks()) {
					record.mCallback.onRouteChanged(MediaRouter.this, route);
				}
			}
		}

		@Override
		public void onRouteSelected(android.media.MediaRouter router, int type,
				android.media.MediaRouter.RouteInfo info) {
			RouteInfo route = findRoute(info);
			if (route != null) {
				setSelectedRoute(route);
			}
		}

		@Override
		public void onRouteVolumeChanged(android.media.MediaRouter router,
				android.media.MediaRouter.RouteInfo info) {
			RouteInfo route = findRoute(info);
			if (route != null) {
				for (CallbackRecord record : routeCallbacks()) {
					record.mCallback.onRouteVolumeChanged(MediaRouter.this, route);
				}
			}
		}
	}

	private static final class CallbackRecord {
		MediaRouteSelector mSelector;
		final Callback mCallback;

		CallbackRecord(MediaRouteSelector selector, Callback callback) {
			mSelector = selector;
			mCallback = callback;
		}
	}

	public static final class RouteInfo {
		private final MediaRouter mRouter;
		final android.media.MediaRouter.RouteInfo mPlatformRoute;
		String mName;

		RouteInfo(MediaRouter router, android.media.MediaRouter.RouteInfo platformRoute, String name) {
			mRouter = router;
			mPlatformRoute = platformRoute;
			mName = name;
		}

		public String getName() {
			return mName;
		}

		public boolean isSelected() {
			return mRouter.mSelectedRoute == this;
		}

		@Override
		public String toString() {
			return "MediaRouter.RouteInfo{ name=" + mName + ", selected=" + isSelected() + " }";
		}
	}

	public static final class ProviderInfo {
		final ArrayList<RouteInfo> mRoutes = new ArrayList<RouteInfo>();

		public List<RouteInfo> getRoutes() {
			return Collections.unmodifiableList(mRoutes);
		}
	}

	/**
	 * Hears of route changes; every method does nothing unless overridden.
	 */
	public static abstract class Callback {
		public void onRouteSelected(MediaRouter router, RouteInfo route) {
		}

		public void onRouteUnselected(MediaRouter router, RouteInfo route) {
		}

		public void onRouteAdded(MediaRouter router, RouteInfo route) {
		}

		public void onRouteRemoved(MediaRouter router, RouteInfo route) {
		}

		public void onRouteChanged(MediaRouter router, RouteInfo route) {
		}

		public void onRouteVolumeChanged(MediaRouter router, RouteInfo route) {
		}

		public void onRoutePresentationDisplayChanged(MediaRouter router, RouteInfo route) {
		}

		public void onProviderAdded(MediaRouter router, ProviderInfo provider) {
		}

		public void onProviderRemoved(MediaRouter router, ProviderInfo provider) {
		}

		public void onProviderChanged(MediaRouter router, ProviderInfo provider) {
		}
	}
}
