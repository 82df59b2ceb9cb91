/*
 * Tracks the app's activities through lifecycle callbacks and can end the app. An activity sits in
 * activities from creation to destruction and in startedActivities from start to stop. exitApp
 * finishes every tracked activity and then kills the process, so it does not return.
 */
package app.core

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Process
import log.Logger2
import kotlin.system.exitProcess

internal object ActivityTracker : Application.ActivityLifecycleCallbacks {
    private val startedActivities = mutableListOf<Activity>()
    private val activities = mutableListOf<Activity>()
    fun exitApp() {
        finishAllActivities()
        killProcess()
    }

    /**
     * Returns a new list, so later lifecycle changes do not alter what the caller holds.
     */
    fun <T> getActivitiesOfType(clazz: Class<T>): List<T> {
        return activities.filterIsInstance(clazz)
    }

    private fun finishAllActivities() {
        activities.forEach {
            it.finishAndRemoveTask()
        }
    }

    /**
     * Needs AppContextHolder to hold a context, else getContext throws before the process is
     * killed.
     */
    private fun killProcess() {
        val context = AppContextHolder.getContext()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.killBackgroundProcesses(
            context.packageName
        )
        Process.killProcess(Process.myPid())
        // Reached only if killProcess has not already ended the process; it exits with status 0.
        exitProcess(0)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger2.debug("YRActivityController", "onActivityCreated:${activity.javaClass.simpleName}", null)
        activities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities.add(activity)
    }

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) {
        startedActivities.remove(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        Logger2.debug("YRActivityController", "onActivityDestroyed:${activity.javaClass.simpleName}", null)
    }
}
