/*
 * Runs easy setup on the phone from the add tile: a fake Bluetooth speaker offering an open
 * network and a protected one connects while the app is paused in Bluetooth settings, then step
 * two lists the networks and sends the user's pick. A hands-free car kit is connected first,
 * alongside the speaker. Picking the open network joins it at once; the protected one goes through
 * the password dialog, whose OK rejects an empty value with a toast and a 65-character value with
 * a DialogStyleA message before the right password is sent.
 */
package com.quavorio.hkremote.device.setupwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import btspeaker.BtSpeaker;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleA;

/** Easy setup: the Wi-Fi networks the speaker reports over Bluetooth, and the one the user picks sent to it. */
@RunWith(RobolectricTestRunner.class)
public class EasySetupTest {

	/**
	 * A row counts as marked when its arrow is shown; isShown also needs every ancestor to be
	 * visible.
	 */
	static boolean marked(ListView list, int row) {
		return list.getChildAt(row).findViewById(R.id.iv_bds_setup_wifi_arrow).isShown();
	}

	@Test
	public void stepTwoListsTheSpeakersNetworksAndSendsTheOnePicked() {
		// The headset proxy is a shadow instance set on the default adapter, so the car kit can be
		// added as a connected device on that profile.
		BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
		BtSpeaker speaker = new BtSpeaker("HK Onyx", "00:11:22:33:44:55",
				new BtSpeaker.Network("Home", 0, ""), new BtSpeaker.Network("Office", 3, "secret12"));
		Activity add = SetupSpeakerTest.addTile(false);
		// a car kit on the phone's hands-free line, seen by a scan before
		BluetoothDevice car = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:AA:BB:CC:DD:EE");
		shadowOf(car).setName("Car kit");
		shadowOf(headset).addConnectedDevice(car);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
		Activity easy = SetupSpeakerTest.row(SetupSpeakerTest.tap(add, R.id.discovered_speaker_setup_wifi_hk_one_s), 0);
		// the user goes straight to Bluetooth settings, connects the speaker there and is back within 3 s
		easy.findViewById(R.id.go_to_settings).performClick();
		// Pause and resume are called by hand to stand for leaving for settings and coming back;
		// the speaker connects between them and 2 s pass before the return.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(easy);
		speaker.connect();
		BtSpeaker.await(2000, () -> false);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(easy);
		// the list it sends on connecting is in before step two asks again
		assertTrue(BtSpeaker.await(8000, () -> speaker.got(0x03, 0x01) && speaker.answered()));

		// The wait below polls until step two's list exists and holds both rows but asserts
		// nothing; the assertions after it fail if it never did.
		easy.findViewById(R.id.btn_setup_wifi_step2).performClick();
		BtSpeaker.await(3000, () -> easy.findViewById(R.id.lv_setup_wifi_content) != null
				&& ((ListView) easy.findViewById(R.id.lv_setup_wifi_content)).getChildCount() == 2);
		ListView list = (ListView) easy.findViewById(R.id.lv_setup_wifi_content);
		// texts joins each shown row text with a bar, so the two networks give Home|Office|.
		assertEquals("Home|Office|", SetupSpeakerTest.texts(list));
		list.getChildAt(0).performClick();
		assertTrue(BtSpeaker.await(2000, () -> "Home".equals(speaker.joinedNetwork)));
		assertTrue(marked(list, 0));

		list.getChildAt(1).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		password.findViewById(R.id.btn_bds_dialog_f_ok).performClick();
		assertEquals("Please enter a value first.", ShadowToast.getTextOfLatestToast());
		((EditText) password.findViewById(R.id.et_bds_dialog_f_password)).setText("x".repeat(65));
		// 65 characters are turned away with a DialogStyleA message, which must be dismissed
		// before the right password goes into the same dialog.
		password.findViewById(R.id.btn_bds_dialog_f_ok).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogStyleA);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bds_dialog_style_a_ok).performClick();
		((EditText) password.findViewById(R.id.et_bds_dialog_f_password)).setText("secret12");
		password.findViewById(R.id.btn_bds_dialog_f_ok).performClick();
		// Success moves the mark from row 0 to row 1 and closes the password dialog.
		assertTrue(BtSpeaker.await(3000, () -> "Office".equals(speaker.joinedNetwork) && marked(list, 1)));
		assertFalse(marked(list, 0));
		assertFalse(password.isShowing());
	}
}
