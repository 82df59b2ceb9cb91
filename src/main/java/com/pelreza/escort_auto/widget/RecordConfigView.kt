package com.pelreza.escort_auto.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner

/**
 * The record settings panel shown over the preview while the record menu's setting entry is checked. The record
 * screen hands it the view's lifecycle and the [RecordConfigListener] that carries out what the panel asks for.
 */
class RecordConfigView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null
) : FrameLayout(context, attr) {

    /** Implemented by the record screens. */
    interface RecordConfigListener {
        /** Closes the panel and goes back to recording. */
        fun startRecording()
        /** Asks to free space when the storage is too full to record. */
        fun showRecordDialog()
        fun setAutoRecord(checked: Boolean)
        fun requestAudioPermission()
        fun openSelfStartup()
        fun openLaboratory()
    }

    private var lifecycleOwner: LifecycleOwner? = null
    private var listener: RecordConfigListener? = null

    fun setLifecycle(owner: LifecycleOwner) {
        lifecycleOwner = owner
    }

    fun setClickListener(listener: RecordConfigListener) {
        this.listener = listener
    }
}
