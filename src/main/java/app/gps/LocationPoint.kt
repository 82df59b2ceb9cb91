/*
 * A plain mutable holder; every field starts at zero or an empty id, so an unset field is packed
 * as that default.
 */
package app.gps

/**
 * One GPS fix of a GpsV2Entity pack; LocationPacker writes the fields in this order.
 */
class LocationPoint {
    var deviceId: String = ""
    var longitude: Double = 0.0
    var latitude: Double = 0.0
    var accuracy: Double = 0.0
    var timestamp: Long = 0
    var altitude: Double = 0.0
    var bearing: Float = 0f
    var speed: Float = 0f
    var satellitesNum: Int = 0
    var sysTime: Long = 0
}
