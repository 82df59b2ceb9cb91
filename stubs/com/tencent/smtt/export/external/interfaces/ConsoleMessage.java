package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 SDK's console message type (not served here). Its callers only hand it back to the client's
 * default, so the system WebView's console messages are not passed on to it.
 */
public interface ConsoleMessage {
}
