/*
 * The feedback screen collects a message, a contact and up to three images, and submits them. The
 * fragment keeps no form data of its own. Each edit, picked image or removal goes straight to the
 * FeedbackViewModel. The screen redraws from two LiveData: state2 holds the picked images and
 * fills the thumbnail strip, and state holds the submission's dialog state, which decides
 * keyboard, toast and navigation. The picker and the preview both start from the ViewModel's
 * current picks, so the ViewModel stays the single record of the selection.
 */
package com.pelreza.escort_auto.ui.main.service.feedback

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.EditGuidelineBinding
import app.dialog5.DialogState
import app.toast.ToastManager
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseFragment
import com.pelreza.escort_auto.ui.preview.PreviewArgs
import com.pelreza.escort_auto.ui.preview.PreviewLauncherFragment
import navigation.safeNavigate

/**
 * 意见反馈：文字、联系方式和最多 3 张图片，提交后上传日志（FeedbackViewModel）。
 */
class FeedbackFragment : BaseFragment(), PhotoAdapter.OnMediaActionListener {
    /**
     * Opens this screen by its destination id through the project's safeNavigate wrapper.
     */
    companion object {
        fun navigateToFeedback(navController: NavController) {
            navController.safeNavigate(R.id.feedbackFragment)
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; getBinding throws outside that span, so
     * views must not be touched after the view is destroyed.
     */
    private var binding: EditGuidelineBinding? = null
    private fun getBinding(): EditGuidelineBinding = binding!!

    private val viewModel: FeedbackViewModel by viewModels()
    /**
     * Created once per fragment, so it outlives each view; onDestroyView detaches it from the
     * list.
     */
    private val adapter = PhotoAdapter(this)

    /**
     * The current picks in display order, or an empty list before the ViewModel has any state;
     * both the gallery's preselection and the preview read it.
     */
    private fun selectedMedia(): List<LocalMedia> =
        viewModel.state2.value?.selectedImg.orEmpty().map { it.localMedia }

    private fun setupViews() {
        getBinding().toolbar.setNavigationOnClickListener { navController.navigateUp() }
        getBinding().list.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        getBinding().list.adapter = adapter
        getBinding().edValue.setHint(R.string.hint_feedback_content)
        getBinding().edLook.setHint(R.string.hint_feedback_contact)
        getBinding().subtitle.setText(R.string.tips_feedback_img_select)
        // Every edit sends the whole text, not a change, so the ViewModel always holds the field
        // as shown. The counter shows the length, for example 12 for a 12-character message, and 0
        // when the editable is null.
        getBinding().edValue.doAfterTextChanged {
            viewModel.updateFeedback(inputText = it?.toString().orEmpty())
            getBinding().txtDesc.text = (it?.length ?: 0).toString()
        }
        getBinding().edLook.doAfterTextChanged {
            viewModel.updateFeedback(contactStr = it?.toString().orEmpty())
        }
        // The title view serves as the submit button; the ViewModel checks and sends the form.
        getBinding().tvTitle.setOnClickListener { viewModel.submitFeedback() }
    }

    private fun observeData() {
        // The adapter's list is replaced as a whole on every change, after adds and deletes alike.
        viewModel.state2.observe(viewLifecycleOwner) {
            adapter.setData(it.selectedImg.map { image -> image.localMedia })
        }
        viewModel.state.observe(viewLifecycleOwner) {
            // While the submission is in progress the keyboard is hidden; every other state goes
            // back to the base fragment's layout handling.
            if (it.isProgress) {
                hideKeyboard()
            } else {
                prepareLayout()
            }
            // On success the screen closes itself, so the form is not kept.
            if (it is DialogState.Done) {
                ToastManager.show("提交成功")
                navController.navigateUp()
            }
            // An error without a message shows nothing.
            if (it is DialogState.Error) it.cause?.message?.let { msg -> ToastManager.show(msg) }
        }
    }

    override fun onAddMedia() {
        // The gallery shows images only, without the camera entry, and allows at most three.
        // Because the current picks are preselected, the result is the whole new selection and not
        // an addition. Cancel leaves the selection as it was.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideImageEngine)
            .isDisplayCamera(false)
            .setMaxSelectNum(3)
            .setSelectedData(selectedMedia())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    viewModel.updateFeedback(images = result)
                }

                override fun onCancel() {}
            })
    }

    override fun onDeleteMedia(media: LocalMedia) {
        viewModel.removeSelectedImage(media)
    }

    override fun onMediaClick(media: LocalMedia) {
        // indexOf gives -1 for media not in the list; coerceAtLeast turns that into 0, so the
        // preview then opens at the first image.
        val list = selectedMedia()
        PreviewLauncherFragment.navigateToPreview(
            navController,
            PreviewArgs(0, list, list.indexOf(media).coerceAtLeast(0), false, false)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return EditGuidelineBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter unregisters the old RecyclerView from it, since the adapter lives
        // on in the fragment. This must come before binding is cleared, because getBinding throws
        // afterwards.
        getBinding().list.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are wired before the observers start, so the first state that arrives finds
        // the list adapter already in place.
        setupViews()
        observeData()
    }

    /**
     * The picture selector draws its thumbnails through Glide.
     */
    private object GlideImageEngine : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        /**
         * This variant scales the image down to the size the selector asks for, instead of loading
         * it at full size.
         */
        override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
        }

        override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        /**
         * Album covers and grid cells are both cropped to fill their cells.
         */
        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        /**
         * Pause and resume act on all of Glide's requests for that context, for example while the
         * selector's grid is scrolling.
         */
        override fun pauseRequests(context: Context) {
            Glide.with(context).pauseRequests()
        }

        override fun resumeRequests(context: Context) {
            Glide.with(context).resumeRequests()
        }
    }
}
