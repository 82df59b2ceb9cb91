/*
 * Reads the device OAID through MdidSdkHelper as a Single that runs on the IO scheduler. The SDK
 * callback emits the id and the listed result codes fail the Single. Errors or a five-second
 * timeout become an empty string, which Fallback turns into AndroidUtil.UNKNOWN.
 */
package oaid

import android.content.Context

import log.Logger2

import com.bun.miitmdid.core.MdidSdkHelper

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import device2.AndroidUtil

import text.StringUtils

class OaidHelper {
    val logTag = "OAidHelper"

    fun getOaid(ctx: Context): Single<String> =
        Single.create<String> {
            try {
                // MdidSdkHelper.InitSdk result codes
                when (MdidSdkHelper.InitSdk(ctx, true) { _, idSupplier ->
                    it.onSuccess(
                        idSupplier!!.oaid
                    )
                }
                ) {
                    1008611,
                    1008612,
                    1008613,
                    1008615 ->
                        it.onError(RuntimeException("cant get oaid"))
                    // This code only logs, so the Single waits for the callback, and the timeout
                    // ends it if no callback arrives.
                    1008614 ->
                        Logger2.log(logTag, "INIT_ERROR_RESULT_DELAY", null)
                }
            }
            catch (e: Throwable) {
                it.onError(e)
            }
        }
            .timeout(5, TimeUnit.SECONDS)
            .onErrorReturn { "" }
            .subscribeOn(Schedulers.io())
            .map(Fallback)


    object Fallback : (String) -> String {

        // Blank input, including the empty string from onErrorReturn, becomes UNKNOWN; any other
        // value passes through unchanged.
        override fun invoke(it: String): String = if (StringUtils.isBlank(it)) AndroidUtil.UNKNOWN else it

    }
}
