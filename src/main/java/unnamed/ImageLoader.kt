package unnamed

import android.content.Context
import android.widget.ImageView

/** Loads an image by its url (a path or a Uri string) into a view. */
interface ImageLoader {
    fun loadImage(context: Context?, url: String?, imageView: ImageView?)

    fun release()
}
