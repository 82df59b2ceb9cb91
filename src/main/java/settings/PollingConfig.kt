package settings

import xb.c_2

class PollingConfig {

    /**
     * Nothing in this class assigns state or interval; both read 0 until set.
     */
    @c_2("state")
    private var state: Int = 0

    @c_2("interval")
    private var interval: Int = 0

    fun getInterval(): Int {
        return interval
    }

    fun getState(): Int {
        return state
    }
}
