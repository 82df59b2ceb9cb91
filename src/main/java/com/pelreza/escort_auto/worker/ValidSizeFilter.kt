/*
 * Predicate that passes media entities with a positive width and height, shared through Instance.
 */
package com.pelreza.escort_auto.worker

import app.media.model.MediaEntity

class ValidSizeFilter : Function1<MediaEntity, Boolean> {
  override fun invoke(it: MediaEntity): Boolean {
    return it.width > 0 && it.height > 0
  }

  companion object {
    val Instance = com.pelreza.escort_auto.worker.ValidSizeFilter()
  }
}
