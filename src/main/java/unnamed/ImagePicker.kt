package unnamed

import android.app.Activity
import com.luck.picture.lib.basic.PictureSelector

/** PictureSelector for [activity]. */
fun ImagePicker(activity: Activity): PictureSelector = PictureSelector.create(activity)
