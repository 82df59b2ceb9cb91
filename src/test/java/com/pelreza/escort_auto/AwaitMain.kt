/*
 * Polls the condition on the test thread, advancing the Robolectric main looper by 50 ms and
 * sleeping 20 ms between checks, and gives up after 20 s of wall-clock time.
 */
package com.pelreza.escort_auto

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs the main looper while the app's threads work, until the condition holds (or 20 s pass). */
fun awaitMain(condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) return false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
    return true
}
