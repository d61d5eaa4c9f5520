/*
 * Extends BluetoothClass.Device without adding members, so it offers only what it inherits.
 */
package com.quavorio.hkremote.media.net.speaker;

import android.bluetooth.BluetoothClass;

public class SpeakerDevice extends BluetoothClass.Device {
}
