/*
 * Plays the preview's current video in a VideoPlayer that serves as the fragment's entire view,
 * reading the media from a PreviewArgsHolder scoped to the launcher's back stack entry.
 * onViewCreated runs initPlayback, which wires back handling, loads a cover thumbnail, configures
 * the player and starts it. Lifecycle pause and resume and configuration changes are then
 * forwarded to the active player. A snapshot pauses playback, saves a JPEG into the work directory
 * and shows a dialog whose listener resumes playback; onDestroyView releases the player and
 * deletes those JPEGs. The flags videoPrepared, paused, zoomed and resumePending, plus
 * currentPath, carry state between these callbacks and the player.
 */
package com.pelreza.escort_auto.ui.preview.video

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.preview.BasePreviewFragment
import event.EventHelper
import app.media.FileUtils
import app.image2.ImageLoader
import log.Logger2
import share.FileShareUtil
import app.snapshot.VideoSnapshotDialog
import app.constant.MediaType
import app.toast.ToastManager
import preview.PreviewArgsHolder
import java.io.File

class VideoPreviewFragment : BasePreviewFragment() {
    companion object {
        fun create(): VideoPreviewFragment {
            return VideoPreviewFragment()
        }
    }

    /**
     * Set by PlayCallback.onPrepared. Until it is set, configuration changes are not forwarded to
     * the player.
     */
    private var videoPrepared: Boolean = false

    private var paused: Boolean = false

    /**
     * Toggled by VideoPlayer's quadrant zoom and cleared when playback completes.
     */
    internal var zoomed: Boolean = false

    /**
     * The ViewModel is scoped to the launcher's back stack entry, where the launcher sets the args.
     * It is lazy because findNavController needs the fragment attached.
     */
    private val backStackEntry by lazy { findNavController().getBackStackEntry(R.id.previewLauncherFragment) }

    internal val viewModel: PreviewArgsHolder by viewModels({ backStackEntry })

    /**
     * Filename fragments that VideoPlayer checks on double tap to decide on quadrant zoom.
     */
    internal val suffixList: List<String> by lazy {
        listOf(MediaType.prefixOf(5), MediaType.prefixOf(6))
    }

    /**
     * Built on first use against the same player but disabled. It is only handed to back handling
     * and to configuration changes.
     */
    private val orientationUtils: OrientationUtils by lazy {
        OrientationUtils(requireActivity(), videoPlayer).apply {
            isEnable = false
        }
    }

    internal val shareHelper: FileShareUtil by lazy { FileShareUtil() }

    /**
     * Path of the snapshot whose dialog is open. While it is non-null, the dialog is shown again
     * after each configuration change.
     */
    private var currentPath: String? = null

    /**
     * Both outcomes clear the pending path, and they resume playback only if takeSnapshot was what
     * paused it.
     */
    private val shareListener = object : VideoSnapshotDialog.Listener {
        override fun onConfirm() {
            currentPath = null
            if (resumePending) {
                GSYVideoManager.onResume()
                resumePending = false
            }
        }

        override fun onCancel() {
            currentPath = null
            if (resumePending) {
                GSYVideoManager.onResume()
                resumePending = false
            }
        }

    }

    /**
     * Lazy, so onCreateView and every later call share one instance. It needs a context, so it
     * must not be touched before the fragment is attached.
     */
    private val videoPlayer: VideoPlayer by lazy {
        VideoPlayer(this, requireContext())
    }

    internal fun getActivePlayer(): GSYVideoPlayer {
        // Prefers the separate full-window player when one exists, so lifecycle calls reach
        // whichever instance is on screen.
        return videoPlayer.fullWindowPlayer ?: videoPlayer
    }

    private var resumePending = false

    private fun initPlayback() {
        // Registered against the view lifecycle, so the callback is removed together with the
        // view.
        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        orientationUtils.backToProtVideo()
                        // If leaving full-window mode consumes the back press, the fragment stays;
                        // otherwise it navigates up.
                        if (GSYVideoManager.backFromWindowFull(requireContext())) return
                        navController.navigateUp()
                    }
                })
        // Without a current media item, the player is left unconfigured and never started.
        val mediaInfo = viewModel.previewArgs?.currentMedia ?: return

        val imageView = ImageView(requireContext()).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            adjustViewBounds = true
        }
        // Uses the video thumbnail when present, else the video path itself, as the cover image.
        ImageLoader.loadImage(requireContext(), mediaInfo.videoThumbnailPath ?: mediaInfo.path, 0, imageView)

        videoPlayer.run {
            titleTextView.visibility = View.GONE // 隐藏标题
            backButton.visibility = View.GONE // 隐藏返回键
            fullscreenButton.visibility = View.GONE // 隐藏全屏键
            setShrinkImageRes(R.drawable.ic_baseline_fullscreen_exit_24)
            setBackFromFullScreenListener(::onFullscreenBackClick)
        }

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
            .setUrl(mediaInfo.path)
            .setDismissControlTime(5000)
            .setCacheWithPlay(false)
            .setVideoTitle("")
            .setVideoAllCallBack(PlayCallback())
            .setNeedLockFull(false)
            .setSeekOnStart(0L)
            .setLooping(false)
            .setNeedOrientationUtils(false)
            .build(videoPlayer)

        // Must follow build, which hands the URL and options to the player.
        videoPlayer.startPlayLogic()
    }

    @Suppress("UNUSED_PARAMETER")
    internal fun onFullscreenBackClick(view: View) {
        navController.navigateUp()
    }

    internal fun takeSnapshot() {
        // Only a playing video is paused, so resumePending records whether the dialog listener
        // must resume it.
        if (GSYVideoManager.instance().isPlaying) {
            GSYVideoManager.onPause()
            resumePending = true
        }
        // Produces a name such as <workDir>/video_snapshot_<millis>.jpg. The video_snapshot_ part
        // is what onDestroyView matches when deleting.
        val path = StringBuilder()
            .append(FileUtils.getWorkDir())
            .append(File.separator)
            .append("video_snapshot")
            .append("_")
            .append(System.currentTimeMillis())
            .append(".jpg")
            .toString()
        videoPlayer.taskShotPic({ handleSnapshot(path, it) }, true)
    }

    private fun handleSnapshot(path: String, bitmap: Bitmap) {
        // On a failed save only a toast is shown, no dialog opens and currentPath is left
        // unchanged.
        if (FileUtils.saveBitmap(bitmap, path)) {
            currentPath = path
            VideoSnapshotDialog.show(childFragmentManager, path, shareListener)
        } else {
            ToastManager.show("视频截取失败，请重试")
        }
    }

    override fun unregisterEvents() {
        super.unregisterEvents()
        EventHelper.unregister(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A snapshot dialog that was open before the change is shown again for the same file and
        // listener.
        if (currentPath != null) {
            //配置变化后重新显示截图对话框
            VideoSnapshotDialog.show(childFragmentManager, currentPath!!, shareListener)
        }
        // The player only follows configuration changes once it is prepared and while the fragment
        // is not paused.
        if (videoPrepared && !paused) {
            videoPlayer.onConfigurationChanged(
                requireActivity(),
                newConfig,
                orientationUtils,
                true,
                true
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The lazily built player is itself the root view; no layout is inflated.
        return videoPlayer
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Releases whichever player is active, then deletes every file in the work directory whose
        // name contains video_snapshot_, not just this session's.
        getActivePlayer().release()
        // 删除截屏文件
        File(FileUtils.getWorkDir()).listFiles()?.filter {
            it.exists() && it.name.contains("video_snapshot_")
        }?.forEach {
            it.delete()
        }
    }

    override fun onPause() {
        // The player is paused before super, and the paused flag that onConfigurationChanged reads
        // is set afterwards.
        getActivePlayer().onVideoPause()
        super.onPause()
        paused = true
    }

    override fun onResume() {
        getActivePlayer().onVideoResume(false)
        super.onResume()
        // Cleared after resuming, so configuration changes reach the player again once it is
        // prepared.
        paused = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPlayback()
    }

    inner class PlayCallback : GSYSampleCallBack() {
        override fun onAutoComplete(url: String?, vararg objects: Any?) {
            super.onAutoComplete(url, *objects)
            // Reset when playback ends, so the zoomed state does not carry over.
            zoomed = false
        }

        override fun onPlayError(url: String?, vararg objects: Any?) {
            super.onPlayError(url, *objects)
            // Play failures are logged with the URL and reported to the user with a toast.
            Logger2.error("VideoPreviewFragment", "video play failed,path[${url}]", null)
            ToastManager.show("视频文件播放失败")
        }

        override fun onTouchLock(url: String?, vararg objects: Any?) {
            super.onTouchLock(url, *objects)
        }

        override fun onClickStartIcon(url: String?, vararg objects: Any?) {
            super.onClickStartIcon(url, *objects)
        }

        override fun onQuit(url: String?, vararg objects: Any?) {
            super.onQuit(url, *objects)
        }

        override fun onStartPrepared(url: String?, vararg objects: Any?) {
            super.onStartPrepared(url, *objects)
        }

        override fun onPrepared(url: String?, vararg objects: Any?) {
            super.onPrepared(url, *objects)
            // From here on, configuration changes are forwarded while the fragment is not paused.
            videoPrepared = true
        }

        override fun onClickSmallWidget(url: String?, vararg objects: Any?) {
            super.onClickSmallWidget(url, *objects)
        }
    }
}
