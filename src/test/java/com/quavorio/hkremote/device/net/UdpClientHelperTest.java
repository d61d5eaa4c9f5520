/*
 * Tests the no-Wi-Fi path of UdpClientHelper's speaker search against a local UDP socket standing
 * in for the speaker. Setup points the helper at that socket through two system properties, and
 * both handlers given to the helper post every message into one queue as "what:obj". The test
 * marks Wi-Fi disconnected, asks the helper to send, and expects message 7 with no object while
 * the socket receives nothing.
 */
package com.quavorio.hkremote.device.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UdpClientHelperTest {
	/**
	 * Bound to a free loopback port; that port is what the helper is told to send to.
	 */
	private DatagramSocket mSpeaker;
	private HandlerThread mThread;
	private UdpClientHelper mHelper;
	/**
	 * Filled on the handler thread and polled by the test thread, hence a blocking queue.
	 */
	private final BlockingQueue<String> mReceived = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() throws Exception {
		mSpeaker = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		mSpeaker.setSoTimeout(5000);
		// Set before the helper is built below.
		System.setProperty("hkremote.ssdp.host", "127.0.0.1");
		System.setProperty("hkremote.ssdp.port", String.valueOf(mSpeaker.getLocalPort()));
		mThread = new HandlerThread("udp-test");
		mThread.start();
		Handler receive = new Handler(mThread.getLooper()) {
			public void handleMessage(Message msg) {
				mReceived.add(msg.what + ":" + msg.obj);
			}
		};
		// The same handler is passed twice, so a message through either lands in the one queue.
		mHelper = new UdpClientHelper(RuntimeEnvironment.getApplication(), receive, receive);
	}

	@After
	public void tearDown() {
		mHelper.close();
		mSpeaker.close();
		mThread.quit();
	}

	/** The speaker search's error path: with no Wi-Fi it reports so and sends nothing. */
	private void setWifi(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	@Test
	public void noWifiIsReportedAndNothingIsSent() throws Exception {
		setWifi(false);
		mHelper.sendMessage();
		assertEquals("7:null", mReceived.poll(5, TimeUnit.SECONDS));
		// A short wait is enough here: a timeout is the pass, and any packet at all fails the
		// test.
		mSpeaker.setSoTimeout(300);
		try {
			mSpeaker.receive(new DatagramPacket(new byte[2048], 2048));
			throw new AssertionError("a search was sent without Wi-Fi");
		} catch (java.net.SocketTimeoutException expected) {
		}
	}
}
