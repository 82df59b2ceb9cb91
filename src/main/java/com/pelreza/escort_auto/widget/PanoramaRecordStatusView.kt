/*
 * Shows the panoramic recording state as an icon, a text and a retry button, driven by two cached
 * integer codes. setCameraState and setRecordStatus each store their code and call refreshStatus,
 * which derives all three views from the current pair, so the two codes may arrive in any order.
 * The retry button forwards to the RetryListener. setViewMode switches the inflated layout between
 * a horizontal and a vertical arrangement.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.updateLayoutParams
import binding.PanoramaRecordStatusBinding
import com.pelreza.escort_auto.R
import app.media.model.RecordStatus

class PanoramaRecordStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    FrameLayout(context, attrs) {

    private var cameraState: Int? = null

    private var recordState: Int? = null

    /**
     * Inflated with attachToParent true, so the layout root is added as this FrameLayout's child.
     */
    private val binding = PanoramaRecordStatusBinding.inflate(LayoutInflater.from(context),this,true)

    init {
        // The lambda reads listener only when tapped, so the null initializer below, which runs
        // after this init block, does not drop a listener set later through setListener.
        binding.btnRetry.setOnClickListener {
            listener?.onRetry()
        }
    }

    private var listener:RetryListener? = null

    /**
     * The initial AUTO is stored without running the setter, so the inflated layout stays as
     * declared until setViewMode is called.
     */
    private var mode = AUTO
    set(value) {
        field = value
        // AUTO places the image and the state block side by side with a left margin on the state
        // block; EXPANDED stacks them with a top margin instead.
        when(value){
            AUTO ->{
                binding.root.orientation = LinearLayoutCompat.HORIZONTAL
                binding.iv360.updateLayoutParams {
                    width = resources.getDimensionPixelSize(R.dimen.qb_px_337)
                }
                binding.llState.updateLayoutParams<LinearLayoutCompat.LayoutParams>{
                    setMargins(resources.getDimensionPixelSize(R.dimen.qb_px_24),0,0,0)
                }
            }
            EXPANDED ->{
                binding.root.orientation = LinearLayoutCompat.VERTICAL
                binding.iv360.updateLayoutParams {
                    width = resources.getDimensionPixelSize(R.dimen.qb_px_338)
                }
                binding.llState.updateLayoutParams<LinearLayoutCompat.LayoutParams>{
                    setMargins(0,resources.getDimensionPixelSize(R.dimen.qb_px_24),0,0)
                }
            }
        }
    }

    // Updates the icon, the text and the retry button from the camera state and the record state
    fun refreshStatus(){
        // Camera codes other than 0, -3 and 1, null included, leave the views as they were. Under
        // camera code 1, record code 0 or 4 shows the starting text, 1 to 3 the recording text,
        // and any other code, null included, changes nothing.
        when(cameraState){
            0 ->{
                binding.statusIcon.isActivated = true
                binding.statusText.text = context.getString(R.string.panorama_record_status_ready)
                binding.btnRetry.visibility = View.GONE
            }
            -3 ->{
                binding.statusIcon.isActivated = false
                binding.statusText.text = context.getString(R.string.panorama_record_status_sd_error)
                // Only camera code -3 shows the retry button; every other handled case hides it.
                binding.btnRetry.visibility = View.VISIBLE
            }
            1 ->{
                if(recordState == 4 || recordState == 0){
                    binding.statusIcon.isActivated = false
                    binding.statusText.text = resources.getString(R.string.panorama_record_status_starting)
                    binding.btnRetry.visibility = View.GONE
                }else if(recordState == 1 || recordState == 2 || recordState == 3){
                    binding.statusIcon.isActivated = true
                    binding.statusText.text = context.getString(R.string.panorama_record_status_recording)
                    binding.btnRetry.visibility = View.GONE
                }
            }
        }
    }

    fun setCameraState(state: Int?){
        cameraState = state
        refreshStatus()
    }

    fun setListener(listener: RetryListener){
        this.listener = listener
    }

    fun setRecordStatus(status: RecordStatus?){
        // A null status clears the record code, which under camera code 1 leaves the views
        // unchanged.
        recordState = status?.state
        refreshStatus()
    }

    fun setViewMode(mode: Int){
        // A value other than AUTO or EXPANDED is stored but changes no layout.
        this.mode = mode
    }

    interface RetryListener{
        fun onRetry()
    }

    companion object{
        const val AUTO = 1
        const val EXPANDED = 2
    }
}
