/*
 * Sets up process-wide state and library defaults when the app process starts. The init block runs
 * during construction, before onCreate, so SmartRefreshLayout defaults exist before any layout is
 * built. onCreate then stores the application as the shared context, initializes SDKs, subscribes
 * to process lifecycle events, tracks activities, reads the current orientation and registers the
 * accessibility service. The lifecycle callbacks below turn foreground and background transitions
 * into numeric states pushed to StateLiveData.
 */
package com.pelreza.escort_auto

import android.content.res.Configuration
import android.view.accessibility.AccessibilityEvent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration as WorkConfiguration
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.pelreza.escort_auto.service.EscortAccessibilityService
import com.pelreza.escort_auto.widget.EscortRefreshHeader
import accessibility.AccessibilityServiceBase
import base.BaseApplication
import app.bootstrap.AppInitializer
import app.core.ActivityTracker
import app.core.AppContextHolder
import app.storage.ProcessContext
import app.camera3.OrientationLiveData
import app.camera3.StateLiveData

class EscortApp : BaseApplication(), DefaultLifecycleObserver, WorkConfiguration.Provider {
    override fun onCreate() {
        super<BaseApplication>.onCreate()
        // The context holders are filled first, ahead of initSdks and the registrations below.
        AppContextHolder.setContext(this)
        ProcessContext.context = this

        AppInitializer.initSdks(this)

        // ProcessLifecycleOwner reports the app as a whole, so the callbacks below follow the
        // process moving between foreground and background, not each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        registerActivityLifecycleCallbacks(ActivityTracker)

        // The orientation is read once at startup and again on every configuration change, so
        // OrientationLiveData stays current across rotations.
        OrientationLiveData.refreshOrientation()

        // The service is registered for only two event kinds: window state changes and view
        // scrolls.
        AccessibilityServiceBase.register(
            this,
            EscortAccessibilityService::class.java,
            listOf(
                AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
                AccessibilityEvent.TYPE_VIEW_SCROLLED,
            ),
        )
    }

    /**
     * A configuration built with default settings is returned each time WorkManager reads this
     * property.
     */
    override val workManagerConfiguration: WorkConfiguration
        get() = WorkConfiguration.Builder().build()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        OrientationLiveData.refreshOrientation()
    }

    // #region 监听应用生命周期的变化
    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)

        // Lifecycle events map to states as follows: created 1, started 2, resumed 3, paused 4,
        // stopped 5, destroyed -1.
        StateLiveData.setState(1)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        StateLiveData.setState(2)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        StateLiveData.setState(3)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)

        StateLiveData.setState(4)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)

        StateLiveData.setState(5)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        StateLiveData.setState(-1)
    }
    // #endregion

    init {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> EscortRefreshHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
    }

}
