/*
 * Adds to ResponseBase's writer and stream the setters for status, headers, content type and
 * length, cookies and redirects.
 */
package app.servlet;

import app.server.CaseInsensitiveHeaders;

/**
 * Represents a response.
 */
public interface Response extends ResponseBase {

    CaseInsensitiveHeaders getOutputBuffer();

    void setContentType(String contentType);

    void addCookie(Cookie cookie);

    void setHeader(String key, String value);

    void setContentLengthLong(long contentLength);

    void setStatus(int shttpResponse);

    void sendRedirect(String redirect);
}
