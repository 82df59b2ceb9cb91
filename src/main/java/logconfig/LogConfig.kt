package logconfig

/** How the app logs: to the console too or not, the highest Log level written (8 = all), and the log folder. */
data class LogConfig(val console: Boolean, val level: Int, val logDir: String)
