/*
 * A progress dialog that cannot be cancelled by the user. It writes a list of media entities to a
 * disk target and returns the entities it saved. show() passes the config to the dialog as
 * fragment arguments and registers a result listener. onViewCreated checks the mode and path,
 * wires the clicks, starts observing the view model's progress and then calls writeFiles. Each
 * progress state shows one of three view groups: idle, in progress, or finished. On Finished, the
 * leading successCount medias go back as JSON under "key_request", and the listener decodes them
 * for the callback.
 */
package app.exportmode

import app.binding.ProgressPanelBinding
import app.core.GsonHelper
import app.dialog5.BaseDialogFragment
import app.disk.LocalDiskViewModel
import app.disk.ProgressViewModel
import app.disk.SdDiskViewModel
import app.disk.UsbDiskDeviceViewModel
import app.media.model.MediaEntity
import app.toast.ToastManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import java.io.Serializable
import java.util.concurrent.TimeUnit
import log.Logger2
import spans.appendColorSpan
import com.google.gson.reflect.TypeToken
import com.pelreza.escort_auto.R

class WriteFileOnDiskDialog : BaseDialogFragment() {

    /**
     * Holds the values that show() copies into the arguments; medias are sent there as a JSON
     * string, one field per key.
     */
    data class WriteConfig(
        val exportMode: Int,
        val exportParentPath: String,
        val medias: List<MediaEntity>
    ) : Serializable

    private var _binding: ProgressPanelBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView, because it throws NullPointerException
     * while _binding is null.
     */
    private val binding get() = _binding!!

    private val exportMode: Int by lazy {
        // -1 marks a missing mode, which onViewCreated rejects before any writing starts.
        arguments?.getInt("key.export.mode", -1) ?: -1
    }

    private val exportParentPath: String by lazy {
        arguments?.getString("key.export.parent.path", "") ?: ""
    }

    private val medias: List<MediaEntity> by lazy {
        val typeToken = object : TypeToken<List<MediaEntity>>() {}
        val data = arguments?.getString("key.write.data", "") ?: ""
        // A null result from GsonHelper falls back to an empty list, so writing proceeds with no
        // medias instead of failing.
        GsonHelper.fromJsonType(data, typeToken.type) ?: emptyList()
    }

    // Export mode 2 writes to a USB device; otherwise the target depends on where the media live
    private val viewModel: ProgressViewModel by lazy {
        // The view model is chosen on first access, in observeState, and by then the arguments
        // that decide the choice are already in place.
        if (exportMode == 2) {
            viewModels<UsbDiskDeviceViewModel>().value
        } else {
            // all() returns true on an empty list, so an export with no medias picks
            // LocalDiskViewModel.
            if (medias.all { it.isInAppDirectory() }) {
                viewModels<LocalDiskViewModel>().value
            } else {
                viewModels<SdDiskViewModel>().value
            }
        }
    }

    init {
        setLandscapeWidthRatio(0.35f)
        setPortraitWidthRatio(0.68f)
        // Back presses and outside taps do nothing, so the dialog closes only through the
        // dismiss() calls in this class.
        isCancelable = false
        setTransparentBackground(true)
    }

    private fun onConfirmClick(view: View) {
        // The textOne click only asks the view model to cancel; the dialog stays open and the
        // observed state shows the outcome.
        viewModel.cancel()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun observeState() {
        val highlightColor = ContextCompat.getColor(requireContext(), R.color.blue_00BAFF)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so binding
        // is non-null inside this block.
        viewModel.progress.observe(viewLifecycleOwner) { progressState ->
            if (progressState == null) return@observe
            when (progressState) {
                ProgressViewModel.ProgressState.Idle -> {
                    binding.groupThree.isInvisible = true
                    binding.groupTwo.isInvisible = true
                    binding.groupOne.isVisible = true
                }
                is ProgressViewModel.ProgressState.Progressing -> {
                    binding.groupThree.isVisible = true
                    binding.groupTwo.isInvisible = true
                    binding.groupOne.isInvisible = true
                    binding.textFive.text = buildSpannedString {
                        append("正在保存 ")
                        appendColorSpan(
                            text = progressState.current.toString(),
                            color = highlightColor,
                            bold = false
                        )
                        append("/" + progressState.count)
                    }
                    // With remainTime 3725 s: hours 1, minutes 62 % 60 = 2, seconds 3725 % 60 = 5,
                    // shown as 01:02:05.
                    val unit = TimeUnit.SECONDS
                    val hours = unit.toHours(progressState.remainTime)
                    val minutes = unit.toMinutes(progressState.remainTime) % 60
                    val seconds = progressState.remainTime % 60
                    binding.textThree.text = "预计剩余时间：" +
                        String.format("%02d:%02d:%02d", hours, minutes, seconds)
                    binding.progressBar.progress = progressState.currentProgress
                }
                is ProgressViewModel.ProgressState.Finished -> {
                    binding.groupThree.isInvisible = true
                    binding.groupOne.isInvisible = true
                    binding.groupTwo.isVisible = true
                    // A null or blank failMessage counts as success and selects the ok icon.
                    val isSuccess = progressState.failMessage.isNullOrBlank()
                    binding.imageView.setImageResource(
                        if (isSuccess) R.drawable.ic_save_ok
                        else R.drawable.ic_save_fail
                    )
                    binding.textFour.text = buildString {
                        // When no file was saved, only the failure message is shown, without
                        // counts.
                        if (progressState.successCount == 0) {
                            append(progressState.failMessage)
                        } else {
                            if (isSuccess) {
                                append("保存完成，")
                            } else {
                                append(progressState.failMessage + "，")
                            }
                            append("共${progressState.count}/${progressState.successCount}个文件")
                        }
                    }
                    // Keeps the medias whose index is below progressState.successCount; with
                    // successCount 3 and five medias, the first three are returned.
                    val savedMedias = mutableListOf<MediaEntity>().apply{
                        medias.forEachIndexed { index, media ->
                            if (index < progressState.successCount) {
                                add(media)
                            }
                        }
                    }
                    // The result is sent each time a Finished state is observed, and the listener
                    // in show() receives it.
                    setFragmentResult("key_request", bundleOf("key_result" to GsonHelper.toJson(savedMedias)))
                }
            }
        }
    }

    private fun bindListeners() {
        binding.textOne.setOnClickListener(::onConfirmClick)
        binding.textTwo.setOnClickListener(::onCancelClick)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ProgressPanelBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mode 1 also needs a non-blank parent path; mode -1 means the argument was never set.
        if (exportMode == -1 || (exportMode == 1 && exportParentPath.isBlank())) {
            Logger2.error("WriteFileOnDiskDialog", "invalid exportMode[$exportMode], exportParentPath[$exportParentPath]", null)
            ToastManager.show("出现错误, 请稍后重试")
            dismiss()
            return
        }
        bindListeners()
        observeState()
        // Writing starts only after the click listeners and the progress observer are attached.
        viewModel.writeFiles(exportParentPath, medias)
    }

    companion object {
        fun show(
            fm: FragmentManager,
            writeConfig: WriteConfig,
            callback: (List<MediaEntity>) -> Unit,
        ) {
            fm.beginTransaction().also { ft ->
                val tag = "WriteFileOnDiskDialog"
                (fm.findFragmentByTag(tag) as? WriteFileOnDiskDialog)?.let { ft.remove(it) }
                val exportDialog = WriteFileOnDiskDialog()
                exportDialog.show(ft, tag)
                // Mode and path are stored as plain values and medias as JSON, under the exact
                // keys the lazy properties read back.
                exportDialog.arguments = bundleOf(
                    "key.write.data" to GsonHelper.toJson(writeConfig.medias),
                    "key.export.mode" to writeConfig.exportMode,
                    "key.export.parent.path" to writeConfig.exportParentPath
                )
                // The listener decodes the JSON list from "key_result" and passes it to callback,
                // or an empty list if decoding gives null.
                exportDialog.setFragmentResultListener("key_request") { _, bundle ->
                    val typeToken = object : TypeToken<List<MediaEntity>>() {}
                    val jsonResult = bundle.getString("key_result", "")
                    callback(GsonHelper.fromJsonType(jsonResult, typeToken.type) ?: emptyList())
                }
            }
        }
    }
}
