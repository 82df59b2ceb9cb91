/*
 * Defines a closed set of singleton service entries, each holding icon, title and optional
 * subtitle resource ids. The text getters resolve these ids through the shared application context
 * on every read, and UpgradeVersion builds its subtitle from the app version name. The companion
 * assembles the displayed list and filters some entries by runtime checks.
 */
package com.pelreza.escort_auto.entity.local

import com.pelreza.escort_auto.R
import app.core.AppContextHolder
import byd.livedata.DeviceEnvironment
import app.carinfo2.SafeFlagChecker
import device2.AndroidUtil
import com.google.gson.annotations.SerializedName as JsonKey

sealed class ServiceEntity(
    @JsonKey("iconRes")
    val iconRes: Int,
    @JsonKey("titleRes")
    val title: Int,
    @JsonKey("subtitleRes")
    val subtitle: Int? = null
) {

    /**
     * UpgradeVersion passes no subtitle id, so its text comes from subtitleStr; other entries with
     * a null id give an empty string.
     */
    val subTitleStr: String
        get() {
            return if (this is UpgradeVersion) {
                subtitleStr
            } else {
                if (subtitle == null) {
                    ""
                } else {
                    AppContextHolder.getContext().getString(subtitle!!)
                }
            }
        }

    val titleStr: String
        get() = AppContextHolder.getContext().getString(title)

    /**
     * True for any entry with a subtitle id and for UpgradeVersion, whose subtitle is generated;
     * Manual, Feedback and ContactCustomerService return false.
     */
    fun isSubtitleVisibility(): Boolean {
        return subtitle != null || this is UpgradeVersion
    }


    object Miniapp : ServiceEntity(
        R.drawable.ic_mine_service_miniapp,
        R.string.str_home_service_miniapp,
        R.string.str_home_service_miniapp_desc,
    )
    object SelfStartup : ServiceEntity(
        R.drawable.ic_mine_service_self_startup,
        R.string.str_home_service_self_startup,
        R.string.str_home_service_self_startup_desc,
    )

    object VoiceHelper : ServiceEntity(
        R.drawable.ic_mine_service_voice,
        R.string.str_home_service_voice_helper,
        R.string.str_home_service_voice_helper_desc,
    )
    object Laboratory : ServiceEntity(
        R.drawable.ic_mine_service_laboratory,
        R.string.str_home_service_lab,
        R.string.str_home_service_lab_desc,
    )
    object Manual : ServiceEntity(
        R.drawable.ic_mine_service_manual,
        R.string.str_home_service_manual,
    )
    object Feedback : ServiceEntity(
        R.drawable.ic_mine_service_feedback,
        R.string.str_home_service_feedback,
    )
    object UpgradeVersion : ServiceEntity(
        R.drawable.ic_mine_service_upgrade,
        R.string.str_home_service_upgrade,
    ) {
        val subtitleStr: String
            get() {
                // Formats the version string resource with AndroidUtil.getVersionName, read again
                // on each access.
                return AppContextHolder.getContext().let {
                    it.getString(
                        R.string.str_home_service_upgrade_version,
                        AndroidUtil.getVersionName(it),
                    )
                }
            }
    }

    object ContactCustomerService : ServiceEntity(
        R.drawable.ic_mine_service_kf,
        R.string.str_home_service_kf,
    )

    companion object {

        /**
         * Miniapp appears only when SafeFlagChecker.isReady() is true, and Laboratory only when
         * the app is not a system app. listOfNotNull drops the nulls, so a system app with the
         * flag ready gets seven of the eight entries, and the rest keep their listed order.
         */
        fun getMineHomeServices(): List<ServiceEntity> {
            return listOfNotNull(
                if (SafeFlagChecker.isReady()) {
                    Miniapp
                } else {
                    null
                },
                SelfStartup,
                if (!DeviceEnvironment.isSystemApp()) {
                    Laboratory
                } else null,
                VoiceHelper,
                Manual,
                Feedback,
                ContactCustomerService,
                UpgradeVersion,
            )
        }

    }
}
