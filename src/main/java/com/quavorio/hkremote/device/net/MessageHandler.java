/*
 * Base for device-specific parsers. The receive loop calls handleMessage with raw incoming text,
 * and the handler given at construction is kept for subclasses. getInputStream wraps text using
 * the platform default charset.
 */
package com.quavorio.hkremote.device.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public abstract class MessageHandler {
	protected DeviceWifiManager.ReceiverCommandHandler mReceiverCommandHandler = null;
	public MessageHandler(DeviceWifiManager.ReceiverCommandHandler receiverCommandHandler) {
		this.mReceiverCommandHandler = receiverCommandHandler;
	}
	protected InputStream getInputStream(String str) {
		return new ByteArrayInputStream(str.getBytes());
	}
	protected abstract void handleMessage(String msg);
	protected abstract CommandStatus paserCommand(String cmd);
	protected abstract CommandStatus splitReceiveMsg(String msg);
}
