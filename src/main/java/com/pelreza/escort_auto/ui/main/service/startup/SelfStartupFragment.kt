/*
 * Shows a guide screen for setting up self-start: two rows of step screenshots, plus text views
 * that open system settings pages. onViewCreated runs initViews, which fills firstRow and
 * secondRow with image views built from leftIconIds and rightIconIds. Tapping an image turns its
 * row's whole list into LocalMedia items and opens the preview at the tapped index. Title and
 * subtitle taps go through onClick, and the link in labelOne goes to toAccessibilityPage; each
 * launch is wrapped in a try/catch that logs the error and shows a toast.
 */
package com.pelreza.escort_auto.ui.main.service.startup

import android.content.ComponentName
import android.content.ContentResolver
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import app.analytics.Analytics
import app.binding.ToolbarPanelBinding
import app.toast.ToastManager
import byd.livedata.DeviceEnvironment
import spans.appendClickableSpan
import com.luck.picture.lib.entity.LocalMedia
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseFragment
import com.pelreza.escort_auto.ui.preview.PreviewArgs
import com.pelreza.escort_auto.ui.preview.PreviewLauncherFragment
import log.Logger2 as Logger
import app.image2.ImageLoader
import navigation.safeNavigate
import androidx.navigation.NavController

class SelfStartupFragment : BaseFragment(), View.OnClickListener {
    companion object {
        /**
         * 导航到开机自启动
         */
        fun navigateToSelfStartup(navController: NavController) {
            navController.safeNavigate(R.id.action_nav_main_to_selfStartupFragment)
        }
    }

    /**
     * Set only between onCreateView and onDestroyView; reading binding outside that window throws
     * through the !!, so handlers must run only while the view exists.
     */
    private var _binding: ToolbarPanelBinding? = null
    private val binding get() = _binding!!

    /**
     * List order is the on-screen order, and the index stored in each icon's tag points back into
     * these lists.
     */
    private val leftIconIds = listOf(R.drawable.img_boot_step_left_1, R.drawable.img_boot_step_left_2, R.drawable.img_boot_step_left_3)
    private val rightIconIds = listOf(R.drawable.img_boot_step_right_1, R.drawable.img_boot_step_right_2, R.drawable.img_boot_step_right_3)

    private fun getResourceUri(id: Int): String {
        val packageName = resources.getResourcePackageName(id)
        val typeName = resources.getResourceTypeName(id)
        val entryName = resources.getResourceEntryName(id)
        return "${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/$typeName/$entryName"
    }

    private fun onBackClick(view: View) {
        navController.popBackStack()
    }

    /**
     * The tag is the position set in initViews, and a view without an Int tag is ignored. All
     * three drawables are mapped on every tap so the preview can page through the whole row
     * starting at the tapped one, e.g. tapping the second icon passes index 1.
     */
    private fun onLeftIconClick(view: View) {
        (view.tag as? Int)?.let { index ->
            val list = leftIconIds.map {
                LocalMedia.generateLocalMedia(requireContext(), getResourceUri(it))
            }
            val args = PreviewArgs(0, list, index)
            PreviewLauncherFragment.navigateToPreview(navController, args)
        }
    }

    /**
     * Same flow as onLeftIconClick, using rightIconIds for the second row.
     */
    private fun onRightIconClick(view: View) {
        (view.tag as? Int)?.let { index ->
            val list = rightIconIds.map {
                LocalMedia.generateLocalMedia(requireContext(), getResourceUri(it))
            }
            val args = PreviewArgs(0, list, index)
            PreviewLauncherFragment.navigateToPreview(navController, args)
        }
    }

    private fun initViews() {
        binding.toolbar.setNavigationOnClickListener { onBackClick(it) }
        binding.titleText.setOnClickListener(this)
        binding.subtitleText.setOnClickListener(this)
        // One listener per row is shared by all its icons; the icon's tag says which one was
        // tapped.
        val onLeftIconClickListener = View.OnClickListener { onLeftIconClick(it) }
        val onRightIconClickListener = View.OnClickListener { onRightIconClick(it) }
        val margin = resources.getDimensionPixelSize(R.dimen.auto_launch_margin)
        leftIconIds.forEachIndexed { index, id ->
            val layoutParams = LinearLayoutCompat.LayoutParams(-2, -2, 1f)
            // Edge icons get the margin only on their inner side and middle icons on both sides,
            // so with three icons and margin m the gap between neighbours is 2m and the row's
            // outer edges get none.
            when (index) {
                0 -> {
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, margin, layoutParams.bottomMargin)
                }
                leftIconIds.lastIndex -> {
                    layoutParams.setMargins(margin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin)
                }
                else -> {
                    layoutParams.setMargins(margin, layoutParams.topMargin, margin, layoutParams.bottomMargin)
                }
            }
            val iconView = AppCompatImageView(requireContext())
            // Stored as an Int so the shared listener's "as? Int" cast recovers the position.
            iconView.tag = index
            iconView.adjustViewBounds = true
            iconView.scaleType = ImageView.ScaleType.FIT_XY
            iconView.setOnClickListener(onLeftIconClickListener)
            ImageLoader.loadImage(requireContext(), id, 0, iconView)
            binding.firstRow.addView(iconView, layoutParams)
        }
        rightIconIds.forEachIndexed { index, id ->
            val layoutParams = LinearLayoutCompat.LayoutParams(-2, -2, 1f)
            when (index) {
                0 -> {
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, margin, layoutParams.bottomMargin)
                }
                leftIconIds.lastIndex -> {
                    layoutParams.setMargins(margin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin)
                }
                else -> {
                    layoutParams.setMargins(margin, layoutParams.topMargin, margin, layoutParams.bottomMargin)
                }
            }
            val iconView = AppCompatImageView(requireContext())
            iconView.tag = index
            iconView.adjustViewBounds = true
            iconView.scaleType = ImageView.ScaleType.FIT_XY
            iconView.setOnClickListener(onRightIconClickListener)
            ImageLoader.loadImage(requireContext(), id, 0, iconView)
            binding.secondRow.addView(iconView, layoutParams)
        }
        // LinkMovementMethod is what lets the clickable span below receive taps; the highlight
        // colour shows while the link is pressed.
        binding.labelOne.movementMethod = LinkMovementMethod.getInstance()
        val clickableColor = ContextCompat.getColor(requireContext(), R.color.color_link)
        binding.labelOne.setHighlightColor(ContextCompat.getColor(requireContext(), R.color.light_blue))
        val builder = SpannableStringBuilder()
        builder.append("部分车机若出现开机自启动失败，需点击此处“")
        builder.appendClickableSpan("开启辅助功能", clickableColor) {
            toAccessibilityPage()
        }
        builder.append("”")
        binding.labelOne.text = SpannedString(builder)
    }

    /**
     * Opens an accessibility settings activity by explicit component name, with NEW_TASK so it
     * starts in its own task. If the activity is missing or the launch is refused, the error is
     * logged and a toast asks the user to open it by hand.
     */
    private fun toAccessibilityPage() {
        try {
            val intent = Intent()
            intent.component = ComponentName(
                "com.byd.systemsettings",
                "com.byd.systemsettings.accessibility.AccessibilityMainActivity"
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (throwable: Throwable) {
            Logger.error("SelfStartupFragment", "toAccessibilityPage fail", throwable)
            ToastManager.show("跳转无障碍服务失败，请手动打开")
        }
    }

    /**
     * Only titleText and subtitleText are registered with this listener; any other view falls
     * through the when with no action.
     */
    override fun onClick(view: View?) {
        when (view) {
            binding.titleText -> {
                try {
                    Analytics.track(Analytics.Event.AutoRunEvent(3))
                    // When DeviceEnvironment's check fails the intent is null, so intent!! throws
                    // and the catch logs it and shows the toast, the same path as a failed launch.
                    val intent = if(DeviceEnvironment.isBydDevice()) {
                            Intent().apply {
                                component = ComponentName(
                                    "com.byd.appstartmanagement",
                                    "com.byd.appstartmanagement.frame.AppStartManagement"
                                )
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                        } else null
                    startActivity(intent!!)
                } catch (throwable: Throwable) {
                    Logger.warn("SelfStartupFragment", "to self startup fail", throwable)
                    ToastManager.show("跳转自启动设置失败，请手动打开")
                }
            }
            binding.subtitleText -> {
                try {
                    // Tracked before launching, so the event is recorded even when the launch
                    // fails.
                    Analytics.track(Analytics.Event.AutoRunEvent(4))
                    val intent =
                        if (DeviceEnvironment.isBydDevice()) Intent().apply {
                            component = ComponentName(
                                "com.byd.rapidmode",
                                "com.byd.rapidmode.RapidModeActivity"
                            )
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        } else null
                    startActivity(intent!!)
                } catch (throwable: Throwable) {
                    Logger.warn("SelfStartupFragment", "to white manifest fail", throwable)
                    ToastManager.show("跳转失败，请手动打开系统加速或极速模式配置白名单")
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        popBackStackToCurrent()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ToolbarPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Dropping the reference lets the old view hierarchy be freed while the fragment itself can
     * stay on the back stack.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Each new view comes from a fresh binding, so the rows start empty and initViews does not
     * duplicate icons when the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }
}
