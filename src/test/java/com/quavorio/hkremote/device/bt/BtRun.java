package com.quavorio.hkremote.device.bt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import btspeaker.BtSpeaker;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.R;

/** A user's way to a Bluetooth speaker's screen: the dashboard's cell of the speaker, tapped. */
public class BtRun {

	/** Starts the app and taps the speaker's cell, once it shows the text cell; returns the screen it opened. */
	public static Activity open(boolean tablet, String cell) {
		return tap(AppHost.start(tablet), cell);
	}

	public static Activity tap(Activity dashboard, String cell) {
		final View[] found = new View[1];
		BtSpeaker.await(15000, () -> (found[0] = cell(dashboard, cell)) != null);
		if (found[0] == null) {
			throw new AssertionError("no cell " + cell);
		}
		found[0].performClick();
		BtSpeaker.await(3000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return AppHost.follow(dashboard);
	}

	public static View cell(Activity dashboard, String text) {
		return cell(dashboard.getWindow().getDecorView(), text);
	}

	/** The tappable part of the dashboard cell named text. */
	private static View cell(View v, String text) {
		if (v.getId() == R.id.music_find_device_item_bg && v.isShown()) {
			TextView name = (TextView) v.findViewById(R.id.main_cell_name);
			if (name != null && text.contentEquals(name.getText())) {
				return v;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = cell(((ViewGroup) v).getChildAt(i), text);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}
}
