/*
 * Stand-in for the Wi-Fi speakers that the app finds and controls (a program beside the app, not the
 * app's code). It plays one or more speakers, each on its own loopback address of this machine
 * (127.0.0.2, 127.0.0.3, ... unless given), and answers the app's search for all of them: every
 * M-SEARCH datagram that reaches the search address gets one reply per speaker, sent from that
 * speaker's address. Each speaker (Speaker, one class per family) serves its description document
 * on port 8080 and the app's control link on port 10025 of its own address.
 *
 *   java -cp <test classes> speaker.SpeakerStandIn kind[/variant]:Name[@address] ...
 *
 * kinds: bds580, bds280 (variant: area code, default A2), bds235, bds535, bdsg3,
 *        avr (variant: model number, default 170 = type 1; 370, 270, 1510... = the others),
 *        hk3700, hk3770, onyx, aura.
 * The search address is the app's own setting: system properties hkremote.ssdp.host (127.0.0.1
 * here) and hkremote.ssdp.port (default 1900).
 * Lines typed while it runs act on one speaker by name or address: "quiet X" (stops answering, its
 * link stays open), "talk X" (answers again), "gone X" (leaves the network), "back X" (returns);
 * "quit" ends it.
 */
package speaker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SpeakerStandIn {
	public static final String HOST_PROPERTY = "hkremote.ssdp.host";
	public static final String PORT_PROPERTY = "hkremote.ssdp.port";

	private final List<Speaker> mSpeakers = new ArrayList<Speaker>();
	private DatagramSocket mSearch;

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: speaker.SpeakerStandIn kind[/variant]:Name[@address] ...");
			System.exit(2);
		}
		SpeakerStandIn standIn = start(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			String[] words = line.trim().split("\\s+", 2);
			Speaker s = words.length == 2 ? standIn.speaker(words[1]) : null;
			if (s == null) {
				System.out.println("quiet|talk|gone|back <name or address>, or quit");
			} else if (words[0].equals("quiet") || words[0].equals("talk")) {
				s.quiet(words[0].equals("quiet"));
			} else if (words[0].equals("gone")) {
				s.gone();
			} else if (words[0].equals("back")) {
				s.up();
			}
		}
		standIn.close();
	}

	/** Starts the speakers the arguments name and answers the search until close(). */
	public static SpeakerStandIn start(String... specs) throws IOException {
		SpeakerStandIn standIn = new SpeakerStandIn();
		int next = 2;
		try {
			for (String spec : specs) {
				String address = "127.0.0." + next;
				int at = spec.lastIndexOf('@');
				if (at != -1) {
					address = spec.substring(at + 1);
					spec = spec.substring(0, at);
				}
				next = Integer.parseInt(address.substring(address.lastIndexOf('.') + 1)) + 1;
				Speaker speaker = create(spec, address);
				standIn.mSpeakers.add(speaker);
				speaker.up();
			}
			standIn.listen();
		} catch (IOException | RuntimeException e) {
			standIn.close();
			throw e;
		}
		return standIn;
	}

	/** One speaker of a kind[/variant]:Name spec on the given address. */
	static Speaker create(String spec, String address) {
		int colon = spec.indexOf(':');
		if (colon == -1) {
			throw new IllegalArgumentException("no name in " + spec);
		}
		String kind = spec.substring(0, colon).toLowerCase();
		String name = spec.substring(colon + 1);
		String variant = "";
		int slash = kind.indexOf('/');
		if (slash != -1) {
			variant = kind.substring(slash + 1);
			kind = kind.substring(0, slash);
		}
		switch (kind) {
		case "bds580":
		case "bds280":
		case "bds235":
		case "bds535":
			return new BdsSpeaker(kind, variant, name, address);
		case "bdsg3":
			return new Bds3Speaker(kind, variant, name, address);
		case "avr":
			return new AvrSpeaker(kind, variant, name, address);
		case "hk3700":
		case "hk3770":
			return new Hk3700Speaker(kind, variant, name, address);
		case "onyx":
			return new OnyxSpeaker(kind, variant, name, address);
		case "aura":
			return new AuraSpeaker(kind, variant, name, address);
		default:
			throw new IllegalArgumentException("unknown kind " + kind);
		}
	}

	/** The port it answers the search on (a free one when the setting says 0). */
	public int searchPort() {
		return mSearch.getLocalPort();
	}

	/** The speaker with this name or address, or null. */
	public Speaker speaker(String nameOrAddress) {
		for (Speaker s : mSpeakers) {
			if (s.address.equals(nameOrAddress) || nameOrAddress.equals(s.name())) {
				return s;
			}
		}
		return null;
	}

	private void listen() throws IOException {
		String host = System.getProperty(HOST_PROPERTY, "127.0.0.1");
		int port = Integer.parseInt(System.getProperty(PORT_PROPERTY, "1900"));
		mSearch = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), port));
		System.out.println("[speaker stand-in] answering the search on " + host + ":" + mSearch.getLocalPort());
		final DatagramSocket search = mSearch;
		Thread t = new Thread(() -> {
			byte[] buffer = new byte[4096];
			while (!search.isClosed()) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				try {
					search.receive(packet);
				} catch (IOException e) {
					break;
				}
				String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				if (text.startsWith("M-SEARCH * HTTP/1.1")) {
					for (Speaker s : mSpeakers) {
						s.answerSearch(packet.getSocketAddress());
					}
				}
			}
		}, "speaker-search");
		t.setDaemon(true);
		t.start();
	}

	public void close() {
		if (mSearch != null) {
			mSearch.close();
		}
		for (Speaker s : mSpeakers) {
			s.close();
		}
	}
}
