/*
 * Mutable holder for method, path, query and version strings. Each is set separately with no
 * validation, so any of them stays null until its setter runs.
 */
package app.server;

public class RequestLine {

    public String method;
    public String path;
    public String query;
    public String version;

    public String getMethod() {
        return method;
    }

    public String getQuery() {
        return query;
    }

    public String getPath() {
        return path;
    }

    public String getVersion() {
        return version;
    }

    public void setMethod(final String method) {
        this.method = method;
    }

    public void setQuery(final String query) {
        this.query = query;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setVersion(final String version) {
        this.version = version;
    }
}
