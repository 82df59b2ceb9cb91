/*
 * Saves one set of sentry choices through ConfigHelper, reloads SentryConfig and checks each
 * derived value, then stores unknown strings to check the fallbacks. SentryConfig is read from the
 * stored config only when loadConfig runs, so each save is followed by a loadConfig call.
 */
package sentry

import app.backlight.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stored sentry settings as the recorder reads them. */
@RunWith(RobolectricTestRunner::class)
class SentryConfigTest {

    @Test
    fun theSettingsChoicesBecomeTheRecordersLevelsRatesDurationsAndLimit() {
        ConfigHelper.saveConfig(ConfigHelper.loadConfig().copy(enable = true, sensibility = "高", detectFps = "1",
            cameraFps = "15", videoQuality = "低", backCacheSec = "120", forwardCacheSec = "30", cycleStorage = "自定义",
            customStorageInGB = 32))
        SentryConfig.loadConfig()
        assertEquals(true, SentryConfig.enabled)
        // the level list runs from high to low, the detector's levels from low to high
        assertEquals(2, SentryConfig.recordMode)
        assertEquals(1, SentryConfig.eventMode)
        assertEquals(15, SentryConfig.frameRate)
        assertEquals(0, SentryConfig.bitrateLevel)
        // Cache seconds become microseconds, so 120 s is 120,000,000.
        assertEquals(120_000_000L, SentryConfig.preEventDuration)
        assertEquals(30_000_000L, SentryConfig.postEventDuration)
        // a clip is stopped after both caches, in milliseconds
        assertEquals(150_000L, SentryConfig.maxRecordSeconds)
        // The custom 32 GB limit in bytes is 32 shl 30, or 34,359,738,368.
        assertEquals(32L shl 30, SentryConfig.storageLimit)

        // an unknown stored value falls back to the defaults
        ConfigHelper.saveConfig(ConfigHelper.loadConfig().copy(sensibility = "?", cycleStorage = "?"))
        SentryConfig.loadConfig()
        assertEquals(1, SentryConfig.recordMode)
        // The fallback limit is 8 shl 30, or 8,589,934,592 bytes.
        assertEquals(8L shl 30, SentryConfig.storageLimit)
    }
}
