/*
 * Tests the Onyx screen over Wi-Fi against a speaker prepared with battery, volume, source and
 * version values. The test checks that the screen shows those values, then drives widening, mute,
 * the volume slider, rename and power, and polls the speaker until its kept values change.
 * screen() picks which activity class is expected, and whether the tablet layout is opened.
 * tearDown closes the run after the test.
 */
package com.quavorio.hkremote.device.control.hk;

import static btspeaker.BtSpeaker.await;
import static com.quavorio.hkremote.SpeakerRun.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;
import com.quavorio.hkremote.device.control.hk.ui.HKOneActivity;
import com.quavorio.hkremote.device.control.view.VolumeSeekbar;

import speaker.Speaker;

/** J24 on the phone over Wi-Fi: the Onyx screen shows the speaker's replies and sets it (HKOnePadWifiTest: the tablet's). */
@RunWith(RobolectricTestRunner.class)
public class HKOneWifiTest {

	/**
	 * A subclass can override this to test another screen class. Any class other than
	 * HKOneActivity also makes the test open the tablet layout.
	 */
	protected Class<?> screen() {
		return HKOneActivity.class;
	}

	@After
	public void tearDown() {
		SpeakerRun.close();
	}

	@Test
	public void onyxScreenShowsAndSetsTheSpeakerOverWifi() throws Exception {
		Speaker onyx = SpeakerRun.speaker("onyx:HK Onyx Patio");
		onyx.set("battery_level", "55");
		onyx.set("volume", "40");
		onyx.set("source", "AirPlay");
		// a version part above 127 is read without a crash
		onyx.set("sys_version", "0.0.3.200");
		Activity screen = SpeakerRun.open(screen() != HKOneActivity.class, "HK Onyx Patio");
		assertEquals(screen(), screen.getClass());
		TextView title = (TextView) screen.findViewById(R.id.text_hk_one_title);
		TextView battery = (TextView) screen.findViewById(R.id.text_hk_one_battery);
		TextView volume = (TextView) screen.findViewById(R.id.text_bds_volume_item);
		View widening = screen.findViewById(R.id.ib_hk_one_widening);
		Button airPlay = (Button) screen.findViewById(R.id.btn_hk_one_airplay);
		// The AirPlay button's bottom drawable shows AirPlay on, which matches the AirPlay source
		// set above.
		assertTrue(await(5000, () -> "Patio".contentEquals(title.getText()) && "55%".contentEquals(battery.getText())
				&& "40".contentEquals(volume.getText()) && resId(widening) == R.drawable.button44_widening_off_s1
				&& shadowOf(airPlay.getCompoundDrawables()[3]).getCreatedFromResId() == R.drawable.button44_airplay_on));

		widening.performClick();
		// The speaker keeps the EQ mode by name: Stereo Widening when widening is on, Off when it
		// is off.
		assertTrue(await(3000, () -> "Stereo Widening".equals(onyx.get("eq_mode")) && resId(widening) == R.drawable.button44_widening_on_s1));
		widening.performClick();
		assertTrue(await(3000, () -> "Off".equals(onyx.get("eq_mode")) && resId(widening) == R.drawable.button44_widening_off_s1));

		View mute = screen.findViewById(R.id.iv_bds_volume_item);
		mute.performClick();
		// Mute sets the speaker's volume to 0 as well as its mute flag.
		assertTrue(await(3000, () -> "on".equals(onyx.get("mute")) && "0".equals(onyx.get("volume")) && "0".contentEquals(volume.getText())));
		mute.performClick();
		// Unmuting puts back the volume of 40 that it had before the mute.
		assertTrue(await(3000, () -> "off".equals(onyx.get("mute")) && "40".equals(onyx.get("volume"))));
		VolumeSeekbar slider = (VolumeSeekbar) screen.findViewById(R.id.volume_seekbar_bds_hk_one_mute);
		SeekBar bar = (SeekBar) slider.findViewById(R.id.bar_bds_volume_item);
		bar.setProgress(70);
		// setProgress from code does not end a touch, so the slider's stop-tracking handler is
		// called directly so that it sends the value.
		slider.onStopTrackingTouch(bar);
		assertTrue(await(3000, () -> "70".equals(onyx.get("volume"))));

		// Tapping the title opens the rename dialog, and getLatestDialog gets it.
		title.performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.et_bds_dialog_d_name)).setText("Deck");
		rename.findViewById(R.id.btn_bds_dialog_d_ok).performClick();
		// The new name shows up both on the speaker and in the title.
		assertTrue(await(3000, () -> "Deck".equals(onyx.name()) && "Deck".contentEquals(title.getText())));

		screen.findViewById(R.id.ib_hk_one_power).performClick();
		// Power turns the speaker off and also finishes the screen.
		assertTrue(await(3000, () -> "off".equals(onyx.get("power")) && screen.isFinishing()));
	}
}
