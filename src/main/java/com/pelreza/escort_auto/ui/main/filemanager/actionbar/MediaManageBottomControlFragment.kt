/*
 * Drives a bottom bar of five text buttons for a media management screen. Clicks are forwarded to
 * a host-supplied Listener. The select-all and lock buttons are restyled from the media list that
 * the parent fragment's view model publishes. The parent fragment's concrete type decides which
 * view model is observed and whether the lock button shows. The binding exists only between
 * onCreateView and onDestroyView, and clicks arriving before setListener are silently dropped.
 */
package com.pelreza.escort_auto.ui.main.filemanager.actionbar

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.entity.local.MediaManageData
import com.pelreza.escort_auto.ui.main.filemanager.illegal.ManageIllegalFragment
import com.pelreza.escort_auto.ui.main.filemanager.image.ManageImageFragment
import com.pelreza.escort_auto.ui.main.filemanager.pano.ManagePanoFragment
import com.pelreza.escort_auto.ui.main.filemanager.video.ManageVideoFragment
import app.binding.TextColumnsBinding
import app.display.NotchHelper
import filemanager.illegal.ManageIllegalViewModel
import filemanager.image.ManageImageViewModel
import log.Logger2
import app.filemanager.pano.ManagePanoViewModel
import app.toast.ToastManager
import filemanager.video.ManageVideoViewModel

class MediaManageBottomControlFragment : Fragment(), View.OnClickListener {

    companion object {
        private const val TAG = "MediaManageBottomControlFragment"
    }

    private var _binding: TextColumnsBinding? = null
    /**
     * Non-null view of the binding, which throws if read outside the view's lifetime, because
     * onDestroyView clears _binding.
     */
    private val mBinding: TextColumnsBinding get() = _binding!!

    interface Listener{
        fun onSelectAll(isAll: Boolean)
        fun onCancel()
        fun onDelete()
        fun onShare()
        fun onLockChanged(isLock: Boolean)
    }

    private var listener: Listener? = null

    /**
     * Set by listObserver to true when at least one entity is unchecked.
     */
    private var isNotAllChecked = false

    /**
     * Only MediaManageEntity items count. For an empty list, any() is false, so select-all shows
     * as activated. The lock button reads "lock" and is activated when a checked item is still
     * unlocked: with items checked+locked and checked+unlocked it shows lock; with only
     * checked+locked items it shows unlock.
     */
    private val listObserver: (List<MediaManageData>) -> Unit = {
        val dataList = it.filterIsInstance<MediaManageData.MediaManageEntity>()
        isNotAllChecked = dataList.any { d -> !d.checked }
        mBinding.textOne.isActivated = !isNotAllChecked
        val hasChooseFile = dataList.any { f -> f.checked && !f.media.isLocked() }
        mBinding.textFour.setText(if (hasChooseFile) R.string.media_lock else R.string.media_unlock)
        mBinding.textFour.isActivated = hasChooseFile
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        if (v == mBinding.textOne) {
            // Requests the opposite of the current state, so an activated (all checked) button
            // asks to deselect everything.
            listener?.onSelectAll(!v.isActivated)
            return
        }
        if (v == mBinding.textThree) {
            listener?.onDelete()
            return
        }
        if (v == mBinding.textFive) {
            listener?.onShare()
            return
        }
        if (v == mBinding.textFour) {
            // Passes true when the button reads "lock", meaning the checked unlocked items should
            // be locked.
            listener?.onLockChanged(v.isActivated)
            return
        }
        if (v == mBinding.textTwo) {
            listener?.onCancel()
            return
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TextColumnsBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are bound to viewLifecycleOwner, so they detach when the view is destroyed and
        // re-attach on the next onViewCreated.
        setupObservers()
    }

    private fun setupObservers() {
        mBinding.textOne.setOnClickListener(this)
        mBinding.textFive.setOnClickListener(this)
        mBinding.textThree.setOnClickListener(this)
        mBinding.textFour.setOnClickListener(this)
        mBinding.textTwo.setOnClickListener(this)
        val parentFrag = parentFragment
        if (parentFrag is ManageVideoFragment) {
            mBinding.textFour.visibility = View.VISIBLE
            val f = parentFragment
            if (f == null){
                Logger2.error(TAG,"parent frag is null", null)
                return
            }
            // Scoping the provider to the parent fragment returns the parent's own view model
            // instance, so this bar sees the same list the parent edits.
            ViewModelProvider(f).get(ManageVideoViewModel::class.java)
                .mediaItems.observe(viewLifecycleOwner, listObserver)
        } else if (parentFrag is ManageImageFragment) {
            mBinding.textFour.visibility = View.GONE
            val f = parentFragment
            if (f == null){
                Logger2.error(TAG,"parent frag is null", null)
                return
            }
            ViewModelProvider(f).get(ManageImageViewModel::class.java)
                .getMediaData().observe(viewLifecycleOwner, listObserver)
        } else if (parentFrag is ManagePanoFragment) {
            mBinding.textFour.visibility = View.VISIBLE
            val f = parentFragment
            if (f == null){
                Logger2.error(TAG,"parent frag is null", null)
                return
            }
            // If the provider throws, the parent's controlModel is used as a fallback source for
            // the same mediaList.
            val panoModel = try {
                ViewModelProvider(f).get(ManagePanoViewModel::class.java)
            } catch (e: Exception) {
                Logger2.error(TAG, "get pano viewmodel error", e)
                parentFragment?.let { (it as? ManagePanoFragment)?.controlModel }
            }
            if (panoModel == null){
                ToastManager.show("资源初始化异常，请退出页面重试")
                return
            }
            panoModel.mediaList.observe(viewLifecycleOwner, listObserver)
            // This overrides the VISIBLE set above, hiding the lock button whenever mediaType
            // equals 4.
            mBinding.textFour.visibility =
                if (panoModel.mediaType == 4)
                    View.GONE else View.VISIBLE
        } else if (parentFrag is ManageIllegalFragment) {
            mBinding.textFour.visibility = View.VISIBLE
            val f = parentFragment
            if (f == null){
                Logger2.error(TAG,"parent frag is null", null)
                return
            }
            ViewModelProvider(f).get(ManageIllegalViewModel::class.java)
                .mediaList.observe(viewLifecycleOwner, listObserver)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Posting defers the padding until the root has handled the new configuration, so the
        // notch height is read afterwards.
        mBinding.root.post {
            applyPadding(newConfig.orientation)
        }
    }

    // Pads the notch side by the notch height, the other side by the default offset.
    private fun applyPadding(orientation: Int) {
        val res: Resources = resources
        val defaultOffset = res.getDimensionPixelSize(R.dimen.fragment_manage_default_start_end)
        // Landscape gives the notch height at the start and defaultOffset at the end. Portrait
        // gives defaultOffset at the start and the notch height at the end. Any other orientation
        // value uses defaultOffset on both sides.
        val paddingStart = if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            NotchHelper.getNotchHeight(mBinding.root)
        else
            defaultOffset
        val paddingEnd = if (orientation == Configuration.ORIENTATION_PORTRAIT)
            NotchHelper.getNotchHeight(mBinding.root)
        else
            defaultOffset
        val view: View = mBinding.root

        // Only horizontal padding changes; the existing top and bottom padding is kept.
        view.setPadding(
            paddingStart,
            view.paddingTop,
            paddingEnd,
            view.paddingBottom
        )
    }
}
