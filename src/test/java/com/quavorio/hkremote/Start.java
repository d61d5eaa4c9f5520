package com.quavorio.hkremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import com.quavorio.hkremote.main.DeviceBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start on Robolectric, its host here: `mvn -q test -Dtest=Start -Dhkremote.screen=phone|tablet`
 * [-Dhkremote.wait=seconds].
 * Starts WelcomeActivity with the manifest's application, follows it to the dashboard, prints the
 * dashboard's visible texts and writes its screen to target/start-<screen>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String screen = System.getProperty("hkremote.screen", "phone");
		Activity dashboard = AppHost.launch("tablet".equals(screen));
		if (!(dashboard instanceof DeviceBaseActivity)) {
			System.out.println("first run: " + dashboard.getClass().getName());
			printTexts(dashboard.getWindow().getDecorView());
			dashboard = AppHost.passTutorial(dashboard);
		}
		// -Dhkremote.wait=S keeps the app running S seconds first, e.g. while the speaker search fills the dashboard
		for (long ms = 0; ms < Long.getLong("hkremote.wait", 0L) * 1000; ms += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View root = dashboard.getWindow().getDecorView();
		System.out.println("running: " + dashboard.getClass().getName());
		printTexts(root);
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		String png = "target/start-" + screen + ".png";
		try (FileOutputStream o = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screen: " + png + " (" + root.getWidth() + "x" + root.getHeight() + ")");
	}

	static void printTexts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
