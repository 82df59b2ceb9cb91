package app.dialog

import android.content.Context
import com.afollestad.materialdialogs.DialogBehavior
import com.afollestad.materialdialogs.utils.MDUtil as ColorUtil

/**
 * Picks the dialog theme resource from [dialogBehavior], depending on [isDarkTheme].
 */
fun resolveDialogTheme(context: Context, dialogBehavior: DialogBehavior): Int {
    // The negation of isDarkTheme is passed, so getThemeRes receives true when the primary text
    // color is not dark.
    return dialogBehavior.getThemeRes(!isDarkTheme(context))
}

/**
 * Resolves the theme's textColorPrimary and checks it with [ColorUtil].
 */
fun isDarkTheme(context: Context): Boolean {
    val textColor = ColorUtil.resolveColor(
        context,
        attr = android.R.attr.textColorPrimary
    )

    return with(ColorUtil) { textColor.isColorDark() }
}
