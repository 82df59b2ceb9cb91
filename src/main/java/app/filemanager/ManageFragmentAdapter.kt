/*
 * Supplies the file-manager pager with video, image and illegal-record pages, adding a pano page
 * before the illegal one unless the device runs as a system app. Pages live in the host fragment's
 * child manager and view lifecycle.
 */
package app.filemanager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import byd.livedata.DeviceEnvironment
import com.pelreza.escort_auto.ui.main.filemanager.illegal.ManageIllegalFragment
import com.pelreza.escort_auto.ui.main.filemanager.image.ManageImageFragment
import com.pelreza.escort_auto.ui.main.filemanager.pano.PanoFragment
import com.pelreza.escort_auto.ui.main.filemanager.video.ManageVideoFragment

class ManageFragmentAdapter(fragment: Fragment) : FragmentStateAdapter(
    fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle
) {

    override fun getItemCount(): Int {
        return when {
            DeviceEnvironment.isSystemApp() -> 3
            else -> 4
        }
    }

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> ManageVideoFragment.newInstance()
        1 -> ManageImageFragment.newInstance()
        // Position 2 depends on the count: with 3 pages it is the last, illegal page, and with 4
        // it is pano.
        2 -> when (itemCount) {
            3 -> ManageIllegalFragment.newInstance()
            else -> PanoFragment.create()
        }
        3 -> ManageIllegalFragment.newInstance()
        else -> ManageVideoFragment.newInstance()
    }
}
