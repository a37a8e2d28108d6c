package unnamed

import com.luck.picture.lib.basic.PictureSelectionModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectorConfig
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/** PictureSelector's gallery of images, with the [config] it opens with. */
class ImagePickerModel(picker: PictureSelector) {
    val model: PictureSelectionModel = picker.openGallery(SelectMimeType.ofImage())

    /** The model's own config: the one it has just queued. */
    val config: SelectorConfig = SelectorProviders.getInstance().selectorConfig

    fun forResult(listener: OnResultCallbackListener<LocalMedia>) = model.forResult(listener)
}
