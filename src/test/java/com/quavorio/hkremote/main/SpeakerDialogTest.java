/*
 * Checks the output picker opened from the dashboard's speaker button. Its rows run in this order:
 * the phone, each renderer named in nflc.dmr.names in property order, then the Bluetooth route. A
 * click on each row switches the output: a renderer row sets AppConfig.IS_DMR and NflcUtil's
 * selected device, the Bluetooth row clears IS_DMR and selects that support-library route, and the
 * phone row returns to the default route.
 */
package com.quavorio.hkremote.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.media.MediaRouter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.dmc.NflcUtil;
import com.quavorio.hkremote.config.AppConfig;

/**
 * The phone's output speaker picker: this phone, the stand-in DLNA renderers and a Bluetooth media
 * route. Its own class: the media router and the picker keep what they saw in statics.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerDialogTest {

	@Test
	public void listsPhoneRenderersAndRouteAndSelectsEach() {
		// Both the property and the DLNA switch are set before the dashboard starts and the button
		// is clicked, so the two names fill rows 1 and 2.
		System.setProperty("nflc.dmr.names", "Living Room,Kitchen");
		AppConfig.setDlnaFunction(RuntimeEnvironment.getApplication(), true);
		shadowOf((android.media.MediaRouter) RuntimeEnvironment.getApplication()
				.getSystemService(Context.MEDIA_ROUTER_SERVICE)).addBluetoothRoute();
		Activity dash = AppHost.start(false);
		dash.findViewById(R.id.play_music_bar_speaker_btn).performClick();
		RadioGroup speakers = (RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bds_speaker_dialog_group);
		String[] names = {"My Phone", "Living Room", "Kitchen", "TestBluetoothDevice"};
		assertEquals(names.length, speakers.getChildCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) speakers.getChildAt(i)).getText());
		}

		// Row 2 is Kitchen, the second name in the property.
		speakers.getChildAt(2).performClick();
		assertTrue(AppConfig.IS_DMR);
		assertEquals("Kitchen", NflcUtil.getSelectedDmrDevice().deviceName());
		// Read from the support-library router, the selection made by row 3 must name the
		// Bluetooth route added to the framework router above.
		MediaRouter router = MediaRouter.getInstance(dash);
		speakers.getChildAt(3).performClick();
		assertFalse(AppConfig.IS_DMR);
		assertEquals("TestBluetoothDevice", router.getSelectedRoute().getName());
		speakers.getChildAt(0).performClick();
		assertTrue(router.getDefaultRoute().isSelected());
	}
}
