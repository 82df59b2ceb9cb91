/*
 * Gson-filled polling settings, state and interval, each left at 0 when absent from the JSON.
 */
package settings

import com.google.gson.annotations.SerializedName

class PollingConfig {

    @SerializedName("state")
    private var state: Int = 0

    @SerializedName("interval")
    private var interval: Int = 0

    fun getInterval(): Int {
        return interval
    }

    fun getState(): Int {
        return state
    }
}
