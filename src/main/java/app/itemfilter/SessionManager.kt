/*
 * Keeps per-session state in a singleton: weak references to the current fragment and its
 * activity, a LogEntry config and a list of names. start clears earlier state, stores new
 * references and builds a fresh config, so it must run before config is read. Each clear also
 * refills the shared filter chain.
 */
package app.itemfilter

import android.app.Activity
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference
import app.itemfilter.FilterChain

/**
 *  本次会话过程中设置的参数
 */
object SessionManager {
    private var fragmentRef: WeakReference<Fragment>?=null
    fun getFragment():WeakReference<Fragment>?{
        return fragmentRef
    }
    private var activityRef: WeakReference<Activity>?=null
    fun getActivity():WeakReference<Activity>?{
        return activityRef
    }
    lateinit var config: LogEntry
    private var names:MutableList<String>  = mutableListOf()

    /**
     * 通过[start] 清除应用中残留状态
     */
    @JvmStatic
    fun start(fragment: Fragment): LogEntry {
        clearRefs()
        this.fragmentRef = WeakReference(fragment)
        this.activityRef =  WeakReference(fragment.activity)
        this.config = LogEntry(this)
        return config
    }

    @JvmStatic
    fun snapshotNames(release:Boolean):List<String>{
        // Copied before release runs, because release empties names and the caller would otherwise
        // get an empty list.
        val snapshot = names.toMutableList()
        if(release){
            release()
        }
        return snapshot
    }

    /**
     * releaseAll
     */
    @JvmStatic
    fun release() {
        clearRefs()
        // Guard keeps release from throwing when it runs before any start has set config.
        if(this::config.isInitialized)
        {
            config.reset()
        }

    }

    fun clearRefs() {
        activityRef?.clear()
        fragmentRef?.clear()
        // Clears the list object in place, so a list handed to setNames is emptied for every other
        // holder too.
        names.clear()
        FilterChain.instance.initFilters()
    }

    fun setNames(list: MutableList<String>) {
        this.names = list
    }

}
