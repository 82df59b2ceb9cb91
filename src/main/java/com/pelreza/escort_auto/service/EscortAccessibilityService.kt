package com.pelreza.escort_auto.service

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.view.accessibility.AccessibilityEvent
import accessibility.AccessibilityServiceBase

/** The app's accessibility service: once the user enables it, the app's automated clicks and gestures run through it. */
class EscortAccessibilityService : AccessibilityService() {

    override fun onServiceConnected() {
        super.onServiceConnected()
        AccessibilityServiceBase.instance.onConnected(this)
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
    }

    override fun onInterrupt() {
    }

    override fun onUnbind(intent: Intent?): Boolean {
        AccessibilityServiceBase.instance.onDisconnected(this)
        return super.onUnbind(intent)
    }
}
