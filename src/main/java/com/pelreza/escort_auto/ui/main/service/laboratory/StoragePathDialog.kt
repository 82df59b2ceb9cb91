/*
 * Lists the device's storage volumes as tappable text rows that are built in code, and returns the
 * chosen one. Each row's tag holds its SdCardInfo. A tap sends that object through the Fragment
 * Result API and dismisses the dialog. The listener registered in show() reads the object back and
 * calls the callback only when it is present. The close icon dismisses the dialog without posting
 * any result.
 */
package com.pelreza.escort_auto.ui.main.service.laboratory

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import com.pelreza.escort_auto.R
import app.binding.ConstraintTextBinding
import device2.AndroidUtil
import device2.SdCardInfo
import app.dialog5.BaseDialogFragment
import androidx.core.view.updatePadding
import app.media.FileUtils

class StoragePathDialog: BaseDialogFragment() {

    companion object {
        private const val TAG = "LaboratorySelectStoragePathDialog"
        private const val KEY_REQUEST = "key_request"
        private const val KEY_RESULT = "key_result"
        fun show(
            fm: FragmentManager,
            callback: (storagePath: SdCardInfo) -> Unit
        ) {
            fm.beginTransaction().apply {
                fm.findFragmentByTag(TAG).also {
                    if(it != null && it is StoragePathDialog) {
                        remove(it)
                    }
                }
                StoragePathDialog().also { dialog ->
                    dialog.show(this, TAG)
                    dialog.setFragmentResultListener(KEY_REQUEST) { _, bundle ->
                        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            bundle.getSerializable(KEY_RESULT, SdCardInfo::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            bundle.getSerializable(KEY_RESULT) as? SdCardInfo
                        }
                        // A missing or wrong-type value returns from the lambda, so the callback
                        // never runs.
                        callback(result?:return@setFragmentResultListener)
                    }
                }
            }
        }

        private fun onStoragePathSelected(self: StoragePathDialog, v: View) {
            // A view whose tag is not an SdCardInfo is ignored, and the dialog stays open.
            val storagePath = v.tag as? SdCardInfo ?: return
            // bundleOf stores the value as a Serializable, which matches the getSerializable read
            // in show().
            self.setFragmentResult(KEY_REQUEST, bundleOf(KEY_RESULT to storagePath))
            self.dismiss()
        }

        /**
         * Posts no result, so the callback passed to show() is not called.
         */
        internal fun onCancelClick(self: StoragePathDialog, v: View) {
            self.dismiss()
        }
    }

    init {
        setLandscapeWidthRatio(0.35f)
        setPortraitWidthRatio(0.68f)
        setTransparentBackground(true)
    }

    private var binding: ConstraintTextBinding? = null

    private val requireBinding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ConstraintTextBinding.inflate(layoutInflater).also {
        binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Compared by path against each entry to choose the default-storage label.
        val defaultSdcard = SdCardInfo.getDefault()
        val sdCardList =  AndroidUtil.getStorageInfo(requireContext())
        // lastIndex > 1 means three or more entries. Only then do the SD labels carry a number.
        val lastIndex = sdCardList.lastIndex
        // Counts every row, including the default one, so an SD card's number is its list
        // position. For example, [default, sd, sd] labels the cards 1 and 2.
        var index = 0
        val onStoragePathClick = View.OnClickListener {
            onStoragePathSelected(self = this, v = it)
        }
        // Dimensions in pixels: pxInt is the vertical padding, pxInt2 the top margin and pxInt3
        // the text size.
        resources.getDimensionPixelSize(R.dimen.dp_16).let { pxInt ->
            resources.getDimensionPixelSize(R.dimen.dp_24).let { pxInt2 ->
                resources.getDimensionPixelSize(R.dimen.sp_16).let { pxInt3 ->
                    val params = LinearLayoutCompat.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    sdCardList.forEach { sdCardInfo ->
                        val that = AppCompatTextView(requireContext()).apply {
                            layoutParams = params
                            updatePadding(top = pxInt, bottom = pxInt)
                            // Only the top margin changes; the left, right and bottom margins keep
                            // their current values.
                            layoutParams.let {  vGroup ->
                                vGroup as LinearLayoutCompat.LayoutParams
                                vGroup.setMargins(
                                    vGroup.leftMargin,
                                    pxInt2,
                                    vGroup.rightMargin,
                                    vGroup.bottomMargin,
                                )
                                layoutParams = vGroup as ViewGroup.LayoutParams
                            }
                            gravity = Gravity.CENTER
                            // The size is given in pixels because pxInt3 is already resolved to
                            // pixels from the dimension resource.
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, pxInt3.toFloat())
                            setBackgroundResource(R.drawable.storage_path_background1)
                            setTextColor(ContextCompat.getColor(requireContext(), R.color.color_4F87FF))
                            // onStoragePathSelected reads this tag to learn which volume was
                            // tapped.
                            tag = sdCardInfo
                            // SD cards are numbered only when the list holds more than two entries
                            text =
                                if (sdCardInfo.path == defaultSdcard.path) {
                                    "车机内部存储（${
                                        FileUtils.formatFileSize(sdCardInfo.getTotalSpace())
                                    }）"
                                } else {
                                    "SD卡${if (lastIndex > 1) index else ""}存储（${
                                        FileUtils.formatFileSize(sdCardInfo.getTotalSpace())
                                    }）"
                                }
                            // All rows share one listener, and the tag tells them apart.
                            setOnClickListener(onStoragePathClick)
                        }
                        // Rows are added to layout1 in the order getStorageInfo returns them.
                        requireBinding.layout1.addView(that)
                        // Incremented for every entry, the default one included, which keeps the
                        // numbering aligned with list positions.
                        index += 1
                    }
                }
            }
        }
        // The close icon goes through onCancelClick, which only dismisses.
        requireBinding.icon.setOnClickListener {
            onCancelClick(self = this, v = it)
        }
    }
}
