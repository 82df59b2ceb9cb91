package app.sentry2

import androidx.fragment.app.FragmentManager
import app.dialog5.CommonAlertDialogFragment
import com.pelreza.escort_auto.R
import java.io.File

/**
 * The detection-area editor's model-version button (str_sentry_detection_model_version): shows the version of the
 * installed detection model, the last line of its VERSION file, as the sentry settings show it.
 */
object SentryCalibration3Dialog {

    fun show7(fm: FragmentManager) {
        val versionFile = File(app.storage.StoragePaths.versionFile)
        val version = if (versionFile.exists()) versionFile.readLines().lastOrNull()?.trim() ?: "未下载" else "未下载"
        CommonAlertDialogFragment.Builder(fm)
            .setTitle(null, R.string.str_sentry_detection_model_version)
            .setContent(version)
            .show("SentryCalibration3Dialog")
    }
}
