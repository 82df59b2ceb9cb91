/*
 * Shows a full-screen, swipeable gallery of images. The image paths, the start page and the
 * toolbar icon flags come from preview args in a view model shared with the preview launcher's
 * navigation entry. After the view is created, setupViews sets which menu items are visible,
 * routes toolbar clicks to the companion functions and gives the paths to a non-looping banner.
 * Each page is a zoomable PhotoView, and tapping a page or the navigation icon navigates up. The
 * binding exists only between onCreateView and onDestroyView, so every use of requireBinding must
 * fall inside that window.
 */
package com.pelreza.escort_auto.ui.preview.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.navigation.navGraphViewModels
import app.binding.BannerToolbarBinding
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.photoview.PhotoView
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.preview.BasePreviewFragment
import app.image2.ImageLoader
import preview.PreviewArgsHolder
import share.FileShareUtil

class ImagePreviewFragment : BasePreviewFragment() {

    companion object {

        fun createInstance() = ImagePreviewFragment()

        fun getPresenter(fragment: ImagePreviewFragment) = fragment.navController

        fun onNavigationClick(fragment: ImagePreviewFragment, view: View) {
            getPresenter(fragment).navigateUp()
        }

        /**
         * Returns true only for the share item. The shared path is the data entry at the banner's
         * current page; getOrNull skips sharing when the list is null or the index runs past its
         * end, for example index 3 of a 3-item list.
         */
        fun handleMenuItemClick(fragment: ImagePreviewFragment, item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.share -> {
                    fragment.viewModel.previewArgs?.dataList?.getOrNull(fragment.requireBinding().banner.currentItem)?.path?.let {
                        fragment.shareHelper.sharePicture(fragment.requireContext(), it)
                    }
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    private var binding: BannerToolbarBinding? = null

    /**
     * Throws if called before onCreateView or after onDestroyView, because binding is null outside
     * that span.
     */
    private fun requireBinding() = binding!!

    // Shared with the launcher's navigation entry, where the launcher sets the preview args
    private val viewModel: PreviewArgsHolder by navGraphViewModels(R.id.previewLauncherFragment)

    /**
     * Built on the first share click and reused after that.
     */
    private val shareHelper by lazy {
        FileShareUtil()
    }

    private fun setupViews() {
        with(requireBinding().toolbar) {
            // If the args are absent, both icons stay hidden.
            val showShareIcon = viewModel.previewArgs?.showShareIcon ?: false
            val showSnapshot = viewModel.previewArgs?.showSnapshotIcon ?: false
            menu.findItem(R.id.snapshot)?.isVisible = showSnapshot
            menu.findItem(R.id.share)?.isVisible = showShareIcon
        }
        // When there are no args, a null list is passed to the adapter.
        val list = viewModel.previewArgs?.dataList?.map { it.path }
        with(requireBinding()) {
            toolbar.setNavigationOnClickListener {
                onNavigationClick(this@ImagePreviewFragment, it)
            }
            toolbar.setOnMenuItemClickListener {
                handleMenuItemClick(this@ImagePreviewFragment, it)
            }
            // Starts on the page given by the args, or page 0 if there is none, and ties the
            // banner to this fragment's lifecycle. Auto-loop is turned off, so pages change only
            // when the user swipes.
            banner.setAdapter(PreviewImageAdapter(list, this@ImagePreviewFragment), false)
                .setCurrentItem(viewModel.previewArgs?.position ?: 0, false)
                .addBannerLifecycleObserver(this@ImagePreviewFragment)
                .setIndicator(CircleIndicator(requireContext()))
                .isAutoLoop(false)
        }
    }

    override fun initImmersionBar() {
        // Makes the status and navigation bars transparent with light icons, so the image shows
        // behind them.
        with(ImmersionBar.with(this, false)) {
            statusBarDarkFont(false)
            transparentStatusBar()
            navigationBarColor(R.color.transparent)
            navigationBarDarkIcon(false)
            init()
        }
    }


    class PreviewImageAdapter(
        list: List<String>?,
        private val fragment: ImagePreviewFragment,
    ) :
        BannerImageAdapter<String>(list) {

        companion object {
            fun onPreviewClick(fragment: ImagePreviewFragment, view: View) {
                ImagePreviewFragment.getPresenter(fragment).navigateUp()
            }
        }

        /**
         * Each bind replaces the page's click listener, so a tap anywhere on the page closes the
         * preview.
         */
        override fun onBindView(holder: BannerImageHolder?, data: String?, position: Int, size: Int) {
            holder?.itemView?.setOnClickListener {
                onPreviewClick(fragment, it)
            }
            holder?.imageView?.let {
                ImageLoader.loadImage(it.context, data, 0, it)
            }
        }

        override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerImageHolder {
            val photoView = PhotoView(parent?.context)
            photoView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // With MATCH_PARENT, FIT_XY stretches the image to fill the whole page whatever its
            // aspect ratio.
            photoView.scaleType = ImageView.ScaleType.FIT_XY
            photoView.adjustViewBounds = true
            return BannerImageHolder(photoView)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return BannerToolbarBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the reference so the destroyed view hierarchy is not kept while the fragment
        // instance lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the binding is set in onCreateView, so requireBinding succeeds here.
        setupViews()
    }
}
