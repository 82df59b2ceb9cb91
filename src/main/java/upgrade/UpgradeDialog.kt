/*
 * Shows a dialog that offers an app update described by a VersionResp passed in the arguments,
 * downloads the APK with progress, and hands it to the system installer. onCreateView inflates the
 * binding, and onViewCreated fills in the text and click handlers. An upgrade click starts the
 * download, and the progress row replaces the button row until it ends. On completion the
 * installer is launched. A forced version hides the ignore option. The subscription and the
 * downloaded file belong to the fragment and are disposed and deleted in onDestroy.
 */
package upgrade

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
import androidx.fragment.app.FragmentManager
import app.binding.ProgressItemBinding
import app.config.AppConfig
import app.core.GsonHelper
import app.dialog5.BaseDialogFragment
import app.media.FileUtils
import app.response.VersionResp
import app.rx.ToastSubscriber
import app.toast.ToastManager
import com.pelreza.escort_auto.R
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import network.AppRepository

/**
 * 升级弹窗
 *
 */
class UpgradeDialog : BaseDialogFragment() {

    /** 视图绑定 */
    private var binding: ProgressItemBinding? = null

    companion object {
        /** 显示升级弹窗，已存在的同标签弹窗先移除 */
        fun show(
            fm: FragmentManager,
            version: VersionResp
        ) {
            // Removing an earlier instance and showing the new one in the same transaction keeps
            // at most one dialog under this tag; show(t, tag) commits the transaction.
            val t = fm.beginTransaction()
            val prev = fm.findFragmentByTag("AppUpgradeDialog")
            if (prev is UpgradeDialog) {
                t.remove(prev)
            }
            val d = UpgradeDialog()
            // VersionResp is stored as a Serializable under KEY_VERSION_INFO, and versionInfo
            // reads it back under the same key.
            d.arguments = bundleOf(
                "KEY_VERSION_INFO" to version,
            )
            d.show(t, "AppUpgradeDialog")
        }
    }

    /** 升级信息 */
    private val versionInfo by lazy {
        // Read lazily, once. It is null when arguments are missing or hold no VersionResp, and
        // then bindVersionInfo dismisses the dialog.
        arguments?.let {
            // API 33 adds the typed getSerializable; older versions use the untyped call with a
            // safe cast.
            if (Build.VERSION.SDK_INT >= 33) {
                it.getSerializable("KEY_VERSION_INFO", VersionResp::class.java)
            } else it.getSerializable("KEY_VERSION_INFO") as? VersionResp
        } as? VersionResp
    }

    /** Apk路径 */
    private val apkPath = FileUtils.getWorkDir() + File.separator +
        "apk-latest.apk"

    /** 数据仓库 */
    private val repo = AppRepository()

    /** 下载订阅 */
    private var downloadDisposable: Disposable? = null

    /**
     * Set in the constructor so these options are in place before the dialog is shown, with
     * setCancelable2(false) as the last step.
     */
    init {
        this.setLandscapeWidthRatio(0.35f)
        this.setPortraitWidthRatio(0.65f)
        this.setTransparentBackground(true)
        this.setCancelable2(false)
    }

    /** 获取APK文件的Uri */
    private fun getAPKUri(activity: Activity, file: File): Uri {
        // The authority is the package name plus ".provider". FileProvider throws
        // IllegalArgumentException if no declared provider with that authority covers the file's
        // directory.
        return FileProvider.getUriForFile(
            activity, activity.packageName + ".provider", file
        )
    }

    /** 版本更新点击事件 */
    private fun onUpgradeClick(
        version: VersionResp, v: View?
    ) {
        this.startDownload(version.fileUrl)
    }

    /** 忽略更新点击事件 */
    private fun onIgnoreClick(
        version: VersionResp, v: View?
    ) {
        // The flag is set before serializing, so the JSON stored in AppConfig records this version
        // as ignored.
        version.isIgnored = true
        AppConfig.ignoreAppUpgradeInfo =
            GsonHelper.toJson(version)
        this.dismiss()
    }

    /** 绑定版本信息，无版本信息或无对话框时关闭 */
    private fun bindVersionInfo() {
        // dismiss() returns Unit, so this line both closes the dialog and leaves the method.
        val version = versionInfo ?: return this.dismiss()
        // binding is non-null here because this method runs from onViewCreated, after onCreateView
        // has set it.
        binding!!.statusText.text = getString(
            R.string.app_version_text, version.verName)
        binding!!.valueText.text = version.updateInfo
        binding!!.valueText.movementMethod =
            ScrollingMovementMethod.getInstance()
        binding!!.secondRow.visibility = View.VISIBLE

        // A forced update hides the ignore text and instead gives the upgrade text a bottom margin
        // of R.dimen.dp34.
        val enableCancel = !version.isForce
        binding!!.titleText.visibility =
            if (enableCancel) View.VISIBLE else View.GONE

        binding!!.subtitleText.setOnClickListener {
            this.onUpgradeClick(version, it)
        }

        if (enableCancel) {
            binding!!.titleText.setOnClickListener {
                this.onIgnoreClick(version, it)
            }
        } else {
            val lp = binding!!.subtitleText.layoutParams
                as LinearLayoutCompat.LayoutParams
            val resources = resources
            val bottomMargin = resources
                .getDimensionPixelSize(R.dimen.dp34)
            lp.setMargins(lp.leftMargin, lp.topMargin,
                lp.rightMargin, bottomMargin
            )
        }

        // Blocks back presses and outside taps on the underlying Dialog. If there is no Dialog,
        // the fragment is dismissed.
        this.dialog?.let {
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
        } ?: this.dismiss()
    }

    /** 开始文件下载 */
    private fun startDownload(usrl: String) {
        // downloadFile emits integer progress values that are used directly as the percent. For
        // example, 42 fills R.string.app_percent_text with 42 and sets the bar to 42.
        val last = repo.downloadFile(usrl, apkPath)
        // Moving to the main thread before the callbacks lets them update views.
        last.observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // The subscription is kept so onDestroy can cancel it.
                downloadDisposable = it
                binding!!.firstRow.visibility = View.VISIBLE
                binding!!.secondRow.visibility = View.GONE
                binding!!.percentText.text = ""
                binding!!.progressBar.progress = 0
            }.doOnNext {
                binding!!.percentText.text = getString(
                    R.string.app_percent_text, it)
                binding!!.progressBar.progress = it
            }.doOnComplete {
                this.onDownloadComplete()
            }.doOnError {
                ToastManager.show("下载失败，请稍后重试")
            }.doFinally {
                this.showUpgradePanel()
            }.subscribe(ToastSubscriber.create())
    }

    /** 显示升级面板 */
    private fun showUpgradePanel() {
        binding!!.secondRow.visibility = View.VISIBLE
        binding!!.firstRow.visibility = View.GONE
    }

    /** 下载完成后 */
    private fun onDownloadComplete() {
        this.installApk()
    }

    /** 安装APK */
    private fun installApk() {
        // Without an attached activity the install is skipped, and the file stays until onDestroy
        // deletes it.
        val activity = activity ?: return
        val file = File(apkPath)
        val last = Intent(Intent.ACTION_VIEW)
        // The read grant lets the installer open the content Uri, and NEW_TASK starts it in its
        // own task.
        last.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        last.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        last.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        last.setDataAndType(this.getAPKUri(activity, file),
            "application/vnd.android.package-archive")
        startActivity(last)
    }

    /**
     * Shows a fresh dialog for the new configuration. Because show removes the fragment with the
     * same tag, this instance is replaced rather than duplicated. Its onDestroy then disposes any
     * running download and deletes the file.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val fm = parentFragmentManager
        val version = versionInfo ?: return
        Companion.show(fm, version)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        saved: Bundle?
    ): View? {
        // 沉浸式状态栏
        ImmersionBar.with(this, false)
            .statusBarDarkFont(true)
            .transparentStatusBar()
            .navigationBarColor(R.color.colorBgWhite)
            .navigationBarDarkIcon(true)
            .init()
        // 初始化控件对象
        binding = ProgressItemBinding.inflate(
            inflater, container, false
        )
        // The root is returned so the fragment shows the inflated layout; onViewCreated then binds
        // it.
        return binding!!.root
    }

    override fun onDestroy() {
        // Disposing first stops the download before the file at apkPath is deleted.
        downloadDisposable?.dispose()
        downloadDisposable = null
        super.onDestroy()
        FileUtils.deleteRecursively(apkPath)
    }

    override fun onViewCreated(view: View, saved: Bundle?) {
        super.onViewCreated(view, saved)
        // Binding happens here because it needs the views inflated in onCreateView.
        this.bindVersionInfo()
    }

}
