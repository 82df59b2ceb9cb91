/*
 * Shows a grid of image entries from ManageImageViewModel, with pull-to-refresh, paged load-more
 * and a date selector, and sends each click either to a preview or to item checking when edit mode
 * is on. Edit mode and a result code live in RepairViewModel, which is scoped to the
 * nav_filemanager graph, so other destinations of that graph share them. Delete, share and cancel
 * from the bottom control fragment first require at least one checked item, then pass a type and a
 * WriteConfig to the view model. The view model answers on pageLive, which this fragment turns
 * into a write dialog or a delete confirmation, while the state LiveData ends the spinners and
 * shows toasts.
 */
package com.pelreza.escort_auto.ui.main.filemanager.image

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.FileManagerListBinding
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.luck.picture.lib.entity.LocalMedia
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.entity.local.MediaManageData
import com.pelreza.escort_auto.ui.main.filemanager.BaseFileManageFragment
import com.pelreza.escort_auto.ui.main.filemanager.actionbar.MediaManageBottomControlFragment
import com.pelreza.escort_auto.ui.preview.PreviewArgs
import com.pelreza.escort_auto.ui.preview.PreviewLauncherFragment
import com.pelreza.escort_auto.widget.FileManagerDateSelectorView
import app.backlight.GridSpacingItemDecoration
import app.dialog5.CommonAlertDialogFragment
import app.dialog5.DialogException
import app.dialog5.DialogState
import app.exportmode.ExportModeDialog
import app.exportmode.WriteFileOnDiskDialog
import app.filemanager.MediaManageAdapter
import app.filemanager.RepairViewModel
import app.media.MediaHelper
import app.permission.PermissionHelper
import app.toast.ToastManager
import filemanager.image.ManageImageViewModel

class ManageImageFragment : BaseFileManageFragment(), MediaManageBottomControlFragment.Listener, MediaManageAdapter.OnMediaManageListener {
    companion object {
        fun newInstance(): ManageImageFragment {
            return ManageImageFragment()
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var _binding: FileManagerListBinding? = null

    /**
     * Graph-scoped, so the edit mode flag and result code observed here are the same instances
     * other destinations in nav_filemanager use.
     */
    private val selectionViewModel: RepairViewModel by navGraphViewModels(R.id.nav_filemanager)
    private val manageViewModel: ManageImageViewModel by viewModels()
    /**
     * Created with the fragment rather than the view, so it outlives view recreation and keeps its
     * list across it.
     */
    private val adapter = MediaManageAdapter(this)

    /**
     * Read fresh from the current configuration each time: 6 columns in landscape, 3 otherwise,
     * used at setup and after rotation.
     */
    private val spanCount: Int
        get() = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            6
        } else {
            3
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FileManagerListBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view, so it is detached before the binding reference is
        // dropped.
        requireBinding().videoRecycler.adapter = null
        _binding = null
    }

    private fun requireBinding() = _binding!!

    override fun onResume() {
        super.onResume()
        // Refreshes only when the adapter is empty, so returning to an already filled grid keeps
        // its content; autoRefresh leads to onRefresh, which calls loadDates.
        if (adapter.itemCount == 0) {
            requireBinding().refreshLayout.autoRefresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModels()
    }

    private fun setupRecyclerView() {
        // Clears earlier decorations so a repeated setup does not stack spacing on top of spacing.
        while (requireBinding().videoRecycler.itemDecorationCount > 0) {
            requireBinding().videoRecycler.removeItemDecorationAt(0)
        }
        requireBinding().videoRecycler.addItemDecoration(GridSpacingItemDecoration().apply {
            val p = resources.getDimensionPixelSize(R.dimen.bl_info_size_normal)
            setSpacing(p, p)
        })
        requireBinding().videoRecycler.layoutManager = GridLayoutManager(requireContext(), spanCount)
        requireBinding().videoRecycler.adapter = adapter
        // Pull-down reloads the date list; pull-up asks for more via loadPage(true).
        requireBinding().refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                manageViewModel.loadDates()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                manageViewModel.loadPage(true)
            }
        })
        // The chosen date goes straight to the view model; the selection then returns through
        // getSelectedDate and is applied to the selector.
        requireBinding().dateSelector.setOnDateSelectListener(object :
            FileManagerDateSelectorView.OnDateSelectListener {
            override fun onDateSelect(date: String) {
                manageViewModel.selectDate(date)
            }

        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Updates the grid in place instead of re-inflating; rotating to landscape changes 3
        // columns to 6 and redraws the spacing.
        requireBinding().videoRecycler.apply {
            (layoutManager as? GridLayoutManager)?.spanCount = spanCount
            invalidateItemDecorations()
        }
    }

    /*******************************界面交互  */
    override fun onMediaClick(media: MediaManageData.MediaManageEntity) {
        // A null edit mode value counts as not editing.
        if (selectionViewModel.editModeLiveData.value == true) {
            manageViewModel.toggleItemChecked(media)
        } else {
            // Outside edit mode it records the clicked item, then opens a preview holding only
            // this one media, built from its path.
            manageViewModel.selectLastClicked(media)
            PreviewLauncherFragment.navigateToPreview(
                navController,
                PreviewArgs(
                    0, listOf(LocalMedia.generateHttpAsLocalMedia(media.media.path)), 0, false, true
                )
            )
        }
    }

    override fun onMediaLongClick(media: MediaManageData.MediaManageEntity) {
        // A long click only switches edit mode on; it never turns it off and does not check the
        // pressed item.
        if (selectionViewModel.editModeLiveData.value != true) {
            selectionViewModel.toggleEditMode()
        }
    }

    override fun onIllegalMediaClick(media: MediaManageData.MediaManageEntity) {}
    override fun onSelectAll(allSelected: Boolean) {
        manageViewModel.updateAllChecked(allSelected)
    }

    override fun onLockChanged(locked: Boolean) {

    }

    override fun onDelete() {
        // checkSelectionNotEmpty returns true when nothing is checked, so the action stops after
        // its toast.
        if (checkSelectionNotEmpty()) return

        // Only a granted permission sends type 3 with mode 1 and the camera directory; a denial
        // shows a toast and sends nothing.
        PermissionHelper.requestPermissions(this) { granted ->
            if (granted) {
                manageViewModel.writeConfig(
                    3, writeConfig = WriteFileOnDiskDialog.WriteConfig(
                        1, MediaHelper.cameraDir, emptyList()
                    )
                )
            } else {
                ToastManager.show("\u8bf7\u6388\u4e88\u8bfb\u5199\u6587\u4ef6\u6743\u9650\u4ee5\u4fdd\u8bc1\u6b63\u5e38\u5bfc\u51fa")
            }
        }
    }

    override fun onShare() {
        if (checkSelectionNotEmpty()) return
        // Choice 1 asks for file access, and the picked path arrives in onFilePicked; choice 2
        // sends type 5 with an empty path; any other value does nothing.
        ExportModeDialog.show(childFragmentManager) {
            when (it) {
                1 -> requestFileAccess()
                2 -> manageViewModel.writeConfig(
                    5,
                    writeConfig = WriteFileOnDiskDialog.WriteConfig(2, "", emptyList())
                )
            }
        }

    }

    /**
     * Sends the same type 3 as onDelete, so both reach the write dialog branch of the pageLive
     * observer, here with the picked path.
     */
    override fun onFilePicked(path: String) {
        manageViewModel.writeConfig(
            3, writeConfig = WriteFileOnDiskDialog.WriteConfig(
                1, path, emptyList()
            )
        )
    }

    /**
     * Type 4 is what the pageLive observer turns into the delete confirmation dialog.
     */
    override fun onCancel() {
        if (checkSelectionNotEmpty()) return
        manageViewModel.writeConfig(
            4, writeConfig = WriteFileOnDiskDialog.WriteConfig(
                -1, "", emptyList()
            )
        )
    }

    /**
     * Returns true, after showing a toast, when the checked count is zero or below; callers return
     * early on true.
     */
    private fun checkSelectionNotEmpty(): Boolean {
        if (manageViewModel.getCheckedCount() <= 0) {
            ToastManager.show("\u672a\u9009\u62e9\u6587\u4ef6")
            return true
        }
        return false
    }

    private fun observeViewModels() {
        manageViewModel.state.observe(viewLifecycleOwner) {
            // While in progress, the keyboard is hidden only when neither refresh nor load-more is
            // running; every other state ends both spinners and calls prepareLayout.
            if (it is DialogState.Progress) {
                if (!requireBinding().refreshLayout.isRefreshing && !requireBinding().refreshLayout.isLoading) hideKeyboard()
            } else {
                requireBinding().refreshLayout.finishRefresh()
                requireBinding().refreshLayout.finishLoadMore()
                prepareLayout()
            }
            // These types match those passed to writeConfig; for type 5 the toast appends
            // getSelectedPath.
            if (it is DialogState.Done) {
                when (it.type) {
                    3 -> ToastManager.show("\u5bfc\u51fa\u6210\u529f")
                    4 -> ToastManager.show("\u5220\u9664\u6210\u529f")
                    5 -> ToastManager.show(
                        "\u5df2\u4fdd\u5b58\u81f3" + manageViewModel.getSelectedPath()
                    )
                }
            }
            if (it is DialogState.Error) {
                // A DialogException shows its own detail; any other cause gets one generic toast.
                if (it.cause is DialogException) {
                    ToastManager.show(it.cause.detail)
                } else {
                    ToastManager.show("\u64cd\u4f5c\u5f02\u5e38")
                }
            }
        }


        manageViewModel.getMediaData().observe(viewLifecycleOwner) { list: List<MediaManageData>? ->
            val list = list ?: emptyList()
            val mediaList = ArrayList<MediaManageData.MediaManageEntity>()
            for (item in list) {
                if (item is MediaManageData.MediaManageEntity) {
                    mediaList.add(item)
                }
            }
            adapter.submitList(list)
            requireBinding().videoRecycler.setVisibility(if (mediaList.isNotEmpty()) View.VISIBLE else View.GONE)
            requireBinding().fileManagerEmpty.root.setVisibility(if (mediaList.isNotEmpty()) View.GONE else View.VISIBLE)
            requireBinding().videoRecycler.invalidateItemDecorations()
        }

        manageViewModel.getHasMore().observe(viewLifecycleOwner) {
            // Null is ignored; false turns off both manual and automatic load-more.
            if (it != null) {
                requireBinding().refreshLayout.setEnableLoadMore(it)
                requireBinding().refreshLayout.setEnableAutoLoadMore(it)
            }
        }
        selectionViewModel.editModeLiveData.observe(viewLifecycleOwner) { mode: Boolean? ->
            if (mode != null) {
                // Leaving edit mode unchecks every item (second argument true) and hides the
                // bottom control container.
                adapter.selectionMode = mode
                if (!mode) {
                    manageViewModel.updateAllChecked(false, true)
                }
                requireBinding().cleanProgress.setVisibility(if (mode) View.VISIBLE else View.GONE)
            }
        }

        selectionViewModel.resultCodeLiveData.observe(viewLifecycleOwner) {
            // Null is skipped; any other code except 100 triggers loadPage(true), the same call as
            // pull-up.
            if (it == null) return@observe
            if (it != 100) {
                manageViewModel.loadPage(true)
            }
        }
        // Set here, so the listener is registered again each time the view is created.
        requireBinding().cleanProgress.getFragment<MediaManageBottomControlFragment>().setListener(
            this
        )
        manageViewModel.pageLive.observe(viewLifecycleOwner) { resultDialogConfigPair: Pair<Int, WriteFileOnDiskDialog.WriteConfig?>? ->
            if (resultDialogConfigPair == null) return@observe
            val type = resultDialogConfigPair.first
            val config = resultDialogConfigPair.second ?: return@observe
            val medias = config.medias
            if (medias.isNullOrEmpty()) return@observe
            when (type) {
                // Shown on the activity's fragment manager; its callback result goes to
                // changeItemsCheckState.
                3, 5 -> WriteFileOnDiskDialog.show(
                    requireActivity().supportFragmentManager, config
                ) {
                    manageViewModel.changeItemsCheckState(it)
                }

                // The message uses medias.size, and the positive button deletes exactly those
                // medias.
                4 -> CommonAlertDialogFragment.Builder(
                    childFragmentManager
                ).setCancelable(true).setContent(getString(R.string.dialog_delete_files, medias.size))
                    .setNegativeButton(null, R.string.action_cancel)
                    .setPositiveButton(null, R.string.action_delete) {
                        manageViewModel.deleteSelectedMedias(medias)
                    }.show()

                else -> {}
            }
        }


        // The selector is hidden when there are no dates and shown otherwise.
        manageViewModel.getDates().observe(viewLifecycleOwner) { dates ->
            requireBinding().dateSelector.visibility = if (dates.isNotEmpty()) View.VISIBLE else View.GONE
            requireBinding().dateSelector.setDates(dates)
        }

        manageViewModel.getSelectedDate().observe(viewLifecycleOwner) {
            requireBinding().dateSelector.select(it)
        }
    }
}
