/*
 * Plays the repaired video in a preview screen and offers a save action. The shared
 * RepairViewModel supplies both the video: media.path becomes the thumbnail and remark becomes the
 * playback URL. The player is added to the toolbar layout in onViewCreated, then setupVideoPlayer
 * configures it and starts playback. The lifecycle callbacks pause and resume whichever player is
 * on screen. isVideoReady and isPaused decide whether rotation is passed to the player. Leaving
 * the view deletes every .mp4 file in the repair directory, and destroying the fragment releases
 * the player.
 */
package com.pelreza.escort_auto.ui.main.filemanager.repair

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.NavController
import androidx.navigation.navGraphViewModels
import androidx.navigation.navOptions
import app.binding.ToolbarBinding
import app.ext.isLandscape
import app.filemanager.RepairViewModel
import app.media.FileUtils
import app.toast.ToastManager
import app.image2.ImageLoader
import navigation.safeNavigate
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseFragment
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import log.Logger2
import java.io.File

class RepairResultPreviewFragment : BaseFragment() {
    /**
     * This is inflated once per fragment instance, so onCreateView returns the same root each time
     * it is called.
     */
    private val binding: ToolbarBinding by lazy {
        ToolbarBinding.inflate(layoutInflater)
    }

    /**
     * This is scoped to the file-manage nav graph, so it shares state with the
     * earlier repair screens that set the media path.
     */
    private val viewModel: RepairViewModel by navGraphViewModels(R.id.nav_filemanager)

    companion object {
        // launchSingleTop stops a second preview from being pushed when this one is already at the
        // top of the back stack.
        fun navigate(navController: NavController) {
            navController.safeNavigate(R.id.action_to_repair_preview_fragment, null, navOptions {
                launchSingleTop = true
            })
        }
    }

    private val videoPlayer: PreviewVideoPlayer by lazy {
        PreviewVideoPlayer(requireActivity())
    }

    /**
     * This is null if the fragment is not attached when first read. Automatic rotation is turned
     * off here; the object is used only to return to portrait on back and when passing
     * configuration changes.
     */
    private val orientationUtils: OrientationUtils? by lazy {
        activity?.let {
            OrientationUtils(it, videoPlayer).apply {
                this.isEnable = false
            }
        }
    }

    private fun onNavigationClick(view: View) {
        navController.navigateUp()
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_save -> {
                FixedVideoSaveDialog.show(childFragmentManager)
                true
            }
            else -> false
        }
    }

    /**
     * onPrepared sets isVideoReady; onPause and onResume toggle isPaused. Both are read only by
     * onConfigurationChanged.
     */
    private var isVideoReady = false
    private var isPaused = false

    /**
     * This uses the full-window player while one exists, so pause, resume and release reach the
     * player that is actually on screen.
     */
    private val currentPlayer: GSYVideoPlayer get() =
        videoPlayer.fullWindowPlayer ?: videoPlayer

    /**
     * listFiles returns null when the directory is missing or unreadable, and nothing is deleted
     * then. Only names ending in .mp4 are removed, and a failed delete is ignored.
     */
    private fun deleteCachedVideos() {
        val files = File(FileUtils.getMp4RepairDir()).listFiles()
        if (files != null) {
            files.filter {
                val path = it.name
                path.endsWith(".mp4")
            }.forEach { file ->
                file.delete()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val activity = activity ?: return
        // Rotation is passed to the player only after it has prepared and while it is not paused.
        if (isVideoReady && !isPaused) {
            videoPlayer.onConfigurationChanged(activity, newConfig, orientationUtils, true, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        currentPlayer.release()
    }

    /**
     * This runs before onDestroy, so the cached files are deleted before the player is released.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        deleteCachedVideos()
    }

    private fun onBackFromFullScreen(view: View) {
        navController.navigateUp()
    }

    private fun setupVideoPlayer() {
        val activity = activity ?: return
        binding.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        binding.toolbar.inflateMenu(R.menu.menu_repair_preview)
        binding.toolbar.setOnMenuItemClickListener { onMenuItemClick(it) }
        // The callback is tied to viewLifecycleOwner, so it is removed with the view. It first
        // asks orientationUtils to return to portrait.
        this.activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                orientationUtils?.backToProtVideo()
                // 横屏时返回只恢复竖屏，不退出页面
                if (activity.isLandscape()) {
                    return
                }
                navController.navigateUp()
            }

        })

        var imageView = ImageView(context).apply {
            this.scaleType = ImageView.ScaleType.FIT_XY
            this.adjustViewBounds = true
        }
        // If there is no repair value or media, the thumbnail stays empty.
        viewModel.repairLiveData.value?.media?.let {
            ImageLoader.loadImage(requireContext(), it.path, 0, imageView)
        }

        videoPlayer.titleTextView.visibility = View.GONE
        videoPlayer.backButton.visibility = View.GONE
        videoPlayer.fullscreenButton.visibility = View.GONE
        videoPlayer.setShrinkImageRes(R.drawable.ic_repair_unfold)
        videoPlayer.setBackFromFullScreenListener {
            onBackFromFullScreen(it)
        }

        // The URL is the remark of the current repair value; a null value gives a null URL.
        // Controls hide after 5000 ms, and playback starts from position 0 without looping or
        // caching.
        GSYVideoOptionBuilder()
            .setThumbImageView(imageView)
            .setIsTouchWiget(true)
            .setRotateViewAuto(true)
            .setRotateWithSystem(false)
            .setShowPauseCover(true)
            .setLockLand(false)
            .setAutoFullWithSize(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setUrl(viewModel.repairLiveData.value?.remark)
            .setDismissControlTime(5000)
            .setCacheWithPlay(false)
            .setVideoTitle("")
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onStartPrepared(
                    url: String?,
                    vararg objects: Any?
                ) {
                    super.onStartPrepared(url, *objects)
                }

                // A playback failure is logged with the URL and shown to the user as a toast.
                override fun onPlayError(url: String?, vararg objects: Any?) {
                    super.onPlayError(url, *objects)
                    Logger2.error("RepairResultPreviewFragment", "video play failed,path[$url]", null)
                    ToastManager.show("视频文件播放失败")
                }

                override fun onClickStartIcon(
                    url: String?,
                    vararg objects: Any?
                ) {
                    super.onClickStartIcon(url, *objects)
                }

                override fun onAutoComplete(
                    url: String?,
                    vararg objects: Any?
                ) {
                    super.onAutoComplete(url, *objects)
                }

                // Configuration changes are passed to the player only after this flag is set.
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    isVideoReady = true
                }

                override fun onQuit(
                    url: String?,
                    vararg objects: Any?
                ) {
                    super.onQuit(url, *objects)
                }

                override fun onTouchLock(url: String?, vararg objects: Any?) {
                    super.onTouchLock(url, *objects)
                }

                override fun onClickSmallWidget(
                    url: String?,
                    vararg objects: Any?
                ) {
                    super.onClickSmallWidget(url, *objects)
                }
            })
            .setNeedLockFull(false)
            .setSeekOnStart(0)
            .setLooping(false)
            .setNeedOrientationUtils(false)
            .build(videoPlayer)

        // Playback starts as soon as the view is set up, without waiting for a tap.
        videoPlayer.startPlayLogic()
    }

    /**
     * The player is paused before super.onPause, and isPaused is set afterwards.
     */
    override fun onPause() {
        currentPlayer.onVideoPause()
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        currentPlayer.onVideoResume(false)
        super.onResume()
        isPaused = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both -1 values mean MATCH_PARENT, so the player fills the root layout.
        binding.root.addView(videoPlayer, ViewGroup.LayoutParams(-1, -1))
        setupVideoPlayer()
    }
}
