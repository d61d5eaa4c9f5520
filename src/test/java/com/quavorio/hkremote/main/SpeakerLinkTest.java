/*
 * Runs two speakers through SpeakerRun and checks the phone's failure dialogs. Tapping the Patio
 * cell after that speaker has gone shows the cannot-connect dialog and opens no screen. The BDS
 * 580 screen, once its status has arrived, shows the heart-stop dialog after its speaker goes
 * quiet. title reads whichever alert dialog is latest, so each check depends on the dialogs before
 * it.
 */
package com.quavorio.hkremote.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;
import com.quavorio.hkremote.device.control.bds.base.StatusHandlerBds;
import com.quavorio.hkremote.device.control.bds.ui.HomeActivity;

import speaker.SpeakerStandIn;

/**
 * J4's failures on the phone: a tap on a speaker that has left the network brings "cannot connect";
 * a speaker whose screen is open and that stops answering brings the heart-stop dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerLinkTest {

	@After
	public void tearDown() {
		SpeakerRun.close();
	}

	@Test
	public void goneSpeakerCannotConnectAndSilentOneBringsHeartStop() throws Exception {
		SpeakerStandIn standIn = SpeakerRun.start("bds580:Living", "onyx:Patio");
		Activity dashboard = AppHost.start(false);
		Map<String, View> cells = SpeakerSearchTest.cells(dashboard, 2);

		standIn.speaker("Patio").gone();
		cells.get("Patio").findViewById(R.id.music_find_device_item_bg).performClick();
		SpeakerRun.pass(100);
		assertEquals(dashboard.getString(R.string.cannot_connect_device_title), title());
		// A failed connection must leave the dashboard where it is.
		assertNull(shadowOf(dashboard).getNextStartedActivity());

		cells.get("BDS 580").findViewById(R.id.music_find_device_item_bg).performClick();
		Activity screen = AppHost.follow(dashboard);
		assertEquals(HomeActivity.class, screen.getClass());
		// Polls up to 200 rounds for the first status to reach StatusHandlerBds, which the volume
		// check below reads.
		for (int wait = 0; wait < 200 && StatusHandlerBds.newStatus == null; wait++) {
			SpeakerRun.pass(100);
		}
		assertEquals("30", StatusHandlerBds.newStatus.getValume());
		// Dismissing the alert showing at this point, then waiting 20000 while the speaker still
		// answers, proves no new alert appears, so the later heart-stop title cannot come from an
		// earlier dialog.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		SpeakerRun.pass(20000);
		assertEquals(false, ShadowAlertDialog.getLatestAlertDialog().isShowing());

		standIn.speaker("Living").quiet(true);
		SpeakerRun.pass(40000);
		assertEquals(screen.getString(R.string.bds3_heart_stop_tip), title());
	}

	private static String title() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert exists or the latest one was dismissed, so a stale dialog never
		// matches a title.
		return dialog != null && dialog.isShowing() ? shadowOf(dialog).getTitle().toString() : null;
	}
}
