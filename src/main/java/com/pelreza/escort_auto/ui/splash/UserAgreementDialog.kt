/*
 * A modal dialog asks the user to accept the user and privacy agreements and reports the choice to
 * a caller's callback through the fragment result API. show replaces any dialog already under the
 * same tag, then listens for key_request on the new instance. onClick posts that result with
 * key_result set to true or false, then dismisses. The body text holds two tappable links whose
 * handlers set an id on the clicked view and reuse onClick, which opens the matching web page and
 * leaves the dialog open.
 */
package com.pelreza.escort_auto.ui.splash

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import app.binding.DetailTextBinding
import app.dialog5.BaseDialogFragment
import colors.ColorHelper
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.webview.NativeWebViewActivity
import network.ApiProvider
import spans.appendClickableSpan

class UserAgreementDialog : BaseDialogFragment(), View.OnClickListener {
    init {
        setLandscapeWidthRatio(0.35f)
        setPortraitWidthRatio(0.68f)
        // Because the dialog cannot be cancelled, it closes only through one of the two choice
        // buttons.
        setCancelable2(false)
        setTransparentBackground(true)
    }

    private lateinit var mBinding: DetailTextBinding

    companion object {
        fun show(fragmentManager: FragmentManager, callback: (bool: Boolean) -> Unit) {
            val ft = fragmentManager.beginTransaction()
            // The old instance's removal is queued in the same transaction that dialog.show
            // commits, so only one tagged dialog remains.
            fragmentManager.findFragmentByTag("UserAgreementDialog")?.let {
                if (it is UserAgreementDialog) {
                    ft.remove(it)
                }
            }
            val dialog = UserAgreementDialog()
            dialog.show(ft, "UserAgreementDialog")
            // The listener is registered on the new dialog for key_request. A bundle without
            // key_result is reported as false.
            dialog.setFragmentResultListener("key_request") { _, bundle ->
                val result = bundle.getBoolean("key_result", false)
                callback(result)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return DetailTextBinding.inflate(inflater, container, false).also { mBinding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without LinkMovementMethod the clickable spans would not receive taps.
        mBinding.statusText.movementMethod = LinkMovementMethod.getInstance()
        val text1 = getString(R.string.str_privacy_agreement)
        val text2 = getString(R.string.str_user_agreement)
        val color = ColorHelper.getColor(requireContext(), R.color.blue_276BFF)
        mBinding.statusText.text = buildSpannedString {
            append(resources.getString(R.string.str_user_agreement_1))
            // The span handler overwrites the clicked view's id before calling onClick, so the
            // when below can tell which link was tapped.
            appendClickableSpan(text2, color) {
                it.id = R.id.txt_user_agreement
                onClick(it)
            }
            append(resources.getString(R.string.str_user_agreement_2))
            appendClickableSpan(text1, color) {
                it.id = R.id.txt_privacy_agreement
                onClick(it)
            }
            append(resources.getString(R.string.str_user_agreement_3))
        }

        // Both views route to onClick, which acts only on the ids it recognizes and ignores any
        // other.
        mBinding.labelText.setOnClickListener(this)
        mBinding.valueText.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (val id = v?.id) {
            // btn_disagree declines and btn_agree agrees. Both send the result before dismissing.
            R.id.btn_disagree -> {
                setFragmentResult("key_request", bundleOf("key_result" to false))
                dismiss()
            }
            R.id.btn_agree -> {
                setFragmentResult("key_request", bundleOf("key_result" to true))
                dismiss()
            }
            // Opening an agreement page leaves the dialog showing, so the user returns to the same
            // choice.
            R.id.txt_privacy_agreement, R.id.txt_user_agreement -> {
                val title: String
                val url: String
                if (id == R.id.txt_privacy_agreement) {
                    title = getString(R.string.title_privacy_agreement)
                    url = ApiProvider.configApi.privacyUrl()
                } else {
                    title = getString(R.string.title_user_agreement)
                    url = ApiProvider.configApi.agreementUrl()
                }
                NativeWebViewActivity.start(requireActivity(), title, url)
            }
        }
    }
}
