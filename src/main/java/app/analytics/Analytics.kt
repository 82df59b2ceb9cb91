/*
 * Forwards app lifecycle and page callbacks to a private list of AppInitializer objects, and
 * defines Event types that turn an integer type code into an event id and an optional parameter
 * map. Every forwarding method walks the same list, taking its Context from the caller or from
 * AppContextHolder. The list is created empty, so each loop finishes without calling anything. In
 * each Event secondary constructor, two parallel when blocks pick the id and the params, and they
 * must agree on which codes they handle.
 */
package app.analytics

import android.content.Context
import app.core.AppContextHolder
import app.setup.AppInitializer

object Analytics {

    /**
     * Read-only and empty, so every forEach below runs zero times.
     */
    private val events = listOf<AppInitializer>()

    /**
     * Stops each initializer with the caller's context, where onAppForeground uses
     * AppContextHolder's instead.
     */
    fun onAppTerminate(context: Context) {
        events.forEach { it.stop(context) }
    }

    /** The Kochava analytics SDK's early start; that SDK is not part of this build, so there is nothing to start. */
    fun initKochava(context: Context) {
    }

    /**
     * Calls init on each initializer in list order.
     */
    fun init(context: Context) {
        events.forEach { it.init(context) }
    }

    fun onAppForeground() {
        events.forEach { it.start(AppContextHolder.getContext()) }
    }

    /**
     * Hands the page name to each initializer's setUserId, along with the holder's context.
     */
    fun onPageEnter(page: String) {
        val context = AppContextHolder.getContext()
        events.forEach { it.setUserId(context, page) }
    }

    fun onPageExit(page: String) {
        val context = AppContextHolder.getContext()
        // Hands the page name to each initializer's trackEvent.
        events.forEach { it.trackEvent(context, page) }
    }

    /**
     * The event, attr and page arguments are accepted but never read; attr defaults to null and
     * page to an empty string.
     */
    fun track(event: Event, attr: Pair<String, String>? = null, page: String = "") {
        AppContextHolder.getContext()
        // Tracked events are not forwarded to any initializer
        events.forEach { }
    }

    /**
     * Each subclass supplies eventId and a nullable params map. A code that a subclass doesn't
     * handle gives an empty eventId and null params.
     */
    sealed class Event(
        val eventId: String,
        val params: Map<String, String>?
    ) {
        class CommonEvent(
            eventID: String,
            params: Map<String, String>?
        ) : Event(eventID, params)

        class TtsEvent(
            eventId: String,
            params: Map<String, String>?
        ) : Event(eventId, params) {

            /**
             * Codes 1-3 are entries, 11-16 are switch states and 17 is a run event. For example,
             * type 14 with a null value gives "TTSSwitch.tap" with TTSFree_state mapped to an
             * empty string, because value.orEmpty() replaces the null. Type 4 matches neither
             * block.
             */
            constructor(type: Int, value: String? = null) : this(
                when (type) {
                    1, 2, 3 -> "TTSEntry.tap"
                    11, 12, 13, 14, 15, 16 -> "TTSSwitch.tap"
                    17 -> "TTSRun.tap"
                    else -> ""
                },
                when (type) {
                    1 -> mapOf("TTSEntry" to "CameraTTS")
                    2 -> mapOf("TTSEntry" to "ServeTTS")
                    3 -> mapOf("TTSEntry" to "fileGoTTS")
                    11 -> mapOf("TTSwitch_state" to "onError")
                    12 -> mapOf("TTSwitch_state" to "onSucc")
                    13 -> mapOf("TTSwitch_state" to "off")
                    14 -> mapOf("TTSFree_state" to value.orEmpty())
                    15 -> mapOf("TTSPlay_state" to "on")
                    16 -> mapOf("TTSPlay_state" to "off")
                    17 -> mapOf("TTSRun_state" to value.orEmpty())
                    else -> null
                }
            )

            companion object
        }

        class AutoRunEvent(
            eventID: String,
            params: Map<String, String>?
        ) : Event(eventID, params) {

            /**
             * Codes 1 and 2 share "carRun.tap" and differ only in state yes or no. Codes 3-5 get
             * an id with null params; for example, type 5 gives "autoRunSuccess.tap" and no map.
             */
            constructor(
                type: Int,
            ) : this(
                when (type) {
                    1, 2 -> "carRun.tap"
                    3 -> "autoRun.tap"
                    4 -> "whiteList.tap"
                    5 -> "autoRunSuccess.tap"

                    else -> ""
                },
                when (type) {
                    1 -> mapOf("state" to "yes")
                    2 -> mapOf("state" to "no")
                    else -> null
                }
            )

            companion object
        }

        class PermissionEvent(
            eventID: String,
            params: Map<String, String>?
        ) : Event(eventID, params) {

            /**
             * Codes come in pairs, one pair per permission, with odd codes meaning on and even
             * codes off. For example, type 4 gives "permitLoc.tap" with state off.
             */
            constructor(
                type: Int
            ) : this(
                when (type) {
                    1, 2 -> "permitCamera.tap"
                    3, 4 -> "permitLoc.tap"
                    5, 6 -> "permitMin.tap"
                    else -> ""
                },
                when (type) {
                    1 -> mapOf("state" to "on")
                    2 -> mapOf("state" to "off")
                    3 -> mapOf("state" to "on")
                    4 -> mapOf("state" to "off")
                    5 -> mapOf("state" to "on")
                    6 -> mapOf("state" to "off")
                    else -> null
                }
            )

            companion object
        }

        class ConnectionEvent(
            eventId: String,
            params: Map<String, String>?
        ) : Event(eventId, params) {

            /**
             * Codes 1-2 report identification and 3-4 report a connection. The key changes with
             * the pair (connect_status, then source), while the value is normal or networkWeak.
             */
            constructor(
                type: Int
            ) : this(
                when (type) {
                    1, 2 -> "escort_helper.identify"
                    3, 4 -> "escort_helper.connected"
                    else -> ""
                },
                when (type) {
                    1 -> mapOf("connect_status" to "normal")
                    2 -> mapOf("connect_status" to "networkWeak")
                    3 -> mapOf("source" to "normal")
                    4 -> mapOf("source" to "networkWeak")
                    else -> null
                }
            )

            companion object
        }

        class ButtonTapEvent(
            eventID: String,
            params: Map<String, String>?
        ) : Event(eventID, params) {

            /**
             * There is no code 10, so 10 falls through to an empty id and null params. Codes 4-5
             * and 11-16 set on/off states, 2-3 and 7-8 choose between two values, and 1, 6 and 9
             * record a click. For example, type 9 gives "storageLoc.tap" with formatStorage.
             */
            constructor(
                type: Int
            ) : this(
                when (type) {
                    1, 2, 3 -> "ADB.tap"
                    4, 5, 6 -> "panoramic.tap"
                    7, 8, 9 -> "storageLoc.tap"
                    11, 12 -> "panoramicLive.tap"
                    13, 14 -> "panoramicSentry"
                    15, 16 -> "remoteMonitor"
                    else -> ""
                },
                when (type) {
                    1 -> mapOf("ADBauth_click" to "auth.click")
                    2 -> mapOf("ADBauth_state" to "succeed")
                    3 -> mapOf("ADBauth_state" to "error")
                    4 -> mapOf("panoramic_state" to "on")
                    5 -> mapOf("panoramic_state" to "off")
                    6 -> mapOf("fileGoPanoramic" to "GoPanoramic.click")
                    7 -> mapOf("storageLoc_state" to "车机内部存储")
                    8 -> mapOf("storageLoc_state" to "SD卡存储")
                    9 -> mapOf("formatStorage" to "format.click")
                    11 -> mapOf("panoramicLive_state" to "on")
                    12 -> mapOf("panoramicLive_state" to "off")
                    13 -> mapOf("panoramicSentry_state" to "on")
                    14 -> mapOf("panoramicSentry_state" to "off")
                    15 -> mapOf("remoteMonitor_state" to "on")
                    16 -> mapOf("remoteMonitor_state" to "off")
                    else -> null
                }
            )

            companion object
        }
    }
}
