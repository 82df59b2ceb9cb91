/*
 * Holds three process-wide mutable strings, each empty until a caller assigns it.
 */
package app.camera

object CameraSettings {
    var info: String = ""
    var extra: String = ""
    var camSort: String = ""
}
