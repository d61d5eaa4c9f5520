package com.quavorio.hkremote.device.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
	private DatagramSocket mSpeaker;
	private HandlerThread mThread;
	private UdpClientHelper mHelper;
	private final BlockingQueue<String> mReceived = new LinkedBlockingQueue<String>();
	private final BlockingQueue<Integer> mSent = new LinkedBlockingQueue<Integer>();

	@Before
	public void setUp() throws Exception {
		mSpeaker = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		mSpeaker.setSoTimeout(5000);
		System.setProperty("hkremote.ssdp.host", "127.0.0.1");
		System.setProperty("hkremote.ssdp.port", String.valueOf(mSpeaker.getLocalPort()));
		mThread = new HandlerThread("udp-test");
		mThread.start();
		Handler receive = new Handler(mThread.getLooper()) {
			public void handleMessage(Message msg) {
				mReceived.add(msg.what + ":" + msg.obj);
			}
		};
		Handler search = new Handler(mThread.getLooper()) {
			public void handleMessage(Message msg) {
				mSent.add(msg.what);
			}
		};
		mHelper = new UdpClientHelper(RuntimeEnvironment.getApplication(), receive, search);
	}

	@After
	public void tearDown() {
		mHelper.close();
		mSpeaker.close();
		mThread.quit();
	}

	private void setWifi(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	@Test
	public void searchReachesSpeakerAndReplyComesBackAsText() throws Exception {
		setWifi(true);
		mHelper.sendMessage();
		mHelper.receiveMessage();

		DatagramPacket request = new DatagramPacket(new byte[2048], 2048);
		mSpeaker.receive(request);
		String text = new String(request.getData(), 0, request.getLength());
		assertTrue(text, text.startsWith("M-SEARCH * HTTP/1.1\r\n"));
		assertTrue(text, text.contains("\r\nST: upnp:rootdevice\r\n"));
		assertEquals(Integer.valueOf(1), mSent.poll(5, TimeUnit.SECONDS));

		String reply = "HTTP/1.1 200 OK\r\nLOCATION: http://127.0.0.1:8080/description.xml\r\n"
				+ "SERVER: Linux Harman Kardon BDS 580 A2 UPnP/1.0 cr2/80s\r\n"
				+ "USN: uuid:0001::upnp:rootdevice\r\n\r\n";
		byte[] bytes = reply.getBytes();
		mSpeaker.send(new DatagramPacket(bytes, bytes.length, request.getSocketAddress()));
		assertEquals("2:" + reply, mReceived.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void noWifiIsReportedAndNothingIsSent() throws Exception {
		setWifi(false);
		mHelper.sendMessage();
		assertEquals("7:null", mReceived.poll(5, TimeUnit.SECONDS));
		mSpeaker.setSoTimeout(300);
		try {
			mSpeaker.receive(new DatagramPacket(new byte[2048], 2048));
			throw new AssertionError("a search was sent without Wi-Fi");
		} catch (java.net.SocketTimeoutException expected) {
		}
	}
}
