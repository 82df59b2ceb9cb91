/*
 * Alert dialog with an optional title, an HTML body and two buttons, built and shown through its
 * Builder. The Builder collects texts, callbacks and the cancel flag. It packs the texts and flag
 * into the fragment's arguments, hands the callbacks straight to the new instance, and shows it in
 * a transaction that first removes any earlier dialog of this type under the same tag. The
 * fragment reads its arguments lazily in onViewCreated and fills the binding. It wires each button
 * to run its callback and then dismiss.
 */
package app.dialog5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import app.binding.DividedPanelBinding
import app.core.AppContextHolder
import com.pelreza.escort_auto.R

class CommonAlertDialogFragment : BaseDialogFragment {
    private var binding: DividedPanelBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val mBinding: DividedPanelBinding get() = binding!!

    /**
     * Fixed sizing: 35% of screen width in landscape and 68% in portrait, with height left to
     * wrap, on a transparent window background.
     */
    constructor() : super() {
        this.setLandscapeWidthRatio(0.35F)
        this.setPortraitWidthRatio(0.68F)
        this.setTransparentBackground(true)
    }

    /**
     * Arguments must be set before first access. A missing title or content key yields null, which
     * hides that text.
     */
    private val title: String? by lazy { requireArguments().getString(KEY_DIALOG_TITLE) }
    private val content: String? by lazy { requireArguments().getString(KEY_DIALOG_CONTENT) }
    private val cancelable: Boolean by lazy { requireArguments().getBoolean(KEY_DIALOG_CANCELABLE, true) }
    private val positiveTitle: String? by lazy { requireArguments().getString(KEY_DIALOG_POSITIVE_BTN_TITLE) }
    private val negativeTitle: String? by lazy { requireArguments().getString(KEY_DIALOG_NEGATIVE_BTN_TITLE) }
    /**
     * Callbacks are set only by the Builder on this instance and are not kept in the arguments. An
     * instance the FragmentManager recreates therefore has none, and its buttons only dismiss.
     */
    private var positiveCallback: (() -> Unit)? = null
    private var negativeCallback: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return DividedPanelBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing the flag to the base class keeps applyWindowLayout, which runs later in onStart,
        // from resetting cancelation to its default of true.
        setCancelable2(cancelable)
        dialog?.setCancelable(cancelable)
        dialog?.setCanceledOnTouchOutside(cancelable)

        mBinding.textTitle.visibility = if (title != null) VISIBLE else GONE
        mBinding.textTitle.text = title ?: ""

        // An empty content string still shows the view; only a missing key hides it.
        mBinding.textSubtitle.visibility = if (content != null) VISIBLE else GONE
        // Content is rendered as HTML
        mBinding.textSubtitle.text = HtmlCompat.fromHtml(content ?: "", 0)

        mBinding.dividedSwitchSubtitle.text = negativeTitle
        mBinding.dividedSwitchTitle.text = positiveTitle

        // The subtitle view serves as the negative button and the title view as the positive one.
        // Each runs its callback, if any, and then dismisses.
        mBinding.dividedSwitchSubtitle.setOnClickListener {
            negativeCallback?.invoke()
            dismiss()
        }
        mBinding.dividedSwitchTitle.setOnClickListener {
            positiveCallback?.invoke()
            dismiss()
        }
    }


    class Builder(private val fragmentManager: FragmentManager) {
        val context = AppContextHolder.getContext()
        private var hasTitle: Boolean = false
        private var hasContent: Boolean = false

        private var cancelable: Boolean = true
        private var title: String = ""
        private var content: String = ""
        private var positiveTitle: String = context.resources.getString(R.string.str_confirm)
        private var negativeTitle: String = context.resources.getString(R.string.str_cancel)

        private var negativeCallback: (() -> Unit)? = null
        private var positiveCallback: (() -> Unit)? = null


        fun setCancelable(cancelable: Boolean): Builder = this.apply {
            this.cancelable = cancelable
        }


        /**
         * An explicit string wins over a resource id: resolveString("OK", id) returns "OK" without
         * a lookup. If both are null, it throws IllegalArgumentException, so setTitle() with no
         * arguments fails.
         */
        fun resolveString(str: String?, res: Int?): String {
            return (str ?: res?.let { context.resources.getString(it) } ?: throw IllegalArgumentException("str and res all null"))
        }

        fun setTitle(str: String? = null, res: Int? = null): Builder = this.apply {
            title = resolveString(str, res)
            // Recorded so that show adds the key only when a title was set. Otherwise the key is
            // absent and the title stays hidden.
            hasTitle = true
        }

        fun setContent(str: String? = null, res: Int? = null): Builder = this.apply {
            content = resolveString(str, res)
            hasContent = true
        }

        fun setPositiveButton(
            str: String? = null,
            res: Int? = null,
            clickCallback: (() -> Unit)? = null
        ): Builder = this.apply {
            positiveTitle = resolveString(str, res)
            positiveCallback = clickCallback
        }

        fun setNegativeButton(
            str: String? = null,
            res: Int? = null,
            clickCallback: (() -> Unit)? = null
        ): Builder = this.apply {
            negativeTitle = resolveString(str, res)
            negativeCallback = clickCallback
        }

        /**
         * Removing the old dialog and adding the new one share a transaction that
         * DialogFragment.show commits, so a repeated show with the same tag replaces the earlier
         * dialog of this type in one commit.
         */
        fun show(tag: String? = null) {
            fun newInstance(): CommonAlertDialogFragment {
                val bundle = Bundle().apply {
                    if (hasTitle) putString(KEY_DIALOG_TITLE, title)
                    if (hasContent) putString(KEY_DIALOG_CONTENT, content)
                    putString(KEY_DIALOG_POSITIVE_BTN_TITLE, positiveTitle)
                    putString(KEY_DIALOG_NEGATIVE_BTN_TITLE, negativeTitle)
                    putBoolean(KEY_DIALOG_CANCELABLE, cancelable)
                }
                return CommonAlertDialogFragment().apply {
                    arguments = bundle
                    positiveCallback = this@Builder.positiveCallback
                    negativeCallback = this@Builder.negativeCallback
                }
            }
            fragmentManager.beginTransaction().apply {
                // A null tag falls back to "CommonAlertDialog", both here and in the show call
                // below.
                val tag = tag ?: "CommonAlertDialog"
                (fragmentManager.findFragmentByTag(tag) as? CommonAlertDialogFragment)?.also { fragment ->
                    remove(fragment)
                }
            }.also {
                newInstance().show(it, tag ?: "CommonAlertDialog")
            }
        }
    }

    companion object {



        /**
         * Argument keys shared by Builder.show, which writes them, and the fragment's lazy fields,
         * which read them.
         */
        const val KEY_DIALOG_TITLE = "KEY_DIALOG_TITLE"
        const val KEY_DIALOG_CONTENT = "KEY_DIALOG_CONTENT"
        const val KEY_DIALOG_CANCELABLE = "KEY_DIALOG_CANCELABLE"
        const val KEY_DIALOG_POSITIVE_BTN_TITLE = "KEY_DIALOG_POSITIVE_BTN_TITLE"
        const val KEY_DIALOG_NEGATIVE_BTN_TITLE = "KEY_DIALOG_NEGATIVE_BTN_TITLE"
    }


}
