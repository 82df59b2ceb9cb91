/*
 * Shows release details for a VersionInfo passed in the arguments and lets the user either ignore
 * it (only when it is not a forced update) or download and install an APK. The arguments feed the
 * lazy `versionInfo`, which `bindViews` uses to fill the views; if it is missing, the dialog
 * dismisses itself at once. Pressing upgrade starts an Rx download into one fixed cache path,
 * posts progress to the views and, on completion, launches the system installer.
 * `downloadDisposable` and `apkPath` are shared with `onDestroy`, which cancels the download and
 * deletes the file. A configuration change replaces the dialog with a new instance.
 */
package com.pelreza.escort_auto.ui.main.service.upgrade

import databinding.AppUpgradeBinding
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.disposables.Disposable
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import entity.VersionInfo
import schedulers.ThreadSchedulers
import java.io.File
import files.FileUtils
import keys.VersionKeyBuilder
import download.AppDownloader
import prefs.IgnoredVersionStore
import observers.ObserverFactory

class AppUpgradeDialog : BaseDialogFragment() {

    init {
        setWidthRatioLandscape(0.35f)
        setWidthRatioPortrait(0.65f)
        setTransparentBackground(true)
        setCancelOnTouchOutside(false)
    }

    /**
     * The binding is set in `onCreateView`, and `binding` throws if it is read before then.
     */
    private var _binding: AppUpgradeBinding? = null
    private val binding get() = _binding!!

    /**
     * This reads the arguments once. API 33 and later use the typed `getSerializable`, and older
     * versions use the untyped call with a cast. The result is null if there are no arguments or
     * the value has another type.
     */
    private val versionInfo: VersionInfo? by lazy {
        arguments?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializable(KEY_VERSION_INFO, VersionInfo::class.java) as? VersionInfo
            } else {
                getSerializable(KEY_VERSION_INFO) as? VersionInfo
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val immersionBar = ImmersionBar.with(this, false)
        with(immersionBar) {
            statusBarDarkFont(true)
            transparentStatusBar()
            navigationBarColor(R.color.windowBackground)
            navigationBarDarkIcon(true)
            init()
        }
        _binding = AppUpgradeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The download is disposed first. After that, the file at `apkPath` is deleted, whether it is
     * complete or partial.
     */
    override fun onDestroy() {
        downloadDisposable?.dispose()
        super.onDestroy()
        FileUtils.deleteFile(apkPath)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    /**
     * The file name is fixed, so every instance reads and writes the same cache file.
     */
    private val apkPath = FileUtils.cacheDirPath() + File.separator + APK_FILE_NAME

    private val downloader = AppDownloader()

    private var downloadDisposable: Disposable? = null

    private fun bindViews() {
        // This stays true when `versionInfo` is null or no dialog exists. In either case the
        // dialog dismisses itself right after binding.
        var shouldDismiss = true
        versionInfo?.apply {
            binding.tvVersion.text = getString(R.string.format_version_to_upgrade, versionName())
            binding.tvContent.text = releaseNotes()
            binding.tvContent.movementMethod = ScrollingMovementMethod.getInstance()
            binding.llUpgrade.isVisible = true

            // A forced update hides Ignore. The Upgrade button then takes a 22dp bottom margin,
            // because Upgrade becomes the last button shown.
            val showIgnoreButton = isForceUpdate().not()
            binding.btnIgnore.isVisible = showIgnoreButton
            binding.btnUpgrade.setOnClickListener {
                onDownloadClicked(it)
            }
            if (showIgnoreButton) {
                binding.btnIgnore.setOnClickListener { onIgnoreClicked(it) }
            } else {
                (binding.btnUpgrade.layoutParams as LinearLayoutCompat.LayoutParams).let {
                    it.setMargins(it.leftMargin, it.topMargin, it.rightMargin, resources.getDimensionPixelSize(R.dimen.dp_22))
                }
            }
            // dialog can't touch outside and can't be dismissed by KEYCODE_BACK
            dialog?.let {
                it.setCancelable(false)
                it.setCanceledOnTouchOutside(false)
                // This is the only place that clears `shouldDismiss`. The views can therefore be
                // filled in and the dialog still be dismissed when `dialog` is null.
                shouldDismiss = false
            }
        }
        if (shouldDismiss) dismiss()
    }

    private fun onDownloadClicked(view: View) {
        versionInfo?.let {
            startDownload(it.downloadUrl())
        }
    }

    private fun startDownload(url: String) {
        val observable =
            downloader.download(url, apkPath).subscribeOn(ThreadSchedulers.io())
                .doOnSubscribe {
                    // `subscribeOn` sends `onSubscribe` on the subscribing thread before it
                    // switches schedulers, so these view updates run on the thread that called
                    // `startDownload`. The later callbacks arrive on the `subscribeOn` scheduler,
                    // which is why they post to the root view. The upgrade panel is hidden here,
                    // which stops a second tap while a download is running.
                    downloadDisposable = it
                    binding.llProgress.isVisible = true
                    binding.llUpgrade.isVisible = false
                    binding.tvProgress.text = ""
                    binding.progressBar.progress = 0
                }
                .doOnNext { progress ->
                    binding.root.post {
                        // A progress value of 42 sets the bar to 42 and formats the same number
                        // into the label.
                        binding.tvProgress.text = getString(R.string.format_version_download_progress, progress)
                        binding.progressBar.progress = progress
                    }
                }
                .doOnComplete {
                    binding.root.post { installApk() }
                }
                .doOnError(DownloadErrorHandler)
                .doFinally {
                    // This runs after both success and error. It brings the upgrade panel back so
                    // the user can try again.
                    binding.root.post {
                        binding.llUpgrade.isVisible = true
                        binding.llProgress.isVisible = false
                    }
                }
        observable.subscribe(ObserverFactory.create())
    }

    private fun installApk() {
        // This returns without doing anything if the fragment is no longer attached to an
        // activity.
        val context = activity ?: return
        val file = File(apkPath)
        val intent = Intent(Intent.ACTION_VIEW)
        // This condition matches `getApkUri`'s `> M` check, since M is 23 and N is 24. The content
        // URI and the grant flags therefore always go together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        // The installer is started as a new task so it runs apart from this dialog.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setDataAndType(getApkUri(context, file), "application/vnd.android.package-archive")
        startActivity(intent)
    }

    private fun onIgnoreClicked(view: View) {
        versionInfo?.let {
            it.setIgnored(true)
            // The version is marked ignored on the object, and the key built from it is persisted.
            IgnoredVersionStore.save(VersionKeyBuilder.keyOf(it))
        }
        dismiss()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // `show` removes this instance by tag and adds a new one with the same VersionInfo. The
        // removal destroys this fragment, so its `onDestroy` cancels any running download and
        // deletes the APK.
        versionInfo?.let { AppUpgradeDialog.show(parentFragmentManager, it) }
    }

    companion object {

        private const val KEY_VERSION_INFO = "KEY_VERSION_INFO"

        private const val APK_FILE_NAME = "apk-latest.apk"

        private fun getApkUri(activity: Activity, file: File): Uri {
            // `FileProvider.getUriForFile` throws unless a provider is declared under the
            // authority `packageName + ".provider"`.
            return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                FileProvider.getUriForFile(
                    activity,
                    activity.packageName + ".provider", file
                )
            } else {
                Uri.fromFile(file)
            }
        }

        fun show(fm: FragmentManager, version: VersionInfo) {
            val ft = fm.beginTransaction()
            val prev = fm.findFragmentByTag("AppUpgradeDialog")
            if (prev is AppUpgradeDialog) ft.remove(prev)
            val fragment = AppUpgradeDialog()
            // The VersionInfo goes through the arguments, so the lazy `versionInfo` can read it
            // back after the fragment is recreated.
            fragment.arguments = bundleOf(KEY_VERSION_INFO to version)
            fragment.show(ft, "AppUpgradeDialog")
        }
    }
}
