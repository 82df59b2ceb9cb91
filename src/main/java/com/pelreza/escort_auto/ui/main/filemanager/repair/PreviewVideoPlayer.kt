/*
 * Provides a video player view built from an activity; it passes true to the parent constructor
 * and, after the parent's init, hides the fullscreen view if the layout has one.
 */
package com.pelreza.escort_auto.ui.main.filemanager.repair

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.pelreza.escort_auto.R

class PreviewVideoPlayer : StandardGSYVideoPlayer {

    constructor(activity: FragmentActivity) : super(activity, true)

    override fun init(context: Context) {
        super.init(context)

        findViewById<View>(R.id.fullscreen)?.visibility = View.GONE
    }

}
