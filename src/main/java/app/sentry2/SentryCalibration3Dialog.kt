/*
 * Builds and shows an alert whose title is the model-version string and whose content is the
 * version from StoragePaths. The alert is tagged so the fragment manager can find it again.
 */
package app.sentry2

import androidx.fragment.app.FragmentManager
import app.dialog5.CommonAlertDialogFragment
import com.pelreza.escort_auto.R

/**
 * The detection-area editor's model-version button (str_sentry_detection_model_version): shows the version of the
 * installed detection model, as the sentry settings show it.
 */
object SentryCalibration3Dialog {

    fun show7(fm: FragmentManager) {
        CommonAlertDialogFragment.Builder(fm)
            .setTitle(null, R.string.str_sentry_detection_model_version)
            .setContent(app.storage.StoragePaths.modelVersion())
            .show("SentryCalibration3Dialog")
    }
}
