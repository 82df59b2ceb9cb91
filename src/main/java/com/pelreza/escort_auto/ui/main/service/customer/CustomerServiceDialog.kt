/*
 * Shows a customer service dialog whose only wired control is a close button that dismisses it.
 * The view binding exists only between onCreateView and onDestroyView, so getBinding must be
 * called inside that window.
 */
package com.pelreza.escort_auto.ui.main.service.customer

import app.binding.DialogCustomerServiceBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import customerservice.CustomerServiceViewModel

/**
 * Dialog，客服
 */
class CustomerServiceDialog : BaseDialogFragment() {
    /**
     * Layout settings are handed to the base class at construction, with a different width ratio
     * per orientation (0.32 landscape, 0.68 portrait) and a transparent background.
     */
    init {
        setWidthRatioLandscape(0.32f)
        setWidthRatioPortrait(0.68f)
        setTransparentBackground(true)
    }

    private var binding: DialogCustomerServiceBinding? = null
    /**
     * The non-null assertion throws NullPointerException when this is called before onCreateView
     * or after onDestroyView.
     */
    fun getBinding(): DialogCustomerServiceBinding = binding!!

    /**
     * 初始化界面
     */
    fun initViews() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = DialogCustomerServiceBinding.inflate(inflater, container, false).apply {
        binding = this
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the view hierarchy be collected, since the fragment instance
        // can outlive its views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().btnClose.setOnClickListener(::onCloseClick)
        initViews()
    }

    @Suppress("unused_parameter")
    private fun onCloseClick(view: View) {
        dismiss()
    }

    private val viewModel: CustomerServiceViewModel by viewModels()
}
