/*
 * Runs a one-shot video repair in the background as soon as the dialog's view exists, then closes
 * the dialog. The damaged media is read from the nav-graph-scoped RepairViewModel, and a reference
 * recording of the same type is looked up in the session DAO. Both paths go to FFmpegManager, and
 * the output path is written back to the view model before navigating to the preview screen. Any
 * thrown message is shown as a toast, and the dialog dismisses itself on success or failure. The
 * subscription lives in one disposable field that is replaced or cleared through setDisposable.
 */
package com.pelreza.escort_auto.ui.main.filemanager.repair

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.pelreza.escort_auto.R
import app.binding.SingleTextViewBinding
import app.dialog5.BaseDialogFragment
import app.filemanager.RepairViewModel
import app.media.FileUtils
import app.toast.ToastManager
import data.escort.AppDatabaseHolder
import ffmpeg.FFmpegManager
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class RepairingVideoDialog : BaseDialogFragment() {
    private lateinit var mBinding: SingleTextViewBinding
    private val viewModel: RepairViewModel by navGraphViewModels(R.id.nav_filemanager)
    private var disposable: Disposable? = null

    /**
     * With cancelable off, the dialog closes only by tapping its text or when the repair chain
     * finishes.
     */
    init {
        setLandscapeWidthRatio(0.35f)

        setPortraitWidthRatio(0.76f)

        setCancelable2(false)

        setTransparentBackground(true)
    }

    /**
     * Disposes any previous subscription before storing the new one, so at most one repair chain
     * per dialog delivers results; passing null just cancels.
     */
    private fun setDisposable(d: Disposable?) {
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        disposable = d
    }

    private fun startRepair() {
        val d = Completable.create {
            val repairInfo = viewModel.repairLiveData.value?.media ?: throw RuntimeException("文件不存在，请重试")
            val sessionDao = AppDatabaseHolder.sessionDao
            // Media where isTypeFour() is true is matched against type 1 recordings; every other
            // media uses its own type.
            val type = if (repairInfo.isTypeFour()) 1 else repairInfo.type
            // A healthy recording with the same configuration is used as the repair reference
            val goodFile = sessionDao.findClosestByType(repairInfo.startTime, type)
                ?: sessionDao.findNextByType(repairInfo.startTime, type)
                ?: throw RuntimeException("未发现可用的完整视频，请先录制一个同配置的正常视频再试")
            // This runs after the reference lookup, so a missing reference recording is reported
            // before a missing damaged file.
            if (!File(repairInfo.path).exists()) {
                throw RuntimeException("损坏文件不存在")
            }
            // orEmpty turns a null result into an empty path, which then goes through the same
            // writability check as a bad path.
            val outputPath = FFmpegManager.getInstance()
                .repairVideoFile(FileUtils.getMp4RepairDir(), goodFile.path, repairInfo.path)
                .orEmpty()
            if (!FileUtils.isWritable(outputPath)) {
                // Delete errors are swallowed so the failure exception below is still the one that
                // reaches doOnError.
                runCatching {
                    File(outputPath).let {
                        if (it.exists()) {
                            it.delete()
                        }
                    }
                }
                throw RuntimeException("修复失败")
            }
            // Stored before onComplete so the preview screen reached in doOnComplete reads the new
            // output path.
            viewModel.updateRepairInfo(outputPath)
            it.onComplete()
        }.subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                // Blank or null messages produce no toast; the dialog is still dismissed by
                // doFinally.
                if (!it.message.isNullOrBlank()) {
                    ToastManager.show(it.message!!)
                }
            }
            .doOnComplete {
                // Skips navigation when the fragment is no longer attached to an activity.
                if (activity != null) {
                    RepairResultPreviewFragment.navigate(findNavController())
                }
            }.doFinally { dismiss() }
            .subscribe()

        setDisposable(d)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = SingleTextViewBinding.inflate(inflater, container, false).also {
        mBinding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the subscription so results are not delivered to a destroyed view; tapping the
        // text dismisses the dialog and ends up here too.
        setDisposable(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.let {
            it.text.setOnClickListener {
                dismiss()
            }
            // Every view creation starts a fresh repair; setDisposable cancels the previous one
            // first.
            startRepair()
        }
    }

    companion object {
        /**
         * Removes any existing instance with the same tag in the same transaction that shows the
         * new one, so only one dialog with that tag is added.
         */
        fun show(fm: FragmentManager) {
            fm.beginTransaction().apply {
                val fragment = fm.findFragmentByTag("RepairingVideoDialog")
                if (fragment is RepairingVideoDialog) {
                    remove(fragment)
                }
            }.let {
                RepairingVideoDialog().apply {
                    show(it, "RepairingVideoDialog")
                }
            }
        }
    }
}
