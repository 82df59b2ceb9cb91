/*
 * Lists the device's storage locations as tappable rows and hands the chosen StoragePath back to
 * the caller. onViewCreated builds one styled text view per entry returned by StorageManager,
 * keeps the entry in the view's tag, and adds the view to the container. A tap posts that object
 * as a Serializable fragment result and dismisses the dialog. The companion show registers a
 * listener that reads the object back and invokes the callback.
 */
package com.pelreza.escort_auto.ui.main.service.laboratory

import databinding.DialogLaboratorySelectStoragePathBinding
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
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMargins
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import storage.StorageManager
import storage.StoragePath
import util.FileUtils
import ext.setViewPadding

/**
 * Dialog，实验室，选择存储路径
 */
class LaboratorySelectStoragePathDialog : BaseDialogFragment() {
    init {
        setWidthRatioLandscape(0.35f)
        setWidthRatioPortrait(0.68f)
        setTransparentBackground(true)
    }

    private var binding: DialogLaboratorySelectStoragePathBinding? = null
    fun getBinding(): DialogLaboratorySelectStoragePathBinding = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        DialogLaboratorySelectStoragePathBinding.inflate(layoutInflater)
            .also { binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This path is the reference that separates built-in storage from the other entries when
        // the labels are built below.
        val storageModel = StoragePath.internalStorage()
        val storagePathList = StorageManager.getStoragePaths(requireContext())
        // lastIndex is size minus one, so it exceeds 1 only when there are at least three entries.
        val lastIndex = storagePathList.lastIndex

        storagePathList.forEachIndexed { index, storagePathModel ->
            val textView = AppCompatTextView(requireContext())
            textView.layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
            // Dimensions are read in pixels, and the text size is applied with COMPLEX_UNIT_PX so
            // it is not scaled a second time.
            val paddingVertical = resources.getDimensionPixelSize(R.dimen.dp_14)
            textView.setViewPadding(top = paddingVertical, bottom = paddingVertical)
            // This modifies the LayoutParams assigned just above, because updateLayoutParams needs
            // existing params of this type.
            textView.updateLayoutParams<LinearLayoutCompat.LayoutParams> {
                updateMargins(top = resources.getDimensionPixelSize(R.dimen.dp_20))
            }
            textView.gravity = Gravity.CENTER
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_14).toFloat())
            textView.setBackgroundResource(R.drawable.selector_bg_color_ffffffff_fffafafa_ffcccccc_ffefefef)
            textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.selector_text_color_666666_ffffff))
            // The tag carries the entry to onItemClick, which receives only the clicked view.
            textView.tag = storagePathModel
            // An entry whose path equals the internal path gets the in-car label. Every other
            // entry gets an SD card label that is numbered by list index only when lastIndex > 1.
            // For example, three entries with internal storage first give "SD卡1" and "SD卡2", while
            // two entries give an unnumbered "SD卡".
            textView.text = when {
                storagePathModel.path == storageModel.path -> {
                    "车机内部存储（${FileUtils.formatSize(storagePathModel.totalSize)}）"
                }
                else -> {
                    "SD卡${if (lastIndex > 1) index else ""}存储（${FileUtils.formatSize(storagePathModel.totalSize)}）"
                }
            }
            textView.setOnClickListener(::onItemClick)
            getBinding().llContainer.addView(textView)
        }

        getBinding().btnCancel.setOnClickListener(::onCancelClick)
    }

    @Suppress("unused_parameter")
    private fun onItemClick(view: View) {
        // A view without a StoragePath tag is ignored, and the dialog stays open.
        val result = view.tag as? StoragePath ?: return
        // StoragePath is Serializable, so bundleOf stores it with putSerializable.
        setFragmentResult(FRAGMENT_REQUEST_KEY, bundleOf(FRAGMENT_RESULT_KEY to result))
        dismiss()
    }

    @Suppress("unused_parameter")
    private fun onCancelClick(view: View) {
        // No result is posted here, so the caller's callback does not run on cancel.
        dismiss()
    }

    companion object {
        private const val FRAGMENT_TAG = "LaboratorySelectStoragePathDialog"
        private const val FRAGMENT_REQUEST_KEY = "key_request"
        private const val FRAGMENT_RESULT_KEY = "key_result"

        /**
         * 显示Dialog
         * @param fm FragmentManager
         * @param callback 回调，参数为选中的存储路径
         */
        fun show(fm: FragmentManager, callback: (storagePath: StoragePath) -> Unit) {
            val ft = fm.beginTransaction()
            val prevFragment = fm.findFragmentByTag(FRAGMENT_TAG)
            if (prevFragment is LaboratorySelectStoragePathDialog) {
                ft.remove(prevFragment)
            }
            val newFragment = LaboratorySelectStoragePathDialog()
            // show adds the new instance and commits it in the same transaction that removes any
            // earlier instance with this tag.
            newFragment.show(ft, FRAGMENT_TAG)
            // The result is read back according to API level. From Android 13 (TIRAMISU) the typed
            // getSerializable overload is used, and older versions use the deprecated untyped call
            // with a safe cast.
            newFragment.setFragmentResultListener(FRAGMENT_REQUEST_KEY) { _, arguments ->
                val storagePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arguments.getSerializable(FRAGMENT_RESULT_KEY, StoragePath::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    arguments.getSerializable(FRAGMENT_RESULT_KEY) as? StoragePath
                }
                // A missing or wrongly typed value yields null, and in that case the callback is
                // skipped.
                if (storagePath != null) {
                    callback(storagePath)
                }
            }
        }
    }
}
