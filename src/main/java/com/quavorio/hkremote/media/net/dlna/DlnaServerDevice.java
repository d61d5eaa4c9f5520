/*
 * An empty public class with no fields or methods.
 */
package com.quavorio.hkremote.media.net.dlna;

public class DlnaServerDevice {
}
