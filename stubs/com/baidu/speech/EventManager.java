package com.baidu.speech;

/**
 * Stand-in for the Baidu speech SDK's engine handle (the SDK is not served): commands go in by
 * name with JSON params, events come back to the registered listeners.
 */
public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
