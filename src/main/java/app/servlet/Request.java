package app.servlet;

import app.server.CaseInsensitiveHeaders;
import java.security.Principal;
import java.util.Collection;

/**
 * Represents a Request.
 */
public interface Request extends RequestInfo {

    /**
     * Request-level view layered on the connection details in RequestInfo.
     */
    String getContextPath();

    String getServletPath();

    Collection<UploadedFile> getUploadedFiles();

    /**
     * Looks up one cookie by its name.
     */
    Cookie getCookie(String name);

    String getMethod();

    String getQueryString();

    String getRemoteUser();

    Principal getUserPrincipal();

    String getRequestedSessionId();

    boolean isRequestedSessionIdFromCookie();

    boolean isRequestedSessionIdValid();

    HttpSession getHttpSession();

    String getAuthType();

    String getRemoteAddr();
    
    CaseInsensitiveHeaders getSession();

    /**
     * Returns a single value for the parameter named id.
     */
    String getParameter(String id);

    StringBuilder getRequestURL();

    public boolean isSecure();

    /**
     * The path of the request line, without the query.
     */
    String getRequestURI();

    /**
     * Marks the request as answered once the response headers are set.
     */
    void commit();
}
