package app.logupload;

/** The common base of the encoded log's loggers (AbstractLogger). */
public abstract class LogBase {
}
