/*
 * Shows the contact screen: a toolbar, a RecyclerView of QR codes filled from
 * CustomerServiceViewModel.serviceList, and a text line with clickable terms, privacy and
 * record-number links. Tapping a QR code opens a one-item preview through PreviewLauncherFragment.
 * The two agreement links reuse onClick to open NativeWebViewActivity. The binding exists only
 * between onCreateView and onDestroyView, while the lazily built adapter stays on the fragment
 * itself.
 */
package com.pelreza.escort_auto.ui.main.service.customer

import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import app.binding.RecyclerToolbarBinding
import com.luck.picture.lib.entity.LocalMedia
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseFragment
import com.pelreza.escort_auto.ui.preview.PreviewArgs
import com.pelreza.escort_auto.ui.preview.PreviewLauncherFragment
import com.pelreza.escort_auto.ui.webview.NativeWebViewActivity
import customerservice.CustomerServiceViewModel
import customerservice.QrCodeAdapter
import navigation.safeNavigate
import network.ApiProvider
import spans.appendClickableSpan
import java.io.File

class ConcatUsFragment : BaseFragment(), View.OnClickListener {
    companion object {

        fun navigateToHelp(navController: NavController) {
            navController.safeNavigate(
                R.id.action_to_help
            )
        }
    }

    private var binding: RecyclerToolbarBinding? = null

    private val viewModel: CustomerServiceViewModel by viewModels()

    /**
     * Prefers the local copy: if a file exists at localImagePath it is previewed, otherwise imgUrl
     * is wrapped with generateHttpAsLocalMedia. The preview list holds exactly this one item.
     */
    private val adapter: QrCodeAdapter by lazy {
        QrCodeAdapter { bean ->
            var localPath = ""
            if (File(bean.localImagePath).exists()) {
                localPath = bean.localImagePath
            } else {
                localPath = bean.imgUrl
            }
            val media = PreviewArgs(
                0,
                listOf(LocalMedia.generateHttpAsLocalMedia(localPath)),
                0,
                false,
                false
            )
            PreviewLauncherFragment.navigateToPreview(navController, media)
        }
    }


    /**
     * Throws when binding is null, which is before onCreateView or after onDestroyView.
     */
    private fun getBinding(): RecyclerToolbarBinding {
        return binding!!
    }

    private fun onNavigationClick(v: View) {
        navController.navigateUp()
    }

    private fun observeData() {
        viewModel.serviceList.observe(viewLifecycleOwner) {
            // Null or empty lists are ignored, so the adapter keeps whatever it showed before.
            if (it.isNullOrEmpty()) return@observe
            adapter.setData(it)


        }

    }

    private fun setupViews() {
        getBinding().toolbar.setNavigationOnClickListener(::onNavigationClick)
        getBinding().list.adapter = adapter
        // Clickable spans only react to taps when the TextView uses LinkMovementMethod. The
        // transparent highlight color set below hides the background drawn behind a pressed link.
        getBinding().tvAction.movementMethod = LinkMovementMethod.getInstance()

        val colorPrimary = ContextCompat.getColor(requireContext(), R.color.colorPrimary)
        val privacyTxt = getString(R.string.str_privacy_agreement)
        val termTxt = getString(R.string.str_user_server_agreement)
        val contactTxt = getString(R.string.str_record_number_icp)

        getBinding().tvAction.highlightColor = ContextCompat.getColor(requireContext(), R.color.transparent)

        // Builds the terms, privacy and record-number links, separated by tab-padded bars. Each
        // agreement callback overwrites the id of the view it receives with the matching item id,
        // so onClick can pick the page by id.
        getBinding().tvAction.text = SpannedString(SpannableStringBuilder().apply {
            appendClickableSpan(termTxt, colorPrimary) {
                it.id = R.id.item_term_of_service
                onClick(it)
            }
            append(" \t|\t")
            appendClickableSpan(privacyTxt, colorPrimary) {
                it.id = R.id.item_privacy_policy
                onClick(it)
            }
            append("\t|\t ")
            appendClickableSpan(contactTxt, colorPrimary) {
                // 备案号点击无操作
            }
        })


    }

    override fun onClick(v: View?) {
        // 点击隐私协议或服务协议打开webview
        val viewId = v?.id ?: return
        // The privacy id selects the privacy title and URL, and the terms id selects the user
        // agreement ones. Any other id does nothing.
        if (viewId == R.id.item_term_of_service || viewId == R.id.item_privacy_policy) {
            val title: String
            val url: String
            if (viewId == R.id.item_privacy_policy) {
                title = getString(R.string.title_privacy_agreement)
                url = ApiProvider.configApi.privacyUrl()
            } else {
                title = getString(R.string.title_user_agreement)
                url = ApiProvider.configApi.agreementUrl()
            }
            NativeWebViewActivity.start(
                requireActivity(),
                title,
                url
            )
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
        binding = RecyclerToolbarBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the binding is cleared. The adapter is a lazy fragment property and is attached to
        // the new list again in the next setupViews.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeData()
    }
}
