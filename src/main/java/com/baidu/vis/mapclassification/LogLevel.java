package com.baidu.vis.mapclassification;

/** Different level of log to use. */
public enum LogLevel {
    /**
     * not print log.
     */
    OFF_LOG,
    /**
     * print on critical.
     */
    CRITICAL_LOG,
    /**
     * print on error.
     */
    ERROR_LOG,
    /**
     * print on warn.
     */
    WARN_LOG,
    /**
     * print on info.
     */
    INFO_LOG,
    /**
     * print on debug.
     */
    DEBUG_LOG,
    /**
     * print on trace.
     */
    TRACE_LOG;
}
