/*
 * Declares request details: encoding, protocol, content type and length, server, local and remote
 * addressing, scheme, and async support.
 */
package app.servlet;

/**
 * Provides information about a Request.
 */
public interface RequestInfo {

    String getCharacterEncoding();

    String getProtocol();

    String getContentType();

    int getContentLength();

    String getServerName();

    int getServerPort();

    boolean isAsyncSupported();

    int getLocalPort();

    String getLocalAddr();

    String getLocalName();

    String getServerInfo();

    String getScheme();

    int getRemotePort();
}
