/*
 * Shows how storage on the current volume breaks down when space runs short: allocatable, cycle
 * and locked space. initView starts an IO coroutine that resolves the current storage path and
 * computes the figures from StorageUtils and StorageTool. It then switches to Main to write them
 * as labelled, colored spans. The close button only dismisses, and the companion show replaces any
 * existing instance under the class-name tag.
 */
package com.pelreza.escort_auto.ui.record.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import databinding.FreeSpaceNotEnoughBinding
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import span.appendSpan
import storage.StorageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import space.StorageTool
import volume.CurrentStorage
import kotlin.math.ceil
import kotlin.math.roundToLong

class FreeSpaceNotEnoughDialog : BaseDialogFragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView; the binding getter throws if
     * it is read outside that window.
     */
    private var _binding: FreeSpaceNotEnoughBinding? = null

    private val binding: FreeSpaceNotEnoughBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return FreeSpaceNotEnoughBinding.inflate(inflater, container, false).also { _binding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        lifecycleScope.launch(Dispatchers.IO) {
            // A missing context, storage info or path ends the coroutine quietly, leaving the text
            // views as inflated.
            val context = this@FreeSpaceNotEnoughDialog.context ?: return@launch
            val currentStorage = CurrentStorage.getInfo() ?: return@launch
            val storagePath = currentStorage.path ?: return@launch
            val usedSpace = StorageUtils.getUsedSpace(storagePath)
            val totalSpace = StorageUtils.getTotalSpace(storagePath)
            // Keeps a tenth of the used space in reserve, rounded up
            val availableSpace =
                ceil(totalSpace - usedSpace * 0.1).roundToLong()
            // The -1 query is shown as cycle space and the 1 query as locked space, both for the
            // same path.
            val availableProtectedSpace = StorageTool.getStorage()
                .getSpace(-1, storagePath)
            val lockedSpace = StorageTool
                .getStorage().getSpace(1, storagePath)
            // With a total of 100 and 40 used, availableSpace is 100 - 4 = 96, and the allocatable
            // figure is 96 plus the cycle figure; a zero or negative result is dropped, so only
            // the cycle figure counts.
            val allocatableSpace = if (availableSpace <= 0L) {
                availableProtectedSpace
            } else {
                availableSpace + availableProtectedSpace
            }

            // Resolved here while the context is in hand and passed down, so displayStorageInfo
            // needs no context.
            val textColor = ContextCompat.getColor(context, 2131099745)
            // Views are only touched on Main, so the text is set after switching dispatchers.
            withContext(Dispatchers.Main) {
                displayStorageInfo(
                    allocatableSpace,
                    availableProtectedSpace,
                    lockedSpace,
                    textColor
                )
            }
        }
        // Registered right away, before the coroutine delivers any figures, so the dialog can be
        // closed while the figures are still loading.
        binding.btnClose.setOnClickListener {
            onCloseClick(it)
        }
    }

    /**
     * Each line is a fixed label followed by the formatted size with its spaces removed, appended
     * in textColor. availableSpace here receives the allocatable total and cycleSpace the -1 query
     * result.
     */
    private fun displayStorageInfo(
        availableSpace: Long,
        cycleSpace: Long,
        lockedSpace: Long,
        textColor: Int
    ) {
        binding.tvAvailable.text = buildSpannedString {
            append("可分配空间：")
            appendSpan(StorageUtils.formatSize(availableSpace).replace(" ", ""), textColor, false)
        }
        binding.tvCycle.text = buildSpannedString {
            append("循环空间：")
            appendSpan(StorageUtils.formatSize(cycleSpace).replace(" ", ""), textColor, false)
        }
        binding.tvLocked.text = buildSpannedString {
            append("锁定占用：")
            appendSpan(StorageUtils.formatSize(lockedSpace).replace(" ", ""), textColor, false)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Runs in the constructor, so these settings are in place before any lifecycle callback.
     */
    init {
        setWidthRatioLandscape(0.35f)
        setWidthRatioPortrait(0.68f)
        setTransparentBackground(true)
        this.setCancelOnTouchOutside(false)
    }

    companion object {
        /**
         * Any earlier instance under the same tag is removed in the same transaction that adds the
         * new one, so repeated calls replace the dialog.
         */
        fun show(manager: FragmentManager) {
            val ft = manager.beginTransaction()
            val dialog =
                manager.findFragmentByTag(FreeSpaceNotEnoughDialog::class.java.simpleName) as? FreeSpaceNotEnoughDialog
            dialog?.let {
                ft.remove(it)
            }
            val newDialog = FreeSpaceNotEnoughDialog()
            newDialog.show(ft, FreeSpaceNotEnoughDialog::class.java.simpleName)
        }
    }


}
