/*
 * Switches the display backlight through hidden power-manager methods reached by reflection, and
 * checks each attempt with a screen-status query. The public turn-on and turn-off methods first
 * try a PowerManager method that takes a timestamp. If the status still differs from the target,
 * they try a "WithLock" method on the power manager's internal service object. They then query the
 * status again and log the outcome. The status is 0 for off, 1 for on and -1 when the query fails.
 * Reflection failures are logged, never thrown.
 */
package app.backlight

import android.annotation.SuppressLint
import android.content.Context
import android.os.IBinder
import android.os.PowerManager
import log.Logger2
import java.lang.reflect.Method
import java.lang.reflect.TypeVariable

class BacklightController(private val context: Context) {

    // internal service object held by the power manager, read by reflection
    private val service by lazy {
        val field = powerManager.javaClass.getDeclaredField("mService")
        field.isAccessible = true
        field.get(powerManager)
    }

    /**
     * Each access calls getSystemService again; only the service object above is cached.
     */
    private val powerManager
        get() = context.getSystemService(Context.POWER_SERVICE) as PowerManager

    private fun setBacklightWithLock(enabled: Boolean) {
        val action = if (enabled) {
            "TurnBacklightOn"
        } else {
            "TurnBacklightOff"
        }

        // Lookup and invocation errors are both caught here, so a missing method only produces a
        // log line.
        try {
            if (enabled) {
                service.javaClass.getMethod(
                    "TurnBacklightOnWithLock",
                    IBinder::class.java,
                    String::class.java
                )
                    .invoke(service, null, "BacklightController")
            } else {
                service.javaClass.getMethod(
                    "TurnBacklightOffWithLock",
                    IBinder::class.java
                )
                    .invoke(service, null as IBinder?)
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "Failed to $action", e)
        }
    }

    /**
     * Debug aid used after a failed power-manager call; it logs each declared method's name with
     * its generic type-variable names, not its argument types.
     */
    private fun <T> Class<T>.logMethods() {
        declaredMethods.forEach {
            val name = it.name
            val joinToString = it.typeParameters.joinToString(transform = TypeVariable<Method>::getName)
            Logger2.debug(
                TAG,
                "$name - $joinToString",
                null
            )
        }
    }

    /**
     *
     * @param enabled true for turn on, false for turn off
     */
    @SuppressLint("DiscouragedPrivateApi")
    private fun setBacklightViaPower(enabled: Boolean) {
        val actions = if (enabled) {
            arrayOf("TurnBacklightOn", "turnBacklightOn")
        } else {
            arrayOf("TurnBacklightOff", "turnBacklightOff")
        }
        try {
            // Long::class.java is the primitive long type, so only a name declared with exactly
            // one long parameter matches; the first of the two spellings found wins.
            val method = actions.find {
                PowerManager::class.java.hasMethod(it, Long::class.java)
            } ?: throw RuntimeException("method not exist")

            // The current uptime in milliseconds is passed as the method's timestamp argument.
            PowerManager::class.java.getMethod(method, Long::class.java)
                .invoke(powerManager, android.os.SystemClock.uptimeMillis())
            Logger2.debug(TAG, "change backlight state($method) success", null)
        } catch (e: Exception) {
            PowerManager::class.java.logMethods()
            Logger2.debug(TAG, "change backlight state(${actions.joinToString()}) failed", e)
        }
    }

    /**
     * Looks only at methods declared on this class, so inherited ones are not found; contentEquals
     * requires the same parameter types in the same order and count.
     */
    private fun Class<*>.hasMethod(methodName: String, vararg parameterTypes: Class<*>): Boolean{
        this.declaredMethods.forEach{
            if(it.name == methodName){
                if (it.parameterTypes.contentEquals(parameterTypes)) return true
            }
        }
        return false
    }

    /**
     * return screen status
     * @return  {0,1}, -1 on failure
     *  {0: turn off}
     *  {1: turn on}
     */
    @SuppressLint("SoonBlockedPrivateApi")
    private fun getScreenStatus(): Int {
         // Any failure, including a missing method or a non-Int result from the cast, yields -1.
         val result = try {
            powerManager
                .run {
                    val internalMethod = PowerManager::class.java.getMethod("getPowerScreenStatus")
                    val result = internalMethod.invoke(this)
                    val intValue = result as Int
                    Logger2.debug(TAG, "get screen status:$intValue", null)
                    intValue
                }

        } catch (e: Exception){
            Logger2.error(TAG, "get screen status failed", e)
            -1
        }
        return result
    }

    fun turnOffBacklight(){
        // Status is rechecked before each step, so the lock path runs only if the first attempt
        // failed; e.g. status 1, power call, still 1, lock call, final check expects 0. A status
        // of -1 also counts as not yet off.
        if (getScreenStatus() != 0) setBacklightViaPower(false)
        if (getScreenStatus() != 0) setBacklightWithLock(false)
        val res = getScreenStatus() == 0
        Logger2.info(TAG, "turnOffBacklight ${if (res) "success" else "failed"} ", null)
    }

    fun turnOnBacklight(){
        // Same sequence as turning off, with 1 as the target status.
        if (getScreenStatus() != 1) setBacklightViaPower(true)
        if (getScreenStatus() != 1) setBacklightWithLock(true)
        val res = getScreenStatus() == 1
        Logger2.info(TAG, "turnOnBacklight ${if (res) "success" else "failed"} ", null)
    }

    companion object {
        private const val TAG = "BacklightController"
    }
}
