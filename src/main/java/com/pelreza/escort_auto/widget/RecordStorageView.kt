package com.pelreza.escort_auto.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat

/**
 * Storage row of the record settings panel. Its children come from the layout that holds it; the
 * panel's binding only looks it up by id.
 */
class RecordStorageView @JvmOverloads constructor(
    ctx: Context, attr: AttributeSet? = null
) : LinearLayoutCompat(ctx, attr)
