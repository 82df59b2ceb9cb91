/*
 * Routes every level and its many short aliases through one write method. That method reads the
 * installed back end once and calls its matching method, or prints through android.util.Log when
 * none is installed.
 */
package log

import android.util.Log

/**
 * The app's logging facade. Every call goes to the back end that [init] installs (the app's FileLogger), and to
 * android.util.Log until then.
 */
object Logger2 {

    /**
     * Volatile, so a back end installed on one thread is seen by logging on every other thread.
     */
    @Volatile
    private var backend: logapi.Logger2? = null

    @JvmStatic
    fun init(logger: logapi.Logger2) {
        // Replaces any earlier back end; later calls go to this one.
        backend = logger
    }

    /**
     * JvmStatic and JvmOverloads let Java call Logger2.verbose(tag, msg) without the throwable or
     * the INSTANCE field.
     */
    @JvmStatic
    @JvmOverloads
    fun verbose(tag: String?, message: String?, throwable: Throwable? = null) = write(Log.VERBOSE, tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String?, message: String?, throwable: Throwable? = null) = write(Log.DEBUG, tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun info(tag: String?, message: String?, throwable: Throwable? = null) = write(Log.INFO, tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String?, message: String?, throwable: Throwable? = null) = write(Log.WARN, tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, message: String?, throwable: Throwable? = null) = write(Log.ERROR, tag, message, throwable)

    /**
     * The aliases below only forward: d, i, w and e to debug, info, warn and error; log to info;
     * warning to warn; fail, fatal and wtf to error.
     */
    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, message: String?, throwable: Throwable? = null) = debug(tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, message: String?, throwable: Throwable? = null) = info(tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, message: String?, throwable: Throwable? = null) = warn(tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: String?, throwable: Throwable? = null) = error(tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun log(tag: String?, message: String?, throwable: Throwable? = null) = info(tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun warning(tag: String?, message: String?, throwable: Throwable? = null) = warn(tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun fail(tag: String?, message: String?, throwable: Throwable? = null) = error(tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun fatal(tag: String?, message: String?, throwable: Throwable? = null) = error(tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun wtf(tag: String?, message: String?, throwable: Throwable? = null) = error(tag, message, throwable)

    private fun write(level: Int, tag: String?, message: String?, throwable: Throwable?) {
        // Read once, so a concurrent init can't change the back end between the check and the
        // call.
        val logger = backend
        if (logger == null) {
            // A null tag becomes "Logger2", a null message prints as "null", and a throwable's
            // stack trace follows on a new line.
            Log.println(level, tag ?: "Logger2", message + (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
            return
        }
        // Any level other than the four named, such as Log.ASSERT, goes to error.
        when (level) {
            Log.VERBOSE -> logger.verbose(tag, message, throwable)
            Log.DEBUG -> logger.debug(tag, message, throwable)
            Log.INFO -> logger.info(tag, message, throwable)
            Log.WARN -> logger.warn(tag, message, throwable)
            else -> logger.error(tag, message, throwable)
        }
    }
}

/**
 * Top-level shortcuts for Kotlin callers.
 */
fun logd(tag: String?, message: String?, throwable: Throwable? = null) = Logger2.debug(tag, message, throwable)

fun logI(tag: String?, message: String?, throwable: Throwable? = null) = Logger2.info(tag, message, throwable)

fun logE(tag: String?, message: String?, throwable: Throwable? = null) = Logger2.error(tag, message, throwable)
