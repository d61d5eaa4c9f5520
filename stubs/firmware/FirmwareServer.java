/*
 * Stand-in for the soundbar firmware download host: a small HTTPS server on this machine
 * (127.0.0.1, port 443) that serves each offered model's upgrade index, an XML document with the
 * version and the image's URL as XMLParser reads it, and the .HUI image itself. The JVM setting
 * -Djdk.net.hosts.file=stubs/firmware/hosts points the host name the app uses at this machine;
 * its certificate, made by the JDK's keytool for that name, is what this JVM's HTTPS trusts.
 */
package firmware;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class FirmwareServer {

	public static final String HOST = "storage.vendor.example";

	private final HttpsServer mServer;
	private final Map<String, byte[]> mFiles = new ConcurrentHashMap<String, byte[]>();

	public FirmwareServer() throws IOException, InterruptedException {
		SSLContext tls = tls();
		mServer = HttpsServer.create();
		mServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		// another run on this machine may hold the port for a while
		for (int tries = 0; ; tries++) {
			try {
				mServer.bind(new InetSocketAddress("127.0.0.1", 443), 0);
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
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	/** A key and a certificate for HOST, trusted by the same context. */
	private static SSLContext tls() throws IOException, InterruptedException {
		char[] pass = "firmware".toCharArray();
		File store = File.createTempFile("firmware", ".p12");
		store.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keyalg", "RSA", "-alias", HOST, "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "2",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(pass)).inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		try (InputStream in = new FileInputStream(store)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, pass);
			KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			km.init(keys, pass);
			TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tm.init(keys);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
			return tls;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		} finally {
			store.delete();
		}
	}

	/**
	 * Offers firmware version of model (e.g. "SB26"): the index /MODEL/MODEL_upgrade_index.xml names the
	 * image /MODEL/HK_MODEL.HUI, which is served when image is not null.
	 */
	public void offer(String model, String version, byte[] image) {
		String hui = "/" + model + "/HK_" + model + ".HUI";
		mFiles.put("/" + model + "/" + model + "_upgrade_index.xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<upgrade>\n"
				+ "  <version>" + version + "</version>\n  <url>https://" + HOST + hui + "</url>\n</upgrade>\n").getBytes());
		if (image != null) {
			mFiles.put(hui, image);
		}
	}

	public void stop() {
		mServer.stop(0);
	}
}
