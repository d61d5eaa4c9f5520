/*
 * Runs the nflc media controller from NflcDmcApplication.newDmc against a temporary folder tree:
 * nflc.dms.dir points at a root whose one subfolder "Den" appears as a media server, and
 * nflc.dmr.names names the renderer "Kitchen". The test class is itself every receiver, and
 * getUIHandler hands out a main-looper handler. So each step (open, browse, playOpen) is followed
 * by idling the main looper before the fields its callback set are read.
 */
package com.quavorio.hkremote.common.music.dmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmc;
import com.talbeza.android.nflc.nflcDmcBrowseEventReceiver;
import com.talbeza.android.nflc.nflcDmcDmsListUpdatedEventReceiver;
import com.talbeza.android.nflc.nflcDmcPlayEventReceiver;
import com.talbeza.android.nflc.nflcObject;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NflcStandInTest implements nflcDmcDmsListUpdatedEventReceiver, nflcDmcBrowseEventReceiver,
		nflcDmcPlayEventReceiver {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean dmsUpdated;
	private nflcObject[] objects;
	private int total, returned, openStatus;

	/**
	 * System properties outlive the test in the JVM, so both are cleared after each test.
	 */
	@After
	public void clearSettings() {
		System.clearProperty("nflc.dms.dir");
		System.clearProperty("nflc.dmr.names");
	}

	@Test
	public void folderServerIsBrowsedAndRendererOpensTrack() throws Exception {
		File server = tmp.newFolder("Den");
		// "Live" is an empty subfolder; with the two WAV files the server holds three entries.
		new File(server, "Live").mkdir();
		File song = new File(server, "a song.wav");
		// Two seconds of audio, which the browse below reports as the duration "0:00:02".
		writeWav(song, 2);
		writeWav(new File(server, "b tune.wav"), 1);
		System.setProperty("nflc.dms.dir", tmp.getRoot().getPath());
		System.setProperty("nflc.dmr.names", "Kitchen");

		nflcDmc dmc = NflcDmcApplication.newDmc();
		dmc.dmsListUpdatedEventReceiver = this;
		dmc.open();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dmsUpdated);
		nflcDevice[] servers = dmc.dmsList();
		assertEquals(1, servers.length);
		assertEquals("Den", servers[0].deviceName());

		servers[0].browseEventReceiver = this;
		servers[0].browse(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Because of the swap in browseEnd, total holds numberReturned: 3 entries in Den, of which
		// 2 came back in objects.
		assertEquals(3, total);
		assertEquals(2, returned);
		nflcObject track = objects[0];
		assertTrue(track.isMusicTrack());
		assertEquals("a song", track.propTitle());
		assertEquals("0:00:02", track.propResDuration());
		assertEquals("audio/wav", track.propResMimeType());
		// The resource URI is the file's own path.
		assertEquals(song.getPath(), track.propResURI());

		// The renderer list comes from nflc.dmr.names, here with the single name "Kitchen".
		nflcDevice kitchen = dmc.dmrList()[0];
		assertEquals("Kitchen", kitchen.deviceName());
		track.playEventReceiver = this;
		track.playOpen(kitchen);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(nflcObject.playEvent.OPEN_OK, openStatus);
	}

	/** 8 kHz, 8-bit mono PCM of the given length. */
	private static void writeWav(File file, int seconds) throws Exception {
		// 8000 one-byte samples per second: for 2 seconds that is 16000 data bytes after the
		// 44-byte header.
		int data = 8000 * seconds;
		ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
		// RIFF/WAVE header: RIFF size 36 + data, a 16-byte fmt chunk with format 1 (PCM), 1
		// channel, 8000 Hz, 8000 bytes per second, block align 1 and 8 bits per sample, then the
		// data chunk's size; the sample bytes stay zero as allocate left them.
		b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(data);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(b.array());
		}
	}

	@Override
	public Handler getUIHandler() {
		return handler;
	}

	@Override
	public void dmsListUpdated() {
		dmsUpdated = true;
	}

	@Override
	public void browseEnd(nflcObject[] object, int numberReturned, int totalMatches) {
		// The native side passes (total, returned), the order MusicLibraryFragment.browseEnd reads.
		objects = object;
		total = numberReturned;
		returned = totalMatches;
	}

	/**
	 * Callbacks that the interfaces require but this test asserts nothing on are left empty.
	 */
	@Override
	public void browseError() {
	}

	@Override
	public void childCountEnd(int childCount) {
	}

	@Override
	public void playOpenEvent(int status) {
		openStatus = status;
	}

	@Override
	public void playClosedEvent() {
	}

	@Override
	public void playPlayEvent(int status) {
	}

	@Override
	public void playStopEvent(int status) {
	}

	@Override
	public void playPauseEvent(int status) {
	}

	@Override
	public void playFastForwardEvent(int status) {
	}

	@Override
	public void playRewindEvent(int status) {
	}

	@Override
	public void playJumpEvent(int status) {
	}

	@Override
	public void playUpdatedEvent(int status, int event) {
	}

	@Override
	public void playGetPositionEvent(int status, int pos) {
	}

	@Override
	public void playStateChangedEvent(int state, int trans) {
	}

	@Override
	public void playErrorEvent(int errCode) {
	}
}
