/*
 * Holds a checked flag as LiveData, and exposes actions that forward straight to camera,
 * panorama-record and emergency helpers.
 */
package app.solletec

import androidx.lifecycle.MutableLiveData
import camera.CameraController
import camera.PanoramaRecordController
import camera.SnapshotRegistry
import app.dialog5.DialogViewModel
import safety.EmergencyHelper

class ExportViewModel : DialogViewModel() {

    // 选中状态
    private val checked =
        MutableLiveData<Boolean>(false)

    fun toggleChecked() {
        // Relies on the flag never being null; it starts as false and is only ever set to non-null
        // values.
        checked.value = !checked.value!!
    }

    /**
     * Exposes the mutable LiveData itself, so observers can also write to it.
     */
    fun getChecked(): MutableLiveData<Boolean> = checked

    fun resetChecked() {
        checked.value = false
    }

    fun startExportTask(){
        PanoramaRecordController.startRecord()
    }

    fun startScan(){
        EmergencyHelper.trigger()
    }

    fun onStart() {
    }

    fun clearCache(){
        SnapshotRegistry.takePhoto()
    }

    fun openLocalExport(){
        CameraController.startRecord()
    }

    fun openSdCardExport(){
        CameraController.stopRecord()
    }

}
