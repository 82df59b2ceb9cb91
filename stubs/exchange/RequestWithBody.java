package exchange;

import app.server.CaseInsensitiveHeaders;
import app.servlet.Cookie;
import app.servlet.HttpSession;
import app.servlet.Request;
import app.servlet.UploadedFile;
import java.net.Socket;
import java.security.Principal;
import java.util.Collection;
import java.util.Collections;

/** Stand-in for the vendored HTTP-server library (not served on Maven): a parsed request with its body as text. */
public class RequestWithBody implements Request {

    private final String method;
    private final String path;
    private final String query;
    private final String protocol;
    private final CaseInsensitiveHeaders headers;
    private final String body;
    private final Socket socket;
    private boolean committed;
    private String contextPath = "";

    public RequestWithBody(String method, String path, String query, String protocol,
                           CaseInsensitiveHeaders headers, String body, Socket socket) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.protocol = protocol;
        this.headers = headers;
        this.body = body;
        this.socket = socket;
    }

    public String getPath() {
        return path;
    }

    public String getBody() {
        return body;
    }

    public boolean isCommitted() {
        return committed;
    }

    @Override
    public void commit() {
        committed = true;
    }

    @Override
    public String getRequestURI() {
        return path;
    }

    /** Set by the dispatcher that serves the path under this prefix. */
    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }

    @Override
    public String getContextPath() {
        return contextPath;
    }

    @Override
    public String getServletPath() {
        return path.substring(contextPath.length());
    }

    @Override
    public Collection<UploadedFile> getUploadedFiles() {
        return Collections.emptyList();
    }

    @Override
    public Cookie getCookie(String name) {
        String cookies = headers.getHeader("Cookie");
        if (cookies != null) {
            for (String pair : cookies.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                    return new Cookie(name, pair.substring(eq + 1).trim());
                }
            }
        }
        return null;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getQueryString() {
        return query;
    }

    @Override
    public String getRemoteUser() {
        return null;
    }

    @Override
    public Principal getUserPrincipal() {
        return null;
    }

    @Override
    public String getRequestedSessionId() {
        return null;
    }

    @Override
    public boolean isRequestedSessionIdFromCookie() {
        return false;
    }

    @Override
    public boolean isRequestedSessionIdValid() {
        return false;
    }

    @Override
    public HttpSession getHttpSession() {
        return null;
    }

    @Override
    public String getAuthType() {
        return null;
    }

    @Override
    public String getRemoteAddr() {
        return socket.getInetAddress().getHostAddress();
    }

    @Override
    public CaseInsensitiveHeaders getSession() {
        return headers;
    }

    /** The value of the header named id (the server's callers look up "Connection", "agent"). */
    @Override
    public String getParameter(String id) {
        return headers.getHeader(id);
    }

    @Override
    public StringBuilder getRequestURL() {
        return new StringBuilder("http://").append(getServerName()).append(':').append(getServerPort()).append(path);
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    @Override
    public String getCharacterEncoding() {
        return "UTF-8";
    }

    @Override
    public String getProtocol() {
        return protocol;
    }

    @Override
    public String getContentType() {
        return headers.getHeader("Content-Type");
    }

    @Override
    public int getContentLength() {
        return body.length();
    }

    @Override
    public String getServerName() {
        return getLocalAddr();
    }

    @Override
    public int getServerPort() {
        return getLocalPort();
    }

    @Override
    public boolean isAsyncSupported() {
        return false;
    }

    @Override
    public int getLocalPort() {
        return socket.getLocalPort();
    }

    @Override
    public String getLocalAddr() {
        return socket.getLocalAddress().getHostAddress();
    }

    @Override
    public String getLocalName() {
        return socket.getLocalAddress().getHostName();
    }

    @Override
    public String getServerInfo() {
        return "AndroidHTTPServer/0.1.5-dev";
    }

    @Override
    public String getScheme() {
        return "http";
    }

    @Override
    public int getRemotePort() {
        return socket.getPort();
    }
}
