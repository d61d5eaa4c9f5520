/*
 * Stand-in for the support library's media router (android.support.v7.media), which no package
 * registry here serves; see MediaRouter.java. A selector names the control categories a callback
 * wants to hear about.
 */
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {
	private final List<String> mControlCategories;

	private MediaRouteSelector(List<String> controlCategories) {
		mControlCategories = controlCategories;
	}

	boolean hasControlCategory(String category) {
		return mControlCategories.contains(category);
	}

	public static final class Builder {
		private final ArrayList<String> mControlCategories = new ArrayList<String>();

		public Builder addControlCategory(String category) {
			if (category == null) {
				throw new IllegalArgumentException("category must not be null");
			}
			if (!mControlCategories.contains(category)) {
				mControlCategories.add(category);
			}
			return this;
		}

		public MediaRouteSelector build() {
			return new MediaRouteSelector(new ArrayList<String>(mControlCategories));
		}
	}
}
