/*
 * GNSS status callback that counts the satellites used in the current fix and writes that number
 * into the owning service's satelliteCount, which is then attached to later location updates.
 */
package com.pelreza.lib_location.service

import android.location.GnssStatus
import log.Logger2

class SatelliteStatusCallback(private val service: SystemLocationService): GnssStatus.Callback() {
    override fun onSatelliteStatusChanged(status: GnssStatus) {
        super.onSatelliteStatusChanged(status)
        val realCount = status.satelliteCount
        var usedInFixCount = 0
        // For example, 12 satellites with 7 in the fix store 7 and log 7/12.
        for (index in 0 until realCount) {
            if (status.usedInFix(index)) {
                usedInFixCount++
            }
        }
        service.satelliteCount = usedInFixCount
        Logger2.debug(
            "LocationService",
            "satellite count changed:$usedInFixCount/${status.satelliteCount}",
            null
        )
    }
}
