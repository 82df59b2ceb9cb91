/*
 * Shows a paged grid of media entries with pull-to-refresh, load-more, a date selector and two
 * load-type buttons, and runs selection-based actions (lock, share, delete) from a bottom control
 * fragment. User actions and list callbacks go to manageViewModel, and its LiveData streams update
 * the adapter, the refresh indicators, toasts and dialogs. Edit mode and repair results live in
 * repairViewModel, which is scoped to the navigation graph and so is shared beyond this fragment's
 * view. onViewCreated must run setupViews before observeData, because the observers use the
 * adapter and views wired there. The binding is valid only between onCreateView and onDestroyView.
 */
package com.pelreza.escort_auto.ui.main.filemanager.illegal

import app.analytics.Analytics
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.luck.picture.lib.entity.LocalMedia
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.entity.local.MediaManageData
import com.pelreza.escort_auto.ui.main.filemanager.BaseFileManageFragment
import com.pelreza.escort_auto.ui.main.filemanager.actionbar.MediaManageBottomControlFragment
import com.pelreza.escort_auto.ui.main.filemanager.repair.DamageVideoDialog
import com.pelreza.escort_auto.ui.main.voice.VoiceHomeFragment
import com.pelreza.escort_auto.ui.preview.PreviewArgs
import com.pelreza.escort_auto.ui.preview.PreviewLauncherFragment
import com.pelreza.escort_auto.widget.FileManagerDateSelectorView.OnDateSelectListener
import app.binding.FileManagerBinding
import app.backlight.GridSpacingItemDecoration
import app.dialog5.CommonAlertDialogFragment
import app.dialog5.DialogException
import app.dialog5.DialogState
import app.exportmode.ExportModeDialog
import app.exportmode.WriteFileOnDiskDialog
import app.filemanager.MediaManageAdapter
import app.filemanager.RepairViewModel
import app.permission.PermissionHelper
import policy.IllegalStatusPolicy
import app.media.MediaHelper
import app.toast.ToastManager
import filemanager.illegal.ManageIllegalViewModel

class ManageIllegalFragment : BaseFileManageFragment(), MediaManageBottomControlFragment.Listener, MediaManageAdapter.OnMediaManageListener {
    /**
     * Set in onCreateView and nulled in onDestroyView, so the binding getter throws if anything
     * reads it outside the view's lifetime.
     */
    private var _binding: FileManagerBinding? = null
    private val binding: FileManagerBinding
        get() = _binding!!

    /**
     * Scoped to the R.id.nav_filemanager graph, so edit mode and repair state outlive this
     * fragment's view and are shared with anything using the same scope.
     */
    private val repairViewModel by navGraphViewModels<RepairViewModel>(R.id.nav_filemanager)
    /**
     * Scoped to this fragment, unlike repairViewModel, so list, selection and date state are local
     * to this screen.
     */
    private val manageViewModel by viewModels<ManageIllegalViewModel>()

    /**
     * Created once per fragment instance, so it outlives individual views; onDestroyView detaches
     * it from the recycler and setupViews attaches it again.
     */
    private val adapter = MediaManageAdapter(this)

    /**
     * Read fresh on each access: landscape gives 6 columns and any other orientation gives 3. Both
     * setupViews and onConfigurationChanged use it.
     */
    private val spanCount: Int
        get() = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 6 else 3

    companion object {
        fun newInstance(): ManageIllegalFragment =
            ManageIllegalFragment()
    }

    /**
     * Like the other action handlers, it stops at the selection guard, so with nothing checked
     * only a toast appears and the view model is not called.
     */
    override fun onLockChanged(locked: Boolean) {
        if (isNothingSelected()) {
            return
        }
        manageViewModel.updateLockState(locked)
    }

    override fun onShare() {
        if (isNothingSelected()) {
            return
        }

        // Mode 1 hands off to requestFileAccess. Mode 2 builds a config with an empty path and
        // requests code 6. Any other mode does nothing.
        ExportModeDialog.show(childFragmentManager) { mode ->
            when (mode) {
                1 -> {
                    requestFileAccess()
                }

                2 -> {
                    val config = WriteFileOnDiskDialog.WriteConfig(
                        2,
                        "",
                        emptyList()
                    )
                    manageViewModel.writeMediaConfig(6, config)
                }
            }
        }
    }

    /**
     * Requests code 4 with the picked path. The view model's reply on writeResultLive then opens
     * WriteFileOnDiskDialog for that config.
     */
    override fun onFilePicked(path: String) {
        if (isNothingSelected()) {
            return
        }
        val config = WriteFileOnDiskDialog.WriteConfig(
            1,
            path,
            emptyList()
        )
        manageViewModel.writeMediaConfig(4, config)
    }

    /**
     * Requests code 5, which the writeResultLive observer turns into the delete confirmation
     * dialog.
     */
    override fun onCancel() {
        if (isNothingSelected()) {
            return
        }
        val config = WriteFileOnDiskDialog.WriteConfig(
            -1,
            "",
            emptyList()
        )
        manageViewModel.writeMediaConfig(5, config)
    }

    /**
     * A count of zero or below counts as empty. The toast is shown here, so callers only need to
     * return.
     */
    private fun isNothingSelected(): Boolean {
        if (manageViewModel.countCheckedMedia() <= 0) {
            ToastManager.show("未选择文件")
            return true
        }
        return false
    }

    /**
     * The view model is only called when the permission callback reports granted; a denial shows a
     * toast and nothing else.
     */
    override fun onDelete() {
        if (isNothingSelected()) {
            return
        }
        PermissionHelper.requestPermissions(this) { granted ->
            if (granted) {
                val config = WriteFileOnDiskDialog.WriteConfig(
                    1,
                    MediaHelper.cameraDir,
                    emptyList()
                )
                manageViewModel.writeMediaConfig(4, config)
            } else {
                ToastManager.show("请授予读写文件权限以保证正常导出")
            }
        }
    }

    private fun observeData() {
        with(manageViewModel) {
            // During Progress the keyboard is hidden only when no pull-refresh or load-more is
            // running. Every other state ends both indicators and calls prepareLayout.
            state.observe(viewLifecycleOwner) {
                if (it is DialogState.Progress) {
                    if (!binding.refreshLayout.isRefreshing && !binding.refreshLayout.isLoading) {
                        hideKeyboard()
                    }
                } else {
                    binding.refreshLayout.finishRefresh()
                    binding.refreshLayout.finishLoadMore()
                    prepareLayout()
                }
                // Each Done type picks a toast. Type 6 includes the label, and types other than 3,
                // 4, 5 or 6 show nothing.
                if (it is DialogState.Done) {
                    when (it.type) {
                        4 -> {
                            ToastManager.show("导出成功")
                        }
                        5 -> {
                            ToastManager.show("删除成功")
                        }
                        3 -> {
                            ToastManager.show("操作成功")
                        }
                        6 -> {
                            ToastManager.show("已保存至${label}")
                        }
                    }
                }
                // A DialogException shows its own detail text. Any other cause shows a generic
                // message.
                if (it is DialogState.Error) {
                    if (it.cause is DialogException) {
                        ToastManager.show((it.cause as DialogException).detail)
                    } else {
                        ToastManager.show("操作异常")
                    }
                }
            }

            // Only MediaManageEntity items reach the adapter, and a null list becomes empty.
            // Decorations are invalidated so spacing is recomputed for the new positions.
            mediaList.observe(viewLifecycleOwner) {
                adapter.submitList(it?.filterIsInstance<MediaManageData.MediaManageEntity>() ?: emptyList())
                updateEmptyState()
                binding.videoRecycler.invalidateItemDecorations()
            }

            // Null is ignored. The same flag controls both manual and automatic load-more.
            hasMore.observe(viewLifecycleOwner) {
                if (it == null) {
                    return@observe
                }
                binding.refreshLayout.setEnableLoadMore(it)
                binding.refreshLayout.setEnableAutoLoadMore(it)
            }

            // A value of 1 checks the rotate button. Any other value checks the emergency button.
            loadType.observe(viewLifecycleOwner) {
                if (it == 1) {
                    binding.fileManagerTypeRotate.isChecked = true
                } else {
                    binding.fileManagerTypeEmergency.isChecked = true
                }
            }
        }

        with(repairViewModel) {
            // Edit mode comes from the graph-scoped view model. It switches the adapter's
            // selection mode and the bottom control's visibility, and leaving edit mode unchecks
            // everything.
            editModeLiveData.observe(viewLifecycleOwner) {
                if (it == null) {
                    return@observe
                }
                adapter.selectionMode = it
                if (!it) {
                    // 退出编辑模式，重置事件选中状态
                    manageViewModel.setAllChecked(false, true)
                }
                binding.cleanProgress.visibility = if (it) View.VISIBLE else View.GONE
            }

            // Any non-null result code other than 103 clears all checks.
            resultCodeLiveData.observe(viewLifecycleOwner) {
                if (it == null) {
                    return@observe
                }
                if (it == 103) {
                    return@observe
                }
                manageViewModel.setAllChecked(false, true)
            }
        }

        // Events with no config or an empty media list are dropped. Codes 4 and 6 open the write
        // dialog on the activity's fragment manager, and its callback updates check states. Code 5
        // asks for confirmation showing the item count. Other codes do nothing.
        manageViewModel.writeResultLive.observe(viewLifecycleOwner) {
            val event = it ?: return@observe
            val config = event.second ?: return@observe
            val medias = config.medias
            if (medias.isNullOrEmpty()) {
                return@observe
            }

            when (event.first) {
                4, 6 -> {
                    val fm = requireActivity().supportFragmentManager
                    WriteFileOnDiskDialog.show(fm, config) {
                        manageViewModel.changeItemsCheckState(it)
                    }
                }
                5 -> {
                    CommonAlertDialogFragment.Builder(childFragmentManager)
                        .setCancelable(true)
                        .setContent(getString(R.string.delete_media_content, medias.size))
                        .setNegativeButton(res = R.string.cancel)
                        .setPositiveButton(res = R.string.delete) {
                            manageViewModel.deleteSelectedMedias(medias)
                        }
                        .show()
                }
            }
        }

        // The setting flag only affects the empty-state views, so a change just recomputes them.
        manageViewModel.settingEnabledLive.observe(viewLifecycleOwner) {
            if (it == null) {
                return@observe
            }
            updateEmptyState()
        }

        // Invalid media is stored in repairViewModel and the damage dialog opens. Valid media is
        // wrapped as a LocalMedia, with its title used as the thumbnail path, and previewed alone
        // at index 0. Both branches then call clearSelection.
        manageViewModel.mediaLiveData.observe(viewLifecycleOwner) {
            if (it == null) {
                return@observe
            }
            if (!it.isValid()) {
                repairViewModel.setRepairMedia(it)
                activity?.supportFragmentManager?.run {
                    DamageVideoDialog.show(this)
                }
            } else {
                val media = LocalMedia.generateHttpAsLocalMedia(it.path).apply {
                    this.videoThumbnailPath = it.title
                }
                PreviewLauncherFragment.navigateToPreview(
                    navController,
                    PreviewArgs(
                        1,
                        listOf(media),
                        0,
                        true,
                        true
                    )
                )
            }
            manageViewModel.clearSelection()
        }

        // Only results that have a target and whose media type is 4 are applied. The item is
        // updated first, then the repair state is cleared, then the target item is removed.
        repairViewModel.repairLiveData.observe(viewLifecycleOwner) {
            if (it == null) {
                return@observe
            }
            val target = it.target ?: return@observe
            if (it.media.type != 4) {
                return@observe
            }
            manageViewModel.updateMediaItem(it.media, target)
            repairViewModel.clearRepairMedia()
            manageViewModel.removeMediaItem(target)
        }

        // With no dates the selector is hidden, though setDates still receives the empty list.
        manageViewModel.dateList.observe(viewLifecycleOwner) {
            binding.dateSelector.isVisible = it.isNotEmpty()
            binding.dateSelector.setDates(it)
        }

        manageViewModel.selectedDate.observe(viewLifecycleOwner) {
            binding.dateSelector.select(it)
        }
    }

    /**
     * Only the span count of the existing layout manager changes. For example, rotating to
     * landscape moves from 3 to 6 columns without rebuilding the list.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        with(binding.videoRecycler) {
            (layoutManager as? GridLayoutManager)?.spanCount = spanCount
            invalidateItemDecorations()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FileManagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The adapter must be detached before _binding is nulled, because the binding getter throws
     * once it is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.videoRecycler.adapter = null
        _binding = null
    }

    /**
     * An automatic refresh runs only while the adapter is empty, so returning to a filled list
     * keeps its items. It goes through onRefresh and so loads the date list. The setting state is
     * re-queried on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (adapter.itemCount == 0) {
            binding.refreshLayout.autoRefresh()
        }
        manageViewModel.refreshSettingState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeData()
    }

    /**
     * In edit mode a tap toggles the item's check. Otherwise the item is removed only if its
     * status passes IllegalStatusPolicy and is not 3.
     */
    override fun onMediaClick(media: MediaManageData.MediaManageEntity) {
        if (repairViewModel.editModeLiveData.value == true) {
            manageViewModel.toggleChecked(media)
        } else {
            if (!IllegalStatusPolicy.check(media.illegalMediaEntity?.mediaStatus)) {
                return
            }
            if (media.illegalMediaEntity?.mediaStatus == 3) {
                return
            }
            manageViewModel.removeMediaItem(media.media)
        }
    }

    private fun setupViews() {
        // Clearing all decorations first stops repeated setup from stacking spacing on the
        // recycler.
        while (binding.videoRecycler.itemDecorationCount > 0) {
            binding.videoRecycler.removeItemDecorationAt(0)
        }
        val itemDecoration = GridSpacingItemDecoration()
        val spacing = resources.getDimensionPixelSize(R.dimen.global_margin)
        itemDecoration.setSpacing(spacing, spacing)
        binding.videoRecycler.addItemDecoration(itemDecoration)
        binding.videoRecycler.layoutManager = GridLayoutManager(requireContext(), spanCount)
        binding.videoRecycler.adapter = adapter
        // Pull-to-refresh reloads the date list rather than the media directly, and load-more asks
        // for the next page.
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                manageViewModel.loadDateList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                manageViewModel.loadMoreMedia()
            }
        })
        binding.fileManagerTypeEmergency.setOnClickListener {
            manageViewModel.setLoadType(0)
        }
        binding.fileManagerTypeRotate.setOnClickListener {
            manageViewModel.setLoadType(1)
        }
        binding.cleanHintText.setOnClickListener {
            Analytics.track(Analytics.Event.TtsEvent(3))
            VoiceHomeFragment.navigateToVoice(navController)
        }

        (binding.cleanProgress.getFragment() as MediaManageBottomControlFragment).setListener(
            this
        )
        binding.dateSelector.setOnDateSelectListener(object : OnDateSelectListener {
            override fun onDateSelect(date: String) {
                manageViewModel.onDateSelected(date)
            }
        })
    }

    /**
     * A long press only enters edit mode. If edit mode is already on, it does nothing and never
     * leaves it.
     */
    override fun onMediaLongClick(media: MediaManageData.MediaManageEntity) {
        if (repairViewModel.editModeLiveData.value != true) {
            repairViewModel.toggleEditMode()
        }
    }

    /**
     * A null setting counts as disabled. For example, disabled with an empty list shows both the
     * handler view and the empty view. Enabled with an empty list shows only the empty view. Any
     * entities shown hide both and show the recycler.
     */
    private fun updateEmptyState() {
        val enabled = manageViewModel.settingEnabledLive.value ?: false
        val empty = manageViewModel.mediaList.value?.filterIsInstance<MediaManageData.MediaManageEntity>().isNullOrEmpty()
        binding.handlerView.isVisible = !enabled && empty
        binding.fileManagerEmpty.root.isVisible = empty
        binding.videoRecycler.isVisible = !empty
    }

    /**
     * Items without an illegal entity are ignored.
     */
    override fun onIllegalMediaClick(media: MediaManageData.MediaManageEntity) {
        val illegalEntity = media.illegalMediaEntity ?: return
        manageViewModel.fetchIllegalInfo(illegalEntity)
    }

    /**
     * This is the single-argument call, unlike the two-argument reset used when edit mode ends or
     * a result code arrives.
     */
    override fun onSelectAll(checked: Boolean) {
        manageViewModel.setAllChecked(checked)
    }
}
