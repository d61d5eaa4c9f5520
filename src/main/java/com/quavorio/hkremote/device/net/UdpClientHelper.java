package com.quavorio.hkremote.device.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quavorio.hkremote.config.HarmanLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

/**
 * Speaker search over SSDP. Each send is an "M-SEARCH * HTTP/1.1" request for upnp:rootdevice;
 * the speakers answer with a unicast datagram to the socket that sent it.
 * The address searched is a setting: system properties hkremote.ssdp.host (default
 * 239.255.255.250, the SSDP group) and hkremote.ssdp.port (default 1900).
 * The search handler gets 1 after every send; the receive handler gets 2 with each reply's
 * text, 6 on a receive error and 7 when there is no Wi-Fi.
 */
public class UdpClientHelper {
	private static final String TAG = "UdpClientHelper";
	public static final String HOST_PROPERTY = "hkremote.ssdp.host";
	public static final String PORT_PROPERTY = "hkremote.ssdp.port";
	// one M-SEARCH a second, so the 600-send budget of DeviceWifiManager lasts ten minutes
	private static final long SEND_INTERVAL = 1000L;
	private static final int BUFFER_SIZE = 4096;

	private Context mContext;
	private Handler mReceiveHandler;
	private Handler mSearchHandler;
	private MulticastSocket mSocket = null;
	private Thread mSendThread = null;
	private Thread mReceiveThread = null;
	private volatile boolean mSending = false;
	private volatile boolean mClosed = false;

	public UdpClientHelper(Context context, Handler receiveHandler,
			Handler searchHandler) {
		this.mContext = context;
		this.mReceiveHandler = receiveHandler;
		this.mSearchHandler = searchHandler;
	}

	/**
	 * Starts sending M-SEARCH requests, the first one at once. Sending ends on stop(), close() or
	 * when Wi-Fi is lost (reported as 7).
	 */
	public synchronized void sendMessage() {
		if (mSendThread != null || mClosed) {
			return;
		}
		mSending = true;
		mSendThread = new Thread(new Runnable() {
			public void run() {
				String host = System.getProperty(HOST_PROPERTY, "239.255.255.250");
				int port = Integer.parseInt(System.getProperty(PORT_PROPERTY, "1900"));
				byte[] request = ("M-SEARCH * HTTP/1.1\r\n"
						+ "HOST: " + host + ":" + port + "\r\n"
						+ "MAN: \"ssdp:discover\"\r\n"
						+ "MX: 3\r\n"
						+ "ST: upnp:rootdevice\r\n\r\n").getBytes();
				while (mSending) {
					if (!DeviceHelper.checkNetworkInfo(mContext)) {
						mReceiveHandler.sendEmptyMessage(DeviceHelper.SEARCH_RECEIVE_NO_WIFI);
						synchronized (UdpClientHelper.this) {
							if (mSendThread == Thread.currentThread()) {
								mSendThread = null;
							}
						}
						break;
					}
					try {
						getSocket().send(new DatagramPacket(request, request.length,
								InetAddress.getByName(host), port));
					} catch (IOException e) {
						HarmanLog.e(TAG, "send failed: " + e);
					}
					mSearchHandler.sendEmptyMessage(DeviceHelper.SEARCH_SEND_MSG);
					try {
						Thread.sleep(SEND_INTERVAL);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}, "udp_search_send");
		mSendThread.start();
	}

	/**
	 * Starts reading replies on the socket the requests go out from, until close().
	 */
	public synchronized void receiveMessage() {
		if (mReceiveThread != null || mClosed) {
			return;
		}
		mReceiveThread = new Thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[BUFFER_SIZE];
				while (!mClosed) {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					try {
						getSocket().receive(packet);
					} catch (SocketTimeoutException e) {
						continue;
					} catch (IOException e) {
						// close() ends the loop by closing the socket; that is not an error
						if (!mClosed) {
							mReceiveHandler.sendEmptyMessage(DeviceHelper.SEARCH_RECEIVE_ERROR);
						}
						break;
					}
					Message msg = mReceiveHandler.obtainMessage(DeviceHelper.SEARCH_RECEIVE_MSG,
							new String(packet.getData(), 0, packet.getLength()));
					mReceiveHandler.sendMessage(msg);
				}
			}
		}, "udp_search_receive");
		mReceiveThread.start();
	}

	/**
	 * Stops the sends; replies to requests already sent are still read until close().
	 */
	public synchronized void stop() {
		mSending = false;
		if (mSendThread != null) {
			mSendThread.interrupt();
			mSendThread = null;
		}
	}

	public synchronized void close() {
		mClosed = true;
		stop();
		if (mSocket != null) {
			mSocket.close();
		}
		mReceiveThread = null;
	}

	/**
	 * One socket on a free port both sends and receives, so unicast replies come back to it.
	 */
	private synchronized MulticastSocket getSocket() throws IOException {
		if (mClosed) {
			throw new IOException("closed");
		}
		if (mSocket == null) {
			mSocket = new MulticastSocket();
			mSocket.setTimeToLive(4);
			mSocket.setSoTimeout(DeviceHelper.RECEIVE_TIME_OUT);
		}
		return mSocket;
	}
}
