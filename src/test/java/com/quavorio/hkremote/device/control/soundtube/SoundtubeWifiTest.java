package com.quavorio.hkremote.device.control.soundtube;

import static btspeaker.BtSpeaker.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;
import com.quavorio.hkremote.device.control.soundtube.ui.SoundtubeActivity;

import speaker.Speaker;

/** J25 on the phone over Wi-Fi: the Aura's ring and buttons from and to the speaker (SoundtubePadWifiTest: the tablet's). */
@RunWith(RobolectricTestRunner.class)
public class SoundtubeWifiTest {

	protected Class<?> screen() {
		return SoundtubeActivity.class;
	}

	@After
	public void tearDown() {
		SpeakerRun.close();
	}

	@Test
	public void auraRingButtonsEqRenameAndPowerReachTheSpeaker() throws Exception {
		Speaker aura = SpeakerRun.speaker("aura:HK Aura Studio");
		aura.set("bass_level", "40");
		aura.set("eq_mode", "Stereo Widening");
		Activity screen = SpeakerRun.open(screen() != SoundtubeActivity.class, "HK Aura Studio");
		assertEquals(screen(), screen.getClass());
		TextView title = (TextView) screen.findViewById(R.id.text_hk_one_title);
		View ring = screen.findViewById(R.id.view_soundtube_center_ring);
		assertTrue(await(5000, () -> "Studio".contentEquals(title.getText()) && ring(ring, "mCurrentBassVal") == 40
				&& ring(ring, "mCurrentVolumeVal") == 30));

		// a tap on the ring's centre toggles the EQ the speaker last reported
		tapCentre(ring);
		assertTrue(await(2000, () -> "Basic".equals(aura.get("eq_mode"))));
		await(1000, () -> false);
		tapCentre(ring);
		assertTrue(await(2000, () -> "Stereo Widening".equals(aura.get("eq_mode"))));

		screen.findViewById(R.id.ib_soundtube_bass_minus).performClick();
		screen.findViewById(R.id.ib_soundtube_volume_plus).performClick();
		assertTrue(await(2000, () -> "39".equals(aura.get("bass_level")) && "31".equals(aura.get("volume"))));
		drag(ring, 45, 65.4);
		drag(ring, 225, 244.6);
		assertTrue(await(2000, () -> "75".equals(aura.get("bass_level")) && "25".equals(aura.get("volume"))));
		// past the volume's low end, up the ring's left side to near its top, the volume stays at 0
		drag(ring, 244.6, 380);
		assertTrue(await(2000, () -> "0".equals(aura.get("volume"))));

		title.performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.et_bds_dialog_d_name)).setText("Loft");
		rename.findViewById(R.id.btn_bds_dialog_d_ok).performClick();
		assertTrue(await(2000, () -> "Loft".equals(aura.name()) && "Loft".contentEquals(title.getText())));

		screen.findViewById(R.id.ib_hk_one_power).performClick();
		assertTrue(await(2000, () -> "off".equals(aura.get("power"))));
	}

	private static int ring(View ring, String value) {
		return (Integer) ReflectionHelpers.getField(ring, value);
	}

	/** A finger put on the ring at one angle of the ring's own measure (45 = straight up) and let go at another. */
	private static void drag(View ring, double from, double to) {
		touch(ring, MotionEvent.ACTION_DOWN, from);
		touch(ring, MotionEvent.ACTION_MOVE, (from + to) / 2);
		touch(ring, MotionEvent.ACTION_UP, to);
	}

	public static void tapCentre(View ring) {
		touch(ring, MotionEvent.ACTION_DOWN, -1);
		touch(ring, MotionEvent.ACTION_UP, -1);
	}

	/** A touch on the ring's track at that angle, or (angle < 0) on its centre. */
	private static void touch(View ring, int action, double angle) {
		double r = angle < 0 ? 0 : ring.getWidth() / 3.0;
		double a = Math.toRadians(angle - 135);
		long now = SystemClock.uptimeMillis();
		ring.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (float) (ring.getWidth() / 2 + r * Math.cos(a)),
				(float) (ring.getHeight() / 2 + r * Math.sin(a)), 0));
		await(150, () -> false);
	}
}
