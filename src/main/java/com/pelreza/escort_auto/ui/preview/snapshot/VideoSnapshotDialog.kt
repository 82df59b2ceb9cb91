/*
 * Shows a captured video frame in a rounded preview and lets the user keep or discard it,
 * reporting the choice to the caller through a fragment result. The companion show replaces any
 * dialog under the class-name tag, passes the file path as an argument and registers a listener
 * that maps the boolean under KEY_RESULT to onSuccess or onCancel. Cancel posts false and
 * dismisses. Confirm copies the frame into the capture directory under a timestamped name and
 * hands that copy to MediaSaver, with onSaveSuccess attached to its completion; onSaveSuccess
 * posts true and dismisses.
 */
package com.pelreza.escort_auto.ui.preview.snapshot

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import databinding.VideoSnapshotBinding
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import display.DisplayHelper
import storage.StorageUtils
import media.MediaSaver
import image.loadRounded
import app.toast.ToastManager as ToastUtils
import scheduler.SchedulerUtils
import java.io.File

class VideoSnapshotDialog : BaseDialogFragment() {

    private lateinit var mBinding: VideoSnapshotBinding

    /**
     * Read lazily on first access, so it reflects whatever arguments bundle is present then; it is
     * null when there is no bundle or no such key.
     */
    private val filePath by lazy { arguments?.getString(KEY_FILE_PATH) }

    init {
        setTransparentBackground(true)
        setCancelOnTouchOutside(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return VideoSnapshotBinding.inflate(inflater, container, false).also { mBinding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or blank path returns before the image, padding and button listeners are set, so
        // the toast is the only feedback.
        if (filePath.isNullOrBlank()) {
            ToastUtils.show("视频截取失败，请重试")
            return
        }
        loadRounded(
            mBinding.ivResult,
            filePath,
            resources.getDimensionPixelSize(R.dimen.dp_10),
        )
        // Back-press cancellation is blocked as well, so the dialog closes only through its own
        // buttons.
        dialog?.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        mBinding.btnCancel.setOnClickListener { onCancelClick(it) }
        mBinding.btnConfirm.setOnClickListener { onConfirmClick(it) }

        val disPlay = DisplayHelper.getDisplay(requireActivity())
        // Landscape means the display is rotated 90 or 270 degrees; a null display counts as
        // portrait.
        val isLandscape = disPlay?.rotation == Surface.ROTATION_90 || disPlay?.rotation == Surface.ROTATION_270
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels; if the file
        // cannot be decoded, both sides come out equal, so the wide-image test below is false.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(filePath, options)

        // A wide image on a portrait screen gets extra top spacing, otherwise none
        val paddingTop = if (options.outWidth > options.outHeight && !isLandscape) {
            resources.getDimensionPixelSize(R.dimen.dp_79)
        } else {
            0
        }
        // Only the top padding changes; for example, a 1920x1080 frame on a portrait screen gets
        // dp_79, while the same frame in landscape gets 0.
        mBinding.flImageContainer.setPadding(
            mBinding.flImageContainer.paddingLeft,
            paddingTop,
            mBinding.flImageContainer.paddingRight,
            mBinding.flImageContainer.paddingBottom
        )
    }

    private fun onCancelClick(view: View) {
        setFragmentResult(
            REQUEST_KEY, bundleOf(
                KEY_RESULT to false
            )
        )
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        saveSnapshot()
    }

    private fun saveSnapshot() {
        // A null path becomes an empty File, which fails the exists check below.
        var originFile = File(filePath ?: "")
        if (!originFile.exists()) {
            ToastUtils.show("文件丢失，请重试")
            return
        }
        // The millisecond timestamp gives each save its own name, and an existing file with that
        // name is treated as a failure instead of being overwritten.
        val targetFile = File(StorageUtils.getCaptureDir(), "video_capture_${System.currentTimeMillis()}.jpg")
        if (targetFile.exists()) {
            ToastUtils.show("文件保存失败，请重试")
            return
        }
        try {
            originFile.copyTo(targetFile, true)
        } catch (e: java.io.IOException) {
            ToastUtils.show("文件保存失败，请重试")
            return
        }
        // From here on, the copy in the capture directory is what gets saved; the local filePath
        // shadows the property.
        originFile = targetFile
        val filePath = originFile.absolutePath
        // A save error shows its own message when it has one, and a generic failure toast
        // otherwise.
        MediaSaver.save(filePath)
            .doOnComplete {
                onSaveSuccess()
            }
            .doOnError { err ->
                err.message?.let { ToastUtils.show(it) } ?: ToastUtils.show("文件保存失败，请稍后重试")
            }
            .observeOn(SchedulerUtils.main())
    }

    private fun onSaveSuccess() {
        ToastUtils.show("文件保存成功")
        setFragmentResult(
            REQUEST_KEY, bundleOf(
                KEY_RESULT to true
            )
        )
        dismiss()
    }

    companion object {
        private const val REQUEST_KEY = "key_request"
        private const val KEY_RESULT = "key_result"
        private const val KEY_FILE_PATH = "key.file.path"

        /**
         * Any earlier instance under the same tag is removed in the same transaction that adds the
         * new one, so repeated calls replace the dialog rather than stack it.
         */
        fun show(manager: FragmentManager, filePath: String, listener: ResultListener) {
            val ft = manager.beginTransaction()
            (manager.findFragmentByTag(VideoSnapshotDialog::class.java.simpleName) as? VideoSnapshotDialog)?.also {
                ft.remove(it)
            }
            VideoSnapshotDialog().apply {
                show(ft, VideoSnapshotDialog::class.java.simpleName)
                arguments = bundleOf(KEY_FILE_PATH to filePath)
                // The listener and setFragmentResult both use REQUEST_KEY on the dialog's parent
                // fragment manager, so they meet here; a bundle without KEY_RESULT reads as false
                // and is reported as a cancel.
                setFragmentResultListener(REQUEST_KEY) { _, bundle ->
                    if (bundle.getBoolean(KEY_RESULT, false)) {
                        listener.onSuccess()
                    } else {
                        listener.onCancel()
                    }
                }
            }
        }
    }

    interface ResultListener {

        fun onSuccess()

        fun onCancel()
    }
}
