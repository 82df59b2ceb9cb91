/*
 * Fields go back to back after a four-byte count with no separators, so a reader must use exactly
 * this order and these sizes.
 */
package app.gps

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * Packs GPS fixes into the binary "data" of a GpsV2Entity: the point count, then each point's
 * fields in LocationPoint's order (big-endian, the device id as modified UTF-8).
 */
class LocationPacker {

    /**
     * Each point takes 2 length bytes plus n id bytes, then 4 doubles, 2 longs, 2 floats and 1
     * int, which is 62+n bytes. Two points with 8-byte ids give 4+2*70 = 144 bytes.
     */
    fun pack(points: ArrayList<LocationPoint>): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeInt(points.size)
            for (p in points) {
                out.writeUTF(p.deviceId)
                out.writeDouble(p.longitude)
                out.writeDouble(p.latitude)
                out.writeDouble(p.accuracy)
                out.writeLong(p.timestamp)
                out.writeDouble(p.altitude)
                out.writeFloat(p.bearing)
                out.writeFloat(p.speed)
                out.writeInt(p.satellitesNum)
                out.writeLong(p.sysTime)
            }
        }
        return bytes.toByteArray()
    }
}
