package com.quavorio.hkremote.device.bt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import btspeaker.BtSpeaker;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.SpeakerRun;

/** A user's way to a Bluetooth speaker's screen: the dashboard's cell of the speaker, tapped. */
public class BtRun {

	/** Starts the app and taps the speaker's cell, once it shows the text cell; returns the screen it opened. */
	public static Activity open(boolean tablet, String cell) {
		return tap(AppHost.start(tablet), cell);
	}

	public static Activity tap(Activity dashboard, String cell) {
		final View[] found = new View[1];
		BtSpeaker.await(15000, () -> (found[0] = SpeakerRun.cells(dashboard).get(cell)) != null);
		if (found[0] == null) {
			throw new AssertionError("no cell " + cell);
		}
		found[0].performClick();
		BtSpeaker.await(3000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return AppHost.follow(dashboard);
	}
}
