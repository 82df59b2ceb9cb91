/*
 * Extensions that pass the view's own context and one placeholder drawable to ImageLoader, so call
 * sites give only the URL, which may be null.
 */
package image

import android.widget.ImageView
import app.image2.ImageLoader
import com.pelreza.escort_auto.R

/**
 * ImageView shorthands over ImageLoader: an avatar is cropped to a circle, any other image loads
 * as it is. Both show the placeholder while loading and when the load fails.
 */
fun ImageView.loadAvatar(url: String?) = ImageLoader.loadCircle(context, url, R.drawable.placeholder, this)

fun ImageView.loadImage(url: String?) = ImageLoader.loadImage(context, url, R.drawable.placeholder, this)
