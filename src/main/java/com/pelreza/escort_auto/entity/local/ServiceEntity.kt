package com.pelreza.escort_auto.entity.local

import com.pelreza.escort_auto.R
import app.core.AppWrapper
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
     * UpgradeVersion has no subtitle id, so its text comes from subtitleStr. For the others, a
     * null id gives an empty string.
     */
    val subTitleStr: String
        get() {
            return if (this is UpgradeVersion) {
                subtitleStr
            } else {
                if (subtitle == null) {
                    ""
                } else {
                    AppWrapper.getContext().getString(subtitle!!)
                }
            }
        }

    val titleStr: String
        get() = AppWrapper.getContext().getString(title)

    /**
     * Must agree with subTitleStr. UpgradeVersion shows a subtitle even though its id is null.
     */
    fun isSubtitleVisibility(): Boolean {
        return subtitle != null || this is UpgradeVersion
    }


    object Miniapp : ServiceEntity(
        R.drawable.icon_mine_service_item_miniapp,
        R.string.carbo_home_mine_service_miniapp,
        R.string.carbo_home_mine_service_miniapp_subtitle,
    )
    object SelfStartup : ServiceEntity(
        R.drawable.icon_mine_service_item_self_startup,
        R.string.carbo_home_mine_service_self_startup,
        R.string.carbo_home_mine_service_self_startup_subtitle,
    )

    object VoiceHelper : ServiceEntity(
        R.drawable.icon_mine_service_item_voice_help,
        R.string.carbo_home_mine_service_voice_help,
        R.string.carbo_home_mine_service_voice_help_subtitle,
    )
    object Laboratory : ServiceEntity(
        R.drawable.icon_mine_service_item_laboratory,
        R.string.carbo_home_mine_service_laboratory,
        R.string.carbo_home_mine_service_laboratory_subtitle,
    )
    object Manual : ServiceEntity(
        R.drawable.icon_mine_service_item_manual,
        R.string.carbo_home_mine_service_manual,
    )
    object Feedback : ServiceEntity(
        R.drawable.icon_mine_service_item_feedback,
        R.string.carbo_home_mine_service_feedback,
    )
    object UpgradeVersion : ServiceEntity(
        R.drawable.icon_mine_service_item_upgrade_version,
        R.string.carbo_home_mine_service_upgrade_version,
    ) {
        /**
         * The getter runs on every access, so the text is rebuilt from the current context and the
         * version name each time.
         */
        val subtitleStr: String
            get() {
                return AppWrapper.getContext().let {
                    it.getString(
                        R.string.carbo_home_mine_service_upgrade_version_subtitle,
                        AndroidUtil.getVersionName(it),
                    )
                }
            }
    }

    object ContactCustomerService : ServiceEntity(
        R.drawable.icon_mine_service_item_contact_customer,
        R.string.carbo_home_mine_service_contact_customer,
    )

    companion object {

        /**
         * The result follows the argument order. Miniapp appears only when
         * SafeFlagChecker.isReady(), and Laboratory only outside a system app. Both checks run on
         * every call, and listOfNotNull drops the skipped entries.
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
