/*
 * Opens AppConfig.HARMAN_URI through a generic ACTION_VIEW intent, so whichever app handles that
 * URI shows it.
 */
package com.quavorio.hkremote.device.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavorio.hkremote.config.AppConfig;

public class ControlUtil {
	public static void openHarmanView(Context con) {
		Uri uri = Uri.parse(AppConfig.HARMAN_URI);
		con.startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri));
	}
}
