package app.camera.config

open class CameraConfig(private val fps: Int = 30) {
    // Every concrete config supplies its own fps.
    open fun getFps(): Int {
        throw NullPointerException()
    }
}
