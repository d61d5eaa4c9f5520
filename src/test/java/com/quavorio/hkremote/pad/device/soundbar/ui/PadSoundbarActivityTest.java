/*
 * Drives the tablet soundbar screen against a BtSpeaker that answers the app's serial frames and
 * keeps the speaker's state. Each tap is followed by BtSpeaker.await, which lets the app's threads
 * and main looper run until the speaker's state and the screen's icons both match, or two seconds
 * pass.
 */
package com.quavorio.hkremote.pad.device.soundbar.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import btspeaker.BtSpeaker;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.bt.BtRun;

@RunWith(RobolectricTestRunner.class)
public class PadSoundbarActivityTest {

	@Test
	public void tabletSoundbarShowsPowerAndSourceFromTheSpeaker() {
		BtSpeaker bar = new BtSpeaker("HK SB26", "00:11:22:33:44:77").connect();
		Activity screen = BtRun.open(true, "HK SB26");
		assertTrue(screen instanceof PadSoundbarActivity);
		ImageView power = (ImageView) screen.findViewById(R.id.soundbar_power);
		ImageView bt = (ImageView) screen.findViewById(R.id.soundbar_source_bt_sb35);
		// The speaker starts powered on with source 2, so the power button shows its off icon and
		// the Bluetooth source icon is lit.
		assertTrue(BtSpeaker.await(2000, () -> resId(power) == R.drawable.button44_power_off && resId(bt) == R.drawable.soundbar_source_bt_on));

		power.performClick();
		// BtSpeaker flips or clears powerOn on power frames, and once it is off the button shows
		// its on icon.
		assertTrue(BtSpeaker.await(2000, () -> !bar.powerOn && resId(power) == R.drawable.button44_power_on));
		power.performLongClick();
		// A long press sends two power frames whose third bytes are 01 and 02. BtSpeaker turns off
		// on 01 and sends no reply to 02.
		assertTrue(BtSpeaker.await(2000, () -> bar.got(0x0b, 0x03, 0x01, 0x20) && bar.got(0x0b, 0x03, 0x02, 0x20)));
		screen.findViewById(R.id.soundbar_source_aux).performClick();
		ImageView aux = (ImageView) screen.findViewById(R.id.soundbar_source_aux);
		assertTrue(BtSpeaker.await(2000, () -> bar.source == 3 && resId(aux) == R.drawable.soundbar_source_aux_on));

		screen.findViewById(R.id.soundbar_volume_minus).performClick();
		screen.findViewById(R.id.soundbar_bass_plus).performClick();
		screen.findViewById(R.id.soundbar_mute).performClick();
		screen.findViewById(R.id.soundbar_sound_stereo).performClick();
		screen.findViewById(R.id.soundbar_harmanvolume).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rb_bds_dialog_harman_volume_o).performClick();
		// Each expected value follows from the speaker's start: volume 30 minus one key step is
		// 29, bass 50 plus one step is 51, and mute toggles from 0 to 1. The stereo tap sets type
		// 2 (surround mode) to 0, and the Harman volume popup sets type 1 to 3.
		assertTrue(BtSpeaker.await(2000, () -> bar.volume == 29 && bar.eqSetting[0] == 51 && bar.mute == 1
				&& bar.got(0x0d, 0x04, 0x02, 0x00) && bar.eqSetting[1] == 3));
	}

	private static int resId(ImageView v) {
		// Reads which drawable resource Robolectric built the image from, so the tests compare
		// icons by resource id.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}
}
