/*
 * Opens the system details screen for a given package, and shows a toast if the launch throws.
 */
package app.settings

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.toast.ToastManager

/**
 * 应用详情页跳转助手。
 */
class AppSettings {
    fun openAppDetails(ctx: Context, packageName: String) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")).apply {
            // Starting an activity from an Application context needs a new task.
            if (ctx is Application) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            ctx.startActivity(intent)
        } catch (e: Exception) {
            ToastManager.show("跳转失败")
        }
    }
}
