package com.baidu.speech;

/**
 * Stand-in for the Baidu speech SDK's event callback (the SDK is not served): every engine event
 * arrives here by name, with its JSON params and optional audio data.
 */
public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
