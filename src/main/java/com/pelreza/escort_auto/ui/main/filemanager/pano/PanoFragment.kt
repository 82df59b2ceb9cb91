package com.pelreza.escort_auto.ui.main.filemanager.pano

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.navGraphViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import animation.PopupAnimation
import com.lxj.xpopup.core.BasePopupView
import com.pelreza.escort_auto.R
import databinding.FragmentPanoBinding
import popup.Popup
import viewmodel.PanoViewModel
import kotlin.math.roundToInt

class PanoFragment : Fragment() {

    private var binding: FragmentPanoBinding? = null
    private fun binding(): FragmentPanoBinding = binding!!

    companion object Factory {
        fun create() = PanoFragment()
    }

    // Scoped to the back-stack entry of the enclosing navigation graph
    private val viewModel: PanoViewModel by navGraphViewModels(2131362570)

    private var pagerAdapter: PanoPagerAdapter? = null

    private val wideWidth by lazy {
        resources.getDimensionPixelSize(R.dimen.pano_tab_min_width_wide)
    }
    private val normalWidth by lazy { resources.getDimensionPixelSize(R.dimen.pano_tab_min_width) }

    // Cancels editing on every page that is not the selected one
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val adapter = binding().pager.adapter as? PanoPagerAdapter
            val selectedType = adapter?.tabTypes?.getOrNull(position)
            childFragmentManager.fragments.forEach { f ->
                if (f is ManagePanoFragment) {
                    // Each page is wrapped separately, so one page that throws does not stop the
                    // rest from being cancelled.
                    runCatching {
                        val t = f.getTypeValue()
                        // A null selected type (position outside tabTypes) cancels editing on
                        // every page.
                        if (selectedType == null || t != selectedType) {
                            f.cancelEdit()
                        }
                    }
                }
            }
        }
    }

    private val narrowWidth by lazy {
        resources.getDimensionPixelSize(R.dimen.manual_popup_width)
    }

    private val popupView: BasePopupView by lazy {
        Popup.Builder(requireContext())
            .anchor(binding().btnSentryAlarmManu)
            .shadowBackground(false)
            .maxWidth(narrowWidth)
            .popupWidth(narrowWidth)
            .animation(PopupAnimation.ScrollAlphaFromTop)
            .attachList(getOptionTexts(), null) { _, text ->
                binding().emptyText.text = text
                setPopupVisible(false)
                selectByText(text)
            }
            .K()
    }

    private var popupShown: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPanoBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregister before clearing the binding, since the page callback calls binding(), which
        // would throw once the binding is null.
        binding().pager.unregisterOnPageChangeCallback(pageChangeListener)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
        observeData()
    }

    private fun observeData() {
        viewModel.tabType().observe(viewLifecycleOwner, object : Observer<Int?> {
            override fun onChanged(type: Int?) {
                val isAuto = (type == 4)
                binding().btnSentryAlarmManu.isVisible = isAuto
                applyLayoutFor(type)
                // Null or values outside 0..4 leave the pager and radio group as they are, though
                // the layout is still applied.
                when (type) {
                    0 -> { binding().pager.setCurrentItem(0, false); binding().rgGroup.check(binding().tabOne.id) }
                    1 -> { binding().pager.setCurrentItem(1, false); binding().rgGroup.check(binding().tabTwo.id) }
                    2 -> { binding().pager.setCurrentItem(2, false); binding().rgGroup.check(binding().tabThree.id) }
                    3 -> { binding().pager.setCurrentItem(3, false); binding().rgGroup.check(binding().tabFour.id) }
                    4 -> { binding().pager.setCurrentItem(4, false); binding().rgGroup.check(binding().tabFive.id) }
                }
            }
        })
        viewModel.optionType().observe(viewLifecycleOwner, object : Observer<Int?> {
            override fun onChanged(curType: Int?) {
                curType?.let {
                    // An unknown option key leaves the current text unchanged.
                    val text = viewModel.options()[it] ?: return
                    binding().emptyText.text = text
                }
            }
        })
    }

    private fun setupPager() {
        // Swiping is off, so pages change only through tab clicks, then the view model, then the
        // tabType observer.
        binding().pager.isUserInputEnabled = false
        // Neighbouring pages stay alive off screen, which is why the page callback has to cancel
        // their editing.
        binding().pager.offscreenPageLimit = 1
        pagerAdapter = PanoPagerAdapter(this)
        binding().pager.adapter = pagerAdapter
        binding().pager.registerOnPageChangeCallback(pageChangeListener)

        binding().tabOne.setOnClickListener { viewModel.selectTab(0) }
        binding().tabTwo.setOnClickListener { viewModel.selectTab(1) }
        binding().tabThree.setOnClickListener { viewModel.selectTab(2) }
        binding().tabFour.setOnClickListener { viewModel.selectTab(3) }
        binding().tabFive.setOnClickListener { viewModel.selectTab(4) }

        binding().emptyText.post { fitButtonToText() }
        binding().btnSentryAlarmManu.setOnClickListener { if (!popupShown) setPopupVisible(true) }
    }

    // Sizes the text view to the longest option text
    private fun fitButtonToText() {
        val texts = getOptionTexts()
        // An empty options map throws here, inside the posted task.
        if (texts.isEmpty()) throw NoSuchElementException()
        var max = texts[0]
        // Picks the option with the most characters; on a tie the earlier one wins.
        for (i in 1..texts.lastIndex) if (max.length < texts[i].length) max = texts[i]
        val width = binding().emptyText.paint.measureText(max)
        // Adding 0.4 before rounding rounds up any fraction of 0.1 or more: 120.1 becomes 121,
        // while 120.0 stays 120.
        binding().emptyText.width = (width + 0.4f).roundToInt()
    }

    private fun getOptionTexts(): Array<String> {
        val map = viewModel.options()
        return map.values.toTypedArray()
    }

    private fun centerRadioGroup(isLandscape: Boolean) {
        val parentWidth = binding().contentLayout.width
        val groupWidth = binding().rgGroup.width
        // Landscape centres the group, e.g. parent 1000 and group 600 give a start margin of 200.
        // Portrait uses 0.
        val start = if (isLandscape) ((parentWidth - groupWidth) / 2) else 0
        val params = binding().rgGroup.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = start
        binding().rgGroup.layoutParams = params
    }

    private fun selectByText(text: String) {
        val map = viewModel.options()
        // Throws if no option has this text; with duplicate texts, the first matching key is used.
        val type = map.filterValues { it == text }.keys.first()
        viewModel.selectOption(type)
    }

    private fun setPopupVisible(v: Boolean) {
        if (v) { if (!popupView.C()) popupView.K() } else popupView.r()
        // Records the popup's state after the call, so the button click does not reopen it while
        // shown.
        popupShown = popupView.C()
    }

    private fun applyLayoutFor(type: Int?) {
        val isAuto = (type == 4)
        val landscape = isLandscape()
        binding().lineGap.isVisible = landscape
        // Posted so both widths are measured, since before layout they read 0.
        binding().contentLayout.post { centerRadioGroup(landscape) }
        // The wide tab width applies only to type 4 in portrait.
        val useWide = isAuto && !landscape
        val minWidth = if (useWide) wideWidth else normalWidth
        binding().rgGroup.children.forEach { it.minimumWidth = minWidth }
    }

    private fun isLandscape(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The tab type may be null here, which is treated as not type 4.
        applyLayoutFor(viewModel.tabType().value)
    }

    class PanoPagerAdapter(frag: Fragment) : FragmentStateAdapter(frag) {

        val tabTypes = arrayOf(0, 1, 2, 3, 4)

        /**
         * Must match the size of tabTypes, because createFragment indexes into it.
         */
        override fun getItemCount(): Int = 5

        override fun createFragment(position: Int): Fragment {
            return ManagePanoFragment.newInstance(tabTypes[position])
        }
    }
}
