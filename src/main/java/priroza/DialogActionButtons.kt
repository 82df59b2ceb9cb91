/*
 * Fetches the dialog's action button for a DialogButton by its index, throwing
 * IllegalStateException when the dialog has no buttons layout.
 */
package priroza

import com.afollestad.materialdialogs.internal.button.DialogActionButton
import com.afollestad.materialdialogs.MaterialDialog as Dialog2
import app.dialog.DialogButton

fun Dialog2.getActionButton(which: DialogButton): DialogActionButton = view.buttonsLayout?.actionButtons?.get(which.index) ?: throw IllegalStateException("The dialog does not have an attached buttons layout.")
