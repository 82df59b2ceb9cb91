/*
 * Forwards media added and updated events from AppStatusManager to MediaRepository, inserting new
 * entries and updating changed ones.
 */
package com.pelreza.escort_auto.ui.main.filemanager.remote

import com.pelreza.lib_datastore.entity.MediaEntity
import media.MediaRepository
import status.AppStatusManager

class MediaCallback : AppStatusManager.MediaListener {
    override fun onMediaAdded(media: MediaEntity) {
        MediaRepository.insert(media)
    }

    override fun onMediaUpdated(mediaEntity: MediaEntity) {
        MediaRepository.update(mediaEntity)
    }
}
