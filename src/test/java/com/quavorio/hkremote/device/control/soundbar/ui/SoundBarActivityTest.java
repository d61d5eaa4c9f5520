/*
 * Tests the soundbar screen over a Bluetooth link. Each menu key opens a panel, and a choice in it
 * changes the speaker's source, volume, EQ slots or power, which are polled with BtSpeaker.await.
 * The test ends by dropping the link and checking that no crash report file appears.
 */
package com.quavorio.hkremote.device.control.soundbar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import btspeaker.BtSpeaker;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.bt.BtRun;

@RunWith(RobolectricTestRunner.class)
public class SoundBarActivityTest {

	@Test
	public void soundbarKeysAndSettingsReachTheSpeakerAndItsSourceShows() throws Exception {
		BtSpeaker bar = new BtSpeaker("HK Sabre SB35", "00:11:22:33:44:66").connect();
		Activity screen = BtRun.open(false, "HK Sabre SB35");
		assertTrue(screen instanceof SoundBarActivity);
		// Waits for the speaker to receive this byte sequence after the screen opens.
		assertTrue(BtSpeaker.await(2000, () -> bar.got(0x0b, 0x01)));

		screen.findViewById(R.id.soundbar_source).performClick();
		// The option is found only after the source key has opened its panel.
		screen.findViewById(R.id.soundbar_source_opt).performClick();
		ImageView opt = (ImageView) screen.findViewById(R.id.soundbar_source_opt);
		assertTrue(BtSpeaker.await(2000, () -> shadowOf(opt.getDrawable()).getCreatedFromResId() == R.drawable.soundbar_source_opt_on));
		// The speaker keeps the chosen source as the number 4.
		assertEquals(4, bar.source);

		screen.findViewById(R.id.soundbar_volume_plus).performClick();
		screen.findViewById(R.id.soundbar_bass_minus).performClick();
		screen.findViewById(R.id.soundbar_mute).performClick();
		// Three keys, one wait: volume 31, EQ slot 0 at 49, and mute 1.
		assertTrue(BtSpeaker.await(2000, () -> bar.volume == 31 && bar.eqSetting[0] == 49 && bar.mute == 1));

		screen.findViewById(R.id.soundbar_sound).performClick();
		screen.findViewById(R.id.soundbar_sound_virtual).performClick();
		assertTrue(BtSpeaker.await(2000, () -> bar.eqSetting[2] == 1));
		screen.findViewById(R.id.soundbar_sound_wave).performClick();
		// The wave dialog's choice is looked up by view id 2. That choice sets EQ slot 3 to 2, and
		// EQ slot 2 to 2 as well.
		ShadowDialog.getLatestDialog().findViewById(2).performClick();
		assertTrue(BtSpeaker.await(2000, () -> bar.eqSetting[2] == 2 && bar.eqSetting[3] == 2));
		screen.findViewById(R.id.soundbar_harmanvolume).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rb_bds_dialog_harman_volume_l).performClick();
		assertTrue(BtSpeaker.await(2000, () -> bar.eqSetting[1] == 2));

		// A long click on power turns the speaker off and sends the bytes checked below. A plain
		// click turns it back on.
		screen.findViewById(R.id.soundbar_power).performLongClick();
		assertTrue(BtSpeaker.await(2000, () -> !bar.powerOn && bar.got(0x0b, 0x03, 0x02, 0x20)));
		screen.findViewById(R.id.soundbar_power).performClick();
		assertTrue(BtSpeaker.await(2000, () -> bar.powerOn));

		// the speaker goes away: the end of the link is no crash (a crash leaves its report in Downloads)
		bar.hangUp();
		File reports = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "harmanPath");
		// assertFalse means await never saw the file, after waiting the full 2000 ms.
		assertFalse(BtSpeaker.await(2000, () -> reports.exists()));
	}
}
