/*
 * Runs a video file-manager screen: a grid of videos with pull-to-refresh, paging, a filter toggle
 * and a date selector. The fragment-scoped video view model supplies the list, paging and
 * operation state, while the nav-graph-scoped repair view model holds edit mode, result codes and
 * repair state. Clicks and bottom-bar actions go to the view model, and observers turn the
 * LiveData it emits back into list updates, dialogs, toasts or preview navigation. The adapter and
 * bottom bar call back into this fragment through the listener interfaces it implements.
 */
package com.pelreza.escort_auto.ui.main.filemanager.video

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.FileManagerBinding.FilterPanelBinding
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.luck.picture.lib.entity.LocalMedia
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.entity.local.MediaManageData
import com.pelreza.escort_auto.ui.main.filemanager.BaseFileManageFragment
import com.pelreza.escort_auto.ui.main.filemanager.actionbar.MediaManageBottomControlFragment
import com.pelreza.escort_auto.ui.main.filemanager.repair.DamageVideoDialog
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
import filemanager.video.ManageVideoViewModel

/**
 * Serves as the adapter's click listener and the bottom control bar's listener, so selection and
 * bulk actions from both arrive here.
 */
class ManageVideoFragment : BaseFileManageFragment(),
    MediaManageBottomControlFragment.Listener, MediaManageAdapter.OnMediaManageListener {

    companion object {
        fun newInstance() = ManageVideoFragment()
    }

    /**
     * Scoped to the file-manage nav graph, so edit mode, result codes and repair state are shared with
     * other fragments in that graph. videoViewModel belongs to this fragment only.
     */
    private val mediaViewModel: RepairViewModel by navGraphViewModels(R.id.nav_filemanager)
    private val videoViewModel: ManageVideoViewModel by viewModels()
    private var _binding: FilterPanelBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private val binding get() = _binding!!
    /**
     * Created once with the fragment as listener, so it outlives each view; onDestroyView detaches
     * it from the old RecyclerView.
     */
    private val adapter = MediaManageAdapter(this)

    /**
     * Returns true and shows a toast when countChecked() is zero or negative; each bulk action
     * returns early on true.
     */
    private fun hasNoSelection(): Boolean {
        if (videoViewModel.countChecked() <= 0) {
            ToastManager.show("\u672a\u9009\u62e9\u6587\u4ef6")
            return true
        }
        return false
    }

    /**
     * Used both at setup and on rotation, e.g. turning a portrait grid of 3 columns into a
     * landscape grid of 6.
     */
    private fun getSpanCount(): Int {
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            6
        } else {
            3
        }
    }

    override fun onLockChanged(locked: Boolean) {
        if (hasNoSelection()) return
        videoViewModel.updateLockState(locked)
    }

    /**
     * Dialog choice 1 starts a file-access request; choice 2 loads config page 6 with an empty
     * path; any other value does nothing.
     */
    override fun onShare() {
        if (hasNoSelection()) return
        ExportModeDialog.show(childFragmentManager) {
            when (it) {
                1 -> requestFileAccess()
                2 -> {
                    videoViewModel.loadConfigPage(
                        6, WriteFileOnDiskDialog.WriteConfig(2, "", emptyList())
                    )
                }
            }
        }
    }

    /**
     * Loads config page 4 with the picked path; the configState observer opens
     * WriteFileOnDiskDialog for action 4.
     */
    override fun onFilePicked(path: String) {
        if (hasNoSelection()) return
        videoViewModel.loadConfigPage(
            4, WriteFileOnDiskDialog.WriteConfig(1, path, emptyList())
        )
    }

    /**
     * Action 5 is the one the configState observer turns into a delete confirmation dialog.
     */
    override fun onCancel() {
        if (hasNoSelection()) return
        videoViewModel.loadConfigPage(
            5, WriteFileOnDiskDialog.WriteConfig(-1, "", emptyList())
        )
    }

    /**
     * On grant, loads config page 4 with MediaHelper.cameraDir as the path; on denial only a toast
     * is shown and nothing is loaded.
     */
    override fun onDelete() {
        if (hasNoSelection()) return
        PermissionHelper.requestPermissions(this) { granted ->
            if (granted) {
                videoViewModel.loadConfigPage(
                    4,
                    WriteFileOnDiskDialog.WriteConfig(1, MediaHelper.cameraDir, emptyList())
                )
            } else {
                ToastManager.show(
                    "\u8bf7\u6388\u4e88\u8bfb\u5199\u6587\u4ef6\u6743\u9650\u4ee5\u4fdd\u8bc1\u6b63\u5e38\u5bfc\u51fa"
                )
            }
        }
    }

    private fun observeViewModels() {
        // Progress hides the keyboard only when no pull-refresh or load-more is running; every
        // other state ends both refresh animations and calls prepareLayout.
        videoViewModel.state.observe(viewLifecycleOwner) { state ->
            if (state is DialogState.Progress) {
                if (!binding.refreshLayout.isRefreshing && !binding.refreshLayout.isLoading) {
                    hideKeyboard()
                }
            } else {
                binding.refreshLayout.finishRefresh()
                binding.refreshLayout.finishLoadMore()
                prepareLayout()
            }
            // Only Done types 3 to 6 show a toast; type 6 appends the view model's text to its
            // message.
            if (state is DialogState.Done) {
                when (state.type) {
                    3 -> ToastManager.show("\u64cd\u4f5c\u6210\u529f")
                    4 -> ToastManager.show("\u5bfc\u51fa\u6210\u529f")
                    5 -> ToastManager.show("\u5220\u9664\u6210\u529f")
                    6 -> ToastManager.show("\u5df2\u4fdd\u5b58\u81f3" + videoViewModel.text)
                }
            }
            // A DialogException shows its own detail; any other cause gets the generic message.
            if (state is DialogState.Error) {
                val cause = state.cause
                if (cause is DialogException) {
                    ToastManager.show(cause.detail)
                } else {
                    ToastManager.show("\u64cd\u4f5c\u5f02\u5e38")
                }
            }
        }
        // A null list is treated as empty; the empty view shows exactly when the recycler is
        // hidden, and decorations are invalidated so spacing matches the new positions.
        videoViewModel.mediaItems.observe(viewLifecycleOwner) { items ->
            adapter.submitList(items ?: emptyList())
            binding.recyclerView.invalidateItemDecorations()
            binding.nestedLayout.root.isVisible = items.isNullOrEmpty()
            binding.recyclerView.isVisible = !items.isNullOrEmpty()
        }
        // Null is ignored; one flag drives both manual and automatic load-more.
        videoViewModel.hasMore.observe(viewLifecycleOwner) {
            it ?: return@observe
            binding.refreshLayout.setEnableLoadMore(it)
            binding.refreshLayout.setEnableAutoLoadMore(it)
        }
        // Any mode other than 1 checks radioOne, matching the clicks that set mode 0 for radioOne
        // and 1 for radioTwo.
        videoViewModel.filterMode.observe(viewLifecycleOwner) {
            if (it != 1) {
                binding.radioOne.isChecked = true
            } else {
                binding.radioTwo.isChecked = true
            }
        }
        // Leaving edit mode clears every check via updateSelectAll(false, true), and the bottom
        // control container is visible only in edit mode.
        mediaViewModel.editModeLiveData.observe(viewLifecycleOwner) { editMode ->
            editMode ?: return@observe
            adapter.selectionMode = editMode
            if (!editMode) {
                videoViewModel.updateSelectAll(false, true)
            }
            binding.fragmentContainer.isVisible = editMode
        }
        // Any non-null code except 101 reloads the first page with loadPage(false); 101 leaves the
        // list as is.
        mediaViewModel.resultCodeLiveData.observe(viewLifecycleOwner) {
            it ?: return@observe
            if (it != 101) {
                videoViewModel.loadPage(false)
            }
        }
        // Does nothing unless the pair, its wrapper and a non-empty media list are all present;
        // actions other than 4, 5 and 6 are ignored.
        videoViewModel.configState.observe(viewLifecycleOwner) { pair ->
            pair ?: return@observe
            val action = pair.first
            val wrapper = pair.second ?: return@observe
            val files = wrapper.medias
            if (files.isNullOrEmpty()) return@observe
            when (action) {
                4, 6 -> {
                    val activity = requireActivity()
                    // Shown on the activity's fragment manager, and its callback result goes to
                    // changeItemsCheckState.
                    WriteFileOnDiskDialog.show(activity.supportFragmentManager, wrapper) {
                        videoViewModel.changeItemsCheckState(it)
                    }
                }
                5 -> {
                    CommonAlertDialogFragment.Builder(childFragmentManager)
                        .setCancelable(true)
                        .setContent(getString(R.string.state_delete_selection, files.size))
                        .setNegativeButton(null, R.string.btn_text_cancel)
                        .setPositiveButton(null, R.string.btn_text_delete) {
                            // Only the positive button acts, handing the same files counted in the
                            // message to selectMedias.
                            videoViewModel.selectMedias(files)
                        }.show()
                }
            }
        }
        videoViewModel.mediaLiveData.observe(viewLifecycleOwner) { media ->
            media ?: return@observe
            // An invalid media is stored in the shared repair view model and DamageVideoDialog is
            // shown; a valid one opens a single-item preview at index 0 with its title as
            // thumbnail path.
            if (!media.isValid()) {
                mediaViewModel.setRepairMedia(media)
                activity?.supportFragmentManager?.let { DamageVideoDialog.show(it) }
            } else {
                val localMedia = LocalMedia.generateHttpAsLocalMedia(media.path)
                localMedia.videoThumbnailPath = media.title
                val medias = listOf(localMedia)
                val params = PreviewArgs(1, medias, 0, true, true)
                PreviewLauncherFragment.navigateToPreview(navController, params)
            }
            // Runs in both branches, after the dialog or navigation has been started.
            videoViewModel.clearSelection()
        }
        mediaViewModel.repairLiveData.observe(viewLifecycleOwner) {
            val wrapper = it ?: return@observe
            val target = wrapper.target ?: return@observe
            // Applied only when a target exists and the repaired media has type 1: the path is
            // swapped in the list, repair state cleared, then the target goes through the same
            // updateMediaEntity call a normal click uses.
            if (wrapper.media.type == 1) {
                videoViewModel.replaceMediaPath(wrapper.media, target)
                mediaViewModel.clearRepairMedia()
                videoViewModel.updateMediaEntity(target)
            }
        }
        videoViewModel.dateList.observe(viewLifecycleOwner) { dates ->
            binding.dateSelector.isVisible = dates.isNotEmpty()
            binding.dateSelector.setDates(dates)
        }
        videoViewModel.selectedDate.observe(viewLifecycleOwner) { date ->
            binding.dateSelector.select(date.orEmpty())
        }
    }

    private fun setupViews() {
        // Strips every existing decoration so exactly one spacing decoration is present after
        // setup.
        while (binding.recyclerView.itemDecorationCount > 0) {
            binding.recyclerView.removeItemDecorationAt(0)
        }
        val decoration = GridSpacingItemDecoration().apply {
            val spacing = resources.getDimensionPixelSize(R.dimen.layout_padding_normal)
            setSpacing(spacing, spacing)
        }
        binding.recyclerView.addItemDecoration(decoration)
        val spanCount = getSpanCount()
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), spanCount)
        binding.recyclerView.adapter = adapter
        // 列表下拉刷新
        binding.refreshLayout.setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                // Pull-to-refresh reloads the dates, while load-more asks for the next page with
                // loadPage(true).
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    videoViewModel.loadDates()
                }
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    videoViewModel.loadPage(true)
                }
            }
        )
        binding.radioOne.setOnClickListener {
            videoViewModel.setFilterMode(0)
        }
        binding.radioTwo.setOnClickListener {
            videoViewModel.setFilterMode(1)
        }
        // Registers this fragment on the hosted bottom control fragment, which is how
        // onLockChanged, onShare, onDelete and onSelectAll reach it.
        binding.fragmentContainer.getFragment<MediaManageBottomControlFragment>()
            .setListener(this)
        binding.dateSelector.setOnDateSelectListener(object : FileManagerDateSelectorView.OnDateSelectListener {
            override fun onDateSelect(date: String) {
                videoViewModel.selectDate(date)
            }

        })
    }

    /**
     * Handles rotation without recreating the view by changing the span count in place and
     * invalidating decorations so spacing is recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val recyclerView = binding.recyclerView
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager
        layoutManager?.spanCount = getSpanCount()
        recyclerView.invalidateItemDecorations()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FilterPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached before the binding is dropped because the adapter field lives longer than this
        // view.
        binding.recyclerView.adapter = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Refreshes automatically only when the list is empty, so returning to a filled list keeps
        // its content and scroll position.
        if (adapter.itemCount == 0) {
            binding.refreshLayout.autoRefresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up before observers, so the layout manager, adapter and listeners exist
        // when the first LiveData values arrive.
        setupViews()
        observeViewModels()
    }

    override fun onMediaClick(media: MediaManageData.MediaManageEntity) {
        val editMode = mediaViewModel.editModeLiveData.value
        // In edit mode a click toggles the item's check; when edit mode is false or unset it hands
        // the item's media to updateMediaEntity.
        if (editMode == true) {
            videoViewModel.toggleItemChecked(media)
        } else {
            videoViewModel.updateMediaEntity(media.media)
        }
    }

    override fun onMediaLongClick(media: MediaManageData.MediaManageEntity) {
        val editMode = mediaViewModel.editModeLiveData.value
        // A long press only enters edit mode and does not check the pressed item; in edit mode it
        // does nothing.
        if (editMode != true) {
            mediaViewModel.toggleEditMode()
        }
    }

    override fun onIllegalMediaClick(media: MediaManageData.MediaManageEntity) {

    }

    override fun onSelectAll(checked: Boolean) {
        // Passes only the checked flag, unlike the edit-mode observer, which also passes true as a
        // second argument when clearing.
        videoViewModel.updateSelectAll(checked)
    }
}
