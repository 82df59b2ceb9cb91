/*
 * Five methods, one for each level from verbose to error, each taking a tag, a message and a
 * throwable that may be null.
 */
package logapi

/** A back end of the log.Logger2 facade, installed with log.Logger2.init (app.logging.FileLogger is one). */
interface Logger2 {
    fun verbose(tag: String?, msg: String?, tr: Throwable?)
    fun debug(tag: String?, msg: String?, tr: Throwable?)
    fun info(tag: String?, msg: String?, tr: Throwable?)
    fun warn(tag: String?, msg: String?, tr: Throwable?)
    fun error(tag: String?, msg: String?, tr: Throwable?)
}
