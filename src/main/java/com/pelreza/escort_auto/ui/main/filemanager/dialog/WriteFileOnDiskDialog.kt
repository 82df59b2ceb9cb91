/*
 * Shows a dialog that writes a list of media entries to disk through one of three
 * DiskWriteViewModel variants, then reports which entries were saved. Callers use show(), which
 * packs a WriteConfig into the arguments (medias as JSON) and registers a result listener. The
 * fragment reads those arguments lazily and validates them in onViewCreated. It then picks a view
 * model, observes its state and calls prepare. The start button calls startWrite, and state
 * updates switch between the connecting, progress and result groups. The Finished state posts the
 * saved entries back under "key_request" as JSON, and the listener decodes them and passes them to
 * the callback.
 */
package com.pelreza.escort_auto.ui.main.filemanager.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.google.gson.reflect.TypeToken
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import com.pelreza.escort_auto.util.disk.DiskWriteViewModel
import com.pelreza.escort_auto.util.disk.LocalWriteViewModel
import com.pelreza.escort_auto.util.disk.ModeTwoWriteViewModel
import com.pelreza.escort_auto.util.disk.RemoteWriteViewModel
import com.pelreza.lib_datastore.entity.MediaEntity
import databinding.DialogWriteFileOnDiskBinding
import span.appendForegroundColor
import log.Logger2 as Logger
import json.JsonUtils
import app.toast.ToastManager as ToastUtils
import java.io.Serializable
import java.util.concurrent.TimeUnit

class WriteFileOnDiskDialog : BaseDialogFragment() {

    data class WriteConfig(
        val exportMode: Int,
        val exportParentPath: String,
        val medias: List<MediaEntity>
    ) : Serializable

    /**
     * A missing arguments bundle or key yields -1, which onViewCreated rejects as an invalid mode.
     */
    private val exportModeLazy = lazy {
        arguments?.getInt("key.export.mode", -1) ?: -1
    }

    private val exportParentPathLazy = lazy {
        arguments?.getString("key.export.parent.path", "") ?: ""
    }

    /**
     * Decodes the JSON list that show() stored; a null decode result falls back to an empty list.
     */
    private val mediasLazy = lazy {
        val data = arguments?.getString("key.write.data", "") ?: ""
        val type = object : TypeToken<List<MediaEntity>>() {}.type
        JsonUtils.fromJson<List<MediaEntity>>(data, type) ?: emptyList()
    }

    /**
     * 导出模式
     */
    private val exportMode: Int
        get() = exportModeLazy.value
    private val exportParentPath: String
        get() = exportParentPathLazy.value
    private var binding: DialogWriteFileOnDiskBinding? = null
    private val bindingNonNull: DialogWriteFileOnDiskBinding
        get() = binding!!
    /**
     * The choice is made once, on first access, which first happens in onViewCreated after the
     * arguments are readable. Mode 2 always wins. Otherwise the local variant is used only when
     * every entry is local storage, which includes an empty list, because all() is true on empty.
     * Any remote entry selects RemoteWriteViewModel.
     */
    private val viewModelLazy = lazy {
        when {
            exportMode == 2 -> {
                viewModels<ModeTwoWriteViewModel>().value
            }

            medias.all {
                it.isLocalStorage
            } -> {
                viewModels<LocalWriteViewModel>().value
            }

            else -> {
                viewModels<RemoteWriteViewModel>().value
            }
        }
    }
    private val viewModel: DiskWriteViewModel by viewModelLazy
    private val medias: List<MediaEntity> by mediasLazy

    companion object {
        fun show(
            fm: FragmentManager,
            writeConfig: WriteConfig,
            callback: (List<MediaEntity>) -> Unit
        ) {
            // Any earlier instance with the same tag is removed in the same transaction that adds
            // the new one, so only one dialog stays attached.
            val transaction = fm.beginTransaction()
            (fm.findFragmentByTag("WriteFileOnDiskDialog") as? WriteFileOnDiskDialog)?.let {
                transaction.remove(it) //移除上个界面添加添加的
            }
            WriteFileOnDiskDialog().apply {
                show(
                    transaction,
                    "WriteFileOnDiskDialog"
                )
                arguments = bundleOf(
                    "key.write.data" to JsonUtils.toJson(writeConfig.medias),
                    "key.export.mode" to writeConfig.exportMode,
                    "key.export.parent.path" to writeConfig.exportParentPath
                )
                // The listener is keyed by "key_request", the same key the Finished state uses in
                // setFragmentResult. It decodes the JSON list, falling back to an empty list.
                setFragmentResultListener("key_request") { _, bundle ->
                    val result = bundle.getString("key_result", "")
                    val list = JsonUtils.fromJson<List<MediaEntity>>(
                        result,
                        object : TypeToken<List<MediaEntity>>() {}.type
                    ) ?: emptyList()
                    callback.invoke(list)
                }
            }
        }
    }

    /**
     * These settings are applied at construction, before any view exists, and keep the dialog open
     * on outside touches.
     */
    init {
        setWidthRatioLandscape(0.35f)
        setWidthRatioPortrait(0.68f)
        setCancelOnTouchOutside(false)
        setTransparentBackground(true)
    }

    private fun observeViewModel() {
        val errorColor = ContextCompat.getColor(requireContext(), R.color.error_red)
        // Null states are ignored, and the view only reacts to the Idle, Progress and Finished
        // states.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            if (state == null) return@observe
            when {
                state == DiskWriteViewModel.WriteState.Idle -> {
                    bindingNonNull.apply {
                        groupWrite.visibility = View.INVISIBLE
                        groupResult.visibility = View.INVISIBLE
                        groupConnecting.visibility = View.VISIBLE
                    }
                }

                state is DiskWriteViewModel.WriteState.Progress -> {
                    bindingNonNull.apply {
                        groupWrite.visibility = View.VISIBLE
                        groupResult.visibility = View.INVISIBLE
                        groupConnecting.visibility = View.INVISIBLE
                        // The written count is coloured with error_red and followed by "/total",
                        // e.g. "正在保存 3/10".
                        tvWriteProgress.text = buildSpannedString {
                            append("正在保存 ")
                            appendForegroundColor(state.written.toString(), errorColor, false)
                            append("/" + state.total)
                        }
                        // Remaining seconds are split into hours, minutes modulo 60 and seconds
                        // modulo 60, e.g. 3725 gives 1, 62 % 60 = 2 and 5, shown as "01:02:05".
                        tvRemainTime.text = "预计剩余时间：" + TimeUnit.SECONDS.toHours(state.remainingSeconds)
                            .let {
                                String.format(
                                    "%02d:%02d:%02d",
                                    it,
                                    TimeUnit.SECONDS.toMinutes(state.remainingSeconds) % 60,
                                    state.remainingSeconds % 60
                                )
                            }
                        progressBar.progress = state.percent
                    }
                }

                state is DiskWriteViewModel.WriteState.Finished -> {
                    bindingNonNull.apply {
                        groupWrite.visibility = View.INVISIBLE
                        groupConnecting.visibility = View.INVISIBLE
                        groupResult.visibility = View.VISIBLE
                        // A true value here means errorMessage is null or blank, and that case
                        // gets the success image and the "保存完成" prefix.
                        val hasError = state.errorMessage.isNullOrBlank()
                        ivResult.setImageResource(
                            if (hasError) R.drawable.logo_write_successful
                            else R.drawable.logo_write_failed
                        )
                        tvResultMessage.text = buildString {
                            // With zero total files, only the message is shown, without the count
                            // line.
                            if (state.total == 0) {
                                append(state.errorMessage)
                            } else {
                                if (hasError) append("保存完成，") else append("${state.errorMessage}，")
                                append("共${state.successCount}/${state.total}个文件")
                            }
                        }
                        // Returns the first successCount entries in their original order, e.g. 5
                        // medias with successCount 3 send back the first three.
                        setFragmentResult("key_request", bundleOf("key_result" to JsonUtils.toJson(
                            arrayListOf<MediaEntity>().also {
                                medias.forEachIndexed { index, mediaEntity ->
                                    if (index < state.successCount) {
                                        it.add(mediaEntity)
                                    }
                                }
                            }
                        )))
                    }
                }
            }
        }
    }

    private fun bindClickListeners() {
        bindingNonNull.apply {
            btnStart.setOnClickListener { viewModel.startWrite() }
            btnCancel.setOnClickListener { dismiss() }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Keeps the binding until onDestroyView, and bindingNonNull throws if it is used outside
        // that window.
        return DialogWriteFileOnDiskBinding.inflate(inflater).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rejects a missing mode, or mode 1 without a parent path. In that case it logs, shows a
        // toast and dismisses before any view model is created.
        if (exportMode == -1 || (exportMode == 1 && exportParentPath.isBlank())) {
            Logger.e("WriteFileOnDiskDialog", "invalid exportMode[$exportMode], exportParentPath[$exportParentPath]")
            ToastUtils.show("出现错误, 请稍后重试")
            dismiss()
            return
        }
        bindClickListeners()
        observeViewModel()
        // Listeners and the observer are attached before prepare, so the first state it emits is
        // rendered.
        viewModel.prepare(exportParentPath, medias)
    }
}
