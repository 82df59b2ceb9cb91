/*
 * Reusable confirm/cancel alert built through a nested Builder. The builder collects texts,
 * cancelability and click callbacks, puts the texts and the flag into fragment arguments, and
 * shows a new dialog under a fixed tag, removing any earlier dialog with that tag in the same
 * transaction. The dialog reads those arguments lazily in onViewCreated, hides the title or
 * content when it is absent, renders the content as HTML, and on either button runs the matching
 * callback before dismissing. Callbacks are held only in fields, not arguments, so an instance
 * recreated by the framework from its arguments has none.
 */
package com.pelreza.escort_auto.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import com.pelreza.escort_auto.R
import databinding.DialogCommonAlertBinding
import util.AppContextProvider

class CommonAlertDialog : BaseDialogFragment() {
    private val titleArg: String? by lazy { requireArguments().getString(ARG_TITLE) }
    private val contentArg: String? by lazy { requireArguments().getString(ARG_CONTENT) }
    /**
     * Defaults to cancelable when the argument is missing.
     */
    private val cancelableArg: Boolean by lazy { requireArguments().getBoolean(ARG_CANCELABLE, true) }
    private val positiveTitleArg: String? by lazy { requireArguments().getString(ARG_POSITIVE_BUTTON_TITLE) }
    private val negativeTitleArg: String? by lazy { requireArguments().getString(ARG_NEGATIVE_BUTTON_TITLE) }

    private var positiveCallback: (() -> Unit)? = null
    private var negativeCallback: (() -> Unit)? = null

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * span.
     */
    private var binding: DialogCommonAlertBinding? = null
    private val requireBinding: DialogCommonAlertBinding
        get() = binding!!

    /**
     * Runs at construction, before any lifecycle step, so the base applies 35% width in landscape
     * and 68% in portrait, on a transparent window background.
     */
    init {
        setWidthRatioLandscape(0.35F)
        setWidthRatioPortrait(0.68F)
        setTransparentBackground(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogCommonAlertBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCancelable(cancelableArg)
        dialog?.setCanceledOnTouchOutside(cancelableArg)
        // Copied into the base flag, so applyLayout in onStart keeps the same setting.
        setCancelOnTouchOutside(cancelableArg)
        // The builder puts the title and content keys only when they were set, so a null argument
        // means the field stays hidden.
        requireBinding.tvTitle.visibility = if (titleArg != null) View.VISIBLE else View.GONE
        requireBinding.tvTitle.text = titleArg ?: ""
        requireBinding.tvContent.visibility = if (contentArg != null) View.VISIBLE else View.GONE
        // Legacy-mode HTML parsing renders markup in the content; plain text passes through
        // unchanged.
        requireBinding.tvContent.text = HtmlCompat.fromHtml(contentArg ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        requireBinding.btnCancel.text = negativeTitleArg
        requireBinding.btnConfirm.text = positiveTitleArg
        requireBinding.btnCancel.setOnClickListener {
            negativeCallback?.invoke()
            dismiss()
        }
        requireBinding.btnConfirm.setOnClickListener {
            positiveCallback?.invoke()
            dismiss()
        }
    }

    companion object {
        private const val ARG_TITLE = "KEY_DIALOG_TITLE"
        private const val ARG_CONTENT= "KEY_DIALOG_CONTENT"
        private const val ARG_CANCELABLE = "KEY_DIALOG_CANCELABLE"
        private const val ARG_POSITIVE_BUTTON_TITLE = "KEY_DIALOG_POSITIVE_BTN_TITLE"
        private const val ARG_NEGATIVE_BUTTON_TITLE = "KEY_DIALOG_NEGATIVE_BTN_TITLE"

        private const val TAG = "CommonAlertDialog"

        /**
         * Resolves default button labels from string resources at construction, so both buttons
         * always get a label.
         */
        class Builder(private val fragmentManager: FragmentManager) {
            private val context: Context = AppContextProvider.getAppContext()
            private var title = ""
            private var content = ""
            private var cancelable: Boolean = true
            private var positiveTitle: String = context.resources.getString(R.string.str_confirm)
            private var negativeTitle: String = context.resources.getString(R.string.str_cancel)
            private var positiveCallback: (() -> Unit)? = null
            private var negativeCallback: (() -> Unit)? = null

            /**
             * These record whether setTitle or setContent was called, so an explicitly set empty
             * title still shows while an unset one is hidden.
             */
            private var hasTitle: Boolean = false
            private var hasContent: Boolean = false

            /**
             * The literal string wins; otherwise the resource id is resolved; with both null it
             * throws IllegalArgumentException, as setTitle() with no arguments would.
             */
            fun resolveText(str: String?, res: Int?): String {
                return str ?: res?.let { context.resources.getString(it) } ?: throw IllegalArgumentException(
                    "str and res all null"
                )
            }

            fun setTitle(str: String? = null, res: Int? = null): Builder {
                this.title = resolveText(str, res)
                hasTitle = true
                return this
            }

            fun setCancelable(cancelable: Boolean): Builder {
                this.cancelable = cancelable
                return this
            }

            fun setContent(str: String? = null, res: Int? = null): Builder {
                this.content = resolveText(str, res)
                hasContent = true
                return this
            }

            fun setPositiveButton(str: String? = null, res: Int? = null, clickCallback: (() -> Unit)? = null): Builder {
                this.positiveTitle = resolveText(str, res)
                // Calling without a callback clears any earlier one, leaving the button to only
                // dismiss.
                this.positiveCallback = clickCallback
                return this
            }

            fun setNegativeButton(str: String? = null, res: Int? = null, clickCallback: (() -> Unit)? = null): Builder {
                this.negativeTitle = resolveText(str, res)
                this.negativeCallback = clickCallback
                return this
            }

            fun show()  {
                // Removing the previous tagged dialog and adding the new one share this
                // transaction, which show commits.
                val ft = fragmentManager.beginTransaction()
                val prev = fragmentManager.findFragmentByTag(TAG)
                if (prev is CommonAlertDialog) {
                    ft.remove(prev)
                }
                val arg = Bundle().apply {
                    if (hasTitle) {
                        putString(ARG_TITLE, title)
                    }
                    if (hasContent) {
                        putString(ARG_CONTENT, content)
                    }
                    putString(ARG_POSITIVE_BUTTON_TITLE, positiveTitle)
                    putString(ARG_NEGATIVE_BUTTON_TITLE, negativeTitle)
                    putBoolean(ARG_CANCELABLE, cancelable)
                }
                val dlg = CommonAlertDialog().apply {
                    arguments = arg
                }
                // Set on the instance after creation because lambdas are not passed through the
                // arguments bundle.
                dlg.positiveCallback = positiveCallback
                dlg.negativeCallback = negativeCallback
                dlg.show(ft, TAG)
            }
        }
    }
}
