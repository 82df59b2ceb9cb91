/*
 * Returns a ManagePanoViewModel built from type for whatever class is requested, with an unchecked
 * cast to T.
 */
package app.filemanager.pano

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SettingsViewModelFactory(val type: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ManagePanoViewModel(type) as T
    }

}
