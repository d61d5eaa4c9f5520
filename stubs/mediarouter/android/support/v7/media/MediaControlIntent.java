/*
 * Stand-in for the support library's media router (android.support.v7.media), which no package
 * registry here serves; see MediaRouter.java. Only the control categories this app asks for.
 */
package android.support.v7.media;

public final class MediaControlIntent {
	/** Routes that play the device's own audio stream, such as its speaker or a Bluetooth speaker. */
	public static final String CATEGORY_LIVE_AUDIO = "android.media.intent.category.LIVE_AUDIO";
	/** Routes that play media themselves when sent a request. */
	public static final String CATEGORY_REMOTE_PLAYBACK = "android.media.intent.category.REMOTE_PLAYBACK";

	private MediaControlIntent() {
	}
}
