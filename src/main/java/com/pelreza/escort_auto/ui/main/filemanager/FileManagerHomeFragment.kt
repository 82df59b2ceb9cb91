/*
 * Hosts the file-manager home screen: a four-page ViewPager2 linked to a TabLayout, with swiping
 * turned off, so pages change only through tabs or code. Selecting a page sends a result code to a
 * RepairViewModel that every destination in the nav_filemanager graph shares. navigate packs a
 * server-entry flag, a tab code and a data type into the arguments. onViewCreated reads them: the
 * tab code and data type take effect only on this instance's first view. The server-entry flag is
 * cleared after it triggers bindDevice. Observers switch the title between edit and normal mode
 * and react to the dialog state.
 */
package com.pelreza.escort_auto.ui.main.filemanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.navigation.navOptions
import app.binding.TabPagerBinding
import app.carinfo2.SafeFlagChecker
import app.dialog5.DialogState
import app.dialog5.ImmersiveActivity
import app.filemanager.ManageFragmentAdapter
import app.filemanager.RepairViewModel
import app.filemanager.pano.SettingsViewModel
import navigation.safeNavigate
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseFragment
import miniapp.MiniAppHelper

class FileManagerHomeFragment : BaseFragment() {

    private var _binding: TabPagerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the nav_filemanager graph, so the instance is shared across that graph and lives
     * while the graph is on the back stack.
     */
    private val fileViewModel by navGraphViewModels<RepairViewModel>(R.id.nav_filemanager)
    private val dataViewModel by navGraphViewModels<SettingsViewModel>(R.id.nav_filemanager)

    /**
     * Kept on the fragment, not the view, so tab and mode arguments apply once per instance, even
     * if the view is recreated after returning from the back stack.
     */
    private var firstLaunch = true // 控制是否首次启动Fragment

    private val pageChangeCallback =
        object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Codes are not in page order: page 0 sends 101 and page 1 sends 100, while pages
                // 2 and 3 send 102 and 103. Any other position sends nothing.
                val resultCode = when (position) {
                    0 -> 101
                    1 -> 100
                    2 -> 102
                    3 -> 103
                    else -> null
                }
                resultCode?.let { fileViewModel.setResultCode(it) }
            }
        }

    companion object {
        /**
         * 跳转到文件管理首页。
         * @param act 提供 NavController 的页面
         * @param requireForManageServer 进入页面后是否立即执行服务管理入口的操作，默认 false
         * @param tabPosition 指定打开的 tab，为 102 时切换到第 3 个 tab，-1 表示不指定，默认 -1
         * @param autoTriggerType 数据类型，-1 表示不操作，默认 -1
         */
        fun navigate(
            act: ImmersiveActivity,
            requireForManageServer: Boolean = false,
            tabPosition: Int = -1,
            autoTriggerType: Int = -1
        ) {
            val navController = act.navController
            val bundle = Bundle().apply {
                // These three keys are read back in onViewCreated; navigating without this method
                // leaves them missing, which the reads there treat as false and -1.
                putBoolean("KEY_REQUIRE_FOR_MANAGE_SERVER", requireForManageServer)
                //页面跳转时，可根据不同情况调整跳转到指定页面
                putInt("KEY_TAB_POSITION", tabPosition)
                putInt("KEY_DATA_TYPE", autoTriggerType)
            }
            navController.safeNavigate(
                R.id.nav_filemanager,
                bundle,
                navOptions { // 跳转选项
                    anim { // 设置动画
                        enter = R.anim.nav_anim_enter
                        exit = R.anim.nav_anim_exit
                        popEnter = R.anim.nav_anim_pop_enter
                        popExit = R.anim.nav_anim_pop_exit
                    }
                    // Pops any existing nav_filemanager entry, including that entry itself, before
                    // adding the new one, so repeated calls keep a single copy of the graph on the
                    // stack.
                    popUpTo(R.id.nav_filemanager) { // 出栈至文件管理导航图
                        inclusive = true
                    }
                }
            )
        }
    }


    private fun observeViewModel() {
        fileViewModel.editModeLiveData.observe(viewLifecycleOwner) { isEditMode ->
            isEditMode?.let {
                binding.title.setText(
                    if (it) R.string.com_edit else R.string.file_manage_home_title
                )
            }
        }
        fileViewModel.state.observe(viewLifecycleOwner) {
            // A Progress state only hides the keyboard; every other state rebuilds the layout
            // through prepareLayout.
            when (it) {
                is DialogState.Progress -> {
                    hideKeyboard()
                }

                else -> {
                    prepareLayout()
                }
            }
        }
    }

    private fun setupViews() {
        // Checked once per view setup; the entry's visibility does not follow later changes to the
        // flag.
        if (SafeFlagChecker.isReady()){
            binding.layout2.setVisibility(View.VISIBLE)
            binding.layout2.setOnClickListener { onServerEntryClick(it) }
        } else {
            binding.layout2.setVisibility(View.GONE)
        }
        binding.icon.setOnClickListener { onFirstActionClick(it) }
        binding.layout1.setOnClickListener { onSecondActionClick(it) }
        binding.viewPager.adapter = ManageFragmentAdapter(this)
        binding.viewPager.offscreenPageLimit = 1
        // With swiping off, page changes come only from tab taps or setCurrentItem, and each one
        // reaches pageChangeCallback.
        binding.viewPager.isUserInputEnabled = false
        // autoRefresh true rebuilds the tabs when the adapter's data changes; smoothScroll false
        // makes tab taps jump to the page without animation.
        TabLayoutMediator(binding.tab, binding.viewPager, true, false) { tab, position ->
            setTabTitle(tab, position)
        }.attach()
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    private fun onFirstActionClick(view: View) = findNavController().navigateUp()

    private fun onSecondActionClick(view: View) = fileViewModel.toggleEditMode()

    private fun onServerEntryClick(view: View) {
        // If getInstance returns null, the click does nothing.
        MiniAppHelper.getInstance()?.bindDevice()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = TabPagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The callback is a fragment field that outlives the view. Unregistering it here, before
        // the binding is dropped, stops a recreated view from holding a second registration.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()

        val requireForManageServer = arguments?.getBoolean("KEY_REQUIRE_FOR_MANAGE_SERVER") ?: false
        if (requireForManageServer) {
            MiniAppHelper.getInstance()?.bindDevice()
            // Written back into arguments, which stay with the fragment, so a recreated view reads
            // false and does not bind again.
            arguments?.putBoolean("KEY_REQUIRE_FOR_MANAGE_SERVER", false)
        }
        // A missing key gives -1. Null arguments give null, which skips both branches below.
        val tabPosition = arguments?.getInt("KEY_TAB_POSITION", -1)
        val dataType = arguments?.getInt("KEY_DATA_TYPE", -1)
        // 检查是否为首次启动
        if (firstLaunch) {
            // 根据 tabPosition 切换到指定的 tab
            tabPosition?.let {
                // Only 102 is handled. For example, navigate(act, tabPosition = 102) selects page
                // 2 with no animation, and the page callback then sends 102. Other values leave
                // the first page shown.
                when (it) {
                    102 -> {
                        binding.viewPager.setCurrentItem(2, false)
                    }
                }
            }
            // 根据 dataType 设置模式
            dataType?.let {
                // -1, the default from navigate or from a missing key, leaves the mode unchanged.
                if (dataType != -1) {
                    dataViewModel.setMode(it)
                }
            }
            // 修改标志位
            firstLaunch = false
        }
    }

    private fun setTabTitle(tab: TabLayout.Tab, position: Int) {
        // Titles follow page index; positions outside 0..3 leave the tab without text.
        val titleId = when (position) {
            0 -> R.string.file_manage_header_fragment_tab_title
            1 -> R.string.file_manage_repair_tab_title
            2 -> R.string.file_manage_history_tab_title
            3 -> R.string.file_manage_engine_tab_title
            else -> return
        }
        tab.setText(titleId)
    }
}
