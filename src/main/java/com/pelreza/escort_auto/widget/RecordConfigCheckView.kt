/*
 * Shows a titled row of toggle buttons, one per string passed to setData, where any number of
 * buttons can be active at once. Assigning the data list clears the row and builds one text view
 * per entry with createOptionView and createLayoutParams, each tagged with its index. A click
 * flips that button's activated state and reports the indices of all activated buttons to the
 * listener, while setChecked sets the activated states from outside. setData makes fresh, inactive
 * buttons, so setChecked must be called after setData for a preselection to show.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import com.pelreza.escort_auto.R
import app.binding.SettingsRowBinding

class RecordConfigCheckView @JvmOverloads constructor(
    ctx: Context, attr: AttributeSet? = null
) : LinearLayoutCompat(ctx, attr),
    View.OnClickListener {

    private val binding: SettingsRowBinding = SettingsRowBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    private val minWidth = resources.getDimensionPixelSize(R.dimen.option_btn_min_width)
    private val paddingHorizontal = resources.getDimensionPixelSize(R.dimen.space_16)
    private val paddingVertical = resources.getDimensionPixelSize(R.dimen.option_button_vertical_padding)
    private var checkTitle = ""
    /**
     * The description goes into titleText, and that view is hidden when the text is blank, so a
     * missing rccv_desc attribute leaves no empty line.
     */
    private var desc = ""
        set(value) {
            field = value
            binding.titleText.isVisible = value.isNotBlank()
            binding.titleText.text = value
        }
    private val textSize = resources.getDimensionPixelSize(R.dimen.text_size_12)

    private var onCheckedListener: OnCheckedListener? = null

    // Rebuilds one toggle button per entry
    private var dataList: List<String>? = null
        set(value) {
            field = value

            binding.secondRow.removeAllViews()
            // The getter already returns the value just assigned, so visibility follows the new
            // list; a null or empty list hides the row and adds no buttons.
            binding.secondRow.isVisible = !dataList.isNullOrEmpty()
            field?.mapIndexed { index, data -> createOptionView(index, data) to createLayoutParams(index) }
                ?.forEach { binding.secondRow.addView(it.first, it.second) }
        }

    /**
     * The setter writes to valueText; init sends the rccv_title attribute through here, so the
     * title shows as soon as the view is inflated.
     */
    private var mCheckTitle: String
        get() = checkTitle
        set(value) {
            checkTitle = value
            binding.valueText.text = value
        }

    init {
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.RecordConfigCheckView)
        mCheckTitle = typedArray.getString(R.styleable.RecordConfigCheckView_rccv_title).orEmpty()
        desc = typedArray.getString(R.styleable.RecordConfigCheckView_rccv_desc).orEmpty()
        typedArray.recycle()
    }

    fun setTitle(title: String) {
        mCheckTitle = title
    }

    fun setTitle(@StringRes titleResId: Int) {
        setTitle(resources.getString(titleResId))
    }

    fun createLayoutParams(index: Int): LayoutParams {
        return LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            // Only buttons after the first get a space_8 left margin, so index 0 sits flush with
            // the row start and the gaps fall between neighbours.
            setMargins(
                if (index == 0) 0 else resources.getDimensionPixelSize(R.dimen.space_8), 0, 0, 0
            )
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    fun createOptionView(index: Int, title: String): AppCompatTextView {
        return AppCompatTextView(context).apply {
            // The view id is also set to the list index, so ids run 0, 1, 2 in data order.
            id = index
            gravity = Gravity.CENTER
            minWidth = this@RecordConfigCheckView.minWidth
            minHeight = resources.getDimensionPixelOffset(R.dimen.button_min_height)
            setPadding(
                paddingHorizontal,
                paddingVertical,
                paddingHorizontal,
                paddingVertical
            )
            setTextColor(ContextCompat.getColor(context, R.color.text_primary_color))
            background = ContextCompat.getDrawable(context, R.drawable.selector_bg_record_config_check_item)
            // The option index is kept as tag so checked options can be reported back
            tag = index
            text = title
            // The text size is a pixel dimension read from resources, so it is applied in
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@RecordConfigCheckView.textSize.toFloat())
            setOnClickListener(this@RecordConfigCheckView)
        }
    }

    override fun onClick(v: View?) {
        val option = v as? AppCompatTextView ?: return

        // Only the clicked option is flipped, so several options can be active together.
        option.isActivated = !option.isActivated

        // Indices are collected in child order from the activated buttons' tags; with options A, B
        // and C where B and C are active, the listener gets [1, 2], and once all are off it gets
        // an empty list.
        val checked = binding.secondRow.children
            .filter { it is AppCompatTextView }
            .map { it as AppCompatTextView }
            .filter { opt ->
                opt.isActivated && opt.tag is Int
            }.map { it.tag as Int }
            .toList()

        onCheckedListener?.onChecked(this, checked)
    }

    fun setChecked(checkIds: List<Int>) {
        binding.secondRow.children
            .filter { it is AppCompatTextView }
            .map { it as AppCompatTextView }
            .forEach { it.isActivated = it.tag.let { if (it is Int) checkIds.contains(it) else false } }
    }

    fun setOnCheckedListener(listener: OnCheckedListener) {
        onCheckedListener = listener
    }

    fun setData(dataList: List<String>) {
        this.dataList = dataList
    }

    interface OnCheckedListener {

        fun onChecked(view: RecordConfigCheckView, checkIds: List<Int>)
    }
}
