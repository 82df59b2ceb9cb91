/*
 * Shows a dialog where the user draws four detection areas over a live camera preview and saves
 * them. When the view is created, it starts the recording service unless a recording is active,
 * then waits for the controller's preview size. It resizes the card to that aspect ratio and
 * inserts a fresh SurfaceView. The surface callbacks open a preview session, size the four
 * DetectionAreaView overlays and load their saved shapes from resource files in the work
 * directory. Saving writes the "v2" files on the IO dispatcher and passes each area's boundary
 * extremes to ProcessConfig.
 */
package app.sentry2

import android.os.Bundle
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.binding.DetectionOverlayBinding
import app.dialog5.BaseDialogFragment
import app.solletec.ExportViewModel
import app.media.FileUtils
import app.toast.ToastManager
import camera.PanoramaRecordController
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.service.PanoCameraRecordService
import com.pelreza.escort_auto.widget.doodle.DetectionAreaView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger2
import vehicle.settings.ProcessConfig

class SentryDetectionAreaDialog : BaseDialogFragment(), SurfaceHolder.Callback {
    init {
        setLandscapeHeightRatio(0.76f)
        setPortraitWidthRatio(0.92f)
        setCancelable2(false)
        setTransparentBackground(true)
    }

    /**
     * Scoped to the activity; startExportTask is called on it every time a new preview surface is
     * created.
     */
    private val detectionViewModel: ExportViewModel by activityViewModels()
    /**
     * Scoped to this fragment; its mode value (1 or 2) drives the two mode labels and the mode of
     * every area view.
     */
    private val sentryViewModel: ModeViewModel by viewModels({ this })
    /**
     * Holds the id returned by startPreview; non-null means a session is open and must be stopped
     * before another is started.
     */
    private var previewSessionId: String? = null
    /**
     * Holds the areas in the order topRight, bottomRight, topLeft, bottomLeft. It is reset to
     * empty in onDestroyView, so later iterations over it do nothing.
     */
    private lateinit var mDetectionAreaViewList: List<DetectionAreaView>

    private var _binding: DetectionOverlayBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding: DetectionOverlayBinding get() = _binding!!
    /**
     * Last camera size applied to the card. It stays Size(0, 0) until a non-zero size arrives,
     * which keeps surfaceChanged from starting a preview.
     */
    private var previewSize: Size = Size(0, 0)

    companion object {
        private const val TAG = "SentryDetectionAreaDialog"

        // Removes any instance already registered under TAG in the same transaction, so at most
        // one copy of the dialog is added.
        fun show(fm: FragmentManager) {
            with(fm.beginTransaction()) {
                (fm.findFragmentByTag(TAG) as? SentryDetectionAreaDialog)
                    ?.let {
                        remove(it)
                    }
                SentryDetectionAreaDialog().show(this, TAG)
            }
        }
    }

    /**
     * Each file is created empty on first access if missing. The four plain files hold the legacy
     * point format, and the "v2" files hold the path-stack format.
     */
    private val lbFile by lazy {
        createResourceFile("lb")
    }

    private val rbFile by lazy {
        createResourceFile("rb")
    }

    private val ltFile by lazy {
        createResourceFile("lt")
    }

    private val rtFile by lazy {
        createResourceFile("rt")
    }

    private val lbFileV2 by lazy {
        createResourceFile("lb", "v2")
    }

    private val rbFileV2 by lazy {
        createResourceFile("rb", "v2")
    }

    private val ltFileV2 by lazy {
        createResourceFile("lt", "v2")
    }

    private val rtFileV2 by lazy {
        createResourceFile("rt", "v2")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DetectionOverlayBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Stops the service only when no recording is active, mirroring the conditional start in
     * onViewCreated; the list and binding are dropped after super.
     */
    override fun onDestroyView() {
        if (PanoramaRecordController.recordStatus.value?.isActive() != true) {
            context?.let { PanoCameraRecordService.stop(it) }
        }
        super.onDestroyView()
        mDetectionAreaViewList = emptyList()
        _binding = null
    }

    /**
     * The progress bar stays visible until surfaceChanged sees a known camera size and hides it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDetectionAreas()
        observeViewModels()
        binding.progressBar.visibility = View.VISIBLE
        if (PanoramaRecordController.recordStatus.value?.isActive() != true) {
            context?.let {
                PanoCameraRecordService.start(it)
            }
        }
    }


    private fun observeViewModels() {
        sentryViewModel.mode.observe(viewLifecycleOwner) {
            // Ignores null; 1 activates thirdLabel and 2 activates firstLabel, and the value is
            // forwarded unchanged to all four areas.
            it ?: return@observe
            binding.thirdLabel.isActivated = it == 1
            binding.firstLabel.isActivated = it == 2
            binding.topRightArea.setMode(it)
            binding.bottomRightArea.setMode(it)
            binding.topLeftArea.setMode(it)
            binding.bottomLeftArea.setMode(it)
        }
        PanoramaRecordController.previewSize.observe(viewLifecycleOwner) {
            it ?: return@observe
            val curCameraSize = PanoramaRecordController.previewSize.value ?: return@observe
            // A zero dimension would divide by zero in the scaling below, so such sizes are
            // skipped.
            if (curCameraSize.width == 0 || curCameraSize.height == 0) {
                Logger2.info(
                    tag = TAG,
                    message = "camera size is zero, return"
                )
                return@observe
            }
            val isAdded = binding.card.tag
            // The card tag marks that a SurfaceView was already added for this size, so repeated
            // emissions of the same size do not rebuild the surface.
            if (previewSize == curCameraSize && isAdded == true) {
                Logger2.info(
                    tag = TAG,
                    message = "camera size is same & tag is true, return"
                )
                return@observe
            }
            // Posted so the card's measured size is available. Landscape card with camera
            // 1920x1080: scaleY = 1.777…, so measuredHeight 540 gives width 960. Portrait card:
            // scaleY = 0.5625, so measuredWidth 800 gives height 450.
            binding.card.post {
                with(binding.card) {
                    if (width > height) {
                        val scaleY = curCameraSize.width / curCameraSize.height.toFloat()
                        updateLayoutParams<ViewGroup.LayoutParams> {
                            width = (measuredHeight * scaleY).toInt()
                            height = measuredHeight
                        }
                    } else {
                        val scaleY = curCameraSize.height / curCameraSize.width.toFloat()
                        updateLayoutParams<ViewGroup.LayoutParams> {
                            width = measuredWidth
                            height = (measuredWidth * scaleY).toInt()
                        }
                    }
                    // Copied with toList before removing, since children cannot be changed while
                    // iterated; the callback is removed so an old surface cannot stop or start
                    // sessions.
                    children.filterIsInstance<SurfaceView>().toList().forEach {
                        it.holder.removeCallback(this@SentryDetectionAreaDialog)
                        removeView(it)
                    }
                    // Inserted at index 0 so it sits beneath the area overlays in the card.
                    SurfaceView(this@SentryDetectionAreaDialog.context).apply {
                        holder.addCallback(this@SentryDetectionAreaDialog)
                        addView(
                            this,
                            0,
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            ).apply {
                                gravity = Gravity.CENTER
                            })
                    }
                    tag = true
                    // Set in the same posted block that adds the surface, so surfaceChanged for
                    // the new surface sees a non-zero camera size.
                    previewSize = curCameraSize
                }
            }
        }
    }

    private fun setupDetectionAreas() {
        // This order matches the area indices 0 to 3 set below and is what the upgrade listener
        // iterates.
        mDetectionAreaViewList = listOf(
            binding.topRightArea,
            binding.bottomRightArea,
            binding.topLeftArea,
            binding.bottomLeftArea
        )
        // fourthLabel stays activated and clears the shapes of all four areas when tapped.
        binding.fourthLabel.isActivated = true
        binding.thirdLabel.setOnClickListener {
            sentryViewModel.setMode(1)
        }
        binding.firstLabel.setOnClickListener {
            sentryViewModel.setMode(2)
        }
        binding.fourthLabel.setOnClickListener {
            mDetectionAreaViewList.forEach {
                it.clearAll()
            }
        }
        binding.fifthLabel.setOnClickListener {
            SentryCalibration3Dialog.show7(childFragmentManager)
        }
        binding.sixthLabel.setOnClickListener {
            exportDetectionAreaResource()
        }
        binding.secondLabel.setOnClickListener {
            dismiss()
        }

        binding.topRightArea.setArea(0)
        binding.bottomRightArea.setArea(1)
        binding.topLeftArea.setArea(2)
        binding.bottomLeftArea.setArea(3)
        Logger2.debug(
            TAG,
            "sentryDetectionAreaList: ${ProcessConfig.sentryDetectionAreas}"
        )
    }

    private fun isSupportVersion2(): Boolean {
        // True only when all four legacy files are empty. A fresh install therefore takes the v2
        // path, because createResourceFile leaves new files empty.
        return (ltFile.length() == 0L && rtFile.length() == 0L && lbFile.length() == 0L && rbFile.length() == 0L).also {
            Logger2.debug("TestActivity", "isSupportVersion2: $it")
        }
    }

    /**
     * Runs on every surfaceChanged that has a known camera size, so saved shapes are re-imported
     * and listeners re-set each time the surface changes size.
     */
    private fun bindDetectionAreaListeners() {
        // 加载数据需要等待他们都 Layout 之后再进行
        binding.topRightArea.post {
            // Each area decides its format separately inside its own post. The top-right area
            // reads the lt files, bottom-right the rt files, top-left the lb files and bottom-left
            // the rb files.
            if (isSupportVersion2()) {
                binding.topRightArea.importPathStack(ltFileV2)
            } else {
                binding.topRightArea.importPoints(ltFile)
            }
        }
        binding.bottomRightArea.post {
            if (isSupportVersion2()) {
                binding.bottomRightArea.importPathStack(rtFileV2)
            } else {
                binding.bottomRightArea.importPoints(rtFile)
            }
        }
        binding.topLeftArea.post {
            if (isSupportVersion2()) {
                binding.topLeftArea.importPathStack(lbFileV2)
            } else {
                binding.topLeftArea.importPoints(lbFile)
            }
        }
        binding.bottomLeftArea.post {
            if (isSupportVersion2()) {
                binding.bottomLeftArea.importPathStack(rbFileV2)
            } else {
                binding.bottomLeftArea.importPoints(rbFile)
            }
        }
        val upgradeVersionListener = object : DetectionAreaView.UpgradeVersionListener {
            // When any area reports an upgrade, the other three switch to version two, so all four
            // share one format; x and y are not used.
            override fun onUpgradeVersion(view: DetectionAreaView, x: Int, y: Int) {
                mDetectionAreaViewList
                    .filter { it != view }
                    .forEach {
                        it.enterVersionTwo()
                    }
            }
        }
        mDetectionAreaViewList.forEach {
            it.setOnUpgradeVersionListener(upgradeVersionListener)
        }
    }

    private fun updateDetectionAreaSize(realSize: Size, displaySize: Size) {
        Logger2.debug(
            TAG,
            "updateDetectionAreaSize: realSize[$realSize], displaySize[$displaySize]"
        )
        // Areas are only resized when both sizes are positive; otherwise they keep their previous
        // sizes.
        if (realSize.width > 0 && realSize.height > 0 && displaySize.width > 0 && displaySize.height > 0) {
            mDetectionAreaViewList.forEach {
                it.setSizes(realSize, displaySize)
            }
        }
    }

    private fun startPreviewSession(surface: Surface, width: Int, height: Int) {
        // Starting a new session always closes the previous one first, so at most one preview id
        // is held.
        if (previewSessionId != null) {
            stopPreviewSession()
        }
        previewSessionId = PanoramaRecordController.startPreview(surface, width, height)
    }

    private fun stopPreviewSession() {
        previewSessionId?.let {
            // The id is cleared before stopPreview, so a repeated call does nothing.
            previewSessionId = null
            PanoramaRecordController.stopPreview(it)
        }
    }

    private fun createResourceFile(position: String, version: String = ""): File {
        // For example, ("lt", "v2") gives sentry_detection_lt_v2.resource, and a blank version
        // gives sentry_detection_lt.resource; errors from createNewFile propagate.
        return File(
            FileUtils.getWorkDir(),
            "sentry_detection_${position}" + (if (version.isNotBlank()) "_$version" else "") + ".resource"
        ).apply {
            if (!exists()) {
                createNewFile()
            }
        }
    }

    private fun exportDetectionAreaResource() {
        // The views are read before launching so the coroutine does not touch binding, which
        // becomes null after onDestroyView.
        val topRightArea = binding.topRightArea
        val bottomRightArea = binding.bottomRightArea
        val topLeftArea = binding.topLeftArea
        val bottomLeftArea = binding.bottomLeftArea
        lifecycleScope.launch(Dispatchers.IO) {
            // Only the v2 files are written. The legacy files are just scanned, and failures there
            // are swallowed by runCatching.
            topRightArea.exportToFile(ltFileV2)
            bottomRightArea.exportToFile(rtFileV2)
            topLeftArea.exportToFile(lbFileV2)
            bottomLeftArea.exportToFile(rbFileV2)
            runCatching {
                FileUtils.scanFile(ltFile.absolutePath)
                FileUtils.scanFile(lbFile.absolutePath)
                FileUtils.scanFile(rtFile.absolutePath)
                FileUtils.scanFile(rbFile.absolutePath)
            }
            val lt = topRightArea.getBoundaryExtremes()
            val rt = bottomRightArea.getBoundaryExtremes()
            val lb = topLeftArea.getBoundaryExtremes()
            val rb = bottomLeftArea.getBoundaryExtremes()
            Logger2.debug(
                TAG,
                "points before: ${
                    ProcessConfig.sentryDetectionAreas.joinToString("\n")
                }")
            // The order passed is bottom-right, top-right, top-left, bottom-left extremes.
            ProcessConfig.setDetectionAreaPoints(
                listOf(rt, lt, lb, rb)
            )
            Logger2.debug(
                TAG,
                "points after: ${ProcessConfig.sentryDetectionAreas.joinToString("\n")}"
            )
            ToastManager.show(R.string.startup_dialog_set_ok)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Runs for each newly created surface, including those replaced after a preview size
        // change.
        detectionViewModel.startExportTask()
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {
        Logger2.debug(
            TAG,
            "surfaceChanged: $width x $height"
        )
        val curCameraSize = previewSize
        // Shadows the field: curCameraSize is the camera size, while this local is the surface's
        // display size handed to the area views.
        val previewSize = Size(width, height)
        // With no camera size known yet, nothing starts and the progress bar stays visible.
        if (curCameraSize.width > 0 && curCameraSize.height > 0) {
            startPreviewSession(holder.surface, width, height)
            // 隐藏加载 UI
            binding.progressBar.visibility = View.GONE
            updateDetectionAreaSize(curCameraSize, previewSize)
            bindDetectionAreaListeners()
        }
    }


    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Closes the session tied to this surface; a later surfaceChanged on a new surface opens a
        // new one.
        stopPreviewSession()
    }
}
