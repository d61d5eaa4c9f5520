package com.quavorio.hkremote.pad.device.soundtube.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import btspeaker.BtSpeaker;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.bt.BtRun;

@RunWith(RobolectricTestRunner.class)
public class SoundtubePadBtTest {

	@Test
	public void auraScreenWakesTheSpeakerStepsFromItsValuesAndRenamesIt() {
		BtSpeaker aura = new BtSpeaker("HK Aura Loft BT", "00:11:22:33:44:88").connect();
		aura.name = "HK Aura Loft";
		aura.powerOn = false;
		Activity screen = BtRun.open(true, "Loft");
		assertTrue(screen instanceof SoundtubePadActivity);
		TextView title = (TextView) screen.findViewById(R.id.text_hk_one_title);
		assertTrue(BtSpeaker.await(3000, () -> "Loft".contentEquals(title.getText()) && aura.powerOn && aura.got(0x06, 0x01)));

		screen.findViewById(R.id.ib_soundtube_volume_plus).performClick();
		screen.findViewById(R.id.ib_soundtube_bass_minus).performClick();
		assertTrue(BtSpeaker.await(2000, () -> aura.volume == 31 && aura.eqSetting[0] == 49));
		title.performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.et_bds_dialog_d_name)).setText("Attic");
		rename.findViewById(R.id.btn_bds_dialog_d_ok).performClick();
		assertTrue(BtSpeaker.await(2000, () -> "Attic".contentEquals(title.getText()) && "Attic".equals(aura.name)));
	}
}
