/*
 * Drives the tablet BDS 580 home against one speaker and checks both the commands the speaker
 * hears and which fragment fills the right side. Each tap on a source in the left panel sends a
 * source-selection command, and the right side changes only as the speaker reports the new source.
 * Further steps check the AUX sub-source pick, the TV, eject and power commands, the volume bar
 * with mute, and the separate remote activity with a held key. right() reads the right side
 * through the fragment manager tags.
 */
package com.quavorio.hkremote.pad.device.bds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;
import com.quavorio.hkremote.device.control.bds.BdsRun;
import com.quavorio.hkremote.pad.device.bds.ui.HomePadMainActivity;
import com.quavorio.hkremote.pad.device.bds.ui.HomePadRemoteControlActivity;

import speaker.BdsSpeaker;

/**
 * The BDS 580 home on the tablet: the left panel's sources put their controls on the right as the
 * speaker reports the source, TV, power, eject, the volume bar with mute, and the remote with its keys.
 */
@RunWith(RobolectricTestRunner.class)
public class BdsPadHomeTest {

	/**
	 * Closes the speaker after each test so the next test starts without it.
	 */
	@After
	public void tearDown() {
		SpeakerRun.close();
	}

	@Test
	public void leftPanelDrivesTheRightSide() throws Exception {
		BdsSpeaker s = SpeakerRun.speaker("bds580:Living");
		FragmentActivity home = (FragmentActivity) SpeakerRun.open(true, "BDS 580");
		assertEquals(HomePadMainActivity.class, home.getClass());
		View left = home.findViewById(R.id.layout_pad_bds_home_left);
		// Waits up to 5000 for the first right-side fragment to be added.
		assertTrue(BdsRun.until(5000, () -> right(home) != null));
		assertEquals("HomePadRemoteControlFragment", right(home));
		// Each entry has the form "label=sent fragment". "AUX=AUX HomePadAuxPlayControlFragment"
		// taps "AUX", expects "source-selection AUX" to be heard, and expects the AUX control on
		// the right. Disc and HDMI3 both expect the remote control fragment.
		String[] sources = { "Disc=Disc HomePadRemoteControlFragment", "AUX=AUX HomePadAuxPlayControlFragment",
				"Bluetooth=Bluetooth HomePadBluetoothPlayControlFragment", "Radio=Radio RadioFragment",
				"HDMI3=HDMI3 HomePadRemoteControlFragment" };
		for (String source : sources) {
			String label = source.substring(0, source.indexOf('='));
			String[] expected = source.substring(label.length() + 1).split(" ");
			BdsRun.tap(left, label);
			assertTrue(label, BdsRun.heard(s, "source-selection " + expected[0]));
			assertTrue(label, BdsRun.until(3000, () -> expected[1].equals(right(home))));
		}
		// HDMI3 was tapped last, so the remote control with its OK key is showing.
		home.findViewById(R.id.ib_remote_ok).performClick();
		assertTrue(BdsRun.heard(s, "Ok"));
		BdsRun.tap(left, "AUX");
		assertTrue(BdsRun.until(3000, () -> "HomePadAuxPlayControlFragment".equals(right(home))));
		long picked = System.currentTimeMillis();
		// The panel label "Optical 2" is sent as OPTICAL2.
		BdsRun.tap(home.findViewById(R.id.layout_pad_bds_home_right), "Optical 2");
		// the pick leaves the screen at once
		assertTrue(System.currentTimeMillis() - picked < 2000);
		assertTrue(BdsRun.heard(s, "source-selection OPTICAL2"));

		BdsRun.tap(left, "TV");
		BdsRun.tap(left, "Eject");
		BdsRun.tap(left, "Power");
		// A long press on power is what sends "standby"; the earlier tap on Power sends "Sleep".
		home.findViewById(R.id.btn_bds_home_power).performLongClick();
		for (String sent : new String[] { "source-selection TV", "eject", "Sleep", "standby" }) {
			assertTrue(sent, BdsRun.heard(s, sent));
		}
		View volume = home.findViewById(R.id.volume_seekbar_pad_bds_home_mute);
		BdsRun.slide(volume, 62);
		assertTrue(BdsRun.heard(s, "set_system_volume 62"));
		volume.findViewById(R.id.iv_bds_volume_item).performClick();
		assertTrue(BdsRun.heard(s, "mute-on"));
		// The speaker's own mute state must follow the command, not just the app's icon.
		assertTrue(BdsRun.until(3000, () -> "mute".equals(s.get("mute"))));

		home.findViewById(R.id.ib_bds_home_remote).performClick();
		FragmentActivity remote = (FragmentActivity) BdsRun.next(home);
		assertEquals(HomePadRemoteControlActivity.class, remote.getClass());
		remote.findViewById(R.id.ib_remote_keyboard).performClick();
		assertTrue(BdsRun.heard(s, "keyboard"));
		// A held arrow repeats, so a 2 s hold should give the speaker at least three "down"
		// commands.
		BdsRun.hold(remote.findViewById(R.id.ib_remote_arrow_down), 2000);
		assertTrue(BdsRun.until(3000, () -> s.heard().stream().filter("down"::equals).count() >= 3));
	}

	/** The simple class name of the fragment on the right side, or null. */
	static String right(FragmentActivity home) {
		// The four tags are checked in this order; the first fragment that is found and still
		// added wins. A fragment that is found but no longer added is skipped, and null means none
		// of them is added.
		for (String tag : new String[] { HomePadMainActivity.HOME_PAD_PLAY_CONTROL, HomePadMainActivity.HOME_PAD_REMOTE_CONTROL,
				HomePadMainActivity.HOME_PAD_RADIO_CONTROL, HomePadMainActivity.HOME_PAD_AUX_CONTROL }) {
			Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
			if (f != null && f.isAdded()) {
				return f.getClass().getSimpleName();
			}
		}
		return null;
	}
}
