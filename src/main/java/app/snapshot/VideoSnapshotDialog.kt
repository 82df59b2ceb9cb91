/*
 * Shows a dialog that previews a captured video frame from an image file and lets the user either
 * cancel or save a copy of it. show() replaces any open dialog with the same tag, passes the file
 * path through the arguments, and listens for the result under KEY_REQUEST. onViewCreated loads
 * the image, connects the two text views to the cancel and save paths, and adds top padding for
 * wide images on a portrait screen. Saving copies the file into the photo directory and registers
 * it through MediaFileAgent. Cancel, and only a successful save, post a Boolean result and dismiss
 * the dialog, and the listener maps that result to onConfirm or onCancel.
 */
package app.snapshot

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import app.agent.MediaFileAgent
import app.binding.CardBinding
import app.dialog5.BaseDialogFragment
import android.ext.getDisplayCompat
import app.image2.ImageLoader
import app.media.FileUtils
import app.rx.ToastSubscriber
import app.toast.ToastManager
import com.pelreza.escort_auto.R
import java.io.File
import java.io.IOException

/**
 * 视频截图预览弹窗
 */
class VideoSnapshotDialog : BaseDialogFragment() {

    /**
     * This runs in init, so every instance has the transparent background before any lifecycle
     * callback runs.
     */
    init {
        setTransparentBackground(true)
    }

    companion object {
        /**
         * The old dialog is removed and the new one shown in the same transaction, so at most one
         * dialog with this tag stays on screen.
         */
        fun show(
            fm: FragmentManager,
            filePath: String,
            listener: Listener
        ) {
            val ft = fm.beginTransaction()
            var prev = fm.findFragmentByTag(TAG) as? VideoSnapshotDialog
            if (prev != null) {
                ft.remove(prev)
            }
            prev = VideoSnapshotDialog()
            prev.show(ft, TAG)

            prev.arguments = bundleOf(KEY_FILE_PATH to filePath)

            // A result of true calls onConfirm, and false or a missing key calls onCancel.
            prev.setFragmentResultListener(KEY_REQUEST) { _, bundle ->
                val isConfirmed = bundle.getBoolean(KEY_RESULT, false)
                if (isConfirmed) {
                    listener.onConfirm()
                } else {
                    listener.onCancel()
                }
            }
        }
    }

    private lateinit var mBinding: CardBinding
    /**
     * The path is read from the arguments once, on first access, and then cached.
     */
    private val filePath: String? by lazy { arguments?.getString(KEY_FILE_PATH) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = CardBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the path is missing or blank, only a toast appears and the view keeps no image or
        // click handlers.
        if (filePath.isNullOrBlank()) {
            ToastManager.show("视频截取失败，请重试")
            return
        }

        ImageLoader.loadRounded(requireContext(), filePath, 0, mBinding.iconImage, resources.getDimensionPixelSize(R.dimen.qb_px_16))
        // Back press and outside taps do nothing, so the dialog closes only through cancel or a
        // successful save.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        mBinding.titleText.setOnClickListener {
            onCancelClicked(it)
        }
        mBinding.subtitleText.setOnClickListener {
            onSaveClicked(it)
        }

        // A rotation of 1 or 3 is a quarter turn, and a null display gives false.
        val isLandscape =
            getDisplayCompat(requireActivity())?.rotation.let { it == 1 || it == 3 }

        // Only the image bounds are decoded, with no pixels allocated. A 1920x1080 image on a
        // portrait screen gets the top padding, and a 1080x1920 image gets none.
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, opts)
        mBinding.container.updatePadding(
            top = if (opts.outWidth > opts.outHeight && !isLandscape) {
                resources.getDimensionPixelSize(R.dimen.qb_px_145)
            } else {
                0
            }
        )
    }

    private fun saveSnapshot() {
        val srcFile = File(filePath ?: "")
        if (!srcFile.exists()) {
            ToastManager.show("文件丢失，请重试")
            return
        }

        val dstFile = File(FileUtils.getPhotoDir(), "video_capture_${System.currentTimeMillis()}.jpg")
        // The name carries a millisecond timestamp, and an existing file with that name aborts the
        // save instead of being overwritten.
        if (dstFile.exists()) {
            ToastManager.show("文件保存失败，请重试")
            return
        }
        try {
            srcFile.copyTo(dstFile, true)
        } catch (e: IOException) {
            ToastManager.show("文件保存失败，请重试")
            return
        }

        // The result is posted and the dialog dismissed only on completion, and an error leaves
        // the dialog open.
        MediaFileAgent.createVideoCompletable(dstFile.absolutePath)
            .doOnComplete { onSaveSuccess() }
            .doOnError { onSaveError(it) }
            .subscribe(ToastSubscriber.create<Any>())
    }

    private fun onSaveSuccess() {
        ToastManager.show("文件保存成功")
        setFragmentResult(KEY_REQUEST, bundleOf(KEY_RESULT to true))
        dismiss()
    }

    private fun onSaveError(e: Throwable) {
        // The error's own message is shown when present, otherwise a generic save-failure text is
        // shown.
        e.message?.let { ToastManager.show(it) }
            ?: ToastManager.show("文件保存失败，请稍后重试")
    }

    private fun onCancelClicked(v: View) {
        setFragmentResult(KEY_REQUEST, bundleOf(KEY_RESULT to false))
        dismiss()
    }

    private fun onSaveClicked(v: View) {
        saveSnapshot()
    }

    interface Listener {
        fun onConfirm()
        fun onCancel()
    }

}

private const val TAG = "VideoSnapshotDialog"
private const val KEY_FILE_PATH = "key.file.path"
private const val KEY_REQUEST = "key_request"
private const val KEY_RESULT = "key_result"
