/*
 * A single shared nullable ability string, volatile so a value written on one thread is seen by
 * reports built on another.
 */
package app.recognize

/**
 * The Tencent element recogniser's side of the device report: the abilities its model offers, set once a model
 * is loaded (none is, here), so the report carries null.
 */
class TencentRecognizeHandler {
    companion object {
        @Volatile
        var smartAbility: String? = null
    }
}
