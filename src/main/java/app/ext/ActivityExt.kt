package app.ext

import android.app.Activity
import android.content.res.Configuration

/** Whether the activity is shown in landscape now. */
fun Activity.isLandscape(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
