package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 SDK's request type of a failed load (not served here). Its callers only hand it back to the
 * client's default, so the system WebView's load errors are not passed on to it.
 */
public interface WebResourceRequest {
}
