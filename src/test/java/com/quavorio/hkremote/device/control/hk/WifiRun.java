package com.quavorio.hkremote.device.control.hk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.device.bt.BtRun;

import speaker.Speaker;
import speaker.SpeakerStandIn;

/** A user's way to a Wi-Fi speaker's screen: one stand-in speaker on a free loopback address, its dashboard cell tapped. */
public class WifiRun {
	public static SpeakerStandIn standIn;

	/** Starts the speaker of spec (kind:Name) on a free loopback address, answering the search on a free port. */
	public static Speaker start(String spec) throws IOException {
		System.setProperty(SpeakerStandIn.PORT_PROPERTY, "0");
		String address = "127.0.0." + (2 + new Random().nextInt(240));
		standIn = SpeakerStandIn.start(spec + "@" + address);
		System.setProperty(SpeakerStandIn.PORT_PROPERTY, String.valueOf(standIn.searchPort()));
		return standIn.speaker(address);
	}

	/** Starts the app and taps the dashboard cell that shows cell; returns the screen it opened. */
	public static Activity open(boolean tablet, String cell) {
		return BtRun.tap(AppHost.start(tablet), cell);
	}

	/** Lets the app run (its threads in real time, its main looper along) until done, at most ms. */
	public static boolean await(long ms, BooleanSupplier done) {
		for (long t = 0; t < ms && !done.getAsBoolean(); t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}
}
