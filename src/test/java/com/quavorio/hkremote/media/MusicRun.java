package com.quavorio.hkremote.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.dmc.NflcUtil;
import com.quavorio.hkremote.common.music.playlist.PlaylistListView;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.service.MusicService;
import com.quavorio.hkremote.common.music.ui.MusicLibraryFragment;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ServiceUtil;

import mediastore.MediaStoreStandIn;

/**
 * What the music job tests share: a folder of small WAV files, the player opened from the
 * dashboard's play panel, and waiting for the app's threads as a user waits for the screen.
 */
public class MusicRun {

	/**
	 * Three songs: Ann/First/one.wav "Morning" (Rock, 60 s), Ann/First/two.wav (no tags, 40 s),
	 * Bob/Blue/three.wav "Evening" by "Bob B" on "Blue" (Jazz, 50 s); Ann/First has a 7x5 cover.png.
	 */
	public static File library(File root) throws Exception {
		wav(new File(root, "Ann/First/one.wav"), 60, "INAM", "Morning", "IGNR", "Rock");
		wav(new File(root, "Ann/First/two.wav"), 40);
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", new File(root, "Ann/First/cover.png"));
		wav(new File(root, "Bob/Blue/three.wav"), 50, "IART", "Bob B", "IPRD", "Blue", "INAM", "Evening", "IGNR", "Jazz");
		return root;
	}

	/** The music player, opened by tapping the dashboard's play panel on a library of root. */
	public static Activity openPlayer(File root, boolean tablet) throws Exception {
		return openPlayer(root, tablet, false);
	}

	/** The same, with the settings' DLNA switch turned on first when dlna is set. */
	public static Activity openPlayer(File root, boolean tablet, boolean dlna) throws Exception {
		// as in a new process: an empty queue, the music service bound anew, no screens watching it
		PlaylistManager.getInstance(RuntimeEnvironment.getApplication()).queueClear();
		ServiceUtil.mServiceUtil = null;
		MusicService.observable.deleteObservers();
		PlaylistListView.observable.deleteObservers();
		AppConfig.SHOW_DMS = AppConfig.IS_DMR = false;
		NflcUtil.setSelectedDmrDevice(null);
		NflcUtil.setObject(null);
		System.setProperty(MediaStoreStandIn.DIR, root.getPath());
		Activity dashboard = AppHost.start(tablet);
		if (dlna) {
			dashboard.findViewById(R.id.bottom_bar_setttings).performClick();
			Activity settings = tablet ? dashboard : AppHost.follow(dashboard);
			View panel = tablet ? shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					: settings.getWindow().getDecorView();
			dlnaSwitch(panel).performClick();
			if (!tablet) {
				settings.finish();
			}
			settle();
		}
		dashboard.findViewById(R.id.play_panel_add_song).performClick();
		Activity player = AppHost.follow(dashboard);
		// the lists take taps 800 ms after they show
		Thread.sleep(1000);
		settle();
		return player;
	}

	/** The switch in the settings row named "DLNA function". */
	private static View dlnaSwitch(View v) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View child = ((ViewGroup) v).getChildAt(i);
			if (child instanceof TextView && "DLNA function".equals(((TextView) child).getText().toString())) {
				return v.findViewById(R.id.list_a_button_more);
			}
			View found = dlnaSwitch(child);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the library's song list and taps its "Add all" row: the queue plays from its first song. */
	public static IMusicService playAll(Activity player) throws Exception {
		final ListView list = (ListView) player.findViewById(R.id.music_category_list);
		tap((ListView) player.findViewById(R.id.music_library_list), 1);
		waitFor(() -> list.isShown() && list.getCount() == 3);
		list.getChildAt(0).findViewById(R.id.music_add_all_layout).performClick();
		final IMusicService service = MusicLibraryFragment.sService;
		waitFor(() -> service.isPlaying());
		return service;
	}

	/** 8 kHz 8-bit mono PCM of the given length with RIFF INFO tags (id, value, ...). */
	public static void wav(File file, int seconds, String... tags) throws Exception {
		file.getParentFile().mkdirs();
		ByteBuffer info = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
		info.put("INFO".getBytes());
		for (int i = 0; i < tags.length; i += 2) {
			byte[] v = (tags[i + 1] + "\0").getBytes("ISO-8859-1");
			info.put(tags[i].getBytes()).putInt(v.length).put(v);
			if (v.length % 2 == 1) {
				info.put((byte) 0);
			}
		}
		int infoLength = info.position();
		int data = 8000 * seconds;
		ByteBuffer b = ByteBuffer.allocate(52 + infoLength + data).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(44 + infoLength + data).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
				.putShort((short) 8).put("LIST".getBytes()).putInt(infoLength).put(info.array(), 0, infoLength)
				.put("data".getBytes()).putInt(data);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(b.array());
		}
	}

	/** Runs the main looper for 100 ms and lets the app's threads work a little. */
	public static void settle() throws Exception {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** Settles until what holds, for at most 20 s, and once more for what follows from it. */
	public static void waitFor(Callable<Boolean> what) throws Exception {
		for (int i = 0; i < 200 && !what.call(); i++) {
			settle();
		}
		assertTrue(what.call());
		settle();
	}

	/** Taps the row at position of a list, as a finger does once it is on the screen. */
	public static void tap(ListView list, int position) throws Exception {
		list.setSelection(position);
		settle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
	}

	/** The visible texts of each row of a list that is laid out, joined by "|". */
	public static List<String> rows(ListView list) throws Exception {
		settle();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(texts(list.getChildAt(i), new StringBuilder()).toString());
		}
		return rows;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static StringBuilder texts(View v, StringBuilder out) {
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				out.append(out.length() > 0 ? "|" : "").append(((TextView) v).getText());
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}
}
