/*
 * Keeps a single TCP connection to a device in static fields and shares it across the app, along
 * with message codes, Wi-Fi checks, model-name tests and a cached font. connectRemote opens the
 * socket and its two streams, and sendMessage and receiveMessage use them. close releases them and
 * resets them to null. Because the state is static, a new connectRemote replaces the earlier
 * socket fields, and every caller sees the same stream.
 */
package com.quavorio.hkremote.device.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.quavorio.hkremote.config.HarmanLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.xml.sax.SAXException;

public class DeviceHelper {

	//send search devices
	public static final int SEARCH_SEND_MSG 		= 0x0001;
	public static final int SEARCH_RECEIVE_MSG 		= 0x0002;
	public static final int SEARCH_RECEIVE_NO_WIFI 	= 0x0007;
	public static final int SEARCH_RECEIVE_ERROR 	= 0x0006;
	public static final int SEARCH_SEND_MSG_COMPLETED = 1001;
	public static final int NOTIFY_MAIN_THREAD_UPDATE = 1004;
	public static final int RECEIVE_COMMAND_STATUS  = 0x0050;
	public static final int RECEIVE_DEVICE_NAME  = 0x0051;
	public static final int RECEIVE_NEW_VERSION   = 0x0052;
	public static final int RECEIVE_QUIT_APPS  = 0x0053;
	
	public static final int MSG_COUNT = 0x0258; // 600
	
	public static final int CONNECT_CODE = 0x0004;
	
	public static final int DEMO_CODE = 0x0003;

	//search devices timeout
	public static final int RECEIVE_TIME_OUT= 0x1770;
	public static final int SUCCESS_CONNECTION_TO_DEVICE = 0x0036;
	public static final int FAIL_CONNECTION_TO_DEVICE = 0x0035;
	public static final int NOT_CONNECTED_TO_WIFI = 0x0033;
	public static final int DEVICE_DISCONNECTED = 0x0034;
	public static final int HEART_CONTINUE = 0x0031;
	//receive heart and reset time
	public static final int RECEIVE_HEART_BEAT = 0x0032;
	public static final int HEART_SEND_NO_WIFI = 0x0095;
	/**
	 * Fixed TCP port used by connectRemote.
	 */
	public static final int CONNECT_PORT = 10025;
	/**
	 * Last text read, returned again by receiveMessage when no stream is open.
	 */
	private static String receiveMsg = "";
	private static Socket socket = null;  
	private static OutputStream output = null;
	private static InputStream input = null;
	public static final int HEART_MAX_ERROR_NUMBER = 3;
	public static final int HEART_STOP_ERROR = 0x015C;
	public static final int DEVICE_ALREADY_CONNECT_BY_ANOTHER_PHONE = 0x00020001;
	public static final int UPDATE_DMR = 0x00020000;
	public static Typeface typeface;
	public static boolean checkNetworkInfo(Context context) {  
	     ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			//wifi  
	    NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
	    // Only a CONNECTED Wi-Fi state gives true; connecting or any other network type gives
	    // false.
	    if (wifi == NetworkInfo.State.CONNECTED) {
	    	return true;
	    }
	    new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                NetworkInfo netInfo = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            }
        };
        return false;
	  }
	 
	/**
	 * A blank address does nothing and leaves the earlier fields as they were. Otherwise it waits
	 * up to 15000 ms to connect and then allows 40000 ms per read before the blocking read throws.
	 */
	public static void connectRemote(String deviceAddress) throws IOException {
		HarmanLog.e("", "connectRemote -----------> "+deviceAddress);
		if(!"".equals(deviceAddress.trim())){
			socket = new Socket();
		    socket.setSoTimeout(40000);
		    SocketAddress inetAddress =
		        		new InetSocketAddress(InetAddress.getByName(deviceAddress), CONNECT_PORT);

			if (null != socket) {
				socket.connect(inetAddress, 15000);
				output = socket.getOutputStream();
				input = socket.getInputStream();
				
				HarmanLog.i("roamer", "连接设备成功！");
			}
		}
	}

	  /**
	   * Does nothing without an open stream or with null or empty content. Heartbeat payloads are
	   * written without being logged.
	   */
	  public static void sendMessage(byte[] content) throws IOException {
		  if (null != output && null != content &&  content.length > 0) {
			  String outString = new String(content);
			  if (!outString.contains("heart-alive")) {
				  HarmanLog.i("gxm", "------(send)outString2 = " + outString);
			  }
			  output.write(content);
			  output.flush();
		  }
	  }

	  /**
	   * Performs one read of at most 5120 bytes, so a longer reply arrives over several calls.
	   * Returns null at end of stream, and the bytes are decoded with the platform default
	   * charset.
	   */
	  public static String receiveMessage() throws IOException, SAXException {
		  if(null !=input && socket.isConnected()){
			  byte[] bs = new byte[5120];
			  int len = input.read(bs);
			  if (len == -1){
	              return null;
			  }
			 receiveMsg = new String(bs, 0, len);
			   if (!receiveMsg.contains("heart-alive")) {
		           HarmanLog.e("gxm", "------(receive)inString = " + receiveMsg);
			    }
		  }
		  return receiveMsg;
	  }

	  /**
	   * Closes the output, then the input, then the socket. An exception stops the sequence, so
	   * any field after the failing one keeps its reference.
	   */
	  public static void close() {
	  	try {
	  		if (null != output) {
	  			output.close();
	  			output = null;
	  		}
	  		if (null != input) {
	  			input.close();
	  			input = null;
	  		}
	  		if (null != socket) {
	  			socket.close();
	  			socket = null;
	  		}
	  	} catch (Exception e) {
	  		e.printStackTrace();
	  	}
	}

	  /**
	   * Socket.isConnected reports whether the socket was ever connected, not whether the peer is
	   * still reachable; close nulls the socket so this returns false afterwards.
	   */
	  public static boolean isConnected(){
		  boolean status = false;
		  if(socket != null){
			  status = socket.isConnected();
		  }
		  return status;
	  }

	/**
	 * Uses a case-insensitive substring match, so any name containing one of the six tokens
	 * counts. is151sType covers two of them.
	 */
	public static boolean isAvrsType(String deviceName) {

		if(!TextUtils.isEmpty(deviceName)
				&&(deviceName.toLowerCase().contains("151s")
				||deviceName.toLowerCase().contains("1510s")
				||deviceName.toLowerCase().contains("161s")
				||deviceName.toLowerCase().contains("1610s")
				||deviceName.toLowerCase().contains("171s")
				||deviceName.toLowerCase().contains("1710s"))){
			return true;
		}

		return false;
	}


	public static boolean is151sType(String deviceName){

		if(!TextUtils.isEmpty(deviceName)
				&&(deviceName.toLowerCase().contains("151s")
				||deviceName.toLowerCase().contains("1510s"))){
			return true;
		}
		return false;
	}

	/**
	 * Loads the font once from the first caller's assets and reuses it afterwards.
	 */
	public static Typeface getTypeface(Context context){
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");
		}
		return typeface;
	}

	/**
	 * Compares against 1, the same value Device uses for crType by default and for cr1.
	 */
	public static boolean avrType(int deviceCr1) {
		return deviceCr1 == 1;
	}
		
	public static boolean isDemo(int code) {
		return DeviceHelper.DEMO_CODE == code;
	}
}
