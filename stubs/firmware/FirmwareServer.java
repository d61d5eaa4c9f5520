/*
 * Stand-in for the soundbar firmware download host: a small HTTP server on this machine
 * (127.0.0.1, port 80) that serves each offered model's upgrade index, an XML document with the
 * version and the image's URL as XMLParser reads it, and the .HUI image itself. The JVM setting
 * -Djdk.net.hosts.file=stubs/firmware/hosts points the host name the app uses at this machine.
 */
package firmware;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirmwareServer {

	public static final String HOST = "storage.vendor.example";

	private final HttpServer mServer;
	private final Map<String, byte[]> mFiles = new ConcurrentHashMap<String, byte[]>();

	public FirmwareServer() throws IOException, InterruptedException {
		mServer = HttpServer.create();
		// another run on this machine may hold the port for a while
		for (int tries = 0; ; tries++) {
			try {
				mServer.bind(new InetSocketAddress("127.0.0.1", 80), 0);
				break;
			} catch (BindException e) {
				if (tries == 600) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = mFiles.get(exchange.getRequestURI().getPath());
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				if (body != null) {
					out.write(body);
				}
				out.close();
			}
		});
		mServer.start();
	}

	/**
	 * Offers firmware version of model (e.g. "SB26"): the index /MODEL/MODEL_upgrade_index.xml names the
	 * image /MODEL/HK_MODEL.HUI, which is served when image is not null.
	 */
	public void offer(String model, String version, byte[] image) {
		String hui = "/" + model + "/HK_" + model + ".HUI";
		mFiles.put("/" + model + "/" + model + "_upgrade_index.xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<upgrade>\n"
				+ "  <version>" + version + "</version>\n  <url>http://" + HOST + hui + "</url>\n</upgrade>\n").getBytes());
		if (image != null) {
			mFiles.put(hui, image);
		}
	}

	public void stop() {
		mServer.stop(0);
	}
}
