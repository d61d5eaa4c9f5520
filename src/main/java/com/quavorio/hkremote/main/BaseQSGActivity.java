/*
 * A class with no fields, methods or behaviour.
 */
package com.quavorio.hkremote.main;

public class BaseQSGActivity {
}
