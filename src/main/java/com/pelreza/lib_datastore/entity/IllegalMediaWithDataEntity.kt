/*
 * Room query result that pairs an illegal-media row with the MediaEntity whose file_path equals
 * its media_file_path.
 */
package com.pelreza.lib_datastore.entity

import androidx.room.Embedded
import androidx.room.Relation

data class IllegalMediaWithDataEntity(
    @Embedded
    val illegalMediaEntity: IllegalMediaEntity,
    @Relation(
        parentColumn = "media_file_path",
        entityColumn = "file_path",
    )
    val mediaEntity: MediaEntity
)
