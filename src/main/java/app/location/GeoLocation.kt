/*
 * Holds one position fix as a value, built either from an Android Location or from a
 * TencentLocation, with sysTime stamped from the wall clock at construction. coordType is 1 for
 * Android fixes and 3 for Tencent fixes, and the Android path takes the satellite count as an
 * extra argument. Equality and hashing rest only on the fix time, so two fixes with the same time
 * compare equal even when their coordinates differ.
 */
package app.location

import android.location.Location
import com.tencent.map.geolocation.TencentLocation

data class GeoLocation(
    val provider: String,
    val latitude: Double,
    val longitude: Double,
    val speed: Float,
    val direction: Float,
    val accuracy: Double,
    val altitude: Double,
    val time: Long,
    var sysTime: Long,
    val satellitesNum: Int,
    val coordType: Int
) {
    /**
     * A null provider falls back to a fixed placeholder label, and the Float accuracy is widened
     * to Double to fit the shared field.
     */
    constructor(satellitesNum: Int, location: Location) : this(
        location.provider ?: "未知",
        location.latitude,
        location.longitude,
        location.speed,
        location.bearing,
        location.accuracy.toDouble(),
        location.altitude,
        location.time,
        System.currentTimeMillis(),
        satellitesNum,
        1
    )

    override fun equals(other: Any?): Boolean {
        // Only time is compared, which matches hashCode, so a HashSet or map key keeps one fix per
        // timestamp.
        val loc = other as? GeoLocation
        return loc != null && loc.time == this.time
    }

    override fun hashCode(): Int {
        return time.hashCode()
    }

    override fun toString(): String {
        val sb: StringBuilder = StringBuilder()
        // Coordinates are printed with six decimal places, and sysTime is shown next to the fix
        // time so the two clocks can be compared.
        sb.append("Location[")
            .append(" #provider=").append(provider)
            .append(" #satellitesNum=").append(satellitesNum)
            .append(String.format(" #lat, lon= %.6f,%.6f", latitude, longitude))
            .append(" #coordType=").append(coordType)
            .append(" #speed=").append(speed)
            .append(" #direction=").append(direction)
            .append(" #accuracy=").append(accuracy)
            .append(" #altitude=").append(altitude)
            .append(" #time=").append(time)
            .append(" #SysTime=").append(sysTime)
            .append("]")
        return sb.toString()
    }

    /**
     * tencent location provider
     */
    constructor(location: TencentLocation) : this(
        location.provider ?: "未知",
        location.latitude,
        location.longitude,
        location.speed,
        location.bearing,
        location.accuracy.toDouble(),
        location.altitude,
        location.time,
        System.currentTimeMillis(),
        0,
        3
    )

    companion object
}
