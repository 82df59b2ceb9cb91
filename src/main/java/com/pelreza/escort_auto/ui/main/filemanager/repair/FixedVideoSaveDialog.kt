/*
 * Shows a dialog that compares the sizes of a damaged video and its repaired copy, and on save
 * replaces the damaged file with the repaired one. It reads the pair from the nav-graph-scoped
 * RepairViewModel: the entity's media path is the damaged file, and its remark is the repaired
 * file's path. Saving runs on the IO dispatcher through saveVideoSuspend. That method calls
 * moveFileSuspend to copy the repaired file next to the original, either directly or through
 * AdbHelper commands. It then registers the copy as a media entity, persists it, deletes the
 * original and writes the result back to the view model.
 */
package com.pelreza.escort_auto.ui.main.filemanager.repair

import adb.function.CopyFile
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import app.adb.AdbHelper
import app.agent.MediaFileAgent
import app.binding.TextGridBinding
import colors.ColorHelper
import app.dialog5.BaseDialogFragment
import app.filemanager.RepairViewModel
import app.media.FileUtils
import app.media.model.MediaEntity
import app.toast.ToastManager
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseFragment
import data.escort.AppDatabaseHolder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger2
import adb.function.DeleteFile

class FixedVideoSaveDialog : BaseDialogFragment() {

    /**
     * Scoped to the nav_filemanager graph, so the repair picked on an earlier screen is readable
     * here, and updateRepairInfo on save writes back to that same instance.
     */
    private val viewModel by navGraphViewModels<RepairViewModel>(R.id.nav_filemanager)

    private lateinit var mBinding: TextGridBinding

    init {
        setLandscapeWidthRatio(0.35f)
        setPortraitWidthRatio(0.76f)
        setCancelable2(false)
        setTransparentBackground(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = TextGridBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This listener stays only when a check below returns early; otherwise it is replaced
        // further down by onCloseClick, which also just dismisses.
        mBinding.text1.setOnClickListener { onCancelClick(it) }
        val context = context ?: return
        val spanColor = ForegroundColorSpan(ColorHelper.getColor(context, R.color.color_24A6EE))
        val repairingVideo = viewModel.repairLiveData.value
        // Without a repair entry, or without a remark holding the repaired path, there is nothing
        // to compare, so an error toast is shown and the dialog closes.
        if (repairingVideo == null) {
            ToastManager.show("数据异常，请稍后重试")
            dismiss()
            return
        }
        val videoPhoto = repairingVideo.media
        val videoPhotoFile = File(videoPhoto.path)
        val targetFilePath = repairingVideo.remark
        if (targetFilePath == null) {
            ToastManager.show("数据异常，请稍后重试")
            dismiss()
            return
        }
        val targetFile = File(targetFilePath)
        // File.length returns 0 for a missing file, so a vanished file shows as 0.00MB rather than
        // failing.
        val videoPhotoSize = videoPhotoFile.length()
        val targetVideoPhotoSize = targetFile.length()
        // Bytes are divided by 1024*1024 and shown with two decimals, e.g. 5,767,168 bytes becomes
        // 5.50MB; only the number part gets spanColor.
        mBinding.text3.text =
            SpannableStringBuilder().append("损坏文件:").append(
                String.format("%.2f", videoPhotoSize / (1024.0 * 1024.0)) + "MB",
                spanColor,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        mBinding.text4.text =
            SpannableStringBuilder().append("修复文件:").append(
                String.format("%.2f", targetVideoPhotoSize / (1024.0 * 1024.0)) + "MB",
                spanColor,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        mBinding.text1.setOnClickListener { onCloseClick(it) }
        mBinding.text2.setOnClickListener { onSaveClick(videoPhoto, targetFile, it) }
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onSaveClick(sourceFile: MediaEntity, targetFile: File, v: View) {
        // The keyboard hide and the layout refresh switch to Main because they touch views.
        // prepareLayout runs whether or not the save worked, while the parent navigates up only on
        // success.
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                (parentFragment as? BaseFragment)?.hideKeyboard()
            }
            val success = saveVideoSuspend(sourceFile, targetFile)
            withContext(Dispatchers.Main) {
                (parentFragment as? BaseFragment)?.prepareLayout()
                if (success) {
                    parentFragment?.findNavController()?.navigateUp()
                }
            }
        }
    }

    private fun isSamePath(oldPath: String, newPath: String): Boolean =
        FileUtils.normalizePath(oldPath) == FileUtils.normalizePath(newPath)

    /**
     * Copies the repaired file into the damaged file's folder, under a name built from the
     * source's type with startTime + 1 and endTime. Returns the copy, or null after a toast.
     */
    private suspend fun moveFileSuspend(source: MediaEntity, target: File): File? {
        // Deletion goes through an ADB DeleteFile command, and any failure is only logged, so the
        // caller carries on.
        suspend fun File.deleteSuspend() {
            try {
                AdbHelper.waitForConnection()
                AdbHelper.runCmd(DeleteFile(this.absolutePath))
                AdbHelper.disconnectIfIdle()
            } catch (e: Throwable) {
                Logger2.e(TAG, "delete file error: ${this.absolutePath}", e)
            }
        }

        val sourceFile = File(source.path)
        try {
            val targetName = MediaFileAgent.buildMediaFilePath(
                sourceFile.parentFile.absolutePath,
                source.type,
                source.startTime + 1,
                source.endTime
            )
            // Only the name of the built path is kept; the copy is always placed in the source's
            // own parent folder.
            val destFileName = File(targetName).name
            val sourceFileCopied = File(sourceFile.parentFile, destFileName)
            // copyTo with its default overwrite=false would throw if this file already existed, so
            // a leftover is removed first.
            if (sourceFileCopied.exists()) {
                sourceFileCopied.deleteSuspend()
            }
            // App-directory files are copied directly. Others use ADB CopyFile with folder and
            // name passed separately, waiting for the connection before and releasing it after.
            if (source.isInAppDirectory()) {
                target.copyTo(sourceFileCopied)
            } else {
                AdbHelper.waitForConnection()
                AdbHelper.runCmd(
                    CopyFile(
                        target.absolutePath,
                        sourceFileCopied.parentFile.absolutePath,
                        sourceFileCopied.name
                    )
                )
                AdbHelper.disconnectIfIdle()
            }
            // The copy is returned only when it landed at the built path with the repaired file's
            // whole length; otherwise it is deleted and null is returned.
            val sameFile = isSamePath(targetName, sourceFileCopied.absolutePath) &&
                sourceFileCopied.length() == target.length()
            if (sameFile) {
                return sourceFileCopied
            }
            // E.g. a 10 MB repaired file whose copy ends up 8 MB is deleted here, and the toast
            // depends on which copy route was used.
            sourceFileCopied.deleteSuspend()
            if (source.isInAppDirectory()) {
                ToastManager.show("移动文件失败")
            } else {
                ToastManager.show("移动文件失败，请检查 ADB 开关状态后重试")
            }
            return null
        } catch (e: Exception) {
            Logger2.e(TAG, e.message, e)
            if (e.message?.contains("space not enough") == true) {
                ToastManager.show("空间不足")
            } else {
                ToastManager.show("移动文件失败，请检查 ADB 权限")
            }
            return null
        }
    }

    /**
     * The original files are deleted only after the new entity is persisted, so a failed move or
     * entity creation leaves the original in place and returns false.
     */
    private suspend fun saveVideoSuspend(sourceFile: MediaEntity, targetFile: File): Boolean {
        val newFile = moveFileSuspend(sourceFile, targetFile) ?: return false
        val media = MediaFileAgent.createMediaEntity(newFile.absolutePath, sourceFile.type)
        if (media == null) {
            ToastManager.show("插入异常，请重启后再试")
            return false
        }
        media.lockFlag = sourceFile.lockFlag
        media.cameraName = sourceFile.cameraName
        media.angle = sourceFile.angle
        media.type = sourceFile.type
        // A collect record that points at the old path is repointed to the new one with
        // mediaStatus 1, and is persisted together with the media.
        var illegal = AppDatabaseHolder.collectDao.findByPath(sourceFile.path)
        if (illegal != null) {
            illegal.mediaPath = media.path
            illegal.mediaStatus = 1
        }
        MediaFileAgent.persistMedia(media, illegal)
        MediaFileAgent.deleteMediaFiles(sourceFile)
        viewModel.updateRepairInfo(target = media)
        ToastManager.show(getString(R.string.str_saved))
        return true
    }

    companion object {
        private const val TAG = "RepairingVideoDialog"
        /**
         * Removes an earlier instance under the same tag in the same transaction before adding the
         * new one.
         */
        fun show(fragmentManager: FragmentManager) {
            val ft = fragmentManager.beginTransaction()
            val prev = fragmentManager.findFragmentByTag(TAG) as? FixedVideoSaveDialog
            if (prev != null) {
                ft.remove(prev)
            }
            val dialog = FixedVideoSaveDialog()
            dialog.show(ft, TAG)
        }
    }
}
