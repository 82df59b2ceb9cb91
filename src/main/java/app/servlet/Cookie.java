/*
 * Holds one cookie's attributes in public fields; only the name is checked, and only by the
 * constructors.
 */
package app.servlet;

/**
 * Represents a cookie.
 */
public class Cookie {

    /**
     * Starts at -1 until setMaxAge changes it.
     */
    public int maxAge = -1;
    public boolean secure;
    public boolean httpOnly;
    public String name;
    public String value;
    public String comment;
    public String domain;
    public String path;

    public Cookie(String name, String value) throws IllegalArgumentException {
        validateName(name);
        this.name = name;
        this.value = value;
    }

    /**
     * An int value is stored as decimal text, so 42 becomes "42".
     */
    public Cookie(String name, int value) throws IllegalArgumentException {
        this(name, Integer.toString(value));
    }

    /**
     * Rejects a name containing a semicolon, space, newline, carriage return or tab; every other
     * character passes. A null name throws NullPointerException from indexOf.
     */
    public final void validateName(String name) throws IllegalArgumentException {
        char[] badChars = {';', ' ', '\n', '\r', '\t'};
        for (int i = 0; i < badChars.length; i++) {
            if (name.indexOf(badChars[i]) > -1) {
                throw new IllegalArgumentException("Cookie name must be composed of ASCI characters");
            }
        }
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getValue() {
        return value;
    }

    public boolean isHttpOnly() {
        return httpOnly;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * The new value is stored without any check.
     */
    public void setValue(String value) {
        this.value = value;
    }
    
}
