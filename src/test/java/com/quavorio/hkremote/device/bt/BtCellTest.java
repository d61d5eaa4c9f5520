/*
 * Checks the tablet dashboard with two speakers. Only the connected one gets a cell. Tapping that
 * cell opens the one-pad screen, titled with the speaker's name.
 */
package com.quavorio.hkremote.device.bt;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import btspeaker.BtSpeaker;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;
import com.quavorio.hkremote.pad.device.hk.ui.HKOnePadActivity;

@RunWith(RobolectricTestRunner.class)
public class BtCellTest {

	@Test
	public void aConnectedSpeakerIsACellWhoseTapOpensTheScreenItsNameChooses() {
		BtSpeaker onyx = new BtSpeaker("HK Onyx Subtle BT", "00:11:22:33:44:55").connect();
		// The name is changed after connect, so the cell and the title must follow this name, not
		// the one given at construction.
		onyx.name = "HK Onyx Subtle";
		new BtSpeaker("HK SB26", "00:11:22:33:44:66");
		Activity dashboard = AppHost.start(true);
		Activity screen = BtRun.tap(dashboard, "Subtle");
		assertNull(SpeakerRun.cells(dashboard).get("HK SB26"));
		assertTrue(onyx.got(0x03, 0x05));
		assertTrue(screen instanceof HKOnePadActivity);
		TextView title = (TextView) screen.findViewById(R.id.text_hk_one_title);
		assertTrue(BtSpeaker.await(3000, () -> "Subtle".contentEquals(title.getText())));
	}
}
