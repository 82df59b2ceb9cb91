/*
 * Tells whether a nullable action button layout has visible buttons or a checkbox prompt; a null
 * layout gives false.
 */
package app.dialog2

import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout
import dialogutil.PromptHelper

internal fun DialogActionButtonLayout?.hasButtonsOrPrompt(): Boolean {
  return if (this == null) {
    false
  } else {
    visibleButtons.isNotEmpty() || PromptHelper.hasPrompt(checkBoxPrompt)
  }
}
