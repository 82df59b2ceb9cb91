/*
 * Log verbosity levels, each carrying a fixed integer in value.
 */
package com.tencent.haina.libmodelsdk.model;

import androidx.annotation.Keep;

@Keep
public enum LogLevel {
    NONE(0), ERROR(1), INFO(3), DEBUG(7);

    public final int value;

    LogLevel(int value) {
        this.value = value;
    }
}
