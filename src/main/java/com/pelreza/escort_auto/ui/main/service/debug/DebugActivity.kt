package com.pelreza.escort_auto.ui.main.service.debug

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import device2.AndroidUtil

/**
 * Debug page, opened by holding the services menu's title for 3 s: the build and device facts
 * that support needs.
 */
class DebugActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, DebugActivity::class.java)
            // Started from a non-activity context, the page needs a task of its own.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setPadding(32, 32, 32, 32)
            text = listOf(
                "package: $packageName",
                "version: ${AndroidUtil.getVersionName(context)} (${AndroidUtil.getVersionCode(context)})",
                "device: ${Build.MANUFACTURER} ${Build.MODEL}",
                "android: ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"
            ).joinToString("\n")
        })
    }
}
