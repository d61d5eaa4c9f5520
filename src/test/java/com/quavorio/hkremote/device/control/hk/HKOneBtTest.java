/*
 * Tests the Onyx screen over a Bluetooth serial link. A BtSpeaker connected before the app opens
 * supplies the name, battery, volume and EQ settings the screen shows, and it records the changes
 * the screen's keys make. Every check polls with BtSpeaker.await, because replies arrive
 * asynchronously.
 */
package com.quavorio.hkremote.device.control.hk;

import static com.quavorio.hkremote.SpeakerRun.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import btspeaker.BtSpeaker;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.bt.BtRun;
import com.quavorio.hkremote.device.control.hk.ui.HKOneActivity;

@RunWith(RobolectricTestRunner.class)
public class HKOneBtTest {

	@Test
	public void onyxScreenShowsAndSetsTheSpeakerOverTheSerialLink() {
		// The speaker is connected before the app opens, so the dashboard can find it when
		// BtRun.open looks it up by name.
		BtSpeaker onyx = new BtSpeaker("HK Onyx Den BT", "00:11:22:33:44:55").connect();
		onyx.name = "HK Onyx Den";
		// EQ slot 2 set to 1 goes with the widening-off drawable in the first check, and 0 goes
		// with widening-on after the click.
		onyx.eqSetting[2] = 1;
		Activity screen = BtRun.open(false, "Den");
		assertTrue(screen instanceof HKOneActivity);
		TextView title = (TextView) screen.findViewById(R.id.text_hk_one_title);
		TextView battery = (TextView) screen.findViewById(R.id.text_hk_one_battery);
		TextView volume = (TextView) screen.findViewById(R.id.text_bds_volume_item);
		View widening = screen.findViewById(R.id.ib_hk_one_widening);
		// await polls for up to 3000 ms, because the title, battery and volume are filled in only
		// once the speaker's replies come in.
		assertTrue(BtSpeaker.await(3000, () -> "Den".contentEquals(title.getText()) && "80%".contentEquals(battery.getText())
				&& "30".contentEquals(volume.getText()) && resId(widening) == R.drawable.button44_widening_off_s1));
		Button bt = (Button) screen.findViewById(R.id.btn_hk_one_bt);
		// Index 3 of the compound drawables is the bottom one. It shows the drawable for Bluetooth
		// on.
		assertEquals(R.drawable.button44_bt_on, shadowOf(bt.getCompoundDrawables()[3]).getCreatedFromResId());

		widening.performClick();
		assertTrue(BtSpeaker.await(2000, () -> onyx.eqSetting[2] == 0 && resId(widening) == R.drawable.button44_widening_on_s1));
		widening.performClick();
		assertTrue(BtSpeaker.await(2000, () -> onyx.eqSetting[2] == 1 && resId(widening) == R.drawable.button44_widening_off_s1));
		// Mute sets the speaker's mute flag to 1, and the screen then shows volume 0.
		screen.findViewById(R.id.iv_bds_volume_item).performClick();
		assertTrue(BtSpeaker.await(2000, () -> onyx.mute == 1 && "0".contentEquals(volume.getText())));
		screen.findViewById(R.id.ib_hk_one_power).performClick();
		// The power key turns the speaker off and also closes the screen.
		assertTrue(BtSpeaker.await(2000, () -> !onyx.powerOn && screen.isFinishing()));
	}
}
