/*
 * INVISIBLE and GONE both count as no prompt.
 */
package dialogutil

import android.view.View

/**
 * A dialog's check-box prompt counts as shown while it is visible.
 */
object PromptHelper {
    fun hasPrompt(prompt: View): Boolean = prompt.visibility == View.VISIBLE
}
