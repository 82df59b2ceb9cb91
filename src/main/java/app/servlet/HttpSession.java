/*
 * Declares session timing reads and attribute get and set; all methods except
 * getMaxInactiveInterval declare IllegalStateException.
 */
package app.servlet;

/**
 * Provides access to information about a session.
 */
public interface HttpSession {

    public long getCreationTime() throws IllegalStateException;

    public long getLastAccessedTime() throws IllegalStateException;

    public int getMaxInactiveInterval();

    public Object getAttribute(String attribute) throws IllegalStateException;

    public void setAttribute(String attribute, Object obj) throws IllegalStateException;

    public boolean isNew() throws IllegalStateException;
}
