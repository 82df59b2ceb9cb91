/*
 * The storage row reads the recording card's total and free space and the recordings' share on an
 * IO coroutine, then writes the three labels on the main thread. Each call to refresh reads
 * everything again; the record settings panel calls it whenever the panel becomes visible.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.binding.FourTextViewBinding
import app.config.AppConfig
import app.media.FileUtils
import data.escort.AppDatabaseHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Storage row of the record settings panel: the recording card's total and available space and what the recordings
 * on it take. Its clear button asks the record screen to free space.
 */
class RecordStorageView @JvmOverloads constructor(
    ctx: Context, attr: AttributeSet? = null
) : LinearLayoutCompat(ctx, attr) {

    private val binding = FourTextViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setOnClearClickListener(listener: OnClickListener) {
        // The clear action sits on the first text view only, apart from a click on the row as a
        // whole.
        binding.firstText.setOnClickListener(listener)
    }

    /** Reads the sizes off the main thread; with no card chosen the row stays as it is. */
    fun refresh(owner: LifecycleOwner) {
        // The coroutine runs in the owner's lifecycleScope, so it is cancelled when the owner is
        // destroyed.
        owner.lifecycleScope.launch(Dispatchers.IO) {
            val baseDir = AppConfig.sdCardInfo?.getBaseDir() ?: return@launch
            val total = FileUtils.getTotalSize(baseDir)
            val available = FileUtils.getAvailableSize(baseDir)
            // The recordings' share comes from the session database, not from scanning the files.
            val used = AppDatabaseHolder.sessionDao.countByRootAndLock(-1, baseDir)
            // The sizes are read off the main thread, but the views may only be written on the
            // main thread.
            withContext(Dispatchers.Main) {
                binding.secondText.text = "总容量：" + FileUtils.formatFileSize(total)
                binding.thirdText.text = "可用：" + FileUtils.formatFileSize(available)
                binding.fourthText.text = "录像占用：" + FileUtils.formatFileSize(used)
            }
        }
    }
}
