/*
 * A base for providers that serve only call(). Every data operation returns null or 0, so queries,
 * inserts and updates find nothing and change nothing.
 */
package com.pelreza.lib_process.shared

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * 只用于 call() 通信的 ContentProvider 基类，数据增删改查均不提供
 */
abstract class EscortProvider : ContentProvider() {

    /**
     * Returning true reports the provider as loaded; there is nothing to set up.
     */
    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0
}
