/*
 * Stand-in for a Bluetooth speaker (soundbar SB26/SB35, HK Onyx, HK Aura), on Robolectric's
 * Bluetooth shadows: a bonded device with a name (the app's name rules choose its screen), A2DP and
 * headset connected through the adapter's profile proxies, and the far end of the serial (SPP) link
 * the app opens to it. It reads the app's frames [cmd, sub, payload...] from the socket's output
 * sink, keeps the speaker's state (power, source, volume, mute, EQ mode and settings, room EQ, name,
 * version, battery, Wi-Fi, firmware upgrade) and answers on the socket's input feeder one frame per
 * read, as the app parses them. It also reports and joins the Wi-Fi networks it was given (cmd 0x03).
 * answered() tells a test when the link is at rest: every frame answered and every reply read and handled.
 */
package btspeaker;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import com.quavorio.hkremote.device.bt.util.BluetoothUtils;

public class BtSpeaker {

	/** A Wi-Fi network the speaker sees: its name, encryption type (0 = open) and the password it takes. */
	public static class Network {
		final String ssid;
		final int encryption;
		final String password;

		public Network(String ssid, int encryption, String password) {
			this.ssid = ssid;
			this.encryption = encryption;
			this.password = password;
		}
	}

	public final BluetoothDevice device;
	/** Every frame the app sent, in order. */
	public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());

	// The speaker's state, as its replies report it.
	public volatile boolean powerOn = true;
	public volatile int source = 2;
	public volatile int volume = 30;
	public volatile int mute = 0;
	public volatile int eqMode = 0;
	/** EQ settings by type: 0 bass boost, 1 Harman volume, 2 surround mode, 3 room size. */
	public final int[] eqSetting = { 50, 0, 0, 0 };
	public volatile int roomEqState = 0;
	public volatile int roomEqValue = 0;
	public volatile int battery = 80;
	public volatile String name;
	/** Application version (4 bytes, "1.2.3" for 0 1 2 3), region, bootloader version. */
	public volatile byte[] version = { 0, 1, 2, 3 };
	public volatile String region = "EU";
	public volatile byte[] bootloader = { 0, 0, 1, 0 };
	/** Its answer to an upgrade request: 0 accept, 1 reject, 2 error. */
	public volatile int upgradeAnswer = 0;
	/** The firmware image last received whole and verified, else null. */
	public volatile byte[] firmware;
	/** The address it reports on Wi-Fi: "0.0.0.0" until it joins, then joinAddress. */
	public volatile String wifiAddress = "0.0.0.0";
	public volatile String joinAddress = "127.0.0.2";
	public volatile String joinedNetwork;

	private final Network[] mNetworks;
	private volatile Link mLink;
	private int mTotal;
	private int mLength;
	private long mCrc;
	private ByteArrayOutputStream mImage;

	/** A bonded speaker named name at the Bluetooth address mac, seeing the given Wi-Fi networks. */
	public BtSpeaker(String name, String mac, Network... networks) {
		this.name = name;
		mNetworks = networks;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		device = adapter.getRemoteDevice(mac);
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(device).setCreatedBond(true);
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
		bonded.add(device);
		shadowOf(adapter).setBondedDevices(bonded);
		// The phone's profile services are up before the speaker connects: an app started in between finds them.
		proxy(adapter, BluetoothProfile.A2DP, BluetoothA2dp.class);
		proxy(adapter, BluetoothProfile.HEADSET, BluetoothHeadset.class);
		Thread watch = new Thread(new Runnable() {
			@Override
			public void run() {
				watchLink();
			}
		}, "btspeaker-" + mac);
		watch.setDaemon(true);
		watch.start();
	}

	/** Connects its audio (A2DP) and hands-free profiles to the phone, as pairing in the system settings does. */
	public BtSpeaker connect() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf((BluetoothA2dp) proxy(adapter, BluetoothProfile.A2DP, BluetoothA2dp.class))
				.addDevice(device, BluetoothProfile.STATE_CONNECTED);
		shadowOf((BluetoothHeadset) proxy(adapter, BluetoothProfile.HEADSET, BluetoothHeadset.class))
				.addConnectedDevice(device);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		return this;
	}

	/** The speaker goes away: it closes its end of the link, and the app's read comes to the end of the stream. */
	public void hangUp() throws IOException {
		Link link = mLink;
		mLink = null;
		if (link != null) {
			link.toApp.close();
		}
	}

	/** True once the app sent a frame that starts with these bytes. */
	public boolean got(int... start) {
		synchronized (received) {
			for (byte[] frame : received) {
				if (startsWith(frame, start)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True once the link is at rest: the app's frames read and answered, every reply written and read, and
	 * the app's reader threads and this speaker's waiting for more; so the app has handled the replies (what
	 * they lead to waits on its main looper).
	 */
	public boolean answered() {
		Link link = mLink;
		if (link == null) {
			return true;
		}
		int events = link.events.get();
		return link.empty() && readersWait() && link.empty() && events == link.events.get();
	}

	/** Every thread that reads a link, the app's and the speakers', waits in its read (or a speaker's in its pause). */
	private static boolean readersWait() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			boolean speaker = t.getKey().getName().equals("btspeaker-read");
			boolean app = false;
			boolean read = false;
			boolean sleep = false;
			for (StackTraceElement e : t.getValue()) {
				app |= e.getClassName().endsWith("BluetoothUtilHelper$RecevierHandler");
				read |= e.getClassName().equals("java.io.PipedInputStream") && e.getMethodName().equals("read");
				sleep |= e.getClassName().equals("java.lang.Thread") && e.getMethodName().equals("sleep");
			}
			Thread.State state = t.getKey().getState();
			boolean waits = (state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING) && (read || speaker && sleep);
			if ((app || speaker) && !waits) {
				return false;
			}
		}
		return true;
	}

	/** Lets time pass on the app's threads, at about the pace of a device, until done holds or millis pass. */
	public static boolean await(long millis, BooleanSupplier done) {
		for (long waited = 0; waited < millis && !done.getAsBoolean(); waited += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}

	private static BluetoothProfile proxy(BluetoothAdapter adapter, int profile, Class<? extends BluetoothProfile> type) {
		if (!shadowOf(adapter).hasActiveProfileProxy(profile)) {
			shadowOf(adapter).setProfileProxy(profile, Shadow.newInstanceOf(type));
		}
		final BluetoothProfile[] bound = new BluetoothProfile[1];
		adapter.getProfileProxy(RuntimeEnvironment.getApplication(), new BluetoothProfile.ServiceListener() {
			@Override
			public void onServiceConnected(int p, BluetoothProfile proxy) {
				bound[0] = proxy;
			}

			@Override
			public void onServiceDisconnected(int p) {
			}
		}, profile);
		return bound[0];
	}

	/** The app keeps its serial socket and its address in BluetoothUtils; each new one connected to this speaker is a new link. */
	private void watchLink() {
		BluetoothSocket current = null;
		while (true) {
			BluetoothSocket socket = BluetoothUtils.bluetoothSocket;
			if (socket != null && socket != current && socket.isConnected()
					&& device.getAddress().equals(BluetoothUtils.curDeviceAddress())) {
				current = socket;
				mLink = new Link(socket);
				mLink.open();
			}
			sleep(5);
		}
	}

	/** The speaker's end of one serial link: a reader of the app's frames and a writer of replies. */
	private class Link {
		final InputStream fromApp;
		final OutputStream toApp;
		final InputStream appIn;
		final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<byte[]>();
		/** Replies queued and not yet written into the link. */
		final AtomicInteger unsent = new AtomicInteger();
		/** Counts the app's frames read and the replies written. */
		final AtomicInteger events = new AtomicInteger();

		Link(BluetoothSocket socket) {
			fromApp = shadowOf(socket).getOutputStreamSink();
			toApp = shadowOf(socket).getInputStreamFeeder();
			appIn = inputOf(socket);
		}

		void open() {
			start("read", new Runnable() {
				@Override
				public void run() {
					read();
				}
			});
			start("write", new Runnable() {
				@Override
				public void run() {
					write();
				}
			});
		}

		/** Nothing queued or written that its reader has not taken, either way. */
		boolean empty() {
			try {
				return unsent.get() == 0 && fromApp.available() == 0 && appIn.available() == 0;
			} catch (IOException e) {
				return true;
			}
		}

		private InputStream inputOf(BluetoothSocket socket) {
			try {
				return socket.getInputStream();
			} catch (IOException e) {
				return null;
			}
		}

		private void start(String what, Runnable r) {
			Thread t = new Thread(r, "btspeaker-" + what);
			t.setDaemon(true);
			t.start();
		}

		/** Frames come without length or end mark, so they are cut by their command's layout. */
		void read() {
			byte[] buf = new byte[4096];
			ByteArrayOutputStream pending = new ByteArrayOutputStream();
			while (mLink == this) {
				int n;
				try {
					n = fromApp.read(buf);
				} catch (IOException e) {
					// The thread that wrote last has ended; the app's next write wakes the pipe.
					sleep(10);
					continue;
				}
				if (n < 0) {
					return;
				}
				events.incrementAndGet();
				pending.write(buf, 0, n);
				byte[] data = pending.toByteArray();
				int at = 0;
				int len;
				while ((len = frameLength(data, at)) > 0 && at + len <= data.length) {
					byte[] frame = Arrays.copyOfRange(data, at, at + len);
					received.add(frame);
					answer(frame, this);
					at += len;
				}
				pending.reset();
				pending.write(data, at, data.length - at);
			}
		}

		/** One reply per read of the app: the next goes out once the app has taken the last. */
		void write() {
			try {
				while (mLink == this) {
					byte[] frame = replies.take();
					while (mLink == this) {
						if (appIn.available() == 0) {
							try {
								toApp.write(frame);
								toApp.flush();
								unsent.decrementAndGet();
								events.incrementAndGet();
								break;
							} catch (IOException e) {
								// no reader thread alive at this moment; the app's next read brings one
							}
						}
						sleep(2);
					}
				}
			} catch (IOException e) {
				// the app closed the link
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static int frameLength(byte[] d, int at) {
		if (d.length - at < 2) {
			return -1;
		}
		int cmd = d[at];
		int sub = d[at + 1];
		if (cmd == 0x05) {
			return sub == 0x01 ? 14 : sub == 0x02 ? 134 : 2;
		}
		if (sub == 0x01 || cmd == 0x03 && sub == 0x05) {
			return 2;
		}
		if (d.length - at < 3) {
			return -1;
		}
		switch (cmd) {
		case 0x03: {
			int n = d[at + 2] & 0xff;
			return d.length - at < 3 + n + 4 ? -1 : 3 + n + 4 + (d[at + 3 + n + 3] & 0xff);
		}
		case 0x04:
			return 3 + (d[at + 2] & 0xff);
		case 0x07:
		case 0x08:
		case 0x0b:
			return 4;
		case 0x0d:
			return sub == 0x04 ? 4 : 3;
		default:
			return 3;
		}
	}

	private void answer(byte[] f, Link link) {
		int cmd = f[0];
		int sub = f[1];
		switch (cmd) {
		case 0x01:
			if (sub == 0x03) {
				eqMode = f[2];
			}
			send(link, 0x01, 0x02, eqMode);
			break;
		case 0x02:
			if (sub == 0x03) {
				volume = f[2] & 0xff;
			} else if (sub == 0x04) {
				mute = f[2];
			}
			send(link, 0x02, 0x02, mute, volume);
			break;
		case 0x03:
			wifi(f, link);
			break;
		case 0x04:
			if (sub == 0x03) {
				name = new String(f, 3, f[2] & 0xff);
			}
			byte[] n = name.getBytes();
			send(link, cat(new byte[] { 0x04, 0x02, (byte) n.length }, n));
			break;
		case 0x05:
			upgrade(f, link);
			break;
		case 0x06:
			send(link, cat(new byte[] { 0x06, 0x02 }, version, region.getBytes(), bootloader));
			break;
		case 0x07:
			if (sub == 0x03) {
				roomEqState = f[2];
				roomEqValue = f[3];
			}
			send(link, 0x07, 0x02, roomEqState, roomEqValue);
			break;
		case 0x08:
			key(f[3], link);
			break;
		case 0x0b:
			if (sub == 0x03 && f[2] == 0x00) {
				powerOn = !powerOn;
			} else if (sub == 0x03 && f[2] == 0x01) {
				powerOn = false;
			} else if (sub == 0x03) {
				break;
			}
			send(link, 0x0b, 0x02, powerOn ? 1 : 0);
			break;
		case 0x0d:
			if (sub == 0x04) {
				eqSetting[f[2]] = f[3];
			}
			for (int type = 0; type < eqSetting.length; type++) {
				if (sub == 0x01 || type == f[2]) {
					send(link, 0x0d, 0x02, type, eqSetting[type]);
				}
			}
			break;
		case 0x0e:
			if (sub == 0x03) {
				source = f[2];
			}
			send(link, 0x0e, 0x02, source);
			break;
		case 0x0f:
			send(link, 0x0f, 0x02, battery);
			break;
		default:
			break;
		}
	}

	/** Key events: 02 volume up, 01 down, 1A bass up, 19 down, 11 mute on/off. */
	private void key(int k, Link link) {
		if (k == 0x1A || k == 0x19) {
			eqSetting[0] = Math.max(0, Math.min(100, eqSetting[0] + (k == 0x1A ? 1 : -1)));
			send(link, 0x0d, 0x02, 0x00, eqSetting[0]);
			return;
		}
		if (k == 0x02 || k == 0x01) {
			volume = Math.max(0, Math.min(100, volume + (k == 0x02 ? 1 : -1)));
		} else if (k == 0x11) {
			mute = mute == 0 ? 1 : 0;
		}
		send(link, 0x02, 0x02, mute, volume);
	}

	/** 03 01 list, 03 04 join (n SSID enc auth wep p PW), 03 05 address. */
	private void wifi(byte[] f, Link link) {
		if (f[1] == 0x01) {
			send(link, 0x03, 0x02, mNetworks.length);
			for (int i = 0; i < mNetworks.length; i++) {
				byte[] ssid = mNetworks[i].ssid.getBytes();
				send(link, cat(new byte[] { 0x03, 0x03, (byte) i, (byte) ssid.length }, ssid,
						new byte[] { (byte) mNetworks[i].encryption, 0, 0, 0 }));
			}
			return;
		}
		if (f[1] == 0x04) {
			int n = f[2] & 0xff;
			String ssid = new String(f, 3, n);
			String password = new String(f, 3 + n + 4, f[3 + n + 3] & 0xff);
			joinedNetwork = null;
			wifiAddress = "0.0.0.0";
			for (Network net : mNetworks) {
				if (net.ssid.equals(ssid) && (net.encryption == 0 || net.password.equals(password))) {
					joinedNetwork = ssid;
					wifiAddress = joinAddress;
				}
			}
		}
		byte[] address = wifiAddress.getBytes();
		send(link, cat(new byte[] { 0x03, 0x06, (byte) address.length }, address));
	}

	/** 05 06 request, 05 01 header (packets, length big-endian, CRC32 little-endian), 05 02 packets of 128 bytes. */
	private void upgrade(byte[] f, Link link) {
		if (f[1] == 0x06) {
			send(link, 0x05, 0x07, upgradeAnswer);
		} else if (f[1] == 0x01) {
			mTotal = (int) bigEndian(f, 2);
			mLength = (int) bigEndian(f, 6);
			mCrc = (f[10] & 0xff) | (f[11] & 0xff) << 8 | (f[12] & 0xff) << 16 | (long) (f[13] & 0xff) << 24;
			mImage = new ByteArrayOutputStream();
		} else if (f[1] == 0x02 && mImage != null) {
			if (bigEndian(f, 2) == mImage.size() / 128) {
				mImage.write(f, 6, 128);
			}
			send(link, 0x05, 0x03, f[2], f[3], f[4], f[5], 0x01);
			if (mImage.size() / 128 == mTotal) {
				byte[] image = Arrays.copyOf(mImage.toByteArray(), mLength);
				CRC32 crc = new CRC32();
				crc.update(image);
				boolean ok = crc.getValue() == mCrc;
				firmware = ok ? image : null;
				mImage = null;
				send(link, 0x05, 0x09, ok ? 1 : 0);
			}
		}
	}

	private static long bigEndian(byte[] f, int at) {
		return (long) (f[at] & 0xff) << 24 | (f[at + 1] & 0xff) << 16 | (f[at + 2] & 0xff) << 8 | (f[at + 3] & 0xff);
	}

	private static void send(Link link, int... bytes) {
		byte[] frame = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			frame[i] = (byte) bytes[i];
		}
		send(link, frame);
	}

	private static void send(Link link, byte[] frame) {
		link.unsent.incrementAndGet();
		link.replies.add(frame);
	}

	private static byte[] cat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}

	private static boolean startsWith(byte[] frame, int[] start) {
		if (frame.length < start.length) {
			return false;
		}
		for (int i = 0; i < start.length; i++) {
			if (frame[i] != (byte) start[i]) {
				return false;
			}
		}
		return true;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
