/*
 * Holds the repair screen's state: the edit-mode toggle, an accepted result code and the media
 * under repair with its remark and target. latestRepair mirrors the last posted wrapper, so
 * updates can change it without waiting for LiveData delivery, and each update reposts that same
 * object.
 */
package app.filemanager

import androidx.lifecycle.MutableLiveData
import app.dialog5.DialogViewModel
import app.media.model.MediaEntity

class RepairViewModel : DialogViewModel() {
    /**
     * 编辑模式
     */
    val editModeLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 档案修补结果
     */
    val resultCodeLiveData: MutableLiveData<Int> = MutableLiveData()

    /**
     * 档案修补事件
     */
    val repairLiveData: MutableLiveData<RepairMediaWrapper?> = MutableLiveData()

    @Volatile
    private var latestRepair: RepairMediaWrapper? = null

    /***
     * 切换编辑模式
     */
    fun toggleEditMode() {
        // A value that was never set counts as false, so the first toggle turns edit mode on.
        val editMode = editModeLiveData.value ?: false
        editModeLiveData.value = !editMode
    }

    /**
     * 设置档案修补事件
     */
    fun setRepairMedia(media: MediaEntity) {
        val wrapper = RepairMediaWrapper(media)
        latestRepair = wrapper
        repairLiveData.postValue(wrapper)
    }

    /**
     * 清除档案修补
     */
    fun clearRepairMedia() {
        latestRepair = null
        repairLiveData.postValue(null)
    }

    /**
     * 设置档案修补结果（只接受 100~103）
     */
    fun setResultCode(code: Int) {
        // Other codes are ignored and the last accepted value stays; setValue must run on the main
        // thread.
        if (code == 100 ||
            code == 101 ||
            code == 102 ||
            code == 103
        ) {
            resultCodeLiveData.value = code
        }
    }

    /**
     * 修补信息更新
     */
    fun updateRepairInfo(
        remark: String? = null,
        target: MediaEntity? = null,
    ) {
        if (remark == null && target == null) {
            return
        }
        // This reads the last posted value, even while its post is still pending.
        val wrapper = latestRepair
        // With no current wrapper, null is still posted, so observers see the repair as cleared.
        if (wrapper != null) {
            if (remark != null) {
                wrapper.remark = remark
            }
            if (target != null) {
                wrapper.target = target
            }
        }
        repairLiveData.postValue(wrapper)
    }

    /**
     * remark and target sit outside the constructor, so equals and hashCode compare only media.
     */
    data class RepairMediaWrapper(val media: MediaEntity) {
        var remark: String? = null
        var target: MediaEntity? = null
    }

    companion object
}
