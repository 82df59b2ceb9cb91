/*
 * Shows one category of media, chosen by an integer type argument, as a pull-to-refresh grid with
 * a date selector, and turns taps and bottom-bar actions into calls on ManagePanoViewModel. Edit
 * mode, repair results and the active source and mode come from RepairViewModel and
 * SettingsViewModel. Both are scoped to the nav_filemanager graph, so they are shared with sibling
 * fragments. User actions call view-model methods, and LiveData observers registered in
 * onViewCreated then update the adapter, refresh layout, visibility and dialogs. Bulk actions post
 * a WriteConfig first, and the writeConfigResultLiveData observer opens the matching dialog once a
 * non-empty media list comes back.
 */
package com.pelreza.escort_auto.ui.main.filemanager.pano

import app.analytics.Analytics
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.backlight.GridSpacingItemDecoration
import app.binding.FileManagerContentBinding
import com.luck.picture.lib.entity.LocalMedia
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.entity.local.MediaManageData
import com.pelreza.escort_auto.ui.main.filemanager.BaseFileManageFragment
import com.pelreza.escort_auto.ui.main.filemanager.actionbar.MediaManageBottomControlFragment
import com.pelreza.escort_auto.ui.main.filemanager.repair.DamageVideoDialog
import com.pelreza.escort_auto.ui.main.service.laboratory.LaboratoryHomeFragment
import com.pelreza.escort_auto.ui.preview.PreviewArgs
import com.pelreza.escort_auto.ui.preview.PreviewLauncherFragment
import com.pelreza.escort_auto.widget.FileManagerDateSelectorView
import app.dialog5.CommonAlertDialogFragment
import app.dialog5.DialogException
import app.dialog5.DialogState
import app.exportmode.ExportModeDialog
import app.exportmode.WriteFileOnDiskDialog
import app.filemanager.MediaManageAdapter
import app.filemanager.RepairViewModel
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.media.MediaHelper
import app.filemanager.pano.ManagePanoViewModel
import app.filemanager.pano.SettingsViewModel
import app.filemanager.pano.SettingsViewModelFactory
import app.permission.PermissionHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.toast.ToastManager

class ManagePanoFragment : BaseFileManageFragment(), MediaManageAdapter.OnMediaManageListener,
    MediaManageBottomControlFragment.Listener {
    /**
     * Stores the type under the "type" key that the lazy type property reads back; an instance
     * built without these arguments makes requireArguments throw when type is first read.
     */
    companion object Factory {
        fun newInstance(type: Int): ManagePanoFragment {
            return ManagePanoFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; mBinding dereferences it with !!, so
     * touching views outside that window crashes.
     */
    private var _binding: FileManagerContentBinding? = null
    /**
     * Created once per fragment instance and kept across view recreation, which is why
     * onDestroyView detaches it from the RecyclerView instead of dropping it.
     */
    private val adapter = MediaManageAdapter(this)
    private val type: Int by lazy {
        requireArguments().getInt("type")
    }

    private val panoViewModel: RepairViewModel by navGraphViewModels(R.id.nav_filemanager)
    /**
     * Fragment-scoped and built from type by SettingsViewModelFactory, so each instance keeps its
     * own list state; first access forces type, and thus the arguments, to be read.
     */
    private val controlViewModel: ManagePanoViewModel by viewModels {
        SettingsViewModelFactory(type)
    }

    val controlModel: ManagePanoViewModel get() = controlViewModel

    /**
     * Recomputed on every read from the current configuration: 6 columns in landscape, 3
     * otherwise, used both at setup and on rotation.
     */
    private val spanGrid: Int
        get() {
            val orientation = resources.configuration.orientation
            return if (orientation == Configuration.ORIENTATION_LANDSCAPE) 6 else 3
        }

    /**
     * Its sourceState drives re-sorting, and its modeState decides which sibling fragment applies
     * a repair result.
     */
    private val typeViewModel: SettingsViewModel by navGraphViewModels(R.id.nav_filemanager)

    val typeValue: Int get() = type

    private val mBinding get() = _binding!!

    /**
     * When the view survives a configuration change, only the span count changes in place;
     * invalidating decorations makes the spacing decoration recompute offsets for the new column
     * count.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val recyclerView = mBinding.videoRecycler
        (recyclerView.layoutManager as? GridLayoutManager)?.apply {
            spanCount = spanGrid
        }
        recyclerView.invalidateItemDecorations()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FileManagerContentBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached before the binding is cleared so the RecyclerView no longer
        // references the long-lived adapter.
        mBinding.videoRecycler.adapter = null
        _binding = null
    }

    /**
     * An empty adapter triggers autoRefresh, whose onRefresh callback calls loadDates; a populated
     * list keeps its items. updateActionsEnabled runs on every resume, which lets the
     * actionsEnabled observer re-run updateVisibility.
     */
    override fun onResume() {
        super.onResume()
        if (adapter.itemCount == 0) {
            mBinding.refreshLayout.autoRefresh()
        }
        controlViewModel.updateActionsEnabled()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        observeViewModels()
    }

    /**
     * A long press only enters edit mode; it never leaves it, and it does not check the pressed
     * item.
     */
    override fun onMediaLongClick(media: MediaManageData.MediaManageEntity) {
        if (panoViewModel.editModeLiveData.value != true) {
            panoViewModel.toggleEditMode()
        }
    }

    override fun onIllegalMediaClick(media: MediaManageData.MediaManageEntity) {
    }

    /**
     * In edit mode a tap toggles the item's check; otherwise the media goes to rewriteMedia, whose
     * result reaches the mediaLiveData observer for preview or repair.
     */
    override fun onMediaClick(media: MediaManageData.MediaManageEntity) {
        if (panoViewModel.editModeLiveData.value == true) {
            controlViewModel.toggleMediaChecked(media)
        } else {
            controlViewModel.rewriteMedia(media.media)
        }
    }

    /**
     * Each bulk action below except select-all starts with checkSelectionEmpty, which shows a
     * toast and aborts when nothing is checked.
     */
    override fun onLockChanged(locked: Boolean) {
        if (checkSelectionEmpty()) return
        controlViewModel.lockMedias(locked)
    }

    /**
     * Option 1 goes to requestFileAccess, and the chosen path comes back through onFilePicked;
     * option 2 posts a mode 2 config with no path under state 6. Any other option value does
     * nothing.
     */
    override fun onShare() {
        if (checkSelectionEmpty()) return
        ExportModeDialog.show(childFragmentManager) { modeOption ->
            when (modeOption) {
                1 -> {
                    requestFileAccess()
                }

                2 -> {
                    val config = WriteFileOnDiskDialog.WriteConfig(
                        2,
                        "",
                        emptyList()
                    )
                    controlViewModel.writeConfig(6, config)
                }
            }
        }
    }

    /**
     * Posts a mode 1 config carrying the picked path under state 4, the same state onDelete uses,
     * so both end in WriteFileOnDiskDialog.
     */
    override fun onFilePicked(path: String) {
        if (checkSelectionEmpty()) return
        val config = WriteFileOnDiskDialog.WriteConfig(
            1,
            path,
            emptyList()
        )
        controlViewModel.writeConfig(4, config)
    }

    override fun onSelectAll(selected: Boolean) {
        controlViewModel.applyCheckFilter(selected)
    }

    /**
     * Posts state 5, which the writeConfigResultLiveData observer turns into a confirmation dialog
     * over the returned medias instead of a write dialog.
     */
    override fun onCancel() {
        if (checkSelectionEmpty()) return
        val config = WriteFileOnDiskDialog.WriteConfig(
            -1,
            "",
            emptyList()
        )
        controlViewModel.writeConfig(5, config)
    }

    /**
     * A count of zero or less counts as empty.
     */
    fun checkSelectionEmpty(): Boolean {
        if (controlViewModel.countCheckedMedia() <= 0) {
            ToastManager.show("未选择文件")
            return true
        }
        return false
    }

    fun cancelEdit() {
        controlViewModel.clearLastClickItem()
    }

    /**
     * Only once permissions are granted does it post a mode 1 config targeting
     * MediaHelper.cameraDir under state 4; a denial shows a toast and posts nothing.
     */
    override fun onDelete() {
        if (checkSelectionEmpty()) return
        PermissionHelper.requestPermissions(this) { requestSuccess ->
            if (requestSuccess) {
                val config = WriteFileOnDiskDialog.WriteConfig(
                    1,
                    MediaHelper.cameraDir,
                    emptyList()
                )
                controlViewModel.writeConfig(4, config)
            } else {
                ToastManager.show("请授予读写文件权限以保证正常导出")
            }
        }
    }

    /**
     * Must run after setupRecycler, since the observers write into the adapter and views set up
     * there; viewLifecycleOwner stops them when the view is destroyed.
     */
    fun observeViewModels() {
        controlViewModel.state.observe(viewLifecycleOwner) {
            // A Progress state leaves the spinners running; any other state ends both refresh and
            // load-more before prepareLayout, so a finished request never leaves a spinner stuck.
            if (it is DialogState.Progress) {
                if (!mBinding.refreshLayout.isRefreshing && !mBinding.refreshLayout.isLoading) {
                    hideKeyboard()
                }
            } else {
                mBinding.refreshLayout.finishRefresh()
                mBinding.refreshLayout.finishLoadMore()
                prepareLayout()
            }
            // Done maps its type to a toast, and types other than 3 to 6 show nothing; type 6
            // reads currentDate at the moment it is shown.
            if (it is DialogState.Done) {
                when (it.type) {
                    3 -> ToastManager.show("操作成功")
                    4 -> ToastManager.show("导出成功")
                    6 -> ToastManager.show("已保存至${controlViewModel.currentDate}")
                    5 -> ToastManager.show("删除成功")
                }
            }
            // A DialogException supplies its own detail text; any other cause shows a generic
            // message.
            if (it is DialogState.Error) {
                val throwable = it.cause
                if (throwable is DialogException) {
                    ToastManager.show(throwable.detail)
                } else {
                    ToastManager.show("操作异常")
                }
            }
        }
        // A null list is submitted as empty so the empty view can appear, and decorations are
        // invalidated so spacing is recomputed for the new items.
        controlViewModel.mediaList.observe(viewLifecycleOwner) {
            adapter.submitList(it ?: emptyList())
            updateVisibility()
            mBinding.videoRecycler.invalidateItemDecorations()
        }
        // A null value keeps the previous load-more settings.
        controlViewModel.hasMore.observe(viewLifecycleOwner) {
            it?.let { loadMore ->
                mBinding.refreshLayout.setEnableLoadMore(loadMore)
                mBinding.refreshLayout.setEnableAutoLoadMore(loadMore)
            }
        }
        // Leaving edit mode calls applyCheckFilter(false, true) to clear checks; the bottom
        // control bar is visible only while editing.
        panoViewModel.editModeLiveData.observe(viewLifecycleOwner) editModeObserver@{ editMode ->
            if (editMode == null) return@editModeObserver
            adapter.selectionMode = editMode
            if (!editMode) {
                controlViewModel.applyCheckFilter(false, true)
            }
            mBinding.cleanProgress.visibility =
                if (editMode) View.VISIBLE else View.GONE
        }
        // Any non-null result code other than 102 clears the last clicked item; 102 keeps it.
        panoViewModel.resultCodeLiveData.observe(viewLifecycleOwner) { resultCode ->
            if (resultCode != null && resultCode != 102) {
                controlViewModel.clearLastClickItem()
            }
        }
        // Returns early unless a config with a non-empty medias list arrived. States 6 and 4 open
        // the same WriteFileOnDiskDialog on the activity's fragment manager and pass its result
        // list to changeItemsCheckState.
        controlViewModel.writeConfigResultLiveData.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            val (state, config) = it
            val medias = config?.medias
            if (medias.isNullOrEmpty()) return@observe
            when (state) {
                6 -> {
                    WriteFileOnDiskDialog.show(
                        requireActivity().supportFragmentManager,
                        config
                    ) { resultList ->
                        controlViewModel.changeItemsCheckState(resultList)
                    }
                }

                4 -> {
                    WriteFileOnDiskDialog.show(
                        requireActivity().supportFragmentManager,
                        config
                    ) { resultList ->
                        controlViewModel.changeItemsCheckState(resultList)
                    }
                }

                // The message counts medias.size, and only the positive button calls selectMedias
                // with that list.
                5 -> {
                    CommonAlertDialogFragment.Builder(childFragmentManager)
                        .setCancelable(true)
                        .setContent(getString(R.string.will_delete_files, medias.size))
                        .setNegativeButton(res = R.string.cancel)
                        .setPositiveButton(res = R.string.delete) {
                            controlViewModel.selectMedias(medias)
                        }.show()
                }
            }
        }
        controlViewModel.actionsEnabledLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                updateVisibility()
            }
        }
        // An invalid bean with fileSize above zero is handed to setRepairMedia and opens
        // DamageVideoDialog, while zero size only shows a toast. A valid bean opens a one-item
        // preview built from its path, with title as the thumbnail path. clearSelection runs for
        // every non-null bean.
        controlViewModel.mediaLiveData.observe(viewLifecycleOwner) { bean ->
            if (bean == null) return@observe
            if (!bean.isValid()) {
                if (bean.fileSize > 0) {
                    panoViewModel.setRepairMedia(bean)
                    DamageVideoDialog.show(childFragmentManager)
                } else {
                    ToastManager.show("视频无数据")
                }
            } else {
                val localMedia = LocalMedia.generateHttpAsLocalMedia(bean.path)
                localMedia.videoThumbnailPath = bean.title
                val args = PreviewArgs(
                    1,
                    listOf(localMedia),
                    0,
                    true,
                    true
                )
                PreviewLauncherFragment.navigateToPreview(navController, args)
            }
            controlViewModel.clearSelection()
        }
        // Acts only when a target exists, the original's type is 3, 5 or 6, and the shared
        // modeState equals this fragment's type. With modeState 3, for example, only the instance
        // created with type 3 swaps the item, clears the pending repair, then previews the fixed
        // media via rewriteMedia.
        panoViewModel.repairLiveData.observe(viewLifecycleOwner) {
            val pair = it ?: return@observe
            val fixedMedia = pair.target ?: return@observe
            val original = pair.media
            if (original.type != 5
                && original.type != 6
                && original.type != 3
            ) return@observe
            val targetModeValue = typeViewModel.modeState.value ?: return@observe
            if (targetModeValue == type) {
                controlViewModel.replaceMedia(original, fixedMedia)
                panoViewModel.clearRepairMedia()
                controlViewModel.rewriteMedia(fixedMedia)
            }
        }
        // An empty date list hides the selector.
        controlViewModel.dateList.observe(viewLifecycleOwner) { list ->
            mBinding.dateSelector.visibility =
                if (list.isEmpty()) View.GONE else View.VISIBLE
            mBinding.dateSelector.setDates(list)
        }
        controlViewModel.selectedDate.observe(viewLifecycleOwner) { value ->
            mBinding.dateSelector.select(value.orEmpty())
        }
        // Only a non-null sourceState that differs from sortMode is stored and triggers
        // autoRefresh, so re-emitting the same value does not reload.
        typeViewModel.sourceState.observe(viewLifecycleOwner) {
            if (controlViewModel.sortMode != it) {
                if (it != null) {
                    controlViewModel.sortMode = it
                    mBinding.refreshLayout.autoRefresh()
                }
            }
        }
    }

    fun setupRecycler() {
        // Existing decorations are removed first so calling this again on the same view does not
        // stack spacing.
        while (mBinding.videoRecycler.itemDecorationCount > 0) {
            mBinding.videoRecycler.removeItemDecorationAt(0)
        }
        mBinding.videoRecycler.addItemDecoration(GridSpacingItemDecoration().apply {
            val spacing = resources.getDimensionPixelSize(R.dimen.base_margin)
            setSpacing(spacing, spacing)
        })
        mBinding.videoRecycler.layoutManager = GridLayoutManager(requireContext(), spanGrid)
        mBinding.videoRecycler.adapter = adapter
        // Pull-to-refresh reloads dates via loadDates, while load-more calls reloadMediaList with
        // true.
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                controlViewModel.loadDates()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                controlViewModel.reloadMediaList(true)
            }
        })
        (mBinding.cleanProgress.getFragment() as MediaManageBottomControlFragment).setListener(
            this
        )
        // The cast above assumes cleanProgress hosts a MediaManageBottomControlFragment, which
        // then reports bulk actions here. Tapping the hint text logs a tap event and navigates to
        // the laboratory screen.
        mBinding.cleanHintText.setOnClickListener {
            Analytics.track(Analytics.Event.ButtonTapEvent(6))
            LaboratoryHomeFragment.navigateToLab(navController)
        }
        mBinding.dateSelector.setOnDateSelectListener(object :
            FileManagerDateSelectorView.OnDateSelectListener {
            // The chosen date goes to selectDate; the selectedDate observer then passes it back to
            // the selector's select.
            override fun onDateSelect(date: String) {
                controlViewModel.selectDate(date)
            }
        })
    }

    /**
     * Only MediaManageEntity items count, so a list holding other entries still counts as empty.
     * With type 3, no entities and actions not enabled, handlerView and the empty view show and
     * the recycler hides; any other type never shows handlerView.
     */
    private fun updateVisibility() {
        val mediasAll = controlViewModel.mediaList.value
            ?.filterIsInstance(MediaManageData.MediaManageEntity::class.java)
        val empty = mediasAll.isNullOrEmpty()
        mBinding.handlerView.visibility = if (type == 3
            && empty
            && controlViewModel.actionsEnabledLiveData.value != true
        ) View.VISIBLE else View.GONE
        mBinding.fileManagerEmpty.root.visibility = if (empty) View.VISIBLE else View.GONE
        mBinding.videoRecycler.visibility = if (!empty) View.VISIBLE else View.GONE
    }
}
