/*
 * Wraps Glide image loading into an ImageView behind a common guard. Each public method first
 * checks isContextAlive and returns without starting a request if it fails. It then builds one
 * Glide request from the model, the placeholder and a per-method transform or size setting.
 */
package app.image2

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import android.ext.isAlive

object ImageLoader {


    /**
     * Returns false for null. For an Activity it returns the result of isAlive(), and it accepts
     * any other Context, such as an application context, as is.
     */
    private fun isContextAlive(context: Context?): Boolean {

        if (context == null) return false

        if (context is Activity) {
            return context.isAlive()
        }

        return true
    }


    fun loadImage(
        context: Context,
        url: Any?,
        placeholder: Int,
        imageView: ImageView
    ) {

        if (!isContextAlive(context)) return

        Glide.with(context)
            .load(url)
            .placeholder(placeholder)
            .error(placeholder)
            .into(imageView)
    }



    fun loadRounded(
        context: Context,
        url: Any?,
        placeholder: Int,
        imageView: ImageView,
        radius: Int
    ) {

        if (!isContextAlive(context)) return

        Glide.with(context)
            .load(url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(radius)))
            .placeholder(placeholder)
            .error(placeholder)
            .into(imageView)
    }



    fun loadCenterCrop(
        context: Context,
        url: Any?,
        placeholder: Int,
        imageView: ImageView
    ) {

        if (!isContextAlive(context)) return

        Glide.with(context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholder)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .into(imageView)
    }



    fun loadCircle(
        context: Context,
        url: Any?,
        placeholder: Int,
        imageView: ImageView
    ) {

        if (!isContextAlive(context)) return

        Glide.with(context)
            .load(url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(placeholder)
            .error(placeholder)
            .into(imageView)
    }
}
