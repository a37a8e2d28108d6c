/*
 * Loads an image from a URL into an ImageView through Glide, using the given context; release does
 * nothing.
 */
package com.solneto.wordeditor.ui.editor

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import unnamed.ImageLoader

class GlideImageLoader : ImageLoader {
    override fun loadImage(context: Context?, url: String?, imageView: ImageView?) {
        Glide.with(context!!)
            .load(url)
            .into(imageView!!)
    }

    override fun release() {
    }

}
