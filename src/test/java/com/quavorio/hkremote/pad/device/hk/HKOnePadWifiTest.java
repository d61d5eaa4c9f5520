package com.quavorio.hkremote.pad.device.hk;

import com.quavorio.hkremote.device.control.hk.HKOneWifiTest;
import com.quavorio.hkremote.pad.device.hk.ui.HKOnePadActivity;

/** J24 on the tablet over Wi-Fi: HKOneFragment in HKOnePadActivity, the same user's steps as on the phone. */
public class HKOnePadWifiTest extends HKOneWifiTest {

	@Override
	protected Class<?> screen() {
		return HKOnePadActivity.class;
	}
}
