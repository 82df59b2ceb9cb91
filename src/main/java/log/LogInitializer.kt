/*
 * Builds a FileLogger from a LogConfig's console flag, level and folder and installs it; install
 * accepts any back end.
 */
package log

import app.logging.FileLogger
import logconfig.LogConfig

/** Sets up the app's logging: Logger2 writes through a FileLogger from then on. */
object LogInitializer {

    fun init(config: LogConfig) = install(FileLogger(config.console, config.level, config.logDir))

    fun install(logger: logapi.Logger2) = Logger2.init(logger)
}
