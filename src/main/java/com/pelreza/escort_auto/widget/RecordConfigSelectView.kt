/*
 * Shows a titled single-choice list of buttons built from a string list, with an optional
 * description under the title. Attributes and setters only store values and then call bindView,
 * which redraws the texts, rebuilds every option button with its index as tag, and reapplies the
 * stored checked index. A click reports a different index to the listener without changing any
 * state. The selection moves only when setChecked is called; it activates the matching button and
 * remembers the index for later rebuilds.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import com.pelreza.escort_auto.R
import app.binding.SettingsPanelBinding

class RecordConfigSelectView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null
) : LinearLayoutCompat(context, attr),
    View.OnClickListener {

    private val binding: SettingsPanelBinding = SettingsPanelBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    private val minWidth = resources.getDimensionPixelSize(R.dimen.option_btn_min_width)
    private val paddingHorizontal = resources.getDimensionPixelSize(R.dimen.space_16)
    private val paddingVertical = resources.getDimensionPixelSize(R.dimen.option_button_vertical_padding)
    private var title = ""
    private var desc = ""
    private val textSize = resources.getDimensionPixelSize(R.dimen.text_size_12)
    private var dataList: List<String>? = null
    private var onSelectedListener: OnSelectedListener? = null
    /**
     * Set from rc_single_line; when true, bindView lays the options out in a horizontal row, and
     * otherwise it stacks them vertically.
     */
    private var vertical = false
    private var descTextSize = 12f
    private var descTextColor = 0
    /**
     * -1 means nothing is checked, and bindView skips restoring a selection in that case.
     */
    private var checkedIndex = -1

    init {
        context.obtainStyledAttributes(attr, R.styleable.RecordConfigSelectView).apply {
            title = getString(R.styleable.RecordConfigSelectView_rc_title).orEmpty()
            desc = getString(R.styleable.RecordConfigSelectView_rc_desc).orEmpty()
            descTextSize = getDimension(
                R.styleable.RecordConfigSelectView_rc_desc_text_size,
                this@RecordConfigSelectView.resources.getDimension(R.dimen.text_size_11)
            )
            descTextColor = getColor(
                R.styleable.RecordConfigSelectView_rc_desc_text_color,
                this@RecordConfigSelectView.resources.getColor(R.color.text_secondary_color)
            )
            // Any value other than -1 is applied by the bindView call at the end of init.
            checkedIndex = getInt(R.styleable.RecordConfigSelectView_rc_checked_idx, -1)
            vertical = getBoolean(R.styleable.RecordConfigSelectView_rc_single_line, false)
        }.recycle()

        bindView()
    }

    fun setTitle(titleRes: Int) {
        setTitle(resources.getString(titleRes))
    }

    fun setDesc(descRes: Int) {
        setDesc(resources.getString(descRes))
    }

    fun setTitle(title: String) {
        this.title = title
        bindView()
    }

    fun setDesc(desc: String) {
        this.desc = desc
        bindView()
    }

    fun setDataList(dataList: List<String>) {
        this.dataList = dataList
        bindView()
    }

    /**
     * Each option's tag is compared with index, so at most one is activated; an index such as 5
     * with three options leaves all of them inactive but is still stored in checkedIndex.
     */
    fun setChecked(index: Int) {
        binding.secondRow.children
            .filter { it is AppCompatTextView }
            .map { it as AppCompatTextView }
            .forEach { it.isActivated = (it.tag as Int) == index }
        this.checkedIndex = index
    }

    fun setChecked(value: String) {
        // With no data list set, the call is dropped; a value that is not in the list makes
        // indexOf return -1, which deactivates every option and resets checkedIndex to -1.
        setChecked(dataList?.indexOf(value) ?: return)
    }

    fun setOnSelectedListener(listener: OnSelectedListener) {
        onSelectedListener = listener
    }

    fun createItemLayoutParams(index: Int): LayoutParams {
        return LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(
                if (index == 0) 0 else resources.getDimensionPixelSize(R.dimen.space_8), 0, 0, 0
            )
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    fun createOptionView(index: Int, title: String): AppCompatTextView {
        return AppCompatTextView(context).apply {
            id = index
            gravity = Gravity.CENTER
            minWidth = this@RecordConfigSelectView.minWidth
            setPadding(
                paddingHorizontal,
                paddingVertical,
                paddingHorizontal,
                paddingVertical
            )
            setTextColor(ContextCompat.getColor(context, R.color.text_primary_color_1))
            background = ContextCompat.getDrawable(context, R.drawable.selector_bg_record_config_radio_item)
            tag = index
            text = title
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@RecordConfigSelectView.textSize.toFloat())
            setOnClickListener(this@RecordConfigSelectView)
        }
    }

    /**
     * Every setter calls this, so changing only the title or the description also discards and
     * rebuilds all option views; the stored checkedIndex is what keeps the selection across that
     * rebuild.
     */
    fun bindView() {
        binding.valueText.isVisible = title.isNotBlank()
        binding.valueText.text = title
        binding.secondRow.orientation = if (vertical) HORIZONTAL else VERTICAL
        binding.titleText.isVisible = desc.isNotBlank()
        binding.titleText.text = desc
        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize)
        binding.titleText.setTextColor(descTextColor)

        // Old option views are removed before rebuilding; the row is hidden when the list is null
        // or empty, and the mapping below then adds nothing.
        binding.secondRow.also {
            it.removeAllViews()
            it.isVisible = dataList?.isNotEmpty() == true
        }

        // The options only get a top margin when stacked below the title
        binding.secondRow.layoutParams = binding.secondRow.layoutParams.let {
            (it as LayoutParams).apply {
                // Left, right and bottom margins are kept from the current params and only the top
                // margin is replaced: 0 for the horizontal row and paddingVertical for the
                // vertical stack.
                setMargins(
                    it.leftMargin, if (vertical) 0 else paddingVertical, it.rightMargin, it.bottomMargin
                )
            }
        }
        dataList?.mapIndexed { index, data -> createOptionView(index, data) to createItemLayoutParams(index) }
            ?.forEach { binding.secondRow.addView(it.first, it.second) }

        // Fresh views start inactive, so the stored index is reapplied here; setChecked writes the
        // same value back to checkedIndex.
        if (checkedIndex != -1) {
            setChecked(checkedIndex)
        }
    }

    override fun onClick(v: View) {
        val index = v.tag.let { it as Int }
        // Only a different option is reported; the listener decides whether to check it
        if (checkedIndex == index) return
        // With option 1 checked, clicking option 1 does nothing, and clicking option 2 calls
        // onSelected(this, 2) while option 1 stays activated until setChecked(2) runs.
        onSelectedListener?.onSelected(this, index)
    }

    interface OnSelectedListener {

        fun onSelected(view: RecordConfigSelectView, index: Int)
    }
}
