/*
 * Helpers that choose the platform API by SDK level. Display lookup uses Activity.display from R
 * onward and the window manager's default display before that. Receiver registration passes
 * RECEIVER_NOT_EXPORTED from Tiramisu onward. A null activity yields a null display.
 */
package android.ext

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.view.Display

fun getDisplayCompat(activity: Activity?): Display? {
    val display: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        activity?.display
    } else {
        activity?.windowManager?.defaultDisplay
    }
    return display
}

/**
 * True only while the activity is neither finishing nor destroyed.
 */
fun Activity.isAlive(): Boolean {
    return !isFinishing && !isDestroyed
}

@SuppressLint("UnspecifiedRegisterReceiverFlag")
fun Context.registerReceiverCompat(
    receiver: BroadcastReceiver,
    filter: IntentFilter?
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    } else {
        registerReceiver(receiver, filter)
    }
}
