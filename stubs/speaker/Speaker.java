/*
 * Stand-in speaker (not the app's code): one Wi-Fi speaker that SpeakerStandIn plays on a loopback
 * address of this machine. This core part is common to every kind:
 * - its search reply (LOCATION, SERVER and USN lines, as the app's Device and DeviceWifiManager read them);
 * - its description document over HTTP on port 8080 (friendlyName, modelName), at description.xml and dd.xml;
 * - the app's control link on TCP port 10025: each command (an XML body ending in </harman>) is cut out of
 *   the stream, printed, and answered: heart-alive by this class, the rest by the family's answer(); each
 *   reply is one XML line in its own write, 150 ms after the one before, so the app reads them one by one;
 * - its state (name, volume, source...), which the family's commands read and set.
 * "quiet" makes it stop answering while the link stays open (the app then misses its heartbeats);
 * "gone" also takes it off the network: no search reply, no description, no new link.
 * A family class says how its kind is found (model(), and server() where its SERVER line is not the KNOS one)
 * and answers its commands.
 */
package speaker;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class Speaker {
	public static final int LINK_PORT = 10025;
	public static final int HTTP_PORT = 8080;
	private static final long REPLY_SPACING = 150L;
	private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	public final String kind;
	public final String variant;
	public final String address;
	private final Map<String, String> mState = new HashMap<String, String>();
	private final BlockingQueue<String> mReplies = new LinkedBlockingQueue<String>();
	private volatile boolean mQuiet = false;
	private volatile boolean mGone = true;
	private ServerSocket mLink;
	private HttpServer mHttp;
	private Socket mClient;
	private Thread mWriter;

	/** A command as the app wrote it: <name>, <zone> and <para> of its <control> element. */
	public static class Command {
		public final String name;
		public final String zone;
		public final String para;

		Command(String name, String zone, String para) {
			this.name = name;
			this.zone = zone;
			this.para = para;
		}
	}

	protected Speaker(String kind, String variant, String name, String address) {
		this.kind = kind;
		this.variant = variant;
		this.address = address;
		set("name", name);
	}

	/** The SERVER line of its search reply: that of the KNOS speakers unless the family says another. */
	protected String server() {
		return "Linux KNOS/3.2 UPnP/1.0 DMP/3.5";
	}

	/** The modelName of its description document. */
	protected abstract String model();

	/** The element under <harman> that its replies use (bds, avr, mm). */
	protected abstract String category();

	/** Answers one command other than heart-alive (bye-bye needs no reply), through reply(), keeping the state. */
	protected abstract void answer(Command c);

	/** The document its LOCATION names. */
	protected String descriptionPath() {
		return "description.xml";
	}

	public synchronized String get(String key) {
		return mState.get(key);
	}

	public synchronized void set(String key, String value) {
		mState.put(key, value);
	}

	/** Answers a query-status with the state its para names (device_name: the name) as name; nothing when it keeps none. */
	protected void replyState(Command c, String name) {
		String value = get(c.para.equals("device_name") ? "name" : c.para);
		if (value != null) {
			reply(name, c.zone, value);
		}
	}

	/** A whole number kept in the state, moved by step and held within min..max. */
	protected synchronized int step(String key, int step, int min, int max) {
		int value = Math.max(min, Math.min(max, Integer.parseInt(get(key)) + step));
		set(key, String.valueOf(value));
		return value;
	}

	public String name() {
		return get("name");
	}

	public String uuid() {
		return "standin-" + address.replace('.', '-');
	}

	public String searchReply() {
		return "HTTP/1.1 200 OK\r\n"
				+ "CACHE-CONTROL: max-age=1800\r\n"
				+ "LOCATION: http://" + address + ":" + HTTP_PORT + "/" + descriptionPath() + "\r\n"
				+ "SERVER: " + server() + "\r\n"
				+ "EXT:\r\n"
				+ "ST: upnp:rootdevice\r\n"
				+ "USN: uuid:" + uuid() + "::upnp:rootdevice\r\n\r\n";
	}

	public String description() {
		return XML_HEAD + "\r\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major>"
				+ "<minor>0</minor></specVersion><device>"
				+ "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
				+ "<friendlyName>" + name() + "</friendlyName><manufacturer>stand-in</manufacturer>"
				+ "<modelName>" + model() + "</modelName><UDN>uuid:" + uuid() + "</UDN></device></root>\r\n";
	}

	/** Sends the search reply to whoever searched, from this speaker's own address. */
	void answerSearch(SocketAddress searcher) {
		if (mGone) {
			return;
		}
		byte[] reply = searchReply().getBytes(StandardCharsets.UTF_8);
		try (DatagramSocket s = new DatagramSocket(new InetSocketAddress(address, 0))) {
			s.send(new DatagramPacket(reply, reply.length, searcher));
		} catch (IOException e) {
			print("search reply failed: " + e);
		}
	}

	/** Joins the network: the description server and the control link listen on its address. */
	public synchronized void up() throws IOException {
		if (!mGone) {
			return;
		}
		InetAddress ip = InetAddress.getByName(address);
		mHttp = HttpServer.create(new InetSocketAddress(ip, HTTP_PORT), 0);
		mHttp.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = description().getBytes(StandardCharsets.UTF_8);
			boolean known = path.endsWith("/description.xml") || path.endsWith("/dd.xml");
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
			if (known) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		mHttp.start();
		mLink = new ServerSocket();
		mLink.setReuseAddress(true);
		mLink.bind(new InetSocketAddress(ip, LINK_PORT));
		final ServerSocket link = mLink;
		Thread accept = new Thread(() -> {
			while (!link.isClosed()) {
				try {
					serve(link.accept());
				} catch (IOException e) {
					// closed by gone() or close()
				}
			}
		}, "speaker-accept-" + address);
		accept.setDaemon(true);
		accept.start();
		mGone = false;
		mQuiet = false;
		print("up: " + kind + (variant.length() > 0 ? "/" + variant : "") + " \"" + name() + "\"");
	}

	/**
	 * Leaves the network as a speaker that loses power does: it answers nothing more and takes no
	 * new link; an open link stays open but silent.
	 */
	public void gone() {
		leave();
		print("gone");
	}

	/** The HTTP server stops outside the lock: its dispatcher may be waiting for the lock to read the name. */
	private void leave() {
		HttpServer http;
		synchronized (this) {
			mGone = true;
			mQuiet = true;
			http = mHttp;
			mHttp = null;
			closeQuietly(mLink);
			mLink = null;
		}
		if (http != null) {
			http.stop(0);
		}
	}

	/** Stops (true) or starts again (false) answering on the link. */
	public void quiet(boolean quiet) {
		mQuiet = quiet;
		if (quiet) {
			mReplies.clear();
		}
		print(quiet ? "quiet" : "answering");
	}

	/** Ends everything, the open link too. */
	public void close() {
		leave();
		closeClient();
	}

	private synchronized void closeClient() {
		closeQuietly(mClient);
		mClient = null;
		if (mWriter != null) {
			mWriter.interrupt();
		}
	}

	/** A new link replaces the one before (the app keeps one socket). */
	private synchronized void serve(final Socket client) {
		closeQuietly(mClient);
		mClient = client;
		mReplies.clear();
		print("link from " + client.getRemoteSocketAddress());
		Thread reader = new Thread(() -> read(client), "speaker-read-" + address);
		reader.setDaemon(true);
		reader.start();
		if (mWriter == null) {
			mWriter = new Thread(this::write, "speaker-write-" + address);
			mWriter.setDaemon(true);
			mWriter.start();
		}
	}

	private void read(Socket client) {
		byte[] buffer = new byte[8192];
		StringBuilder pending = new StringBuilder();
		try (InputStream in = client.getInputStream()) {
			int n;
			while ((n = in.read(buffer)) != -1) {
				// ISO-8859-1 keeps one char per byte, so a name sent in UTF-8 is cut out whole
				pending.append(new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
				int end;
				while ((end = pending.indexOf("</harman>")) != -1) {
					String one = new String(pending.substring(0, end).getBytes(StandardCharsets.ISO_8859_1),
							StandardCharsets.UTF_8);
					pending.delete(0, end + "</harman>".length());
					handle(new Command(between(one, "name"), between(one, "zone"), between(one, "para")));
				}
			}
		} catch (IOException e) {
			// the link was closed
		}
		print("link closed");
	}

	private void handle(Command c) {
		print("<- " + c.name + " [" + c.zone + "] " + c.para);
		if (mQuiet) {
			return;
		}
		if ("heart-alive".equals(c.name)) {
			reply("heart-alive", c.zone, c.para);
		} else {
			answer(c);
		}
	}

	/** Queues one reply; it goes out as its own write. */
	protected void reply(String name, String zone, String para) {
		if (mQuiet) {
			return;
		}
		String cat = category();
		String xml = XML_HEAD + "<harman><" + cat + "><common><status><name>" + name + "</name><zone>" + zone
				+ "</zone><para>" + para + "</para></status></common></" + cat + "></harman>";
		if (!"heart-alive".equals(name)) {
			print("-> " + name + " [" + zone + "] " + para);
		}
		mReplies.add(xml);
	}

	private void write() {
		try {
			while (true) {
				String xml = mReplies.take();
				Socket client;
				synchronized (this) {
					client = mClient;
				}
				if (client == null || mQuiet) {
					continue;
				}
				byte[] body = xml.getBytes(StandardCharsets.UTF_8);
				String head = "POST " + category().toUpperCase() + " HTTP/1.1\r\nHost: " + address + ":" + LINK_PORT
						+ "\r\nUser-Agent: Speaker stand-in/1.0\r\nContent-Length: " + body.length + "\r\n\r\n";
				try {
					OutputStream out = client.getOutputStream();
					out.write(head.getBytes(StandardCharsets.UTF_8));
					out.write(body);
					out.write("\r\n".getBytes(StandardCharsets.UTF_8));
					out.flush();
				} catch (IOException e) {
					print("reply failed: " + e);
				}
				Thread.sleep(REPLY_SPACING);
			}
		} catch (InterruptedException e) {
			// closed
		}
	}

	private static String between(String text, String tag) {
		int start = text.indexOf("<" + tag + ">");
		int end = text.indexOf("</" + tag + ">");
		if (start == -1 || end < start) {
			return "";
		}
		return text.substring(start + tag.length() + 2, end).trim();
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	protected void print(String line) {
		System.out.println("[speaker " + address + " " + name() + "] " + line);
	}
}
