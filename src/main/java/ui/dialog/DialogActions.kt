/*
 * Runs each dialog action, in list order, on the same dialog.
 */
package ui.dialog

import com.afollestad.materialdialogs.MaterialDialog as Dialog2

fun List<Function1<Dialog2, Unit>>.invokeAll(dialog: Dialog2) {
    for (action in this) {
        action.invoke(dialog)
    }
}
