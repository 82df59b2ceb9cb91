/*
 * Predicate that passes media entities whose title is blank or names no existing file, shared
 * through Instance.
 */
package com.pelreza.escort_auto.worker

import app.media.model.MediaEntity
import java.io.File

class MissingFileFilter : Function1<MediaEntity, Boolean> {
  override fun invoke(it: MediaEntity): Boolean = it.title.isBlank() || !File(it.title).exists()

  companion object {
    val Instance = com.pelreza.escort_auto.worker.MissingFileFilter()
  }
}
