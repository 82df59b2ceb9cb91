/*
 * Hosts five pages in a ViewPager2 and keeps them, a five-button radio group and a top bar in step
 * with a shared SettingsViewModel. Radio clicks only call setMode. The modeState observer then
 * moves the pager, checks the matching button and re-applies layout, so the view model is the
 * single source of the selected page. When the mode is 4, the top bar shows a title that opens an
 * attached list of the view model's labels. Picking a label sets the title and calls setSource,
 * and sourceState updates the title back.
 */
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
import app.binding.TabPagerBinding.RadioTabsBinding
import app.filemanager.pano.SettingsViewModel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.pelreza.escort_auto.R
import kotlin.math.roundToInt

class PanoFragment : Fragment() {

    private var binding: RadioTabsBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, so callbacks and posted runnables
     * that call it assume the view still exists.
     */
    private fun binding(): RadioTabsBinding = binding!!

    companion object Factory {
        fun create() = PanoFragment()
    }

    // Scoped to the back-stack entry of the enclosing navigation graph
    private val viewModel: SettingsViewModel by navGraphViewModels(2131362570)

    private var pagerAdapter: PanoPagerAdapter? = null

    /**
     * Used only when the mode is 4 in portrait. Every other case uses normalWidth (see
     * applyLayoutFor).
     */
    private val wideWidth by lazy {
        resources.getDimensionPixelSize(R.dimen.pano_tab_min_width_wide)
    }
    private val normalWidth by lazy { resources.getDimensionPixelSize(R.dimen.pano_tab_min_width) }

    // Cancels editing on every page that is not the selected one
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val adapter = binding().viewPager.adapter as? PanoPagerAdapter
            // A position outside tabTypes gives null, which cancels editing on every
            // ManagePanoFragment. runCatching swallows any exception from typeValue or cancelEdit,
            // so one page cannot stop the rest.
            val selectedType = adapter?.tabTypes?.getOrNull(position)
            childFragmentManager.fragments.forEach { f ->
                if (f is ManagePanoFragment) {
                    runCatching {
                        val t = f.typeValue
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

    // Built for the current view and dropped with it, so a recreated view gets a popup anchored to
    // its own top bar.
    private var popup: BasePopupView? = null
    /**
     * The first read builds the popup, shows it at once through show() and caches it in popup.
     * Later reads reuse that instance until onDestroyView clears it.
     */
    private val popupView: BasePopupView
        get() = popup ?: XPopup.Builder(requireContext())
            .atView(binding().topLayout)
            .hasShadowBg(false)
            .maxWidth(narrowWidth)
            .popupWidth(narrowWidth)
            .popupAnimation(PopupAnimation.ScrollAlphaFromTop)
            .asAttachList(getOptionTexts(), null) { _, text ->
                binding().titleText.text = text
                // Hides the list before selectByText changes the source, and leaves popupShown
                // false.
                setPopupVisible(false)
                selectByText(text)
            }
            .show().also { popup = it }

    private var popupShown: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RadioTabsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistered before binding is nulled, since the callback reads binding().
        binding().viewPager.unregisterOnPageChangeCallback(pageChangeListener)
        popup?.dismiss()
        popup = null
        popupShown = false
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
        observeData()
    }

    private fun observeData() {
        viewModel.modeState.observe(viewLifecycleOwner, object : Observer<Int?> {
            override fun onChanged(type: Int?) {
                // The top bar with the source title is visible only in mode 4.
                val isAuto = (type == 4)
                binding().topLayout.isVisible = isAuto
                applyLayoutFor(type)
                when (type) {
                    // Jumps without animation. A null or out-of-range mode moves neither the pager
                    // nor the radio group, but still updates the layout.
                    0 -> { binding().viewPager.setCurrentItem(0, false); binding().radioGroup.check(binding().radioOne.id) }
                    1 -> { binding().viewPager.setCurrentItem(1, false); binding().radioGroup.check(binding().radioTwo.id) }
                    2 -> { binding().viewPager.setCurrentItem(2, false); binding().radioGroup.check(binding().radioThree.id) }
                    3 -> { binding().viewPager.setCurrentItem(3, false); binding().radioGroup.check(binding().radioFour.id) }
                    4 -> { binding().viewPager.setCurrentItem(4, false); binding().radioGroup.check(binding().radioFive.id) }
                }
            }
        })
        viewModel.sourceState.observe(viewLifecycleOwner, object : Observer<Int?> {
            override fun onChanged(curType: Int?) {
                curType?.let {
                    // An unknown key returns from onChanged and leaves the previous title in
                    // place.
                    val text = viewModel.labels[it] ?: return
                    binding().titleText.text = text
                }
            }
        })
    }

    private fun setupPager() {
        // Swiping is off, so pages change only through modeState. offscreenPageLimit 1 keeps one
        // neighbour page on each side alive.
        binding().viewPager.isUserInputEnabled = false
        binding().viewPager.offscreenPageLimit = 1
        pagerAdapter = PanoPagerAdapter(this)
        binding().viewPager.adapter = pagerAdapter
        binding().viewPager.registerOnPageChangeCallback(pageChangeListener)

        binding().radioOne.setOnClickListener { viewModel.setMode(0) }
        binding().radioTwo.setOnClickListener { viewModel.setMode(1) }
        binding().radioThree.setOnClickListener { viewModel.setMode(2) }
        binding().radioFour.setOnClickListener { viewModel.setMode(3) }
        binding().radioFive.setOnClickListener { viewModel.setMode(4) }

        // Posted so that it runs after the view is attached. It throws NoSuchElementException if
        // labels is empty at that moment.
        binding().titleText.post { fitButtonToText() }
        // The flag misses a dismiss by an outside tap or back, so the popup itself is asked as well.
        binding().topLayout.setOnClickListener { if (!popupShown || !popupView.isShow()) setPopupVisible(true) }
    }

    // Sizes the text view to the longest option text
    private fun fitButtonToText() {
        val texts = getOptionTexts()
        if (texts.isEmpty()) throw NoSuchElementException()
        var max = texts[0]
        // Picks the first longest label by character count. For example, labels "A", "BBB", "CCC"
        // give "BBB".
        for (i in 1..texts.lastIndex) if (max.length < texts[i].length) max = texts[i]
        val width = binding().titleText.paint.measureText(max)
        // Adding 0.4 before rounding pulls most fractions up. A measured 120.2 gives 121, while an
        // exact 120.0 stays 120.
        binding().titleText.width = (width + 0.4f).roundToInt()
    }

    private fun getOptionTexts(): Array<String> {
        val map = viewModel.labels
        return map.values.toTypedArray()
    }

    private fun centerRadioGroup(isLandscape: Boolean) {
        val parentWidth = binding().tabContainer.width
        val groupWidth = binding().radioGroup.width
        // Example: a 1000 px container and a 600 px group give a start margin of 200 px. Portrait
        // pins the group to the start.
        val start = if (isLandscape) ((parentWidth - groupWidth) / 2) else 0
        val params = binding().radioGroup.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = start
        binding().radioGroup.layoutParams = params
    }

    private fun selectByText(text: String) {
        val map = viewModel.labels
        // first() throws if no label equals text. With duplicate labels, the first matching key in
        // the map's iteration order wins.
        val type = map.filterValues { it == text }.keys.first()
        viewModel.setSource(type)
    }

    private fun setPopupVisible(v: Boolean) {
        if (v) { if (!popupView.isShow()) popupView.show() } else popupView.dismiss()
        // Records the popup's actual state after the call rather than the requested one.
        popupShown = popupView.isShow()
    }

    private fun applyLayoutFor(type: Int?) {
        val isAuto = (type == 4)
        val landscape = isLandscape()
        binding().separator.isVisible = landscape
        // Posted so the container and group have measured widths before centering.
        binding().tabContainer.post { centerRadioGroup(landscape) }
        val useWide = isAuto && !landscape
        val minWidth = if (useWide) wideWidth else normalWidth
        binding().radioGroup.children.forEach { it.minimumWidth = minWidth }
    }

    private fun isLandscape(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the separator, margin and minimum widths for the new orientation from the
        // current mode.
        applyLayoutFor(viewModel.modeState.value)
    }

    class PanoPagerAdapter(frag: Fragment) : FragmentStateAdapter(frag) {

        /**
         * The page index equals the mode value. Mode n shows the page created for type n.
         */
        val tabTypes = arrayOf(0, 1, 2, 3, 4)

        /**
         * Fixed at 5 to match tabTypes and the five radio buttons.
         */
        override fun getItemCount(): Int = 5

        override fun createFragment(position: Int): Fragment {
            return ManagePanoFragment.newInstance(tabTypes[position])
        }
    }
}
