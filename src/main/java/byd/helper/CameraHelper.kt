/*
 * Opens NormalCamera and AVMCamera objects through reflection and works out preview sizes for
 * them. openAvmCamera and openNormalCamera follow the same path. Each loads the class and picks a
 * one-int or two-int constructor with hasConstructor, logging the available constructors if
 * neither exists. It then invokes open() reflectively and returns the camera only when open
 * reports true. Every exception along that path is caught and becomes a null result, and the two
 * size helpers also return null instead of throwing.
 */
package byd.helper

import android.hardware.AVMCamera
import android.hardware.BmmCameraInfo
import android.hardware.NormalCamera
import android.util.Size
import log.Logger2
import java.util.Arrays

private const val TAG = "BYDCameraHelper"

/**
 * BYD 相机工具：通过反射构造并打开 NormalCamera/AVMCamera，
 * 提供默认预览尺寸查询、构造器嗅探与日志输出。
 */
object CameraHelper {
    /**
     * Reads the platform default preview dimensions. AVM cameras get width/4*2 by height*2, so
     * 1280x720 gives 640x1440, and integer division drops remainders (1282 also gives 640). A
     * non-positive width or height, or any Throwable from the lookup, gives null.
     */
    fun getDefaultPreviewSize(isAVMCamera: Boolean, cameraId: Int): Size? {
        try {
            val defaultPreviewWidth = BmmCameraInfo.getDefaultPreviewWidth(cameraId)
            val defaultPreviewHeight = BmmCameraInfo.getDefaultPreviewHeight(cameraId)
            Logger2.info(TAG, "default($cameraId,$isAVMCamera):$defaultPreviewWidth,$defaultPreviewHeight")
            return if (defaultPreviewWidth > 0 && defaultPreviewHeight > 0) {
                if (isAVMCamera) {
                    Size(defaultPreviewWidth / 4 * 2, defaultPreviewHeight * 2)
                } else {
                    Size(defaultPreviewWidth, defaultPreviewHeight)
                }
            } else {
                null
            }
        } catch (t: Throwable) {
            Logger2.warn(TAG, "get default preview size failed", t)
            return null
        }
    }

    /**
     * Reads the class's own static SINGLE_PREVIEW_WIDTH and SINGLE_PREVIEW_HEIGHT fields; for
     * AVMCamera both are doubled, so 640x480 becomes 1280x960. Invalid values are logged, and a
     * missing field is caught, and both cases give null.
     */
    fun getSinglePreviewSize(cls: Class<*>): Size? {
        try {
            val isAvm = cls == AVMCamera::class.java
            val width = cls.getStaticIntField("SINGLE_PREVIEW_WIDTH")
            val height = cls.getStaticIntField("SINGLE_PREVIEW_HEIGHT")
            if (width != null && width > 0 && height != null && height > 0) {
                return if (!isAvm) (Size(width, height))
                else (Size(width * 2, height * 2))
            } else {
                Logger2.fatal(TAG, "invalid size:$width x $height")
            }

        } catch (e: Exception) {
            Logger2.error(TAG, "get normalcamera single preview size error", e)
        }
        return null

    }

    /**
     * getDeclaredField finds only fields declared on this class itself, isAccessible lets private
     * ones be read, and get(null) works because the field is static. A value that is not an Int,
     * such as a Long, gives null.
     */
    private fun Class<*>.getStaticIntField(fieldName: String): Int? {
        val f = getDeclaredField(fieldName)

        f.isAccessible = true

        val v = f.get(null)

        return if (v is Int) {
            v
        } else {
            null
        }

    }

    /**
     * Matches the exact parameter type array in order; Int::class.java is primitive int, so a
     * constructor taking Integer does not match.
     */
    fun hasConstructor(cls: Class<*>, vararg parameterTypes: Class<*>): Boolean {
        for (constructor in cls.declaredConstructors) {
            val constructorParams = constructor.parameterTypes

            if (Arrays.equals(constructorParams, parameterTypes)) {
                return true
            }
        }

        return false
    }

    fun logConstructors(cls: Class<*>) {
        Logger2.info(
            TAG,
            cls.declaredConstructors.joinToString(separator = ";") { constructor ->
                constructor.parameterTypes.joinToString(
                    prefix = "(",
                    postfix = ")",
                    separator = ","
                ) { clazz -> clazz.name }
            }
        )
    }

    fun openAvmCamera(cameraId: Int): AVMCamera? {
        try {
            // The loader of this class resolves the platform class, as the system loader does on the
            // head unit; a copy from another loader could not be cast to AVMCamera.
            val classLoader = javaClass.classLoader

            val cls = classLoader.loadClass("android.hardware.AVMCamera")

            // The one-int constructor is preferred; the two-int form is used only when it is
            // absent, with 0 as the second argument.
            val avmCamera: AVMCamera = if (hasConstructor(cls, Int::class.java)) {
                Logger2.info(TAG, "use default")

                val constructor = cls.getDeclaredConstructor(Int::class.java)

                constructor.isAccessible = true

                constructor.newInstance(cameraId) as AVMCamera
            } else if (hasConstructor(cls, Int::class.java, Int::class.java)) {
                Logger2.info(TAG, "use dmi5")

                val constructor = cls.getDeclaredConstructor(Int::class.java, Int::class.java)

                constructor.isAccessible = true

                constructor.newInstance(cameraId, 0) as AVMCamera
            } else {
                // Neither constructor shape exists, so the actual signatures are logged before
                // failing.
                logConstructors(cls)

                throw RuntimeException("cant found suitable camera constructor")
            }

            // If open returns false, the RuntimeException below is caught by the same handler as
            // reflection errors, so the caller gets null in both cases.
            val openMethod = cls.getDeclaredMethod("open")

            openMethod.isAccessible = true

            val successful = openMethod.invoke(avmCamera) as Boolean

            if (successful) {
                return avmCamera
            } else {
                throw RuntimeException("reflect call AVMCamera.open() failed")
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "open camera failed", e)

            return null
        }
    }


    /**
     * Follows the same steps as openAvmCamera for NormalCamera, and on failure also prints the
     * stack trace.
     */
    fun openNormalCamera(cameraId: Int): NormalCamera? {
        try {
            val classLoader = javaClass.classLoader

            val cls: Class<*> = classLoader.loadClass("android.hardware.NormalCamera")

            val camera = if (hasConstructor(cls, Int::class.java)) {
                Logger2.info(TAG, "use default")

                val constructor = cls.getDeclaredConstructor(Int::class.java)

                constructor.isAccessible = true

                constructor.newInstance(cameraId) as NormalCamera
            } else if (hasConstructor(cls, Int::class.java, Int::class.java)) {
                Logger2.info(TAG, "use dmi5")

                val constructor = cls.getDeclaredConstructor(Int::class.java, Int::class.java)

                constructor.isAccessible = true

                constructor.newInstance(cameraId, 0) as NormalCamera
            } else {
                logConstructors(cls)

                throw RuntimeException("cant found suitable camera constructor")
            }

            val openMethod = cls.getDeclaredMethod("open")

            openMethod.isAccessible = true

            val successful = openMethod.invoke(camera) as Boolean

            if (successful) {
                return camera
            } else {
                throw RuntimeException("reflect call NormalCamera.open() failed")
            }
        } catch (e: Exception) {
            e.printStackTrace()

            Logger2.error(TAG, "openNormalCamera:open camera failed", e)

            return null
        }

    }
}
