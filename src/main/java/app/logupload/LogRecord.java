/*
 * All three fields are final and set once in the constructor, so a record never changes after it
 * is built.
 */
package app.logupload;

/**
 * One entry of the encoded log: its level (0 goes to the ERROR file at once, 1 and 2 are buffered
 * for SYMEVO), its tag and its text.
 */
public class LogRecord {
    public final int level;
    public final String tag;
    public final String message;

    public LogRecord(int level, String tag, String message) {
        this.level = level;
        this.tag = tag;
        this.message = message;
    }
}
