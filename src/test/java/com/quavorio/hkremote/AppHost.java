package com.quavorio.hkremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import com.quavorio.hkremote.common.music.service.MusicService;
import com.quavorio.hkremote.device.bt.util.BTSearchService;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.tutorial.TutorialActivity;
import com.quavorio.hkremote.pad.main.TutorialPadActivity;

import mediastore.MediaStoreStandIn;

/**
 * The host's part that Android plays for the app on a device: a Bluetooth adapter that is on, Wi-Fi connected,
 * the music service created and handed to the app's bindService of its action, started services
 * created, and the activity that the launcher activity starts followed.
 */
public class AppHost {

	public static final String MUSIC_ACTION = "com.media.music.service.MusicService";

	/** Starts the app as the launcher does, passes the first-run tutorial and returns the dashboard. */
	public static Activity start(boolean tablet) {
		Activity first = launch(tablet);
		return first instanceof TutorialActivity || first instanceof TutorialPadActivity ? passTutorial(first) : first;
	}

	/** Starts the app as the launcher does and returns the first screen that runs. */
	public static Activity launch(boolean tablet) {
		if (tablet) {
			RuntimeEnvironment.setQualifiers("xlarge-land");
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		wifi();
		MusicService music = Robolectric.setupService(MusicService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(MUSIC_ACTION).setPackage(app.getPackageName()),
				new ComponentName(app, MusicService.class), music.onBind(new Intent(MUSIC_ACTION)));
		if (System.getProperty(MediaStoreStandIn.DIR) != null) {
			music(System.getProperty(MediaStoreStandIn.DIR));
		}
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		return follow(welcome);
	}

	/**
	 * A media store on the audio files under dir (the stand-in of stubs/mediastore), and the player told
	 * their lengths, as a device's decoders know them; so too for the media servers' files (nflc.dms.dir).
	 */
	public static void music(String dir) {
		System.setProperty(MediaStoreStandIn.DIR, dir);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		for (String folder : new String[] { dir, System.getProperty("nflc.dms.dir") }) {
			for (MediaStoreStandIn.Song song : MediaStoreStandIn.songs(new File(folder == null ? "" : folder))) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.file.getAbsolutePath()),
						new ShadowMediaPlayer.MediaInfo((int) song.duration, 0));
			}
		}
	}

	/** A connected Wi-Fi network, as a device on the speakers' network has (the speaker search needs it). */
	public static void wifi() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
	}

	/** Pages to the tutorial's last page and taps its start button, as a user does on the first run. */
	public static Activity passTutorial(Activity tutorial) {
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		for (View start : byId(pager, R.id.tutorial_item_start, new ArrayList<View>())) {
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		return follow(follow(tutorial));
	}

	static List<View> byId(View v, int id, List<View> found) {
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				byId(((ViewGroup) v).getChildAt(i), id, found);
			}
		}
		return found;
	}

	/** Builds and resumes the activity that the given one started last, as Android would. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		Activity started = startActivity(next);
		runStartedServices();
		return started;
	}

	@SuppressWarnings("unchecked")
	public static Activity startActivity(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(cls, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates the services that the app started by class (BTSearchService), once each. */
	public static void runStartedServices() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent i;
		while ((i = app.getNextStartedService()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(BTSearchService.class.getName())
					&& btSearch == null) {
				btSearch = Robolectric.buildService(BTSearchService.class, i).create().startCommand(0, 1).get();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static BTSearchService btSearch;
}
